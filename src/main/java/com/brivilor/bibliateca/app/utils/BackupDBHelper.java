/*
 * Keeps a separate SQLite backup of user data: notes, verses read with the date they were
 * recorded, favourite verses, and favourite hymns spread over twelve tables. The constructor
 * chooses where the file lives, and onCreate builds every table the first time the file is
 * created. open() must run before any insert method, because they all use the db field it sets,
 * and close() releases that handle. Each insert method first queries for a matching row and then
 * inserts or updates, so repeated calls do not add duplicates. alterarTabelaTextoLido converts an
 * older four-column texto_lido into the six-column layout, stamping every migrated row with
 * today's date.
 */
package com.brivilor.bibliateca.app.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.brivilor.bibliateca.biblia.anotacao.Anotacao;
import com.brivilor.bibliateca.utils.DataActual;

public class BackupDBHelper extends SQLiteOpenHelper {

    /**
     * One row per verse read, with the day, month and year it was recorded; there is no key, so
     * uniqueness rests on the check-then-insert in the inserirTextoLido methods.
     */
    public static final String CRIAR_TEXTOLIDO = "CREATE TABLE texto_lido (id_livro INTEGER," +
            "capitulo INTEGER,versiculo INTEGER,dia INTEGER,mes INTEGER,ano INTEGER)";

    /**
     * At most one note per book, chapter and verse is kept, because inserirAnotacao updates an
     * existing row instead of adding another.
     */
    public static final String CRIAR_ANOTACAO = "CREATE TABLE anotacao (id_livro INTEGER, " +
            "capitulo INTEGER, versiculo INTEGER, texto TEXT, data TEXT)";

    /**
     * The hymn tables share this layout. inserirHinoFavorito fills only titulo and codigo, so
     * SQLite assigns id itself as the integer primary key, and the other columns stay null.
     */
    public static final String CRIAR_HC = "CREATE TABLE hc (id integer primary key, titulo text, " +
            "liricas text, favorito numeric, codigo text, url text)";

    public static final String CRIAR_HCK = "CREATE TABLE hinos_ck (id integer primary key, titulo text, " +
            "liricas text, favorito numeric, codigo text)";

    public static final String CRIAR_HU = "CREATE TABLE humbundu (id integer primary key, titulo text, " +
            "liricas text, favorito numeric, codigo text, url text)";

    public static final String CRIAR_HM = "CREATE TABLE hm (id integer primary key, titulo text, " +
            "liricas text, favorito numeric, codigo text)";

    public static final String CRIAR_HPT = "CREATE TABLE hinos_pt (id integer primary key, titulo text, " +
            "liricas text, favorito numeric, codigo text)";

    public static final String CRIAR_HNG = "CREATE TABLE hinos_ng (id integer primary key, titulo text, " +
            "liricas text, favorito numeric, codigo text)";

    public static final String CRIAR_ADV = "CREATE TABLE adv (id integer primary key, titulo text, " +
            "liricas text, favorito numeric, codigo text)";

    public static final String CRIAR_CC = "CREATE TABLE cc (id integer primary key, titulo text, " +
            "liricas text, favorito numeric, codigo text)";

    public static final String CRIAR_ADVC = "CREATE TABLE advc (id integer primary key, titulo text, " +
            "liricas text, favorito numeric, codigo text)";

    /**
     * inserirVersoFavorito fills only id_livro, capitulo and versiculo, so id_versao, favorito and
     * texto stay null for rows it adds.
     */
    public static final String CRIAR_VERSICULO = "CREATE TABLE versiculo (id_versao NUMERIC, " +
            "favorito NUMERIC, id_livro NUMERIC, capitulo NUMERIC, versiculo NUMERIC, texto TEXT)";

    //criando a base de dados

    public static final String DATABASE_NAME = "bibliatecabackup.db";

    /**
     * onUpgrade is empty, so raising this number alone leaves the tables in existing backup files
     * unchanged.
     */
    public static final int DATA_VERSION = 1;

    /**
     * Set only by open(); every insert method dereferences it, so they need a successful open()
     * first.
     */
    private SQLiteDatabase db;

    private final String folderSD = Environment.getExternalStorageDirectory() + "/BibliaTeca/BackupDB";

