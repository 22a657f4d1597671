-- Bible module ACF (Portuguese), bundled as assets/fonts/ACF.ttf. Needs common/livros.sql first.
-- Verses: short sample lines in the wording of the public-domain Almeida tradition; the other verses
-- of each chapter are generated. <W...> tags carry Strong numbers (the keys of Strong.db).
CREATE TABLE biblia(id_livro INTEGER, capitulo INTEGER, versiculo INTEGER, texto TEXT, favorito INTEGER);
CREATE TABLE livro(id_livro INTEGER, simb_livro TEXT, nome TEXT, num_cap INTEGER, num_livro INTEGER);
CREATE TABLE detalhes(Description TEXT, Abbreviation TEXT, Version TEXT, Language TEXT, OT INTEGER, NT INTEGER, Strong INTEGER);
INSERT INTO detalhes VALUES ('Almeida Corrigida Fiel','ACF','1.0','pt',1,1,1);
INSERT INTO livro SELECT id, simb_pt, nome_pt, num_cap, num_livro FROM l66 ORDER BY id;
INSERT INTO biblia VALUES
(1,1,1,'No princípio<WH7225> Deus<WH430> criou<WH1254> os céus<WH8064> e a terra<WH776>.',0),
(1,1,2,'A terra era sem forma e vazia, e havia trevas sobre o abismo; e o Espírito de Deus pairava sobre as águas.',0),
(1,1,3,'E disse Deus: Haja luz. E houve luz.',0),
(1,1,26,'E disse Deus: Façamos o homem à nossa imagem, conforme a nossa semelhança.',0),
(1,1,27,'E criou Deus o homem à sua imagem; homem e mulher os criou.',0),
(1,1,31,'E viu Deus tudo quanto tinha feito, e eis que era muito bom.',0),
(6,1,1,'Depois da morte de Moisés, o Senhor falou a Josué, filho de Num.',0),
(6,1,5,'Como fui com Moisés, assim serei contigo; não te deixarei nem te desampararei.',0),
(6,1,8,'Não se aparte da tua boca o livro desta lei; medita nele de dia e de noite, para que faças conforme tudo quanto nele está escrito.',0),
(6,1,9,'Sê forte e corajoso; não temas, porque o Senhor teu Deus está contigo por onde quer que andares.',0),
(19,23,1,'O Senhor<WH3068> é o meu pastor<WH7462>; nada me faltará<WH2637>.',0),
(19,23,2,'Em verdes pastos me faz deitar; guia-me mansamente a águas tranquilas.',0),
(19,23,3,'Refrigera a minha alma; guia-me pelas veredas da justiça, por amor do seu nome.',0),
(19,23,4,'Ainda que eu andasse pelo vale da sombra da morte, não temeria mal algum, porque tu estás comigo.',0),
(19,23,5,'Preparas uma mesa perante mim; unges a minha cabeça com óleo; o meu cálice transborda.',0),
(19,23,6,'Certamente a bondade e a misericórdia me seguirão todos os dias da minha vida; e habitarei na casa do Senhor por longos dias.',0),
(43,3,1,'Havia entre os fariseus um homem chamado Nicodemos, príncipe dos judeus.',0),
(43,3,3,'Jesus respondeu: Na verdade te digo que aquele que não nascer de novo não pode ver o reino de Deus.',0),
(43,3,16,'Porque Deus<WG2316> amou<WG25> o mundo<WG2889> de tal maneira que deu o seu Filho<WG5207> unigênito<WG3439>, para que todo aquele que nele crê<WG4100> não pereça<WG622>, mas tenha a vida<WG2222> eterna<WG166>.',0),
(43,3,17,'Porque Deus enviou o seu Filho ao mundo, não para condenar o mundo, mas para que o mundo fosse salvo por ele.',0),
(43,3,18,'Quem crê nele não é condenado.',0),
(43,3,36,'Aquele que crê no Filho tem a vida eterna.',0),
(45,8,1,'Portanto, agora nenhuma condenação há para os que estão em Cristo Jesus.',0),
(45,8,18,'As aflições deste tempo presente não se comparam com a glória que em nós há de ser revelada.',0),
(45,8,28,'E sabemos que todas as coisas contribuem juntamente para o bem daqueles que amam a Deus.',0),
(45,8,31,'Se Deus é por nós, quem será contra nós?',0),
(45,8,32,'Aquele que nem mesmo a seu próprio Filho poupou, antes o entregou por todos nós, como não nos dará também com ele todas as coisas?',0),
(45,8,35,'Quem nos separará do amor de Cristo?',0),
(45,8,37,'Em todas estas coisas somos mais do que vencedores, por aquele que nos amou.',0),
(45,8,38,'Estou certo de que nem a morte, nem a vida, nem os anjos, nem as coisas presentes, nem as porvir,',0),
(45,8,39,'nem a altura, nem a profundidade, nem alguma outra criatura nos poderá separar do amor de Deus, que está em Cristo Jesus nosso Senhor.',0);
-- Every other verse of the sample chapters gets a generated line.
WITH RECURSIVE n(v) AS (SELECT 1 UNION ALL SELECT v + 1 FROM n WHERE v < 39)
INSERT INTO biblia SELECT c.id_livro, c.capitulo, n.v,
  'Texto de amostra de ' || l.nome_pt || ' ' || c.capitulo || ':' || n.v || '.', 0
FROM capitulos c JOIN l66 l ON l.id = c.id_livro JOIN n ON n.v <= c.versos
WHERE NOT EXISTS (SELECT 1 FROM biblia b WHERE b.id_livro = c.id_livro AND b.capitulo = c.capitulo AND b.versiculo = n.v);
