-- Commentary module Moody, bundled as assets/fonts/Moody.ttf (copied to comentario/Moody.db).
-- Comments are the project's own short sample texts.
CREATE TABLE comentario(id_livro INTEGER, capitulo INTEGER, de_verso INTEGER, para_verso INTEGER, texto TEXT);
CREATE TABLE detalhes(title TEXT, author TEXT, abbreviation TEXT);
INSERT INTO detalhes VALUES ('Comentário Moody','Texto de amostra','MDY');
INSERT INTO comentario VALUES
(19,23,1,3,'<p>O pastor conhece, guia e sustenta as suas ovelhas. Nada falta a quem ele conduz.</p>'),
(19,23,4,6,'<p>Mesmo no vale escuro o pastor está presente; a mesa e o cálice falam da sua provisão.</p>'),
(45,8,28,30,'<p>Deus faz cooperar todas as coisas para o bem dos que o amam.</p>');
