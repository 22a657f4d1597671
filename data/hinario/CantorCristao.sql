-- Sample hymnal module (downloadable: hinario/CantorCristao.db). hinario is read by position:
-- id, titulo, liricas, favorito, codigo (the hymnal name Util.getTabela knows), url.
-- Hymns are the project's own short sample verses; this hymnal has no audio (url NULL).
CREATE TABLE detalhes(title TEXT, author TEXT, abbreviation TEXT);
CREATE TABLE hinario(id INTEGER, titulo TEXT, liricas TEXT, favorito INTEGER, codigo TEXT, url TEXT);
INSERT INTO detalhes VALUES ('Cantor Cristão','Hinos de amostra','CC');
INSERT INTO hinario VALUES
(1,'Louvor da manhã','Cedo te busco, Senhor,
com gratidão no coração;
a tua luz vem me guiar
e a tua mão me sustentar.',0,'Cantor Cristão',NULL),
(2,'Bom pastor','Tu és o pastor que me conduz
por verdes pastos e águas mansas;
no vale escuro és minha luz,
em ti a alma descansa.',0,'Cantor Cristão',NULL),
(3,'Amor sem fim','Tão grande amor nos deste, ó Pai,
teu Filho veio nos salvar;
quem nele crê não perecerá,
a vida eterna há de alcançar.',0,'Cantor Cristão',NULL),
(4,'Canção da tarde','A tarde desce sobre o mar,
e o dia chega ao seu final;
contigo quero descansar,
guardado do temor e mal.',0,'Cantor Cristão',NULL),
(5,'Esperança viva','Nada me pode separar
do teu amor, ó meu Senhor;
nem vida ou morte hão de tirar
a paz que vem do teu favor.',0,'Cantor Cristão',NULL);
