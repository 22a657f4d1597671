-- Bible module ASV (English), bundled as assets/fonts/ASV.ttf. Needs common/livros.sql first.
-- Verses: short sample lines after the public-domain ASV (1901); the other verses of each chapter
-- are generated.
CREATE TABLE biblia(id_livro INTEGER, capitulo INTEGER, versiculo INTEGER, texto TEXT, favorito INTEGER);
CREATE TABLE livro(id_livro INTEGER, simb_livro TEXT, nome TEXT, num_cap INTEGER, num_livro INTEGER);
CREATE TABLE detalhes(Description TEXT, Abbreviation TEXT, Version TEXT, Language TEXT, OT INTEGER, NT INTEGER, Strong INTEGER);
INSERT INTO detalhes VALUES ('American Standard Version','ASV','1.0','eng',1,1,0);
INSERT INTO livro SELECT id, simb_en, nome_en, num_cap, num_livro FROM l66 ORDER BY id;
INSERT INTO biblia VALUES
(1,1,1,'In the beginning God created the heavens and the earth.',0),
(1,1,3,'And God said, Let there be light: and there was light.',0),
(1,1,27,'And God created man in his own image; male and female he created them.',0),
(1,1,31,'And God saw everything that he had made, and, behold, it was very good.',0),
(6,1,8,'This book of the law shall not depart out of thy mouth; meditate thereon day and night, and do according to all that is written therein.',0),
(6,1,9,'Be strong and of good courage; for the Lord thy God is with thee whithersoever thou goest.',0),
(19,23,1,'The Lord is my shepherd; I shall not want.',0),
(19,23,2,'He maketh me to lie down in green pastures; he leadeth me beside still waters.',0),
(19,23,3,'He restoreth my soul; he guideth me in the paths of righteousness for his name''s sake.',0),
(19,23,4,'Though I walk through the valley of the shadow of death, I will fear no evil; for thou art with me.',0),
(19,23,5,'Thou preparest a table before me; my cup runneth over.',0),
(19,23,6,'Surely goodness and lovingkindness shall follow me all the days of my life; and I shall dwell in the house of the Lord for ever.',0),
(43,3,3,'Jesus answered, Except one be born anew, he cannot see the kingdom of God.',0),
(43,3,16,'For God so loved the world, that he gave his only begotten Son, that whosoever believeth on him should not perish, but have eternal life.',0),
(43,3,17,'For God sent not the Son into the world to judge the world; but that the world should be saved through him.',0),
(45,8,1,'There is therefore now no condemnation to them that are in Christ Jesus.',0),
(45,8,28,'And we know that to them that love God all things work together for good.',0),
(45,8,31,'If God is for us, who is against us?',0),
(45,8,32,'He that spared not his own Son, but delivered him up for us all, how shall he not also with him freely give us all things?',0),
(45,8,39,'Nor height, nor depth, nor any other creature, shall be able to separate us from the love of God, which is in Christ Jesus our Lord.',0);
-- Every other verse of the sample chapters gets a generated line.
WITH RECURSIVE n(v) AS (SELECT 1 UNION ALL SELECT v + 1 FROM n WHERE v < 39)
INSERT INTO biblia SELECT c.id_livro, c.capitulo, n.v,
  'Sample text of ' || l.nome_en || ' ' || c.capitulo || ':' || n.v || '.', 0
FROM capitulos c JOIN l66 l ON l.id = c.id_livro JOIN n ON n.v <= c.versos
WHERE NOT EXISTS (SELECT 1 FROM biblia b WHERE b.id_livro = c.id_livro AND b.capitulo = c.capitulo AND b.versiculo = n.v);
