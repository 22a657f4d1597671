-- Commentary module Sheed, bundled as assets/fonts/Sheed.ttf (copied to comentario/Sheed.db).
-- Comments are the project's own short sample texts.
CREATE TABLE comentario(id_livro INTEGER, capitulo INTEGER, de_verso INTEGER, para_verso INTEGER, texto TEXT);
CREATE TABLE detalhes(title TEXT, author TEXT, abbreviation TEXT);
INSERT INTO detalhes VALUES ('Comentário Shedd','Texto de amostra','SHD');
INSERT INTO comentario VALUES
(6,1,1,9,'<p>Josué recebe a liderança. A promessa é a presença de Deus; a condição é meditar na lei (<a href="#b6.1.8">Js 1:8</a>).</p>'),
(45,8,1,11,'<p>Em Cristo não há condenação. O Espírito dá vida e liberdade.</p>');
