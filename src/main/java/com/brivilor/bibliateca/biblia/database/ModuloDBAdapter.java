/*
 * Wraps one SQLite module file opened through ModuloBaseDadosHelper and serves Bible text, book
 * lists, dictionaries, commentaries, reading plans and a hymnal from it, all through the single db
 * handle. Verse searches share metodoPesquisa, which turns the user's text into a LIKE clause, and
 * each search variant adds its own id_livro range to that clause. Most readers return a Cursor
 * already moved to its first row, and the caller must close it. The hymn list readers instead
 * build Hymn objects through cursorToHymn and close their own cursors. After close(), open()
 * reopens the helper and refreshes db.
 */
package com.brivilor.bibliateca.biblia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.brivilor.bibliateca.biblia.favorito.Favorito;
import com.brivilor.bibliateca.hinario.database.Hymn;
import com.brivilor.bibliateca.utils.Constantes;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Fields are public, so callers can reach helper and db directly; every query below uses whatever
 * db holds at call time.
 */
public class ModuloDBAdapter {

    // Base de dados
    public ModuloBaseDadosHelper helper;
    /**
     * Taken from the helper in each constructor and replaced by open(); every query method reads
     * it when called.
     */
    public SQLiteDatabase db;
    public Context context;
    /**
     * Set only by the three-argument constructor; getFavoritos copies it onto each returned Hymn.
     */
    public String filePath;

    /**
     * mode goes to the helper unchanged, and the database handle is fetched here, so the adapter
     * can be queried straight away without calling open().
     */
    public ModuloDBAdapter(Context context, String dbPath, int mode) {
        this.context = context;
        this.filePath = dbPath;
        helper = new ModuloBaseDadosHelper(context, filePath, mode);
        db = helper.getDatabase();

    }

    /**
     * filePath is not assigned here, so it stays null and hymns from getFavoritos carry a null
     * path.
     */
    public ModuloDBAdapter(Context context, String dbPath) {
        this.context = context;
        helper = new ModuloBaseDadosHelper(context, dbPath);
        db = helper.getDatabase();

    }

    /**
     * The helper is closed before it is reopened, so calling this on an open adapter swaps in a
     * new connection; db is re-read so later queries use the handle the helper holds after
     * openDataBase.
     */
    public void open() throws SQLException {
        helper.close();
        helper.openDataBase();
        db = helper.getDatabase();
    }

    /**
     * Only the helper is closed; the db field keeps its reference, and isOpen() reports that
     * handle's state.
     */
    public void close() {
        helper.close();
    }
    // Bible Data Base ...

    public static final String DB_NAME = "hinario_ev";
    public static final int DB_VERSION = 1;
    // Table Names
    public static final String TABLE_VERSICULO = "versiculo";

    public static final String TABLE_LIVRO = "livro", VERSAO = "nome_versao", TABLE_VERSOES = "versoes",
            VERSICULO = "versiculo", TEXTO = "texto", LIVRO_NUM = "num_livro", LIVRO_NOME = "nome",
            LIVRO_SIMB = "simb_livro", LIVRO_CAP = "num_cap", VERSAO_ID = "id_versao", FAVORITO = "favorito",
            LIVRO_ID = "id_livro", CAPITULO = "capitulo";
    // Table Comentario;
    public static final String TABLE_COMENTARIO = "cmoody";

    public static final String DATA = "data";
    // Table Anotação
    public static final String TABLE_ANOTACAO = "anotacao";

    public static final String ROW_ID = "rowid";

    // Table Dicionario;
    public static final String TABLE_DICIONARIO = "dicionario";

    public static final String DIC_ID = "id", DIC_TERMO = "termo", DIC_DESCRICAO = "descricao";

    // Table dicionario evangelho
    public static final String TABLE_DICIONARIO_EVANGELHO = "dicionario_evangelho";

    // Table Texto Lido
    public static final String TABLE_TEXTOS_LIDOS = "texto_lido";

