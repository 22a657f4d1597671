-- Sample dictionary module (downloadable: dicionario/DicionarioBiblico.db). Descriptions use the
-- link forms PalavraFragment parses: "#b<livro>.<cap>.<vers>[-fim]", "#d<termo>",
-- "B:<num_livro> <cap>:<vers>" (num_livro as in the Bible's livro table) and a leading "V. Termo".
CREATE TABLE dicionario(termo TEXT, descricao TEXT);
CREATE TABLE detalhes(title TEXT, author TEXT, abbreviation TEXT);
INSERT INTO detalhes VALUES ('Dicionário Bíblico (amostra)','BíbliaTeca','DA');
INSERT INTO dicionario VALUES
('Aliança','Acordo firmado por Deus com o seu povo. Ver <a href="#dPromessa">Promessa</a>.'),
('Criação','Deus fez os céus e a terra (<a href="#b1.1.1">Gn 1:1</a>).'),
('Fé','Confiança em Deus. Quem crê tem a vida eterna (<a href="B:500 3:36">Jo 3:36</a>).'),
('Pastor','Figura do cuidado de Deus (<a href="#b19.23.1-6">Sl 23</a>).'),
('Promessa','Palavra que Deus dá e cumpre (<a href="#b6.1.5">Js 1:5</a>).'),
('Salvação','V. Fé.');
