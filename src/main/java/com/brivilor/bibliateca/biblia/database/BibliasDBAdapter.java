/*
 * Wraps one SQLite database, reached through BaseDadosHelper, that holds Bible versions, books,
 * verses, commentaries, dictionaries and devotionals, together with the user's favourites, notes
 * and reading log. Each lookup or change is a method. Most read methods build a selection from
 * their arguments, run a DISTINCT query or raw SQL on the shared db field, and return a Cursor
 * already moved to its first row; the caller then owns that cursor and must close it. Searches
 * over verse text take their WHERE clause from metodoPesquisa, wrap it in parentheses and add a
 * book-id range. Book lookups choose between the livro and livro_lingala tables, either from the
 * version name cached at construction or from a version id argument. Write methods mostly check
 * for an existing row first and then update, delete or insert through execSQL, and open()
 * (re)creates the database and refreshes db before use.
 */
package com.brivilor.bibliateca.biblia.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import androidx.preference.PreferenceManager;

import com.brivilor.bibliateca.biblia.anotacao.Anotacao;
import com.brivilor.bibliateca.biblia.favorito.Favorito;
import com.brivilor.bibliateca.utils.Constantes;
import com.brivilor.bibliateca.utils.DataActual;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Every instance holds its own helper, database handle and cached version name, so two adapters
 * created at different times can see different values of the versao_biblia preference.
 */
public class BibliasDBAdapter {

    public static final int DB_VERSION = 1;
    public static final String DB_NAME = "hinario_ev";

    //Tabela versoes
    public static final String TABLE_VERSOES = "versoes";
    /**
     * VERSAO_ID names the version key both in versoes and in versiculo, where the verse queries
     * below filter on it to pick one translation.
     */
    public static final String VERSAO_ID = "id_versao";
    public static final String VERSAO = "nome_versao";

    //Tabela livro
    public static final String TABLE_LIVRO = "livro";
    /**
     * LIVRO_ID is the shared book key: it is used as a column name in the book, verse, note,
     * favourites, reading-log, heading, commentary and cross-reference queries.
     */
    public static final String LIVRO_ID = "id_livro";
    public static final String LIVRO_SIMB = "simb_livro";
    public static final String LIVRO_NOME = "nome";
    public static final String LIVRO_CAP = "num_cap";

    /**
     * Queried with exactly the same four columns as TABLE_LIVRO, and each book lookup below picks
     * one of the two tables, so both must keep the same column names.
     */
    public static final String TABLE_LIVRO_LIN = "livro_lingala";

    //Tabela versiculo
    public static final String TABLE_VERSICULO = "versiculo";
    public static final String CAPITULO = "capitulo";
    /**
     * Holds the same string as TABLE_VERSICULO, so the verse-number column and the verse table
     * share one name; pesquisarTexto's MATCH clause uses it as the table name.
     */
    public static final String VERSICULO = "versiculo";
    public static final String TEXTO = "texto";
    /**
     * Verse rows carry this as a 0 or 1 flag written by update, removerFavoritosOld and
     * updateVersiculo; the hymn methods use the same column name as a literal string.
     */
    public static final String FAVORITO = "favorito";

    //Tabela anotacao

    public static final String TABLE_ANOTACAO = "anotacao";
    /**
     * DATA and ROW_DATA hold the same column name; notes store their date here, and cursorParaNota
     * reads it back as a string.
     */
    public static final String DATA = "data";

    //Tabela cabecalho
    public static final String TABLE_CABECALHO = "cabecalho_ntlh";
    /**
     * rowid is SQLite's built-in row key, so the dictionary-style and log tables can be fetched by
     * id or ordered by insertion key without declaring a key column of their own.
     */
    public static final String ROW_ID = "rowid";
    public static final String ROW_DATA = "data";

    // Tabela Dicionário
    public static final String TABLE_DICIONARIO = "dicionario";
    public static final String TABLE_DICIONARIO_ALMEIDA = "dicionario_almeida";
    public static final String TABLE_DICIONARIO_NOMES = "dicionario_nomes";
    public static final String TABLE_DICIONARIO_EVANGELHO = "dicionario_evangelho";
    private static final String TABLE_PELAGRACA = "pelagraca";
    private static final String TABLE_PEREGINRO = "peregrino";
    public static final String TABLE_ENCICLOPEDIA = "enciclopedia";
    public static final String TABLE_PROFECIAS = "profecias";
    public static final String TABLE_DEUS_EXISTE = "deusexiste";
    public static final String TABLE_OQRESPONDI = "oquerespondi";
    private static final String TABLE_WYCLIFFE = "dicionario_wycliffe";
    public static final String TABLE_DOUTRINA_REFORMA = "dt_reformada";
    public static final String TABLE_DOUTRINAS = "doutrinas";
    public static final String TABLE_PARABOLAS_BIBLIA = "parabolas";
    public static final String TABLE_READINGPLAN_PROGRESS = "readingplan_progress";

    /**
     * Every dictionary, encyclopedia, doctrine and parable table is read through these names:
     * termo is what the LIKE searches match, descricao comes back with it, and id is selected
     * instead of rowid by the doctrine and parable searches.
     */
    public static final String DIC_TERMO = "termo";
    public static final String DIC_DESCRICAO = "descricao";
    public static final String DIC_ID = "id";

    //Tabela Comentário
    public static final String TABLE_COMENTARIO = "cmoody";
    public static final String TABLE_CAPITULO_LIDO = "capitulo_lido";

    /**
     * A commentary row covers the verses from DE_VERSO to PARA_VERSO of one chapter;
     * getCometarioAntigo matches both ends exactly, so a range must be asked for as it is stored.
     */
    public static final String DE_VERSO = "de_verso";
    public static final String PARA_VERSO = "para_verso";

    //Tabela Texto lido
    public static final String TABLE_TEXTOS_LIDOS = "texto_lido";

    //Colunas da referência cruzada
    public static final String VERSICULO_PARA = "versiculo_para";
    /**
     * getReferencia selects these columns through literal names identical to the constants: target
     * book, chapter, verse and end verse of each reference.
     */
    public static final String VERSICULO_PARA_FIM = "versiculo_para_fim";
    public static final String CAPITULO_PARA = "capitulo_para";
    public static final String LIVRO_PARA = "livro_para";

    //tabela referência cruzada
    public static final String TABLE_REFERENCIA = "referencia_cruzada";
    /**
     * Kept on the instance; the constructor also hands it to the helper and to PreferenceManager.
     */
    public Context context;

    //Os dados para esta classe
    /**
     * Esta classe será responsável pelo armazenando dos dados
     */
    public BaseDadosHelper helper;

    /**
     * The single handle used by every query and write in this class; it is first taken from the
     * helper in the constructor and is replaced each time open() runs.
     */
    public SQLiteDatabase db;

    public SharedPreferences getPref;
    /**
     * Read only once, in the constructor, with the default Almeida Corrigida Fiel; the
     * string-based book lookups compare it with Lingala Bible MNB, so a later change to the
     * preference has no effect on this instance.
     */
    public String versaoBiblia;

    //Método construtor: inicializar
    public BibliasDBAdapter(Context context) {
        this.context = context;
        helper = new BaseDadosHelper(context);
        // Takes whatever handle the helper holds at this point; open() later creates, reopens and
        // re-reads it, so queries made before open() go through this first handle.
        db = helper.getDatabase();
        getPref = PreferenceManager.getDefaultSharedPreferences(context);
        versaoBiblia = getPref.getString("versao_biblia", "Almeida Corrigida Fiel");
    }