    // Table Dicionario Nomes;
    public static final String TABLE_DICIONARIO_NOMES = "dicionario_nomes";

    // Table Dicionario Almeida;
    public static final String TABLE_DICIONARIO_ALMEIDA = "dicionario_almeida";

    // Table Enciclopedia;
    public static final String TABLE_ENCICLOPEDIA = "enciclopedia";
    // Table Profecias;
    public static final String TABLE_PROFECIAS = "profecias";
    // Table Doutrinas;
    public static final String TABLE_DOUTRINAS = "doutrinas";
    public static final String TABLE_DOUTRINA_REFORMA = "dt_reformada";
    // Table Parabolas;
    public static final String TABLE_PARABOLAS_BIBLIA = "parabolas";
    public static final String TABLE_DEUS_EXISTE = "deusexiste";
    public static final String TABLE_OQRESPONDI = "oquerespondi";

    /**
     * Reads the first verse row of version id with favorito = 1 and goes on only when that row's
     * second column equals 1. The update then sets favorito to 0 on every verse of the version.
     * Returns true when the update ran, false when no such row was found.
     */
    public boolean removerFavoritos(int id) {
        Cursor c = db.rawQuery("select * from versiculo where " + VERSAO_ID + " = " + id + " and " + FAVORITO + " = 1", null);
        boolean temFavorito = c.moveToFirst() && c.getInt(1) == 1;
        c.close();
        if (temFavorito) {
            String QUERY = "update " + TABLE_VERSICULO + " set " + FAVORITO + " = 0 where " + VERSAO_ID + " = " + id;
            db.execSQL(QUERY);
            return true;
        }
        return false;
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    // Metodo Pesquisa
    public Cursor pesquisarToda(String qr, int op) throws SQLException {
        // Searches every book of the biblia table and returns distinct rows of id_livro, capitulo,
        // versiculo, texto, the column order adicionarResultado reads. An empty result leaves the
        // cursor with no current row, so check getCount() before reading.
        Cursor cursor;
        cursor = db.query(
                true,
                "biblia",
                new String[]{LIVRO_ID, CAPITULO, VERSICULO, TEXTO,
                }, metodoPesquisa(qr, op), null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    // Metodo pesquisa no novo testamento; //
    public Cursor pesquisarNT(String qr, int op) throws SQLException {
        // The search clause is wrapped in parentheses before the range is added, because in the
        // any-words case it is joined with OR and AND binds tighter: without them "texto LIKE
        // '%a%' OR texto LIKE '%b%' AND id_livro > 39" would also return Old Testament rows
        // containing a.
        Cursor cursor;
        cursor = db.query(
                true,
                "biblia",
                new String[]{LIVRO_ID, CAPITULO, VERSICULO, TEXTO,
                        }, "(" + metodoPesquisa(qr, op) + ")" + " AND "
                        + LIVRO_ID + " > 39", null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Same search limited to books 1 to 5; SQL between includes both ends.
     */
    public Cursor pesquisarPentateuco(String qr, int op) throws SQLException {
        Cursor cursor;
        cursor = db.query(
                true,
                "biblia",
                new String[]{LIVRO_ID, CAPITULO, VERSICULO, TEXTO,
                        }, "(" + metodoPesquisa(qr, op) + ")" + " AND "
                        + LIVRO_ID + " between 1 and 5", null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Same search limited to books 6 to 17 inclusive.
     */
    public Cursor pesquisarHistoricos(String qr, int op) throws SQLException {
        Cursor cursor;
        cursor = db.query(
                true,
                "biblia",
                new String[]{LIVRO_ID, CAPITULO, VERSICULO, TEXTO,
                        }, "(" + metodoPesquisa(qr, op) + ")" + " AND "
                        + LIVRO_ID + " between 6 and 17", null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Same search limited to books 18 to 22 inclusive.
     */
    public Cursor pesquisarPoeticos(String qr, int op) throws SQLException {
        Cursor cursor;
        cursor = db.query(
                true,
                "biblia",
                new String[]{LIVRO_ID, CAPITULO, VERSICULO, TEXTO,
                        }, "(" + metodoPesquisa(qr, op) + ")" + " AND "
                        + LIVRO_ID + " between 18 and 22", null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Same search limited to books 23 to 39 inclusive, ending where pesquisarAT's range ends.
     */
    public Cursor pesquisarProfeticos(String qr, int op) throws SQLException {
        Cursor cursor;
        cursor = db.query(
                true,
                "biblia",
                new String[]{LIVRO_ID, CAPITULO, VERSICULO, TEXTO,
                        }, "(" + metodoPesquisa(qr, op) + ")" + " AND "
                        + LIVRO_ID + " between 23 and 39", null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Same search limited to books 40 to 43 inclusive.
     */
    public Cursor pesquisarEvangelhos(String qr, int op) throws SQLException {
        Cursor cursor;
        cursor = db.query(
                true,
                "biblia",
                new String[]{LIVRO_ID, CAPITULO, VERSICULO, TEXTO,
                        }, "(" + metodoPesquisa(qr, op) + ")" + " AND "
                        + LIVRO_ID + " between 40 and 43", null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Same search limited to books 45 to 65 inclusive.
     */
    public Cursor pesquisarEpistolasCartas(String qr, int op) throws SQLException {
        Cursor cursor;
        cursor = db.query(
                true,
                "biblia",
                new String[]{LIVRO_ID, CAPITULO, VERSICULO, TEXTO,
                        }, "(" + metodoPesquisa(qr, op) + ")" + " AND "
                        + LIVRO_ID + " between 45 and 65", null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    // Metodo Pesquisa Velho Testamento;
    public Cursor pesquisarAT(String qr, int op) throws SQLException {
        // Books below 40, the complement of pesquisarNT's range, so the two together cover every
        // book id.
        Cursor cursor;
        cursor = db.query(
                true,
                "biblia",
                new String[]{LIVRO_ID, CAPITULO, VERSICULO, TEXTO,
                        }, "(" + metodoPesquisa(qr, op) + ")" + " AND "
                        + LIVRO_ID + " < 40", null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    // Metodo Para Pesquisa por idlivro.
    public Cursor pesquisarLivro(String m, int id_livro, int opt)
            throws SQLException {

        // Limits the search to one book; for example id_livro 43 with ALL_WORDS and "luz vida"
        // yields "(texto LIKE '%luz%' AND texto LIKE '%vida%') AND id_livro = 43".
        Cursor cursor;

        cursor = db.query(
                true,
                "biblia",
                new String[]{LIVRO_ID, CAPITULO, VERSICULO, TEXTO,
                        }, "(" + metodoPesquisa(m, opt) + ")"
                        + " AND " + LIVRO_ID + " = " + id_livro, null, null,
                null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    // Termos com mais de 5 letras são pesquisados por prefixo
    public Cursor pesquisarDicionarioOld(String tipo_td, String termo)
            throws SQLException {
        // tipo_td is used as the table name, so it must name a table with termo and descricao
        // columns. Short terms are matched with LIKE and no wildcard, which in SQLite is an exact
        // match that ignores ASCII letter case.
        Cursor cursor;
        if (termo.length() > 5) {
            cursor = db.query(true, tipo_td, new String[]{DIC_TERMO,
                            DIC_DESCRICAO,}, DIC_TERMO + " LIKE ?", new String[]{termo + "%"},
                    null, null, null, null);
        } else {
            cursor = db.query(true, tipo_td, new String[]{DIC_TERMO,
                            DIC_DESCRICAO,},
                    DIC_TERMO + " LIKE ?", new String[]{termo}, null, null, null,
                    null);
        }
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Same rule on the dicionario table: "jerusalem" has 9 letters and becomes the prefix pattern
     * "jerusalem%", while "fé" has 2 and must match a whole term. A null termo throws on length().
     */
    public Cursor pesquisarDicionario(String termo) throws SQLException {
        Cursor cursor;
        if (termo.length() > 5) {
            cursor = db.query(true, TABLE_DICIONARIO, new String[]{DIC_TERMO,
                            DIC_DESCRICAO,}, DIC_TERMO + " LIKE ?", new String[]{termo + "%"},
                    null, null, null, null);
        } else {
            cursor = db.query(true, TABLE_DICIONARIO, new String[]{DIC_TERMO,
                            DIC_DESCRICAO,},
                    DIC_TERMO + " LIKE ?", new String[]{termo}, null, null, null,
                    null);
        }
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Always a prefix search, whatever the term's length, and rowid comes back in column 0 so
     * callers can address a single entry.
     */
    public Cursor pesquisarDA(String termo) throws SQLException {
        Cursor cursor;
        cursor = db.query(true, TABLE_DICIONARIO_ALMEIDA, new String[]{
                        ROW_ID, DIC_TERMO, DIC_DESCRICAO},
                DIC_TERMO + " LIKE ?", new String[]{termo + "%"}, null, null, null,
                null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * The cursor must already be on a row, because the do-while reads before it moves; it is left
     * past its last row. Each row builds a new Favorito, and only the one from the last row
     * reached is returned. The reference joins the book name, column 2 of getLivro(int), with
     * chapter and verse: book "João", chapter 3, verse 16 give "João 3:16". c must hold id_livro,
     * capitulo, versiculo, texto in that order, as the pesquisar methods return.
     */
    public Favorito adicionarResultado(Cursor c) {
        Favorito favorito = null;
        do {
            favorito = new Favorito();
            Cursor livro = getLivro(c.getInt(0));
            String referencia = livro.getString(2) + " " + c.getString(1) + ":" + c.getString(2);
            livro.close();
            favorito.setReferencia(referencia);
            favorito.setTexto(c.getString(3));
        } while (c.moveToNext());
        return favorito;
    }

    // Metodo para Pesquisa por parte do texto
    public Cursor pesquisarTexto(String m, int id_versao) throws SQLException {

        // Unlike the LIKE searches, this uses the SQLite MATCH operator with m bound as a
        // parameter, so m is read as full-text query text rather than a LIKE pattern; id_versao
        // keeps rows from one version only.
        Cursor cursor;
        String QUERY = "SELECT id_livro, capitulo, versiculo, texto FROM versiculo WHERE id_versao = " + id_versao + " AND versiculo MATCH ?;";
        cursor = db.rawQuery(QUERY, new String[]{m});
        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;

    }

    /**
     * Looks a book up by its exact name, bound as a parameter; columns come back as id_livro,
     * simb_livro, nome, num_cap.
     */
    public Cursor getLivro(String nomelivro) {
        Cursor cursor_l;

        cursor_l = db.query(true, TABLE_LIVRO, new String[]{LIVRO_ID,
                        LIVRO_SIMB, LIVRO_NOME, LIVRO_CAP},
                LIVRO_NOME + " = ?", new String[]{nomelivro}, null,
                null, null, null);
        if (cursor_l != null) {
            cursor_l.moveToFirst();
        }
        return cursor_l;

    }

    /**
     * Matches on id_livro and adds num_livro as a fifth column; adicionarResultado relies on nome
     * being column 2.
     */
    public Cursor getLivro(int id_livro) {
        Cursor cursor_livro;
        cursor_livro = db.query(true, TABLE_LIVRO,
                new String[]{LIVRO_ID, LIVRO_SIMB, LIVRO_NOME, LIVRO_CAP,
                        LIVRO_NUM}, LIVRO_ID + " = " + id_livro, null, null,
                null, null, null);
        if (cursor_livro != null) {
            cursor_livro.moveToFirst();
        }
        return cursor_livro;
    }

    /**
     * Same columns as getLivro(int), but the argument is compared with num_livro, not id_livro.
     */
    public Cursor getLivroLN(int id_livro) {
        Cursor cursor_livro;
        cursor_livro = db.query(true, TABLE_LIVRO,
                new String[]{LIVRO_ID, LIVRO_SIMB, LIVRO_NOME, LIVRO_CAP,
                        LIVRO_NUM}, LIVRO_NUM + " = " + id_livro, null, null,
                null, null, null);
        if (cursor_livro != null) {
            cursor_livro.moveToFirst();
        }
        return cursor_livro;
    }

    // Retorna o cursor que possui o id_livro, nome, num_cap;
    public Cursor getLivros() {

        // Distinct rows with no order given, so books come back in whatever order SQLite returns
        // them.
        Cursor cursor_l;
        cursor_l = db.query(true, TABLE_LIVRO, new String[]{LIVRO_ID,
                        LIVRO_NOME, LIVRO_CAP,}, null, null, null, null, null,
                null);

        if (cursor_l != null) {
            cursor_l.moveToFirst();

        }
        return cursor_l;

    }

    // Cursor que contém uma lista de Livros selecionados;
    public Cursor getLivrosFromLista(String id_livros) {

        // id_livros is a list such as "1,40,43", turned by pesquisarVersosLista into an OR clause;
        // rows are ordered by id_livro.
        Cursor cursor_l;
        cursor_l = db.query(true, TABLE_LIVRO, new String[]{LIVRO_ID,
                        LIVRO_NOME,}, pesquisarVersosLista(id_livros), null, null, null, LIVRO_ID,
                null);

        if (cursor_l != null) {
            cursor_l.moveToFirst();
        }
        return cursor_l;
    }

    /**
     * Collects the distinct book ids that have commentary, ascending and comma-separated: ids 1,
     * 19 and 40 give "1,19,40", and no rows give an empty string. That format can be passed
     * straight to getLivrosFromLista.
     */
    public String getLivrosFromComentario() {
        StringBuilder sb = new StringBuilder();
        Cursor cursor = db.query(true, "comentario", new String[]{
                        LIVRO_ID,}, null, null, null, null,
                LIVRO_ID + " ASC", null);
        if (cursor != null)
            cursor.moveToFirst();
        sb.setLength(0);
        if (cursor.getCount() > 0) {
            // A comma is added after every id except the last, so the string never ends in a
            // trailing comma.
            for (int i = 0; i < cursor.getCount(); i++) {
                sb.append(cursor.getString(0));
                if (i != cursor.getCount() - 1) {
                    sb.append(",");
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return sb.toString();
    }

    /**
     * Reads the module's title, author and abbreviation from its detalhes table.
     */
    public Cursor getDetalhes() {
        Cursor c;
        c = db.query(true, "detalhes", new String[]{"title", "author",
                "abbreviation"}, null, null, null, null, null, null);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    /**
     * Reads the Bible module's description fields from the same detalhes table, using column names
     * that differ from getDetalhes.
     */
    public Cursor getDetalhesBiblia() {
        Cursor c;
        c = db.query(true, "detalhes", new String[]{"Description", "Abbreviation",
                "Version", "Language", "OT", "NT", "Strong"}, null, null, null, null, null, null);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    /**
     * Every verse of one chapter in verse order, with the favorito flag as column 4.
     */
    public Cursor getModuloBibliaVersiculos(int livro, int capt) {
        Cursor cursor_livro;
        cursor_livro = db.query(true, "biblia", new String[]{LIVRO_ID, CAPITULO, VERSICULO,
                        TEXTO, FAVORITO}, LIVRO_ID + " = " + livro + " AND " + CAPITULO + " = " + capt,
                null, null, null, VERSICULO, null);
        if (cursor_livro != null) {
            cursor_livro.moveToFirst();
        }
        return cursor_livro;
    }

    /**
     * One verse; here texto is the first column, so the text is column 0, not column 3 as in the
     * other verse readers.
     */
    public Cursor getModuloBibliaVersiculo(int livro, int capt, int vers) {
        Cursor cursor_livro;
        cursor_livro = db.query(true, "biblia", new String[]{TEXTO, CAPITULO,
                        VERSICULO},
                LIVRO_ID + " = " + livro + " AND " + CAPITULO + " = " + capt + " AND " + VERSICULO + " = " + vers, null, null, null, null, null);
        if (cursor_livro != null) {
            cursor_livro.moveToFirst();
        }
        return cursor_livro;
    }

    /**
     * Runs the same query as getModuloBibliaVersiculos.
     */
    public Cursor getModuloBibliaCapitulo(int livro, int capt) {
        Cursor cursor_livro;
        cursor_livro = db.query(true, "biblia", new String[]{LIVRO_ID, CAPITULO, VERSICULO,
                        TEXTO, FAVORITO},
                LIVRO_ID + " = " + livro + " AND " + CAPITULO + " = " + capt,
                null, null, null, VERSICULO, null);
        if (cursor_livro != null) {
            cursor_livro.moveToFirst();
        }
        return cursor_livro;
    }

    /**
     * Reads id, termo and descricao from the livro table.
     */
    public Cursor getModuloLivro() {
        Cursor cursor_livro;
        cursor_livro = db.query(true, TABLE_LIVRO, new String[]{DIC_ID, DIC_TERMO,
                DIC_DESCRICAO}, null, null, null, null, null, null);
        if (cursor_livro != null) {
            cursor_livro.moveToFirst();
        }
        return cursor_livro;
    }

    /**
     * The whole dicionario table with rowid first and no order given.
     */
    public Cursor getModuloDicionario() {

        Cursor cursor_livro;

        cursor_livro = db.query(true, TABLE_DICIONARIO, new String[]{ROW_ID, DIC_TERMO,
                DIC_DESCRICAO}, null, null, null, null, null, null);

        if (cursor_livro != null) {
            cursor_livro.moveToFirst();
        }
        return cursor_livro;
    }

    /**
     * Commentary rows for one chapter, each covering verses de_verso through para_verso; DE_VERSO
     * and PARA_VERSO are static constants declared further down.
     */
    public Cursor getModuloCometario(int livro, int capt) {
        Cursor cursor_livro;
        cursor_livro = db.query(true, "comentario", new String[]{CAPITULO, DE_VERSO, PARA_VERSO, TEXTO},
                LIVRO_ID + " = " + livro + " AND " + CAPITULO + " = " + capt,
                null, null, null, null, null);
        if (cursor_livro != null) {
            cursor_livro.moveToFirst();
        }
        return cursor_livro;
    }

    /**
     * e goes to LIKE unchanged, so the caller supplies any % or _ wildcards; without them it is an
     * exact match that ignores ASCII letter case.
     */
    public Cursor pesquisarModuloDicionario(String e) {
        Cursor cursor_livro;
        cursor_livro = db.query(true, TABLE_DICIONARIO, new String[]{DIC_TERMO,
                        DIC_DESCRICAO}, DIC_TERMO + " LIKE ?", new String[]{e}, null,
                null, null, null);
        if (cursor_livro != null) {
            cursor_livro.moveToFirst();
        }
        return cursor_livro;
    }

    // constantes dialogo commentary
    public static final String DE_VERSO = "de_verso";
    public static final String PARA_VERSO = "para_verso";

    // op: 0 = frase inteira, 1 = todas as palavras (AND), 2 = qualquer palavra (OR)
    public String metodoPesquisa(String qr, int op) {
        // Quotes in each word are doubled before the word is put inside a quoted SQL literal, so
        // "Jesus' words" with EXACT_PHRASE gives texto LIKE '%Jesus'' words%'. With ALL_WORDS,
        // "fé, amor" splits on spaces, commas and dots into fé and amor, giving texto LIKE '%fé%'
        // AND texto LIKE '%amor%'; ANY_WORDS joins the same terms with OR. An op matching none of
        // the cases leaves the builder empty.
        StringBuilder sb_cl = new StringBuilder();
        switch (op) {
            case Constantes.SEARCH_METHOD_EXACT_PHRASE:
                sb_cl.append(TEXTO + " LIKE " + "'%" + qr.replace("'", "''") + "%'");
                break;
            case Constantes.SEARCH_METHOD_ALL_WORDS:
                StringTokenizer tk = new StringTokenizer(qr, " ,.");
                while (tk.hasMoreTokens()) {
                    sb_cl.append(TEXTO + " LIKE " + "'%" + tk.nextToken().replace("'", "''") + "%'");
                    // The joiner is added only while more tokens remain, so the clause never ends
                    // in a dangling AND or OR.
                    if (tk.hasMoreTokens())
                        sb_cl.append(" AND ");
                }
                break;
            case Constantes.SEARCH_METHOD_ANY_WORDS:
                StringTokenizer t = new StringTokenizer(qr, " ,.");
                while (t.hasMoreTokens()) {
                    sb_cl.append(TEXTO + " LIKE " + "'%" + t.nextToken().replace("'", "''") + "%'");
                    if (t.hasMoreTokens())
                        sb_cl.append(" OR ");
                }
                break;
        }
        // Text made only of spaces, commas and dots gives no words; "1" then matches every row.
        return sb_cl.length() > 0 ? sb_cl.toString() : "1";
    }

    // Metodo para pesquisar listas de Livros em formato StringBuilder;
    // Os ids na String são separados por vírgula, espaço ou ponto;
    public String pesquisarVersosLista(String qr) {
        // Tokens are appended as they are, without quotes, so each must be a number: "1, 40.43"
        // gives "id_livro = 1 OR id_livro = 40 OR id_livro = 43". An empty or separator-only
        // string gives an empty clause.
        StringBuilder sb_cl = new StringBuilder();
        StringTokenizer tk = new StringTokenizer(qr, " ,.");
        while (tk.hasMoreTokens()) {
            sb_cl.append(LIVRO_ID + " = " + tk.nextToken());
            if (tk.hasMoreTokens())
                sb_cl.append(" OR ");
        }
        return sb_cl.toString();
    }

    // Métodos Para o Módulo Plano de Leitura = //
    public Cursor getReadingPlan() {
        // All reading-plan rows with day, item, book number, and start and end chapter and verse,
        // in no set order.
        Cursor cursor;
        cursor = db.query(true, "reading_plan", new String[]{"day", "item",
                "book_number", "start_chapter", "start_verse", "end_chapter",
                "end_verse"}, null, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }

    /**
     * Only the rows whose day equals the argument.
     */
    public Cursor getReadingPlan(int day) {
        Cursor cursor;
        cursor = db.query(true, "reading_plan", new String[]{"day", "item",
                "book_number", "start_chapter", "start_verse", "end_chapter",
                "end_verse"}, " day = " + day, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }

    /**
     * Only the rows whose item equals the argument.
     */
    public Cursor getReadingPlanItem(int item) {
        Cursor cursor;
        cursor = db.query(true, "reading_plan", new String[]{"day", "item",
                "book_number", "start_chapter", "start_verse", "end_chapter",
                "end_verse"}, " item = " + item, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Any language other than "pt" falls back to the English description, and lingua must not be
     * null because equals is called on it.
     */
    public Cursor getReadingPlanInfo(String lingua) {
        Cursor cursor;
        String descriptor;
        if (lingua.equals("pt")) {
            descriptor = "name = 'description_pt'";
        } else {
            descriptor = "name = 'description_en'";
        }
        cursor = db.query(true, "info", new String[]{"name", "value"},
                descriptor, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    private static final String TABLE_PEREGINRO = "peregrino";
    private static final String TABLE_WYCLIFFE = "dicionario_wycliffe";
    private static final String TABLE_PELAGRACA = "pelagraca";

    // Métodos para o módulo hinário
    public static final String ROW_DATA = "data";

    /**
     * Selects all columns, so cursorToHymn's fixed indexes rely on hinario's column order being
     * id, titulo, liricas, favorito, codigo, url, as in getFavoritos' explicit select. Unlike
     * getFavoritos, these hymns get no file path. An empty table gives an empty list, since
     * isAfterLast is true right after moveToFirst.
     */
    public ArrayList<Hymn> getHymnal() {
        ArrayList<Hymn> m = new ArrayList<>();
        Cursor cursor = db.query("hinario", null, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Hymn comment = cursorToHymn(cursor);
            m.add(comment);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return m;
    }

    /**
     * Looks a hymn up by id; the cursor carries all columns.
     */
    public Cursor getHymnal(int sel_fav) {
        Cursor cursor;
        cursor = db.query(true, "hinario", null, "id" + " = " + sel_fav,
                null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * favorito is the caller's current value, not read from the database: 1 is switched off and
     * returns false, any other value is switched on and returns true. Every row with the title is
     * updated, and the result is the new state, not whether a row matched.
     */
    public boolean actualizarFavorito(String titulo, int favorito) {
        ContentValues cv = new ContentValues();
        if (favorito == 1) {
            cv.put(FAVORITO, 0);
            db.update("hinario", cv, "titulo = ?", new String[]{titulo});
            return false;
        } else {
            cv.put(FAVORITO, 1);
            db.update("hinario", cv, "titulo = ?", new String[]{titulo});
            return true;
        }
    }

    /**
     * Each favourite hymn is given this adapter's filePath, so callers can tell which module file
     * it came from.
     */
    public ArrayList<Hymn> getFavoritos() {
        ArrayList<Hymn> hinos = new ArrayList<>();
        Cursor cs = db.rawQuery("select id, titulo, liricas, favorito, codigo, url from hinario where favorito = 1", null);
        if (cs != null) {
            cs.moveToFirst();
            while (!cs.isAfterLast()) {
                Hymn comment = cursorToHymn(cs);
                comment.setFilePath(filePath);
                hinos.add(comment);
                cs.moveToNext();
            }
            // make sure to close the cursor
            cs.close();
        }
        return hinos;
    }

    /**
     * Reads by position, so the cursor's columns must follow the order id, titulo, liricas,
     * favorito, codigo, url.
     */
    public Hymn cursorToHymn(Cursor cursor) {
        Hymn comment = new Hymn();
        comment.setId(cursor.getLong(0));
        comment.setTitle(cursor.getString(1));
        comment.setLiricas(cursor.getString(2));
        comment.setFavorito(cursor.getInt(3));
        comment.setLingua(cursor.getString(4));
        comment.setUrl(cursor.getString(5));
        return comment;
    }

    /**
     * The favorito = 1 condition means only currently marked rows change, so the return value
     * tells whether anything was actually removed.
     */
    public boolean removerFavorito(String titulo) {
        ContentValues cv = new ContentValues();
        cv.put(FAVORITO, 0);
        return db.update("hinario", cv, "titulo = ? and " + FAVORITO + " = 1", new String[]{titulo}) > 0;

    }

    // Update Favoritos;
    public boolean updateFavorito(String titulo) {
        // Unlike actualizarFavorito, the current state is read from the database: a first matching
        // row with column 3 equal to 0 is set to 1 and returns true. Otherwise every match is set
        // to 0 and false is returned, so an unknown title updates nothing and gives false.
        Cursor c = db.rawQuery("select * from hinario where titulo = ?", new String[]{titulo});
        boolean naoFavorito = c.moveToFirst() && c.getInt(3) == 0;
        c.close();
        if (naoFavorito) {
            String QUERY = "update hinario set favorito = 1 where titulo = ?";
            db.execSQL(QUERY, new Object[]{titulo});
            return true;
        } else {
            String QUERY = "update hinario set favorito = 0 where titulo = ?";
            db.execSQL(QUERY, new Object[]{titulo});
            return false;
        }
    }

}
