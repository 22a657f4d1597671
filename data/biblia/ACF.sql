-- Bible module ACF (Portuguese), bundled as assets/fonts/ACF.ttf. Needs common/livros.sql first.
-- Verses: the project's own short sample lines; the other verses of each chapter are generated.
-- <W...> tags carry Strong numbers (the keys of Strong.db).
CREATE TABLE biblia(id_livro INTEGER, capitulo INTEGER, versiculo INTEGER, texto TEXT, favorito INTEGER);
CREATE TABLE livro(id_livro INTEGER, simb_livro TEXT, nome TEXT, num_cap INTEGER, num_livro INTEGER);
CREATE TABLE detalhes(Description TEXT, Abbreviation TEXT, Version TEXT, Language TEXT, OT INTEGER, NT INTEGER, Strong INTEGER);
INSERT INTO detalhes VALUES ('Almeida Corrigida Fiel','ACF','1.0','pt',1,1,1);
INSERT INTO livro SELECT id, simb_pt, nome_pt, num_cap, num_livro FROM l66 ORDER BY id;
INSERT INTO biblia VALUES
(1,1,1,'Deus<WH430> criou<WH1254> os céus<WH8064> e a terra<WH776> quando tudo teve princípio<WH7225>.',0),
(1,1,2,'No começo a terra não tinha forma e estava às escuras; o Espírito de Deus estava sobre as águas.',0),
(1,1,3,'Deus deu uma ordem e a luz apareceu.',0),
(1,1,26,'Deus decidiu fazer o ser humano à sua imagem, parecido com ele.',0),
(1,1,27,'Deus fez o homem e a mulher à sua imagem.',0),
(1,1,31,'Deus olhou para tudo o que fez e achou que era muito bom.',0),
(6,1,1,'Morto Moisés, o Senhor deu instruções a Josué, filho de Num.',0),
(6,1,5,'Estive com Moisés e estarei contigo; nunca te deixarei sozinho.',0),
(6,1,8,'Guarda o livro da lei nos teus lábios e no teu pensamento, dia e noite, e cumpre o que ele manda.',0),
(6,1,9,'Tem ânimo e firmeza: o Senhor teu Deus vai contigo a toda parte.',0),
(19,23,1,'O Senhor<WH3068> cuida de mim como pastor<WH7462>; coisa alguma me faltará<WH2637>.',0),
(19,23,2,'Dá-me descanso em campos verdes e leva-me até águas calmas.',0),
(19,23,3,'Renova as minhas forças e mostra-me caminhos retos, por amor ao seu nome.',0),
(19,23,4,'Ainda que passe por um vale escuro como a morte, não tenho medo, porque estás ao meu lado.',0),
(19,23,5,'Preparas-me uma refeição diante dos meus inimigos e enches o meu cálice até à borda.',0),
(19,23,6,'A tua bondade e o teu cuidado acompanham-me a vida inteira, e a casa do Senhor será a minha morada para sempre.',0),
(43,3,1,'Nicodemos era um fariseu, um dos chefes dos judeus.',0),
(43,3,3,'Jesus disse-lhe que só quem nasce de novo pode ver o reino de Deus.',0),
(43,3,16,'Deus<WG2316> amou<WG25> o mundo<WG2889> a ponto de dar o Filho<WG5207> unigênito<WG3439>, para que ninguém que crê<WG4100> nele pereça<WG622>, mas receba vida<WG2222> eterna<WG166>.',0),
(43,3,17,'Deus mandou o Filho ao mundo para o salvar, e não para o condenar.',0),
(43,3,18,'Quem nele crê fica livre de condenação.',0),
(43,3,36,'A vida eterna é de quem crê no Filho.',0),
(45,8,1,'Para quem está em Cristo Jesus já não existe condenação.',0),
(45,8,18,'O que sofremos agora é pouco ao lado da glória que nos será mostrada.',0),
(45,8,28,'Deus faz tudo servir para o bem dos que o amam.',0),
(45,8,31,'Com Deus do nosso lado, quem nos pode vencer?',0),
(45,8,32,'Ele não guardou para si o próprio Filho, mas deu-o por todos nós; com ele nos dará também tudo o resto.',0),
(45,8,35,'Que poderá afastar-nos do amor de Cristo?',0),
(45,8,37,'Em tudo isto vencemos com folga, por causa daquele que nos amou.',0),
(45,8,38,'Tenho plena certeza: nem a morte, nem a vida, nem anjos, nem o que existe agora, nem o que virá,',0),
(45,8,39,'nada do que foi criado, no alto ou no fundo, nos tira do amor de Deus revelado em Cristo Jesus, nosso Senhor.',0);
-- Every other verse of the sample chapters gets a generated line.
WITH RECURSIVE n(v) AS (SELECT 1 UNION ALL SELECT v + 1 FROM n WHERE v < 39)
INSERT INTO biblia SELECT c.id_livro, c.capitulo, n.v,
  'Texto de amostra de ' || l.nome_pt || ' ' || c.capitulo || ':' || n.v || '.', 0
FROM capitulos c JOIN l66 l ON l.id = c.id_livro JOIN n ON n.v <= c.versos
WHERE NOT EXISTS (SELECT 1 FROM biblia b WHERE b.id_livro = c.id_livro AND b.capitulo = c.capitulo AND b.versiculo = n.v);