    public BackupDBHelper(Context context) {
        // When external storage is mounted, the file goes in a backup folder under the app's
        // external files directory; otherwise it goes in the app's own databases directory. The
        // choice is made once, when the helper is built.
        super(context, (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
                        context.getExternalFilesDir(null) + "/backup/" + DATABASE_NAME :
                        context.getApplicationInfo().dataDir + "/databases/" + DATABASE_NAME),
                null, DATA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // All tables are created inside one try block. If any statement fails, the remaining ones
        // are skipped and onCreate still returns normally, so the file counts as created.
        try {
            db.execSQL(CRIAR_TEXTOLIDO);
            db.execSQL(CRIAR_HC);
            db.execSQL(CRIAR_ANOTACAO);
            db.execSQL(CRIAR_VERSICULO);

            db.execSQL(CRIAR_ADV);
            db.execSQL(CRIAR_CC);
            db.execSQL(CRIAR_HU);
            db.execSQL(CRIAR_HM);
            db.execSQL(CRIAR_HPT);
            db.execSQL(CRIAR_HNG);

            db.execSQL(CRIAR_HCK);
            db.execSQL(CRIAR_ADVC);
        } catch (SQLException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // em caso de alteracao do esquema da base de dados
    }

    public void open(){
        try {
            // The first call creates the file and runs onCreate. If this throws, db keeps its
            // earlier value, which is null on a first attempt.
            db = this.getWritableDatabase();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void close(){
        // Only the handle from open() is closed, and nothing happens if it was never opened or is
        // already closed.
        if(db!=null  && db.isOpen()){
            try {
                db.close();
            } catch (SQLException e){
                e.printStackTrace();
            }
        }
    }

    public void inserirAnotacao(Anotacao a){
        // The book, chapter and verse numbers are written into the SQL, while the note text and
        // date are bound as parameters.
        Cursor c = db.rawQuery("select * from anotacao where id_livro = " + a.getLivro() + " AND " +
                "capitulo = " + a.getCapitulo() + " AND versiculo = " + a.getVersiculo(), null);

        c.moveToFirst();

        // A match means the verse already has a note, so the text and date are overwritten. Saving
        // a note twice for book 1, chapter 3, verse 16 leaves one row holding the second text.
        if(c.getCount() > 0){

            db.execSQL("update anotacao set texto = ?, data = ? where id_livro = " + a.getLivro() + " AND " +
                    "capitulo = " + a.getCapitulo() + " AND versiculo = " + a.getVersiculo(),
                    new Object[]{String.valueOf(a.getTexto()), String.valueOf(a.getData())});

        } else
            db.execSQL("insert into anotacao values(" + a.getLivro() + ", " + a.getCapitulo() + ", " + a.getVersiculo()
                    + ", ?, ?)", new Object[]{String.valueOf(a.getTexto()), String.valueOf(a.getData())});

        c.close();
    }

    // INSERIITIMDO UM HINO NA BASE DE DADOS BackUpDB
    public void inserirHinoFavorito(int id, String titulo, String tabela, String codigo){
        // The table name is concatenated into the SQL, so tabela must name one of the hymn tables.
        // A hymn is identified by its titulo and codigo pair, not by id.
        Cursor c = db.rawQuery("select * from "+tabela+" where titulo = ? and codigo = ?",
                new String[]{String.valueOf(titulo), String.valueOf(codigo)});

        c.moveToFirst();

        // The row is inserted only when no row has the same titulo and codigo; an existing
        // favourite is left as it is.
        if(c.getCount() == 0)
            db.execSQL("insert into "+tabela+" (titulo, codigo) values(?, ?)",
                    new Object[]{String.valueOf(titulo), String.valueOf(codigo)});
        c.close();
    }


    // <id_livro, capitulo,  versiculo, texto > ALTERADO PARA SER  <id_livro, capitulo,  versiculo,  dia,  mes,  ano >
    public void alterarTabelaTextoLido(){
        Cursor c = db.rawQuery("select * from texto_lido", null);

        c.moveToFirst();

        // The old layout had four columns, so a count of 4 marks a table that still needs
        // converting; the six-column table is left alone.
        if(c.getColumnCount() == 4){
            // Any texto_lido_aux left over from an earlier run is dropped so the staging table
            // starts empty.
            db.execSQL("DROP TABLE IF EXISTS texto_lido_aux");
            db.execSQL("CREATE TABLE texto_lido_aux (id_livro INTEGER,capitulo INTEGER,versiculo INTEGER,dia INTEGER,mes INTEGER,ano INTEGER)");

            // The old rows carry no date, so each one gets today's date. Only the first three
            // columns are copied, and the fourth column is discarded.
            DataActual da = new DataActual();

            // When texto_lido is empty, isAfterLast is true at once, and the tables are rebuilt
            // with no rows.
            while (!c.isAfterLast()){
                db.execSQL("insert into texto_lido_aux values(" + c.getInt(0) + ", " + c.getInt(1) + ", " + c.getInt(2) + ", " + da.getDia() + ", " + da.getMes() + ", " + da.getAno() + ")");

                c.moveToNext();
            }

            // em seguida eliminamos a tabela texto_lido e alternamos para a tabela texto_lido_aux na qual vamos passar todos os dados recolhidos para o texto_lido actualizado

            c.close();

            // The cursor is closed before this drop. The old table is dropped and recreated in the
            // new layout, refilled from the staging table, and then the staging table is dropped.
            // select * works here because both tables declare the same columns in the same order.
            db.execSQL("DROP TABLE texto_lido");
            db.execSQL("CREATE TABLE texto_lido (id_livro INTEGER,capitulo INTEGER,versiculo INTEGER,dia INTEGER,mes INTEGER,ano INTEGER)");

            db.execSQL("insert into texto_lido select * from texto_lido_aux");

            db.execSQL("DROP TABLE texto_lido_aux");
        } else
            c.close();

    }

    /**
     * Stamps the first reading of a verse with today's date; if the verse is already recorded, its
     * row and date stay unchanged.
     */
    public void inserirTextoLido(int id_livro, int capitulo, int versiculo, String texto){
        Cursor c = db.rawQuery("select * from texto_lido where id_livro = " + id_livro + " AND " +
                "capitulo = " + capitulo + " AND versiculo = " + versiculo, null);

        c.moveToFirst();

        if(c.getCount() == 0)

        {
            DataActual da = new DataActual();
            db.execSQL("insert into texto_lido values(" + id_livro + ", " + capitulo + ", " + versiculo + ", " + da.getDia() + ", " + da.getMes() + ", " + da.getAno() + ")");
        }
        c.close();
    }

    /**
     * With a date supplied, an existing row has its dia, mes and ano replaced, so calling again
     * with a later day moves that verse's date forward instead of adding a second row.
     */
    public void inserirTextoLido(int id_livro, int capitulo, int versiculo, int dia,
                                 int mes, int ano){
        Cursor c = db.rawQuery("select * from texto_lido where id_livro = " + id_livro + " AND " +
                        "capitulo = " + capitulo + " AND versiculo = " + versiculo, null);

        c.moveToFirst();

        if(c.getCount() == 0)

            db.execSQL("insert into texto_lido values(" + id_livro + ", " + capitulo + ", " + versiculo + ", " + dia + ", " + mes + ", " + ano + ")");

        else // actualizando os campos de data do texto lido preterite
            db.execSQL("update texto_lido set dia = " + dia + ", mes = " + mes + ", ano = " + ano + " where id_livro = " + id_livro + " AND " +
                    "capitulo = " + capitulo + " AND versiculo = " + versiculo);
        c.close();
    }

    // inserir versiculo
    public void inserirVersoFavorito(int id_livro, int capitulo, int verso){
        // Adds the verse as a favourite only once; a second call with the same book, chapter and
        // verse changes nothing.
        Cursor c = db.rawQuery("select * from versiculo where id_livro = " + id_livro + " and capitulo = " + capitulo + " and versiculo = " + verso, null);

        c.moveToFirst();

        if(c.getCount() == 0)
            db.execSQL("insert into versiculo (id_livro,capitulo,versiculo) values(" + id_livro + ", " + capitulo + ", " + verso + ")");
        c.close();
    }

}
