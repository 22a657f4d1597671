-- Bible module ASV (English), bundled as assets/fonts/ASV.ttf. Needs common/livros.sql first.
-- Verses: the project's own short sample lines; the other verses of each chapter are generated.
CREATE TABLE biblia(id_livro INTEGER, capitulo INTEGER, versiculo INTEGER, texto TEXT, favorito INTEGER);
CREATE TABLE livro(id_livro INTEGER, simb_livro TEXT, nome TEXT, num_cap INTEGER, num_livro INTEGER);
CREATE TABLE detalhes(Description TEXT, Abbreviation TEXT, Version TEXT, Language TEXT, OT INTEGER, NT INTEGER, Strong INTEGER);
INSERT INTO detalhes VALUES ('American Standard Version','ASV','1.0','eng',1,1,0);
INSERT INTO livro SELECT id, simb_en, nome_en, num_cap, num_livro FROM l66 ORDER BY id;
INSERT INTO biblia VALUES
(1,1,1,'At the start of all things, God made the heavens and the earth.',0),
(1,1,3,'God spoke, and light came to be.',0),
(1,1,27,'God made people in his own image, both men and women.',0),
(1,1,31,'God looked at all his work and found it very good.',0),
(6,1,8,'Speak of the book of the law always; think on it by day and by night, and do what it says.',0),
(6,1,9,'Do not lose heart: the Lord your God goes with you on every road.',0),
(19,23,1,'The Lord cares for me as a shepherd, so I lack nothing.',0),
(19,23,2,'He gives me rest in green fields and leads me to quiet water.',0),
(19,23,3,'He renews my strength and shows me right paths, for the honour of his name.',0),
(19,23,4,'Even in a valley dark as death I have no fear, because you are beside me.',0),
(19,23,5,'You set a meal for me in front of my enemies and fill my cup to the brim.',0),
(19,23,6,'Your goodness and kindness stay with me all my life, and the house of the Lord is my home for ever.',0),
(43,3,3,'Jesus told him that no one sees the kingdom of God without being born anew.',0),
(43,3,16,'God loved the world, and gave his only Son: whoever believes in him is not lost but has life without end.',0),
(43,3,17,'God sent his Son to save the world, not to condemn it.',0),
(45,8,1,'Those who are in Christ Jesus are no longer condemned.',0),
(45,8,28,'Those who love God find that in all things he works for their good.',0),
(45,8,31,'With God on our side, who can stand against us?',0),
(45,8,32,'He did not hold back his own Son but gave him up for us all; with him he will surely give us everything else.',0),
(45,8,39,'Nothing in all creation, high or deep, can cut us off from the love of God shown in Christ Jesus our Lord.',0);
-- Every other verse of the sample chapters gets a generated line.
WITH RECURSIVE n(v) AS (SELECT 1 UNION ALL SELECT v + 1 FROM n WHERE v < 39)
INSERT INTO biblia SELECT c.id_livro, c.capitulo, n.v,
  'Sample text of ' || l.nome_en || ' ' || c.capitulo || ':' || n.v || '.', 0
FROM capitulos c JOIN l66 l ON l.id = c.id_livro JOIN n ON n.v <= c.versos
WHERE NOT EXISTS (SELECT 1 FROM biblia b WHERE b.id_livro = c.id_livro AND b.capitulo = c.capitulo AND b.versiculo = n.v);
