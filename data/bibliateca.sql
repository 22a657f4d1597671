-- bibliateca.db, bundled as assets/fonts/Calibri.ttf (copied to default/bibliateca.db).
-- Needs common/livros.sql first, and the built Bible modules attached as "acf" and "asv"
-- (their verses fill the legacy versiculo table). Texts are the project's own short samples.
-- Columns read by position keep the order the code reads them in.

CREATE TABLE livro(id_livro INTEGER, simb_livro TEXT, nome TEXT, num_cap INTEGER);
INSERT INTO livro SELECT id, simb_pt, nome_pt, num_cap FROM l66 ORDER BY id;

-- Month names as DataActual.DiaMes() writes them ("5 de Março").
CREATE TABLE mes(id INTEGER PRIMARY KEY, nome TEXT);
INSERT INTO mes VALUES (1,'Janeiro'),(2,'Fevereiro'),(3,'Março'),(4,'Abril'),(5,'Maio'),(6,'Junho'),
(7,'Julho'),(8,'Agosto'),(9,'Setembro'),(10,'Outubro'),(11,'Novembro'),(12,'Dezembro');

-- Devotionals: one row per day of a 365-day year, ids 1..365 in date order (the pager shows
-- row id-1). Each text opens with the heading "<p><strong><em>D de Mês</em></strong></p>"
-- (every tenth day with the "<br/>" form) that the screens strip, then one of a few short
-- texts in turn; some carry "#b<livro>.<capitulo>.<versiculo>[-fim]" passage links.
CREATE TEMP TABLE txt(k INTEGER PRIMARY KEY, titulo TEXT, graca TEXT, moody TEXT);
INSERT INTO txt VALUES
(0,'O amor que dá','<p>Deus amou primeiro e deu o seu Filho. Leia <a href="#b43.3.16">João 3:16</a> e agradeça.</p>',
   '<p>O amor de Deus não espera que o mereçamos. Ele deu o melhor que tinha (<a href="#b43.3.16">Jo 3:16</a>).</p>'),
(1,'O bom pastor','<p>O Senhor conduz quem nele confia, passo a passo (<a href="#b19.23.1-6">Salmo 23</a>).</p>',
   '<p>Um pastor não abandona as ovelhas no vale. Nem o Senhor abandona os seus (<a href="#b19.23.4">Sl 23:4</a>).</p>'),
(2,'Tudo coopera','<p>Mesmo os dias difíceis entram no plano de Deus para o nosso bem (<a href="#b45.8.28">Romanos 8:28</a>).</p>',
   '<p>Não vemos o fim da história, mas sabemos quem a escreve (<a href="#b45.8.28">Rm 8:28</a>).</p>'),
(3,'Meditar de dia e de noite','<p>A Palavra lida e guardada dá firmeza ao caminho (<a href="#b6.1.8">Josué 1:8</a>).</p>',
   '<p>Tempo com a Palavra nunca é tempo perdido. Comece o dia com ela (<a href="#b6.1.8">Js 1:8</a>).</p>'),
(4,'No princípio','<p>Antes de tudo, Deus. Quem criou a luz também ilumina o nosso dia (<a href="#b1.1.1-3">Gênesis 1:1-3</a>).</p>',
   '<p>O mundo não é obra do acaso. Cada manhã lembra a mão que o fez (<a href="#b1.1.1">Gn 1:1</a>).</p>'),
(5,'Sem condenação','<p>Em Cristo a culpa foi tirada. Viva hoje como quem foi perdoado.</p>',
   '<p>A graça não é licença para o pecado, mas força para uma vida nova.</p>'),
(6,'Mais que vencedores','<p>Nada nos pode separar do amor de Deus (<a href="#b45.8.38-39">Romanos 8:38-39</a>).</p>',
   '<p>As lutas passam; o amor de Deus permanece. Descanse nisso hoje.</p>');

