-- Commentary module Warren, bundled as assets/fonts/Warren.ttf (copied to comentario/Warren.db).
-- Comments are the project's own short sample texts.
CREATE TABLE comentario(id_livro INTEGER, capitulo INTEGER, de_verso INTEGER, para_verso INTEGER, texto TEXT);
CREATE TABLE detalhes(title TEXT, author TEXT, abbreviation TEXT);
INSERT INTO detalhes VALUES ('Comentário Wiersbe','Texto de amostra','WRS');
INSERT INTO comentario VALUES
(1,1,3,5,'<p>A primeira palavra de Deus traz luz; a luz separa-se das trevas.</p>'),
(43,3,16,18,'<p>O versículo mais conhecido da Bíblia resume o evangelho: amor, dádiva, fé e vida.</p>'),
(45,8,31,39,'<p>Nada pode separar o crente do amor de Deus em Cristo.</p>');
