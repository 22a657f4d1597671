-- Commentary module Beacon, bundled as assets/fonts/Beacon.ttf (copied to comentario/Beacon.db).
-- Comments are the project's own short sample texts.
CREATE TABLE comentario(id_livro INTEGER, capitulo INTEGER, de_verso INTEGER, para_verso INTEGER, texto TEXT);
CREATE TABLE detalhes(title TEXT, author TEXT, abbreviation TEXT);
INSERT INTO detalhes VALUES ('Comentário Beacon','Texto de amostra','BEA');
INSERT INTO comentario VALUES
(1,1,1,2,'<p>O relato começa com Deus, não com o mundo. Tudo o que existe tem nele a sua origem.</p>'),
(1,1,26,31,'<p>O ser humano é criado à imagem de Deus e recebe a tarefa de cuidar da criação.</p>'),
(43,3,1,15,'<p>Nicodemos vem de noite e ouve que é preciso nascer de novo (<a href="#b43.3.3">Jo 3:3</a>).</p>'),
(43,3,16,21,'<p>O amor de Deus é a causa da salvação; a fé é o caminho para recebê-la.</p>');
