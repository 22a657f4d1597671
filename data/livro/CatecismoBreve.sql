-- Sample book module (downloadable: livro/CatecismoBreve.db). A book's livro table is
-- (id, termo, descricao), unlike a Bible's.
CREATE TABLE livro(id INTEGER, termo TEXT, descricao TEXT);
CREATE TABLE detalhes(title TEXT, author TEXT, abbreviation TEXT);
INSERT INTO detalhes VALUES ('Catecismo Breve (amostra)','BíbliaTeca','CBA');
INSERT INTO livro VALUES
(1,'Pergunta 1: Quem fez o mundo?','Deus fez todas as coisas (<a href="#b1.1.1">Gn 1:1</a>).'),
(2,'Pergunta 2: Deus cuida de nós?','Sim, como um pastor cuida das ovelhas (<a href="#b19.23.1">Sl 23:1</a>).'),
(3,'Pergunta 3: Como somos salvos?','Pela fé em Jesus Cristo (<a href="#b43.3.16">Jo 3:16</a>).'),
(4,'Pergunta 4: O que nos pode separar de Deus?','Nada, em Cristo (<a href="B:520 8:39">Rm 8:39</a>).');
