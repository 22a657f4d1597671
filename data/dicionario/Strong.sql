-- Strong dictionary module, bundled as assets/fonts/Strong.ttf (copied to dicionario/Strong.db).
-- Keys are Strong numbers (H = Hebrew, G = Greek) tagged in ACF's sample verses; the
-- descriptions are the project's own short glosses.
CREATE TABLE dicionario(termo TEXT, descricao TEXT);
CREATE TABLE detalhes(title TEXT, author TEXT, abbreviation TEXT);
INSERT INTO detalhes VALUES ('Dicionário Strong (amostra)','BíbliaTeca','Strong');
INSERT INTO dicionario VALUES
('H7225','<b>רֵאשִׁית</b> (re''shiyth): princípio, o primeiro, o começo de algo.'),
('H1254','<b>בָּרָא</b> (bara''): criar; usado para a obra de Deus.'),
('H430','<b>אֱלֹהִים</b> (''elohiym): Deus; forma plural usada para o Deus único.'),
('H8064','<b>שָׁמַיִם</b> (shamayim): céus, o firmamento.'),
('H776','<b>אֶרֶץ</b> (''erets): terra, chão, país.'),
('H3068','<b>יְהוָה</b> (Yehovah): o Senhor, o nome próprio de Deus.'),
('H7462','<b>רָעָה</b> (ra''ah): apascentar, cuidar do rebanho; pastor.'),
('H2637','<b>חָסֵר</b> (chacer): faltar, ter falta de.'),
('G2316','<b>θεός</b> (theos): Deus.'),
('G25','<b>ἀγαπάω</b> (agapaō): amar, querer bem.'),
('G2889','<b>κόσμος</b> (kosmos): mundo, a humanidade.'),
('G5207','<b>υἱός</b> (huios): filho.'),
('G3439','<b>μονογενής</b> (monogenēs): unigênito, único.'),
('G4100','<b>πιστεύω</b> (pisteuō): crer, confiar.'),
('G622','<b>ἀπόλλυμι</b> (apollymi): perecer, perder-se.'),
('G2222','<b>ζωή</b> (zōē): vida.'),
('G166','<b>αἰώνιος</b> (aiōnios): eterno, sem fim.');