    /**
     * Should run before queries that need a ready database: it asks the helper to create the
     * database, closes it, then reopens it and re-reads the handle into db.
     */
    public void open() throws SQLException {
        try {

            helper.createDataBase();

        } catch (IOException ioe) {
            // The IOException becomes an Error, which is not an Exception, so callers that catch
            // Exception will not stop it; an SQLException from opening passes through as declared.
            throw new Error("Unable to create db");
        }
        // Closing here leaves no handle from the creation step in use; the connection used
        // afterwards is the one openDataBase gives.
        helper.close();

        helper.openDataBase();
        // db must be fetched again, because the handle taken in the constructor may belong to the
        // connection just closed.
        db = helper.getDatabase();
    }


    public void close() {
        // Only the helper is closed; db keeps pointing at the closed handle, so open() must run
        // again before any further query.
        helper.close();
    }

    //Duplica as aspas simples para que o texto possa ir dentro de um literal SQL
    private static String escaparAspas(String texto) {
        // For example a'b becomes a''b, which SQL reads back as a'b inside a quoted literal; null
        // stays null, and a caller that concatenates it then inserts the word null.
        return texto == null ? null : texto.replace("'", "''");
    }

    //==Métodos para trabalhar com os dados========================================================//
    //Favoritar versículo
    public boolean update(int versao, int livro, int capitulo, int versiculo) {

        // Toggles the favourite flag of a verse. The flag is read from column index 1 of the first
        // matching row: 0 becomes 1 and the method returns true, any other value becomes 0 and it
        // returns false. The verse must exist, because with no matching row the read of column 1
        // fails.
        Cursor m = db.rawQuery("select * from " + TABLE_VERSICULO + " where "
                + LIVRO_ID + " = " + livro + " and " + CAPITULO + " = " + capitulo + " and "
                + VERSICULO + " = " + versiculo, null);
        m.moveToFirst();

        int favorito = m.getInt(1);
        m.close();
        if (favorito == 0) {
            db.execSQL("update " + TABLE_VERSICULO + " set " + FAVORITO + " = 1 where "
                    + LIVRO_ID + " = " + livro + " and " + CAPITULO + " = " + capitulo + " and "
                    + VERSICULO + " = " + versiculo);
            return true;

        } else {
            db.execSQL("update " + TABLE_VERSICULO + " set " + FAVORITO + " = 0  where "
                    + LIVRO_ID + " = " + livro + " and " + CAPITULO + " = " + capitulo + " and "
                    + VERSICULO + " = " + versiculo);
            return false;
        }
    }

    //Remover favoritos da tabela versiculo
    public boolean removerFavoritosOld(int versao) {

        // Looks for any favourited row of the version, reading column 1 only when moveToFirst
        // found one, so an empty result returns false without writing. Otherwise every row of that
        // version gets favorito = 0 and the method returns true.
        Cursor m = db.rawQuery("select * from " + TABLE_VERSICULO + " where "
                + VERSAO_ID + " = " + versao + " and " + FAVORITO + " = 1 ", null);
        boolean marcado = m.moveToFirst() && m.getInt(1) == 1;
        m.close();
        if (marcado) {
            db.execSQL("update " + TABLE_VERSICULO + " set " + FAVORITO + " = 0  where "
                    + VERSAO_ID + " = " + versao);
            return true;
        }
        return false;
    }

    //Remove os favoritos da tabela favoritos
    public boolean removerFavoritos() {
        // Empties the favoritos table in one statement; the result is true whether or not any rows
        // existed.
        db.execSQL("delete from favoritos ");
        return true;
    }