CREATE TABLE pelagraca(id INTEGER PRIMARY KEY, id_mes INTEGER, dia INTEGER, texto TEXT, titulo TEXT);
CREATE TABLE devocional_moody(id INTEGER PRIMARY KEY, id_mes INTEGER, dia INTEGER, texto TEXT);
CREATE TEMP TABLE dias AS
WITH RECURSIVE d(n, dt) AS (SELECT 1, '2023-01-01' UNION ALL SELECT n + 1, date(dt, '+1 day') FROM d WHERE n < 365)
SELECT n, CAST(strftime('%m', dt) AS INTEGER) AS m, CAST(strftime('%d', dt) AS INTEGER) AS dia FROM d;
INSERT INTO pelagraca SELECT d.n, d.m, d.dia,
  '<p><strong><em>' || d.dia || ' de ' || mes.nome || CASE WHEN d.n % 10 = 0 THEN '<br/>' ELSE '' END || '</em></strong></p>' || t.graca, t.titulo
FROM dias d JOIN mes ON mes.id = d.m JOIN txt t ON t.k = d.n % 7 ORDER BY d.n;
INSERT INTO devocional_moody SELECT d.n, d.m, d.dia,
  '<p><strong><em>' || d.dia || ' de ' || mes.nome || CASE WHEN d.n % 10 = 0 THEN '<br/>' ELSE '' END || '</em></strong></p>' || t.moody
FROM dias d JOIN mes ON mes.id = d.m JOIN txt t ON t.k = (d.n + 3) % 7 ORDER BY d.n;

-- User data: a couple of favourites and one note on verses the Bibles carry; the reading log
-- starts empty.
CREATE TABLE favoritos(id_livro INTEGER, capitulo INTEGER, versiculo INTEGER);
INSERT INTO favoritos VALUES (43,3,16),(19,23,1);
CREATE TABLE anotacao(id_livro INTEGER, capitulo INTEGER, versiculo INTEGER, texto TEXT, data TEXT);
INSERT INTO anotacao VALUES (45,8,28,'Lembrar este versículo nos dias difíceis.','2 de Janeiro de 2024 08:30');
CREATE TABLE texto_lido(id_livro INTEGER, capitulo INTEGER, versiculo INTEGER, dia INTEGER, mes INTEGER, ano INTEGER);

CREATE TABLE cabecalho_ntlh(id_livro INTEGER, capitulo INTEGER, versiculo INTEGER, cabecalho TEXT);
INSERT INTO cabecalho_ntlh VALUES (1,1,1,'<b>A criação</b>'),(6,1,1,'<b>Deus fala a Josué</b>'),
(19,23,1,'<b>O Senhor cuida como pastor</b>'),(43,3,1,'<b>Jesus e Nicodemos</b>'),(43,3,16,'<b>O amor de Deus</b>'),
(45,8,1,'<b>A vida no Espírito</b>'),(45,8,31,'<b>O amor de Deus em Cristo</b>');

CREATE TABLE referencia_cruzada(id_livro INTEGER, capitulo INTEGER, versiculo INTEGER, livro_para INTEGER,
  capitulo_para INTEGER, versiculo_para INTEGER, versiculo_para_fim INTEGER);
INSERT INTO referencia_cruzada VALUES (43,3,16,45,8,32,0),(43,3,16,45,8,39,0),(45,8,32,43,3,16,17),
(19,23,4,6,1,9,0),(6,1,9,19,23,4,0),(1,1,1,43,3,16,0),(45,8,1,43,3,18,0);

