-- Sample premium book module (downloadable: livro/EstudosAvancados.db; premium in the catalogue).
CREATE TABLE livro(id INTEGER, termo TEXT, descricao TEXT);
CREATE TABLE detalhes(title TEXT, author TEXT, abbreviation TEXT);
INSERT INTO detalhes VALUES ('Estudos Avançados (amostra)','BíbliaTeca','EAV');
INSERT INTO livro VALUES
(1,'Estudo 1: A criação','Leitura de <a href="#b1.1.1-31">Gênesis 1</a> versículo a versículo.'),
(2,'Estudo 2: A vida no Espírito','Leitura de <a href="#b45.8.1-17">Romanos 8:1-17</a>.');