    //Pesquisar na Bíblia toda
    public Cursor pesquisarToda(String termo, int tipo) throws SQLException {

        // Searches every book of every version, returning DISTINCT rows of version, book, chapter,
        // verse and text, capped at 100, with the condition built by metodoPesquisa. Like the
        // other finders, the cursor comes back already on its first row, so callers read it before
        // calling moveToNext, and they must close it.
        Cursor m = db.query(true, TABLE_VERSICULO,
                new String[]{VERSAO_ID, LIVRO_ID, CAPITULO, VERSICULO, TEXTO},
                metodoPesquisa(termo, tipo),
                null, null, null, null, "100");

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Pesquisar em Novo Testamento
    public Cursor pesquisarNT(String termo, int tipo) throws SQLException {
        // The metodoPesquisa condition is wrapped in parentheses before the book filter is added.
        // Without them, an OR search a OR b AND id_livro > 39 would bind as a OR (b AND id_livro >
        // 39) and let matches of a through from any book.
        Cursor m = db.query(true, TABLE_VERSICULO,
                new String[]{VERSAO_ID, LIVRO_ID, CAPITULO, VERSICULO, TEXTO},
                "(" + metodoPesquisa(termo, tipo) + ")" + " AND " + LIVRO_ID + " > 39",
                null, null, null, null, "100");

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Pesquisar em Pentateuco
    public Cursor pesquisarPentateuco(String termo, int tipo) throws SQLException {
        // Same shape as pesquisarNT with book ids 1 to 5; SQL between includes both ends.
        Cursor m = db.query(true, TABLE_VERSICULO,
                new String[]{VERSAO_ID, LIVRO_ID, CAPITULO, VERSICULO, TEXTO},
                "(" + metodoPesquisa(termo, tipo) + ")" + " AND " + LIVRO_ID + " between 1 and 5",
                null, null, null, null, "100");

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    public Cursor pesquisarHistoricos(String termo, int tipo) throws SQLException {
        // Book ids 6 through 17, both ends included.
        Cursor m = db.query(true, TABLE_VERSICULO,
                new String[]{VERSAO_ID, LIVRO_ID, CAPITULO, VERSICULO, TEXTO},
                "(" + metodoPesquisa(termo, tipo) + ")" + " AND " + LIVRO_ID + " between 6 and 17",
                null, null, null, null, "100");

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    public Cursor pesquisarPoeticos(String termo, int tipo) throws SQLException {
        // Book ids 18 through 22, both ends included.
        Cursor m = db.query(true, TABLE_VERSICULO,
                new String[]{VERSAO_ID, LIVRO_ID, CAPITULO, VERSICULO, TEXTO},
                "(" + metodoPesquisa(termo, tipo) + ")" + " AND " + LIVRO_ID + " between 18 and 22",
                null, null, null, null, "100");

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    public Cursor pesquisarProfeticos(String termo, int tipo) throws SQLException {
        // Book ids 23 through 39, both ends included; together with the three ranges above this
        // covers ids 1 to 39.
        Cursor m = db.query(true, TABLE_VERSICULO,
                new String[]{VERSAO_ID, LIVRO_ID, CAPITULO, VERSICULO, TEXTO},
                "(" + metodoPesquisa(termo, tipo) + ")" + " AND " + LIVRO_ID + " between 23 and 39",
                null, null, null, null, "100");

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    public Cursor pesquisarEvangelhos(String termo, int tipo) throws SQLException {
        // Book ids 40 through 43, both ends included.
        Cursor m = db.query(true, TABLE_VERSICULO,
                new String[]{VERSAO_ID, LIVRO_ID, CAPITULO, VERSICULO, TEXTO},
                "(" + metodoPesquisa(termo, tipo) + ")" + " AND " + LIVRO_ID + " between 40 and 43",
                null, null, null, null, "100");

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    public Cursor pesquisarEpistolasCartas(String termo, int tipo) throws SQLException {
        // Book ids 45 through 65, both ends included.
        Cursor m = db.query(true, TABLE_VERSICULO,
                new String[]{VERSAO_ID, LIVRO_ID, CAPITULO, VERSICULO, TEXTO},
                "(" + metodoPesquisa(termo, tipo) + ")" + " AND " + LIVRO_ID + " between 45 and 65",
                null, null, null, null, "100");

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Pesquisar em Antigo Testamento
    public Cursor pesquisarAT(String termo, int tipo) throws SQLException {
        // Keeps ids below 40, the complement of pesquisarNT's id > 39, so each integer book id
        // falls under exactly one of the two.
        Cursor m = db.query(true, TABLE_VERSICULO,
                new String[]{VERSAO_ID, LIVRO_ID, CAPITULO, VERSICULO, TEXTO},
                "(" + metodoPesquisa(termo, tipo) + ")" + " AND " + LIVRO_ID + " < 40",
                null, null, null, null, "100");

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Pesquisar em Livro
    public Cursor pesquisarLivro(String termo, int livro, int tipo) throws SQLException {
        // Restricts the search to the single book id given; the cap of 100 applies after the book
        // filter.
        Cursor m = db.query(true, TABLE_VERSICULO,
                new String[]{VERSAO_ID, LIVRO_ID, CAPITULO, VERSICULO, TEXTO},
                "(" + metodoPesquisa(termo, tipo) + ")" + " AND "
                        + LIVRO_ID + " = " + livro, null, null, null, null, "100");

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Pesquisar em Dicionário comum
    public Cursor pesquisarDicionario(String tabela, String termo) throws SQLException {

        Cursor m;
        // Terms longer than five characters match as a prefix, shorter ones as the whole term.
        // With Abraao (6 characters) the pattern is Abraao%; with Deus (4) it is just Deus, which
        // LIKE compares case-insensitively for ASCII letters. A % or _ typed in the term still
        // acts as a wildcard, and a null term throws on length().
        if (termo.length() > 5) {
            // The table name comes from the caller and goes into the query as given, so it must
            // name a table with termo and descricao columns.
            m = db.query(true, tabela, new String[]{DIC_TERMO, DIC_DESCRICAO},
                    DIC_TERMO + " LIKE ?", new String[]{termo + "%"}, null, null, null, "100");
        } else {
            m = db.query(true, tabela, new String[]{DIC_TERMO, DIC_DESCRICAO},
                    DIC_TERMO + " LIKE ?", new String[]{termo}, null, null, null, "100");
        }

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Pesquisa no dicionário de Almeida
    public Cursor pesquisarDA(String termo) throws SQLException {

        Cursor m;
        // Prefix search with no row limit that also returns rowid, the key getDicAlmeida(int)
        // takes to reload one entry; an empty term gives the pattern % and so every row.
        m = db.query(true, TABLE_DICIONARIO_ALMEIDA, new String[]{ROW_ID, DIC_TERMO, DIC_DESCRICAO},
                DIC_TERMO + " LIKE ?", new String[]{termo + "%"}, null, null, null, null);

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Pesquisa na enciclopedia
    public Cursor pesquisarENC(String termo) throws SQLException {

        Cursor m;
        // Same prefix match as pesquisarDA on the encyclopedia table; the bound text is still a
        // LIKE pattern, so % or _ in the term widens the match.
        m = db.query(true, TABLE_ENCICLOPEDIA, new String[]{ROW_ID, DIC_TERMO, DIC_DESCRICAO},
                DIC_TERMO + " LIKE ?", new String[]{termo + "%"}, null, null, null, null);

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Pesquisar nas profecias
    public Cursor pesquisarProfecias(String termo) throws SQLException {

        Cursor m;
        // Prefix match on termo over the prophecy table, with rowid, term and description columns
        // and no row limit.
        m = db.query(true, TABLE_PROFECIAS, new String[]{ROW_ID, DIC_TERMO, DIC_DESCRICAO},
                DIC_TERMO + " LIKE ?", new String[]{termo + "%"}, null, null, null, null);

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Pesquisar na Doutrina de deus existe
    public Cursor pesquisarDEX(String termo) throws SQLException {

        Cursor m;
        // Prefix match over the deusexiste table, returning rowid, term and description.
        m = db.query(true, TABLE_DEUS_EXISTE, new String[]{ROW_ID, DIC_TERMO, DIC_DESCRICAO},
                DIC_TERMO + " LIKE ?", new String[]{termo + "%"}, null, null, null, null);

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Pesqui no O evangelho explicado
    public Cursor pesquisarDE(String termo) throws SQLException {

        Cursor m;
        // Prefix match whose rowid can be passed to getDicEvangelho(int) to load the entry again.
        m = db.query(true, TABLE_DICIONARIO_EVANGELHO,
                new String[]{ROW_ID, DIC_TERMO, DIC_DESCRICAO},
                DIC_TERMO + " LIKE ?", new String[]{termo + "%"}, null, null, null, null);

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Pesquisar dicionário do peregrino
    public Cursor pesquisarPeregrino(String termo) throws SQLException {

        Cursor m;
        // Prefix match on the pilgrim dictionary table, with no row limit.
        m = db.query(true, TABLE_PEREGINRO, new String[]{ROW_ID, DIC_TERMO, DIC_DESCRICAO},
                DIC_TERMO + " LIKE ?", new String[]{termo + "%"}, null, null, null, null);

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Pesquisar no dicionário de Nomes
    public Cursor pesquisarDN(String termo) throws SQLException {

        Cursor m;
        // Prefix match on the names dictionary, returning rowid, term and description.
        m = db.query(true, TABLE_DICIONARIO_NOMES, new String[]{ROW_ID, DIC_TERMO, DIC_DESCRICAO},
                DIC_TERMO + " LIKE ?", new String[]{termo + "%"}, null, null, null, null);

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Pesquisar no dicionário Wycliffe
    public Cursor pesquisarWycliffe(String termo) throws SQLException {

        Cursor m;
        // Prefix match on the Wycliffe dictionary table, reached through a private constant.
        m = db.query(true, TABLE_WYCLIFFE, new String[]{ROW_ID, DIC_TERMO, DIC_DESCRICAO},
                DIC_TERMO + " LIKE ?", new String[]{termo + "%"}, null, null, null, null);

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Pesquisar no O que Respondi?
    public Cursor pesquisarOQR(String termo, int volume) throws SQLException {

        Cursor m;
        // Unlike the prefix searches, the term is wrapped in % on both sides, so it matches
        // anywhere in termo, and only rows whose volume equals the argument are kept. For example,
        // fe with volume 2 gives the pattern %fe% plus volume = 2.
        m = db.query(true, TABLE_OQRESPONDI,
                new String[]{ROW_ID, DIC_TERMO, DIC_DESCRICAO},
                DIC_TERMO + " LIKE ? AND volume = " + volume, new String[]{"%" + termo + "%"},
                null, null, null, null);

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //==Pesquisar na doutrina da reforma
    public Cursor pesquisarReforma(String termo) throws SQLException {

        Cursor m;
        // Substring match (%term%) that returns the id column rather than rowid.
        m = db.query(true, TABLE_DOUTRINA_REFORMA, new String[]{DIC_ID, DIC_TERMO, DIC_DESCRICAO},
                DIC_TERMO + " LIKE ?", new String[]{"%" + termo + "%"}, null, null, null, null);

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Pesquisar doutrinas em geral
    public Cursor pesquisarDoutrinas(String termo) throws SQLException {

        Cursor m;
        // Substring match over the doctrines table, with id, term and description.
        m = db.query(true, TABLE_DOUTRINAS, new String[]{DIC_ID, DIC_TERMO, DIC_DESCRICAO},
                DIC_TERMO + " LIKE ?", new String[]{"%" + termo + "%"}, null, null, null, null);

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Pesquisar parábolas
    public Cursor pesquisarParabolas(String termo) throws SQLException {

        Cursor m;
        // Substring match over the parables table, returning id to match getParabolas.
        m = db.query(true, TABLE_PARABOLAS_BIBLIA,
                new String[]{DIC_ID, DIC_TERMO, DIC_DESCRICAO},
                DIC_TERMO + " LIKE ?", new String[]{"%" + termo + "%"}, null, null, null, null);

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    /**
     * Walks the cursor from its current row to its end, reading column 0 as book id, 1 as chapter,
     * 2 as verse and 3 as text. This is the column order pesquisarTexto returns. Each pass looks
     * up the book name (column 2 of getLivro's cursor), closes that cursor, and builds a new
     * Favorito with reference name chapter:verse. The input must already be on a row, because the
     * body runs before the first moveToNext. The object returned is the one built on the last row.
     */
    public Favorito adicionarResultado(Cursor cursor) {
        Favorito favorito;
        do {
            favorito = new Favorito();
            Cursor livro = getLivro(cursor.getInt(0));
            favorito.setReferencia(livro.getString(2) + " " +
                    cursor.getString(1) + ":" + cursor.getString(2));
            livro.close();
            favorito.setTexto(cursor.getString(3));
        } while (cursor.moveToNext());
        return favorito;
    }

    //Pesquisar com recurso ao Full-Text Seach
    public Cursor pesquisarTexto(String termo, int versao) throws SQLException {

        // MATCH against the table name is SQLite full-text syntax and searches the whole row, so
        // this query needs versiculo to be a full-text table. The term is bound as a parameter,
        // and any full-text syntax it contains, such as quotes, OR or a trailing *, takes effect.
        String sql = "SELECT " + LIVRO_ID + ", " + CAPITULO + ", " + VERSICULO + ", " + TEXTO + " FROM "
                + TABLE_VERSICULO + " WHERE " + VERSAO_ID + " = " + versao +
                " AND " + TABLE_VERSICULO + " MATCH ?;";

        // String.valueOf turns a null term into the text null instead of binding SQL NULL.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(termo)});

        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    //Método para obter livro
    public Cursor getLivro(String livro) {

        Cursor m;
        // Finds the book by its display name, not its id, in the table the cached version name
        // selects; with no match the cursor is empty and rests before any row.
        if (versaoBiblia.equals("Lingala Bible MNB")) {
            m = db.query(true, TABLE_LIVRO_LIN,
                    new String[]{LIVRO_ID, LIVRO_SIMB, LIVRO_NOME, LIVRO_CAP},
                    LIVRO_NOME + " = ?", new String[]{String.valueOf(livro)}, null, null, null, null);
        } else {
            m = db.query(true, TABLE_LIVRO,
                    new String[]{LIVRO_ID, LIVRO_SIMB, LIVRO_NOME, LIVRO_CAP},
                    LIVRO_NOME + " = ?", new String[]{String.valueOf(livro)}, null, null, null, null);
        }
        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    /**
     * Same name lookup, but the table depends on the versao argument: 6 selects TABLE_LIVRO_LIN
     * and any other value TABLE_LIVRO, whatever the preference says.
     */
    public Cursor getLivro(String livro, int versao) {
        Cursor m;

        if (versao == 6) {
            m = db.query(true, TABLE_LIVRO_LIN,
                    new String[]{LIVRO_ID, LIVRO_SIMB, LIVRO_NOME, LIVRO_CAP},
                    LIVRO_NOME + " = ?", new String[]{String.valueOf(livro)}, null, null, null, null);
        } else {
            m = db.query(true, TABLE_LIVRO,
                    new String[]{LIVRO_ID, LIVRO_SIMB, LIVRO_NOME, LIVRO_CAP},
                    LIVRO_NOME + " = ?", new String[]{String.valueOf(livro)}, null, null, null, null);
        }
        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    /**
     * Returns id and name of the listed books, ordered by id, from the table the cached version
     * selects. The condition comes from pesquisarVersosLista, so 1, 3 gives id_livro = '1' OR
     * id_livro = '3'. An empty or separator-only list yields an empty condition, which
     * SQLiteDatabase.query treats as no WHERE, returning every book.
     */
    public Cursor getLivrosFromLista(String lista) {

        Cursor m;
        if (versaoBiblia.equals("Lingala Bible MNB")) {
            m = db.query(true, TABLE_LIVRO_LIN, new String[]{LIVRO_ID, LIVRO_NOME},
                    pesquisarVersosLista(lista),
                    null, null, null, LIVRO_ID + " ASC", null);
        } else {
            m = db.query(true, TABLE_LIVRO, new String[]{LIVRO_ID, LIVRO_NOME},
                    pesquisarVersosLista(lista),
                    null, null, null, LIVRO_ID + " ASC", null);
        }
        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    /**
     * Looks a book up by numeric id with all four columns; adicionarResultado reads the name at
     * column index 2.
     */
    public Cursor getLivro(int livro) {

        Cursor m;
        if (versaoBiblia.equals("Lingala Bible MNB")) {
            m = db.query(true, TABLE_LIVRO_LIN, new String[]{LIVRO_ID, LIVRO_SIMB, LIVRO_NOME, LIVRO_CAP},
                    LIVRO_ID + " = " + livro, null, null, null, null, null);
        } else {
            m = db.query(true, TABLE_LIVRO, new String[]{LIVRO_ID, LIVRO_SIMB, LIVRO_NOME, LIVRO_CAP},
                    LIVRO_ID + " = " + livro, null, null, null, null, null);
        }
        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    /**
     * Id lookup whose table comes from the versao argument (6 for TABLE_LIVRO_LIN) rather than
     * from the preference.
     */
    public Cursor getLivro(int livro, int versao) {
        Cursor m;
        if (versao == 6) {
            m = db.query(true, TABLE_LIVRO_LIN, new String[]{LIVRO_ID, LIVRO_SIMB, LIVRO_NOME, LIVRO_CAP},
                    LIVRO_ID + " = " + livro, null, null, null, null, null);
        } else {
            m = db.query(true, TABLE_LIVRO, new String[]{LIVRO_ID, LIVRO_SIMB, LIVRO_NOME, LIVRO_CAP},
                    LIVRO_ID + " = " + livro, null, null, null, null, null);
        }
        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    /**
     * Lists id, name and LIVRO_CAP for every book with no ORDER BY, so row order is whatever
     * SQLite returns.
     */
    public Cursor getLivros() {

        Cursor m;
        if (versaoBiblia.equals("Lingala Bible MNB")) {
            m = db.query(true, TABLE_LIVRO_LIN, new String[]{LIVRO_ID, LIVRO_NOME, LIVRO_CAP},
                    null, null, null, null, null, null);
        } else {
            m = db.query(true, TABLE_LIVRO, new String[]{LIVRO_ID, LIVRO_NOME, LIVRO_CAP},
                    null, null, null, null, null, null);
        }
        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    /**
     * Unlike getLivros(), returns only id and name, and picks the table from versao.
     */
    public Cursor getLivros(int versao) {
        Cursor m;
        if (versao == 6) {
            m = db.query(true, TABLE_LIVRO_LIN, new String[]{LIVRO_ID, LIVRO_NOME},
                    null, null, null, null, null, null);
        } else {
            m = db.query(true, TABLE_LIVRO, new String[]{LIVRO_ID, LIVRO_NOME},
                    null, null, null, null, null, null);
        }
        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    /**
     * Always reads TABLE_LIVRO whatever the preference, keeping ids below 40; getLivrosNovo keeps
     * those above 39.
     */
    public Cursor getLivrosAntigo() {
        Cursor m;
        m = db.query(true, TABLE_LIVRO, new String[]{LIVRO_ID, LIVRO_NOME},
                    LIVRO_ID + " < 40", null, null, null, null, null);
        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    public Cursor getLivrosNovo() {
        Cursor m;
        m = db.query(true, TABLE_LIVRO, new String[]{LIVRO_ID, LIVRO_NOME},
                LIVRO_ID + " > 39", null, null, null, null, null);
        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Método para obter versículo
    public Cursor getVersiculo(int livro, int capitulo, int versiculo, int versao) {

        // One verse of one version, with text first, then chapter and verse, so a caller reading
        // by index finds the text at 0.
        Cursor m = db.query(true, TABLE_VERSICULO, new String[]{TEXTO, CAPITULO, VERSICULO},
                LIVRO_ID + " = " + livro + " AND " + CAPITULO + " = " + capitulo + " AND "
                        + VERSICULO + " = " + versiculo + " AND " + VERSAO_ID + " = " + versao, null, null, null, null, null);

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Método para obter capitulo
    public Cursor getCapitulo(int livro, int capitulo, int versao) {
        // Every verse of a chapter in one version, ordered by verse number, with the favourite
        // flag as the last column (index 5).
        Cursor m = db.query(true, TABLE_VERSICULO, new String[]{VERSAO_ID, LIVRO_ID, CAPITULO, VERSICULO, TEXTO, FAVORITO},
                LIVRO_ID + " = " + livro + " AND " + CAPITULO + " = " + capitulo + " AND " + VERSAO_ID + " = " + versao,
                null, null, null, VERSICULO, null);
        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }
    /**
     * Without a version filter the cursor mixes every version's verses of the chapter, ordered
     * only by verse number, so rows for the same verse from different versions sit side by side in
     * no set order.
     */
    public Cursor getCapitulo(int livro, int capitulo) {
        Cursor m = db.query(true, TABLE_VERSICULO, new String[]{VERSAO_ID, LIVRO_ID, CAPITULO, VERSICULO, TEXTO, FAVORITO},
                LIVRO_ID + " = " + livro + " AND " + CAPITULO + " = " + capitulo, null, null, null, VERSICULO, null);
        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Método para obter versículo
    public Cursor getVersiculo(int livro) {

        // All verses of the book across every version, with no ORDER BY.
        Cursor m = db.query(true, TABLE_VERSICULO, new String[]{LIVRO_ID, CAPITULO, VERSICULO, TEXTO},
                LIVRO_ID + " = " + livro, null, null, null, null, null);

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Método para obter Versão
    public Cursor getVersao(int livro) {

        // The argument is compared with id_versao, so it is a version id whatever its name; the
        // one column returned is that version's name.
        Cursor m = db.query(true, TABLE_VERSOES, new String[]{VERSAO},
                VERSAO_ID + " = " + livro, null, null, null, null, null);

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    public Cursor getVersoes() {

        // Id and name of every version row.
        Cursor m = db.query(true, TABLE_VERSOES, new String[]{VERSAO_ID, VERSAO},
                null, null, null, null, null, null);

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    public Cursor getFavoritosOld(int versao) {

        // Reads the favourite flag stored on verse rows of one version; getFavoritos reads the
        // separate favoritos table instead.
        Cursor m = db.query(true, TABLE_VERSICULO, new String[]{VERSAO_ID, FAVORITO,
                        LIVRO_ID, CAPITULO, VERSICULO, TEXTO},
                FAVORITO + " = 1 AND " + VERSAO_ID + " = " + versao,
                null, null, null, null, null);

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    public Cursor getFavoritos() {

        // favoritos holds only book, chapter and verse, so a favourite kept there applies to that
        // verse in every version.
        Cursor m = db.query(true, "favoritos", new String[]{LIVRO_ID, CAPITULO, VERSICULO},
                null, null, null, null, null, null);

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    public boolean isFavorito(int livro, int capitulo, int versiculo) {

        // Checks for a row in favoritos and closes the cursor before returning, so, unlike the
        // finders, it leaves nothing for the caller to close.
        Cursor m = db.query(true, "favoritos", new String[]{LIVRO_ID, CAPITULO, VERSICULO},
                LIVRO_ID + " = " + livro + " AND " + CAPITULO + " = " + capitulo + " AND " + VERSICULO + " = " + versiculo,
                null, null, null, null, null);

        if (m != null) {
            m.moveToFirst();
        }
        // getCount gives the number of matching rows whatever the cursor position, so the answer
        // does not depend on the moveToFirst above.
        boolean existe = m.getCount() > 0;
        if (!m.isClosed()) m.close();
        return existe;
    }

    //Get dicionário
    public Cursor getDicionario() {

        // The whole general dictionary, term and description only, as DISTINCT rows.
        Cursor m = db.query(true, TABLE_DICIONARIO,
                new String[]{"termo", "descricao"},
                null, null, null, null, null, null);

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Get dicionário de almeida
    public Cursor getDicAlmeida() {

        Cursor m;
        // The full Almeida dictionary including rowid, the key getDicAlmeida(int) looks up.
        m = db.query(true, TABLE_DICIONARIO_ALMEIDA,
                new String[]{ROW_ID, DIC_TERMO, DIC_DESCRICAO},
                null, null, null, null, null, null);

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Get enciclopedia
    public Cursor getEnciclopedia() {

        Cursor m;
        // Every encyclopedia entry with rowid, in stored order.
        m = db.query(true, TABLE_ENCICLOPEDIA,
                new String[]{ROW_ID, DIC_TERMO, DIC_DESCRICAO},
                null, null, null, null, null, null);

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Get profecias
    public Cursor getProfecias() {

        Cursor m;
        m = db.query(true, TABLE_PROFECIAS,
                new String[]{ROW_ID, DIC_TERMO, DIC_DESCRICAO},
                null, null, null, null, null, null);

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Get peregrino
    public Cursor getPeregrino() {

        Cursor m;
        // Every pilgrim dictionary entry with rowid, term and description.
        m = db.query(true, TABLE_PEREGINRO,
                new String[]{ROW_ID, DIC_TERMO, DIC_DESCRICAO},
                null, null, null, null, null, null);

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Get dicionario Wycliffe
    public Cursor getWyclife() {

        Cursor m;
        m = db.query(true, TABLE_WYCLIFFE,
                new String[]{ROW_ID, DIC_TERMO, DIC_DESCRICAO},
                null, null, null, null, null, null);

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Get deus existe
    public Cursor getDeusExiste() {

        Cursor m;
        m = db.query(true, TABLE_DEUS_EXISTE,
                new String[]{ROW_ID, DIC_TERMO, DIC_DESCRICAO},
                null, null, null, null, null, null);

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Get Dicionário de Nomes
    public Cursor getDicNomes() {

        Cursor m;
        m = db.query(true, TABLE_DICIONARIO_NOMES,
                new String[]{ROW_ID, DIC_TERMO, DIC_DESCRICAO},
                null, null, null, null, null, null);

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Get anotações
    public Cursor getAnotacoes() {

        Cursor m;
        // Notes come back with the highest rowid, normally the latest inserted, first, in the five
        // columns cursorParaNota reads by name.
        m = db.query(true, TABLE_ANOTACAO,
                new String[]{LIVRO_ID, CAPITULO, VERSICULO, DATA, TEXTO},
                null, null, null, null, ROW_ID + " desc", null);

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    public Cursor getOQRespondi(int volume) {

        Cursor m;
        // Entries of one volume, ordered alphabetically by termo.
        m = db.query(true, TABLE_OQRESPONDI,
                new String[]{ROW_ID, DIC_TERMO, DIC_DESCRICAO},
                "volume = " + volume, null, null, null, DIC_TERMO, null);

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Get dicionario Almeida por Id
    public Cursor getDicAlmeida(int id) {

        Cursor m;
        // A single entry by rowid, as returned by pesquisarDA or getDicAlmeida(); an unknown id
        // yields an empty cursor.
        m = db.query(true, TABLE_DICIONARIO_ALMEIDA,
                new String[]{ROW_ID, DIC_TERMO, DIC_DESCRICAO},
                ROW_ID + " = " + id, null, null, null, null, null);

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Get dicionario Evangelho
    public Cursor getDicEvangelho() {

        Cursor m;
        m = db.query(true, TABLE_DICIONARIO_EVANGELHO,
                new String[]{ROW_ID, DIC_TERMO, DIC_DESCRICAO},
                null, null, null, null, null, null);

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Get dicionario Evangelho
    public Cursor getDicEvangelho(int id) {

        Cursor m;
        // A single gospel-dictionary entry by the rowid that pesquisarDE and getDicEvangelho()
        // return.
        m = db.query(true, TABLE_DICIONARIO_EVANGELHO,
                new String[]{ROW_ID, DIC_TERMO, DIC_DESCRICAO},
                ROW_ID + " = " + id, null, null, null, null, null);
        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }
    //Get doutrina da reforma

    public Cursor getReforma() {

        Cursor m;
        // Lists reform doctrines with rowid, whereas pesquisarReforma returns the id column.
        m = db.query(true, TABLE_DOUTRINA_REFORMA,
                new String[]{ROW_ID, DIC_TERMO, DIC_DESCRICAO},
                null, null, null, null, null, null);
        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Get doutrinas
    public Cursor getDoutrinas() {

        Cursor m;
        m = db.query(true, TABLE_DOUTRINAS,
                new String[]{ROW_ID, DIC_TERMO, DIC_DESCRICAO},
                null, null, null, null, null, null);
        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Get parábolas
    public Cursor getParabolas() {

        Cursor m;
        // Parables are listed with id rather than rowid, matching pesquisarParabolas.
        m = db.query(true, TABLE_PARABOLAS_BIBLIA,
                new String[]{DIC_ID, DIC_TERMO, DIC_DESCRICAO},
                null, null, null, null, null, null);
        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Get doutrina da reforma por id
    public Cursor getReforma(int id) {

        Cursor m;
        // One reform doctrine by rowid, the key getReforma() returns.
        m = db.query(true, TABLE_DOUTRINA_REFORMA,
                new String[]{ROW_ID, DIC_TERMO, DIC_DESCRICAO},
                ROW_ID + " = " + id, null, null, null, null, null);
        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Get comentário antigo
    public Cursor getCometarioAntigo(int livro, int capitulo, int deVerso, int paraVerso) {

        Cursor m;
        // Matches only rows whose range is exactly deVerso to paraVerso in that chapter; for
        // example, 3 to 5 does not find a row stored as 3 to 6.
        m = db.query(true, TABLE_COMENTARIO,
                new String[]{CAPITULO, DE_VERSO, PARA_VERSO, TEXTO},
                LIVRO_ID + " = " + livro + " AND " + CAPITULO + " = " + capitulo + " AND "
                        + DE_VERSO + " = " + deVerso + " AND " + PARA_VERSO + " = " + paraVerso, null, null, null, null, null);
        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Get Textos compara
    public Cursor getTextosComparar(int livro, int capitulo,  int versiculo) {

        Cursor m;
        // Joins book, verse and version tables to return the same verse once for each version that
        // has it, with book name, chapter, verse, text and version name; book names always come
        // from TABLE_LIVRO.
        String query = "select l.nome, v.capitulo, v.versiculo, v.texto, ve.nome_versao " +
                "from livro l, versiculo v, versoes ve where v.id_versao = ve.id_versao " +
                "and l.id_livro = v.id_livro " +
                "and v.id_livro = " + livro + " and v.capitulo = " + capitulo +
                " and v.versiculo = " + versiculo;

        m = db.rawQuery(query, null);
        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }
    //Get comentário de um capítulo
    public Cursor getCometario(String tabela, int livro, int capitulo) {

        Cursor m;
        // The commentary table is chosen by the caller and inserted as given; all rows of the
        // chapter come back, each with its verse range, in no set order.
        m = db.query(true, tabela,
                new String[]{CAPITULO, DE_VERSO, PARA_VERSO, TEXTO},
                LIVRO_ID + " = " + livro + " AND " + CAPITULO + " = " + capitulo, null, null, null, null, null);
        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Obter textos lidos
    public Cursor getTextosLidos() {

        Cursor m;
        // The 50 reading-log rows with the highest rowid, with the reading date split into day,
        // month and year.
        m = db.query(true, TABLE_TEXTOS_LIDOS,
                new String[]{LIVRO_ID, CAPITULO, VERSICULO, "dia", "mes", "ano"},
                null, null, null, null, ROW_ID + " DESC", "50");

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    public Cursor getTextosLidos(int mes) {
        Cursor m;
        // Filters by month number only, so the same month of different years is mixed; still
        // capped at 50 rows.
        m = db.query(true, TABLE_TEXTOS_LIDOS,
                new String[]{LIVRO_ID, CAPITULO, VERSICULO, "dia", "mes", "ano"},
                "mes = " + mes , null, null, null, ROW_ID + " DESC", "50");

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Apagar textos lido
    public boolean apagarTextosLidos(int livro, int capitulo, int versiculo) {

        // Deletes every log row of that verse; returns true even when nothing matched.
        db.delete(TABLE_TEXTOS_LIDOS, LIVRO_ID + " = " + livro + " AND "
                + CAPITULO + " = " + capitulo + " AND " + VERSICULO + " = " + versiculo, null);
        return true;
    }

    //Apagar textos lido
    public boolean apagarTextosLidos() {

        // A null where clause deletes every row of the reading log.
        db.delete(TABLE_TEXTOS_LIDOS, null, null);
        return true;
    }

    //Inserir textos lidos
    public boolean inserirTextoLido(int livro, int capitulo, int versiculo, String texto) {
        // Logs a verse only once: if a row for that book, chapter and verse exists, the method
        // returns false and leaves the stored date untouched.
        Cursor m = db.rawQuery("select * from " + TABLE_TEXTOS_LIDOS + " where " + LIVRO_ID + " = "
                + livro + " AND " + CAPITULO + " = " + capitulo + " AND " + VERSICULO +
                " = " + versiculo, null);
        m.moveToFirst();
        int total = m.getCount();
        m.close();
        if (total > 0)
            return false;
        else {
            // texto_lido keeps the day, month and year of the reading, so it is logged as read today.
            DataActual hoje = new DataActual();
            // The positional insert depends on texto_lido having exactly these six columns in this
            // order.
            db.execSQL("insert into " + TABLE_TEXTOS_LIDOS + " values(" + livro + ", " + capitulo + ", " +
                    versiculo + ", " + hoje.getDia() + ", " + hoje.getMes() + ", " + hoje.getAno() + ")");
        }

        return true;
    }

    //Inserir textos lidos
    public void inserirTextoLido(int livro, int capitulo, int versiculo, int dia, int mes, int ano) {
        // Upsert form that returns nothing: if the verse is already logged, the given date
        // replaces the stored one; otherwise a new row is added.
        Cursor m = db.rawQuery("select * from " + TABLE_TEXTOS_LIDOS + " where " + LIVRO_ID + " = "
                + livro + " AND " + CAPITULO + " = " + capitulo + " AND " + VERSICULO +
                " = " + versiculo, null);
        m.moveToFirst();
        int total = m.getCount();
        m.close();
        if (total == 0) {
            db.execSQL("insert into " + TABLE_TEXTOS_LIDOS + " values(" + livro + ", " + capitulo + ", " +
                    versiculo + ", " + dia + ", " + mes + ", " + ano + ")");
        } else {
            db.execSQL("update " + TABLE_TEXTOS_LIDOS + " set dia = " + dia + ", "
                    + "mes = " + mes + ", ano = " + ano + " where "
                    + LIVRO_ID + " = " + livro + " AND " + CAPITULO + " = " + capitulo + " AND " + VERSICULO
                    + " = " + versiculo);

        }
    }

    //Get anotacao de um versiculo
    public Cursor getAnotacao(int livro, int capitulo, int versiculo) {

        // The note of one verse, in the order book, chapter, verse, text, date; cursorParaNota can
        // read it because it looks columns up by name.
        Cursor m = db.query(true, TABLE_ANOTACAO, new String[]{LIVRO_ID, CAPITULO, VERSICULO, TEXTO, DATA}, "id_livro = " +
                        livro + " AND " + CAPITULO + " = " + capitulo + " AND " + VERSICULO + " = " + versiculo,
                null, null, null, null, null);

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Get cabecalho de um versiculo
    public Cursor getCabecalho(int livro, int capitulo, int versiculo) {

        // Section heading for one verse from cabecalho_ntlh, in its cabecalho column; a verse
        // without a heading gives an empty cursor.
        Cursor m = db.query(true, TABLE_CABECALHO, new String[]{LIVRO_ID, CAPITULO, VERSICULO, "cabecalho"}, "id_livro = " +
                        livro + " AND " + CAPITULO + " = " + capitulo + " AND " + VERSICULO + " = " + versiculo,
                null, null, null, null, null);

        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Remove anotacao
    public boolean apagarAnotacao(int livro, int capitulo, int versiculo) {

        // Removes every note row of that verse and always reports true.
        db.delete(TABLE_ANOTACAO, LIVRO_ID + " = " + livro + " AND "
                + CAPITULO + " = " + capitulo + " AND " + VERSICULO + " = " + versiculo, null);

        return true;
    }

    //Update anotacao
    public void updateAnotacao(int livro, int capitulo, int versiculo, String nota) {

        // The note text is bound as a parameter, so quotes in it need no escaping; the date stays
        // as it was, and no row is added if none exists.
        db.execSQL("update " + TABLE_ANOTACAO + " set " + TEXTO + " = ? where "
                + LIVRO_ID + " = " + livro + " AND " + CAPITULO + " = " + capitulo + " AND " + VERSICULO + " = " + versiculo,
                new Object[]{nota});
    }

    //Update anotacao
    public boolean actualizarAnotacao(int livro, int capitulo, int versiculo, String nota) {
        // Same change as updateAnotacao, made through ContentValues; returns true even when no row
        // matched.
        ContentValues value = new ContentValues();
        value.put(TEXTO, nota);

        db.update(TABLE_ANOTACAO, value, LIVRO_ID + " = " + livro + " AND " + CAPITULO + " = " + capitulo + " AND " + VERSICULO + " = " + versiculo, null);

        return true;
    }

    //Inserir ou actualizar anotacao
    public boolean inserirAnotacao(int livro, int capitulo, int versiculo, String nota, String data) {
        // Upsert of a verse note: an existing row gets new text and date; otherwise a row is
        // inserted with book, chapter and verse inline and text and date bound. The insert depends
        // on anotacao having these five columns in this order.
        Cursor m = db.rawQuery("select * from " + TABLE_ANOTACAO + " where " + LIVRO_ID + " = "
                + livro + " AND " + CAPITULO + " = " + capitulo + " AND " + VERSICULO +
                " = " + versiculo, null);
        m.moveToFirst();
        boolean existe = m.getCount() > 0;
        m.close();
        if (existe) {
            db.execSQL("update " + TABLE_ANOTACAO + " set " + TEXTO + " = ?, " + DATA + " = ?"
                    + " where " + LIVRO_ID + " = " + livro + " AND " + CAPITULO + " = " + capitulo + " AND "
                    + VERSICULO + " = " + versiculo, new Object[]{nota, data});
        } else {
            db.execSQL("insert into " + TABLE_ANOTACAO + " values(" + livro + ", " + capitulo + ", " +
                    versiculo + ", ?, ?)", new Object[]{nota, data});
        }
        return true;
    }

    //Adicionar remover favoritos
    public boolean adicionarRemoverFavorito(int livro, int capitulo, int versiculo) {
        // Toggles membership in favoritos: the method removes the verse and returns false when it
        // is there, and inserts it and returns true when it is not.
        Cursor m = db.rawQuery("select * from favoritos where " + LIVRO_ID + " = "
                + livro + " AND " + CAPITULO + " = " + capitulo + " AND " + VERSICULO +
                " = " + versiculo, null);
        m.moveToFirst();
        boolean existe = m.getCount() > 0;
        m.close();
        if (existe) {
            db.execSQL("delete from favoritos where " + LIVRO_ID + " = " + livro + " AND " + CAPITULO + " = " + capitulo + " AND "
                    + VERSICULO + " = " + versiculo);
            return false;
        } else {
            db.execSQL("insert into favoritos  values(" + livro + ", " + capitulo + ", " +
                    versiculo + ")");
        }
        return true;
    }

    //Adicionar favoritos
    public boolean adicionarFavorito(int livro, int capitulo, int versiculo) {
        // Add-only variant: returns true both when the verse was already a favourite and when it
        // was just inserted, so the result does not tell the two apart.
        Cursor m = db.rawQuery("select * from favoritos where " + LIVRO_ID + " = "
                + livro + " AND " + CAPITULO + " = " + capitulo + " AND " + VERSICULO +
                " = " + versiculo, null);
        m.moveToFirst();
        boolean existe = m.getCount() > 0;
        m.close();
        if (existe) {
            return true;
        } else {
            db.execSQL("insert into favoritos  values(" + livro + ", " + capitulo + ", " +
                    versiculo + ")");
        }
        return true;
    }

    /**
     * Same upsert as the five-argument inserirAnotacao, taking book, chapter, verse, text and date
     * from the Anotacao.
     */
    public boolean inserirAnotacao(Anotacao nota) {
        Cursor m = db.rawQuery("select * from " + TABLE_ANOTACAO + " where " + LIVRO_ID + " = "
                + nota.getLivro() + " AND " + CAPITULO + " = " + nota.getCapitulo() + " AND " + VERSICULO +
                " = " + nota.getVersiculo(), null);
        m.moveToFirst();
        boolean existe = m.getCount() > 0;
        m.close();
        if (existe) {
            db.execSQL("update " + TABLE_ANOTACAO + " set " + TEXTO + " = ?, " + DATA + " = ?"
                    + " where " + LIVRO_ID + " = " + nota.getLivro() + " AND " + CAPITULO + " = " + nota.getCapitulo() + " AND "
                    + VERSICULO + " = " + nota.getVersiculo(), new Object[]{nota.getTexto(), nota.getData()});
        } else {
            db.execSQL("insert into " + TABLE_ANOTACAO + " values(" + nota.getLivro() + ", " + nota.getCapitulo() + ", " +
                    nota.getVersiculo() + ", ?, ?)", new Object[]{nota.getTexto(), nota.getData()});
        }
        return true;
    }

    /**
     * Reads columns by name, so it works with any cursor on a row that has all five note columns,
     * such as those from getAnotacoes and getAnotacao; a missing column gives index -1 and the
     * read fails.
     */
    public Anotacao cursorParaNota(Cursor c) {
        Anotacao a = new Anotacao();
        a.setLivro(c.getInt(c.getColumnIndex(LIVRO_ID)));
        a.setCapitulo(c.getInt(c.getColumnIndex(CAPITULO)));
        a.setVersiculo(c.getInt(c.getColumnIndex(VERSICULO)));
        a.setTexto(c.getString(c.getColumnIndex(TEXTO)));
        a.setData(c.getString(c.getColumnIndex(DATA)));
        return a;
    }

    public void updateHino(int numero, String titulo, String tabela, String codigo) {
        // Sets favorito = 1 on every row of the named table whose titulo and codigo both match;
        // those two values are bound, while the table name is inserted as given.
        db.execSQL("update " + tabela + " set " + FAVORITO + " = 1 where titulo = ? and codigo = ?",
                new Object[]{titulo, codigo});
    }

    /**
     * Only ever sets the flag to 1, on every version's row of the verse, whereas update toggles
     * it.
     */
    public void updateVersiculo(int id_livro, int capitulo, int versiculo) {
        db.execSQL("update " + TABLE_VERSICULO + " set " + FAVORITO + " = 1 where " +
                LIVRO_ID + " = " + id_livro + " and " + CAPITULO + " = " + capitulo + " and " + VERSICULO + " = " + versiculo);
    }

    public Cursor getHinosFavoritos(String hino) {

        // The argument is the table name, placed straight into the SQL; all columns of its rows
        // with favorito = 1 are returned.
        Cursor m = db.rawQuery("select * from " + hino + " where favorito = 1", null);
        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Get devocional pela graça
    public Cursor getPelaGraca() {

        // Joins the devotional with mes so each entry carries the month's name in place of its
        // month id.
        Cursor m = db.rawQuery("select p.dia, m.nome, p.texto, p.titulo from " + TABLE_PELAGRACA
                + " p, mes m  where p.id_mes = m.id", null);
        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Get devocional Moody
    public Cursor getDevocionalMoody() {

        // Same join for the Moody devotional, without a title column.
        Cursor m = db.rawQuery("select p.dia, m.nome, p.texto from devocional_moody p, mes m  where p.id_mes = m.id",
                null);
        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Get devocional Moody de um dia
    public Cursor getDevocionalMoody(int mes, int dia) {

        // The month is given as the id stored in id_mes and the day as p.dia; the entry id comes
        // back as the first column.
        Cursor m = db.rawQuery("select p.id, p.dia, m.nome, p.texto from devocional_moody p, mes m  where p.id_mes = m.id"
                + " and p.id_mes = " + mes + " and p.dia = " + dia, null);
        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Get devocional pela graça de um dia
    public Cursor getPelaGracaDia(int mes, int dia) {

        // One day of the pela graca devotional, with id, day, month name, text and title.
        Cursor m = db.rawQuery("select p.id, p.dia, m.nome, p.texto, p.titulo from " + TABLE_PELAGRACA
                + " p, mes m  where p.id_mes = m.id and p.id_mes = " + mes + " and p.dia = " + dia, null);
        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }

    //Tipo 0: frase inteira, 1: todas as palavras (AND), 2: qualquer das palavras (OR)
    public String metodoPesquisa(String termo, int tipo) {
        // Builds a SQL condition on texto; every piece of the term passes through escaparAspas, so
        // a quote cannot end the literal early.
        StringBuilder montarQuery = new StringBuilder();
        StringTokenizer token;

        // A tipo that matches no case leaves the builder empty, which the return below turns into
        // 1.
        switch (tipo) {
            // The whole term, separators included, is one substring pattern: a b, c matches only
            // texts containing exactly that sequence.
            case Constantes.SEARCH_METHOD_EXACT_PHRASE:
                montarQuery.append(TEXTO + " LIKE '%" + escaparAspas(termo) + "%'");
                break;
            // Example: amor, fe gives texto LIKE '%amor%' AND texto LIKE '%fe%'; spaces, commas
            // and dots split words, and repeated separators produce no empty words.
            case Constantes.SEARCH_METHOD_ALL_WORDS:
                //Procurar todas as palavras
                token = new StringTokenizer(termo, " ,.");
                while (token.hasMoreTokens()) {
                    montarQuery.append(TEXTO + " LIKE '%" + escaparAspas(token.nextToken()) + "%'");
                    if (token.hasMoreTokens()) {
                        montarQuery.append(" AND ");
                    }
                }
                break;
            // Same split joined with OR; callers add parentheses so their book filter applies to
            // the whole OR group.
            case Constantes.SEARCH_METHOD_ANY_WORDS:
                // Pesquisar palavras separadas por OU
                token = new StringTokenizer(termo, " ,.");
                while (token.hasMoreTokens()) {
                    montarQuery.append(TEXTO + " LIKE '%" + escaparAspas(token.nextToken()) + "%'");
                    if (token.hasMoreTokens()) {
                        montarQuery.append(" OR ");
                    }
                }
                break;
        }
        // Text made only of spaces, commas and dots gives no words; "1" then matches every row.
        return montarQuery.length() > 0 ? montarQuery.toString() : "1";
    }

    //Escolher que livros da lista deve se pesquisar
    public String pesquisarVersosLista(String termo) {

        //Montar o query dinamicamente
        StringBuilder queryVersos = new StringBuilder();
        StringTokenizer token;
        // Splits on spaces, commas and dots, so 1,2 3 and 1 2 3 give the same three ids.
        token = new StringTokenizer(termo, " ,.");

        while (token.hasMoreTokens()) {
            // Each id is quoted as a string literal and escaped, so input that is not a number
            // stays inside its literal.
            queryVersos.append(LIVRO_ID + " = '" + escaparAspas(token.nextToken()) + "'");
            if (token.hasMoreTokens()) {
                queryVersos.append(" OR ");
            }
        }

        // Empty input returns an empty string, and getLivrosFromLista then gets every book.
        return queryVersos.toString();
    }

    //Método para obter referência cruzada

    public Cursor getReferencia(int livro, int capitulo, int verso) {
        // At most 30 references for the verse, in no set order, each with target book, chapter,
        // verse and end verse.
        String query = "select livro_para, capitulo_para, versiculo_para, versiculo_para_fim from "
                + TABLE_REFERENCIA + " where " + LIVRO_ID + " = " + livro + " and "
                + CAPITULO + " = " + capitulo + " and " + VERSICULO + " = " + verso + " limit 30";

        Cursor m = db.rawQuery(query, null);
        if (m != null) {
            m.moveToFirst();
        }
        return m;
    }
}