-- Reference works (termo, descricao). Descriptions may use the link forms the screens parse:
-- <a href="#b43.3.16">, <a href="#dTermo"> (another entry) and a leading "V. Termo".
CREATE TABLE dicionario_almeida(termo TEXT, descricao TEXT);
INSERT INTO dicionario_almeida VALUES
('Amor','Afeição profunda e dedicada. Deus é amor e o mostrou ao dar o seu Filho (<a href="#b43.3.16">Jo 3:16</a>).'),
('Fé','Confiança em Deus e na sua palavra. Ver também <a href="#dGraça">Graça</a>.'),
('Graça','Favor de Deus que não merecemos. Por ela somos salvos mediante a fé.'),
('Pastor','Quem cuida de ovelhas. Figura do cuidado de Deus (<a href="#b19.23.1">Sl 23:1</a>).'),
('Salvação','V. Graça.');
CREATE TABLE dicionario_evangelho(termo TEXT, descricao TEXT);
INSERT INTO dicionario_evangelho VALUES
('Nicodemos','Fariseu que visitou Jesus de noite (<a href="#b43.3.1">Jo 3:1</a>).'),
('Novo nascimento','Obra do Espírito que dá vida nova (<a href="#b43.3.3">Jo 3:3</a>).'),
('Reino de Deus','O governo de Deus anunciado por Jesus.');
CREATE TABLE dicionario_nomes(termo TEXT, descricao TEXT);
INSERT INTO dicionario_nomes VALUES
('Josué','"O Senhor é salvação". Sucessor de Moisés (<a href="#b6.1.1">Js 1:1</a>).'),
('Moisés','"Tirado das águas". Líder de Israel na saída do Egito.'),
('Num','Pai de Josué.');
CREATE TABLE dicionario_wycliffe(termo TEXT, descricao TEXT);
INSERT INTO dicionario_wycliffe VALUES
('Criação','Ato pelo qual Deus fez todas as coisas do nada (<a href="#b1.1.1">Gn 1:1</a>).'),
('Imagem de Deus','O que faz o ser humano semelhante a Deus (<a href="#b1.1.27">Gn 1:27</a>).'),
('Luz','A primeira obra da criação (<a href="#b1.1.3">Gn 1:3</a>).');
CREATE TABLE enciclopedia(termo TEXT, descricao TEXT);
INSERT INTO enciclopedia VALUES
('Aliança','Compromisso que Deus firma com o seu povo.'),
('Espírito Santo','A terceira pessoa da Trindade; dá vida (<a href="#b45.8.1">Rm 8:1</a>).'),
('Lei','As instruções dadas por Deus a Israel (<a href="#b6.1.8">Js 1:8</a>).');
CREATE TABLE profecias(termo TEXT, descricao TEXT);
INSERT INTO profecias VALUES
('O Filho dado','Deus prometeu um Salvador e cumpriu ao enviar o seu Filho (<a href="#b43.3.16">Jo 3:16</a>).'),
('A terra prometida','A promessa a Josué de entrar na terra (<a href="#b6.1.1-9">Js 1:1-9</a>).'),
('A glória futura','A glória que há de ser revelada (<a href="#b45.8.18">Rm 8:18</a>).');
CREATE TABLE peregrino(termo TEXT, descricao TEXT);
INSERT INTO peregrino VALUES
('Capítulo 1 - A partida','O viajante deixa a cidade onde vivia e começa o caminho com um livro na mão.'),
('Capítulo 2 - O pântano','No caminho cai num pântano e é ajudado a sair por um amigo.'),
('Capítulo 3 - A porta estreita','Chega a uma porta estreita e é recebido com alegria.');
CREATE TABLE deusexiste(termo TEXT, descricao TEXT);
INSERT INTO deusexiste VALUES
('A ordem do universo','A ordem que vemos aponta para uma mente que a pensou (<a href="#b1.1.1">Gn 1:1</a>).'),
('A consciência','O sentido do certo e do errado está presente em todos os povos.'),
('A experiência humana','Muitos testemunham uma vida transformada pelo encontro com Deus.');
CREATE TABLE oquerespondi(termo TEXT, descricao TEXT, volume INTEGER);
INSERT INTO oquerespondi VALUES
('Deus existe mesmo?','A criação e a consciência apontam para Deus (<a href="#b1.1.1">Gn 1:1</a>).',1),
('Por que ler a Bíblia?','Porque é a palavra de Deus que guia a vida (<a href="#b6.1.8">Js 1:8</a>).',1),
('Como posso ser salvo?','Crendo em Jesus Cristo (<a href="#b43.3.16">Jo 3:16</a>).',2),
('O que é nascer de novo?','É receber vida nova do Espírito (<a href="#b43.3.3">Jo 3:3</a>).',2),
('Deus se importa com o sofrimento?','Sim; nada nos separa do seu amor (<a href="#b45.8.38-39">Rm 8:38-39</a>).',3),
('Posso perder a salvação?','Quem está em Cristo não está sob condenação (<a href="#b45.8.1">Rm 8:1</a>).',3);
CREATE TABLE dt_reformada(id INTEGER, termo TEXT, descricao TEXT);
INSERT INTO dt_reformada VALUES
(1,'Somente a Escritura','A Bíblia é a regra de fé e prática.'),
(2,'Somente a graça','A salvação é dom de Deus, não mérito humano.'),
(3,'Somente a fé','Somos justificados pela fé (<a href="#b45.8.1">Rm 8:1</a>).');
CREATE TABLE doutrinas(id INTEGER, termo TEXT, descricao TEXT);
INSERT INTO doutrinas VALUES
(1,'Deus','Deus é um só, criador de todas as coisas (<a href="#b1.1.1">Gn 1:1</a>).'),
(2,'Cristo','O Filho de Deus, enviado para salvar (<a href="#b43.3.17">Jo 3:17</a>).'),
(3,'Espírito Santo','Dá vida e liberdade aos que creem.');
CREATE TABLE parabolas(id INTEGER, termo TEXT, descricao TEXT);
INSERT INTO parabolas VALUES
(1,'O semeador','A semente é a palavra; a terra boa é o coração que a recebe.'),
(2,'A ovelha perdida','O pastor deixa as noventa e nove para buscar a que se perdeu (<a href="#b19.23.1">Sl 23:1</a>).'),
(3,'O filho pródigo','O pai recebe de volta o filho que se arrependeu.');
CREATE TABLE dicionario(termo TEXT, descricao TEXT);
INSERT INTO dicionario VALUES ('Bíblia','O conjunto dos livros sagrados.'),('Evangelho','A boa notícia de Jesus Cristo.');
-- Names ModuloBibliasActivity passes to pesquisarDicionario for the same dictionaries.
CREATE VIEW DA AS SELECT termo, descricao FROM dicionario_almeida;
CREATE VIEW DW AS SELECT termo, descricao FROM dicionario_wycliffe;
CREATE VIEW DE AS SELECT termo, descricao FROM dicionario_evangelho;
CREATE VIEW DN AS SELECT termo, descricao FROM dicionario_nomes;

