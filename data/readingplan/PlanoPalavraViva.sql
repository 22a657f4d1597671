-- Sample reading-plan module (downloadable: readingplan/PlanoPalavraViva.SQLite3).
-- reading_plan columns are read by position; book_number is the Bible module's livro.num_livro
-- (10 = Gênesis, 60 = Josué, 230 = Salmos, 500 = João, 520 = Romanos); start_verse 0 = whole
-- chapter. Day 4 is a rest day: its row has book_number 0, which the plan screens skip.
CREATE TABLE reading_plan(day INTEGER, item INTEGER, book_number INTEGER, start_chapter INTEGER,
  start_verse INTEGER, end_chapter INTEGER, end_verse INTEGER);
CREATE TABLE info(name TEXT, value TEXT);
INSERT INTO info VALUES ('description_pt','Palavra Viva - 7 dias'),('description_en','Living Word - 7 days');
INSERT INTO reading_plan VALUES
(1,1,10,1,0,1,0),
(1,2,230,23,0,23,0),
(2,1,60,1,1,1,9),
(3,1,500,3,1,3,21),
(4,1,0,0,0,0,0),
(5,1,500,3,16,3,16),
(6,1,520,8,1,8,17),
(6,2,520,8,18,8,30),
(7,1,520,8,31,8,39);
