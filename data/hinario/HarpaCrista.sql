-- Sample hymnal module (downloadable: hinario/HarpaCrista.db), same layout as CantorCristao.sql.
-- Each hymn names an audio file at the placeholder module host (file name = 4th URL segment).
CREATE TABLE detalhes(title TEXT, author TEXT, abbreviation TEXT);
CREATE TABLE hinario(id INTEGER, titulo TEXT, liricas TEXT, favorito INTEGER, codigo TEXT, url TEXT);
INSERT INTO detalhes VALUES ('Harpa Cristã','Hinos de amostra','HC');
INSERT INTO hinario VALUES
(1,'Vitória em Cristo','Em Cristo somos vencedores,
cantemos juntos seu louvor;
passaram já os nossos temores,
reina em nós o Salvador.',0,'Harpa Cristã','https://modules.example/hc001.mp3'),
(2,'Chuvas de graça','Desce, Senhor, a tua graça
como chuva sobre o chão;
que floresça cada praça
com a tua salvação.',0,'Harpa Cristã','https://modules.example/hc002.mp3'),
(3,'A palavra fiel','Tua palavra é lâmpada
que ilumina o meu andar;
de dia e noite a medito,
nela quero descansar.',0,'Harpa Cristã','https://modules.example/hc003.mp3'),
(4,'Ao Rei da glória','Ao Rei da glória honra e poder,
ao Cordeiro o louvor;
toda a terra o há de ver
e cantar ao seu Senhor.',0,'Harpa Cristã','https://modules.example/hc004.mp3');