-- Older commentary tables read by getCometario(tabela, ...).
CREATE TABLE cmoody(id_livro INTEGER, capitulo INTEGER, de_verso INTEGER, para_verso INTEGER, texto TEXT);
CREATE TABLE cwiersbe(id_livro INTEGER, capitulo INTEGER, de_verso INTEGER, para_verso INTEGER, texto TEXT);
CREATE TABLE cshedd(id_livro INTEGER, capitulo INTEGER, de_verso INTEGER, para_verso INTEGER, texto TEXT);
CREATE TABLE cbeacon(id_livro INTEGER, capitulo INTEGER, de_verso INTEGER, para_verso INTEGER, texto TEXT);
INSERT INTO cmoody VALUES (19,23,1,6,'O Senhor cuida dos seus como um pastor.'),(43,3,16,16,'O amor de Deus é para o mundo inteiro.');
INSERT INTO cwiersbe VALUES (1,1,1,5,'Deus cria pela sua palavra.'),(45,8,28,39,'Nada nos separa do amor de Deus.');
INSERT INTO cshedd VALUES (6,1,1,9,'Coragem que nasce da presença de Deus.'),(43,3,1,15,'O novo nascimento é obra do Espírito.');
INSERT INTO cbeacon VALUES (43,3,16,21,'A fé recebe o que o amor de Deus oferece.'),(45,8,1,11,'A vida no Espírito.');

-- Older all-versions verse table (legacy screens, and BibliasDBAdapter.update from
-- ModuloBibliasActivity): favorito must be physical column 1. Filled from the two Bibles.
CREATE TABLE versoes(id_versao INTEGER, nome_versao TEXT);
INSERT INTO versoes VALUES (1,'Almeida Corrigida Fiel'),(2,'American Standard Version');
CREATE TABLE versiculo(id_versao INTEGER, favorito INTEGER, id_livro INTEGER, capitulo INTEGER, versiculo INTEGER, texto TEXT);
INSERT INTO versiculo SELECT 1, 0, id_livro, capitulo, versiculo, texto FROM acf.biblia ORDER BY id_livro, capitulo, versiculo;
INSERT INTO versiculo SELECT 2, 0, id_livro, capitulo, versiculo, texto FROM asv.biblia ORDER BY id_livro, capitulo, versiculo;
