/*
 * Keeps a separate SQLite file of user data in a backup folder under the app's external files
 * directory. It holds read verses and chapters, reading-plan progress, notes, favourite verses and
 * favourite hymns and songs. Callers construct it and call open, which stores a writable handle in
 * db. They then call the inserir methods, each of which runs a select on db and then inserts a new
 * row or updates or skips the matching one. Table layouts are public SQL constants that onCreate
 * runs on a new file and onUpgrade partly reruns.
 */
package com.brivilor.bibliateca.biblia.database;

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
	 * File name used by the one-argument constructor; the two-argument constructor puts any given
	 * name in the same backup folder.
	 */
	public static final String DATABASE_NAME = "bibliatecabackup.db";
	public static final String GDRIVE_DATABASE_NAME = "bibliateca_gdrivebackup.db";
	//versão da base de dados!!!
    public static final int DATA_VERSION = 2;

    /**
     * Set only by open; every inserir method and alterarTabelaTextoLido read through it, so open
     * must have succeeded before any of them is called.
     */
    private SQLiteDatabase db;

    //tecxto lido
    public static final String CRIAR_TEXTOLIDO = "CREATE TABLE texto_lido (id_livro INTEGER," +
            "capitulo INTEGER," +
            "versiculo INTEGER," +
            "dia INTEGER," +
            "mes INTEGER," +
            "ano INTEGER)";
    /**
     * The only layout with IF NOT EXISTS, so it can run both from onCreate and from onUpgrade on a
     * file that already has the table.
     */
    public static final String CRIAR_CAPITULO_LIDO = "CREATE TABLE if not EXISTS capitulo_lido (id_livro INTEGER," +
            "capitulo INTEGER," +
            "date TEXT)";
    public static final String CRIAR_READINGPLAN_PROGRESS = "CREATE TABLE readingplan_progress (readingPlanName TEXT," +
            "completedItemIds TEXT, " +
            "skippedDates TEXT, " +
            "startDate TEXT)";

    //HINOS
    public static final String CRIAR_HC = "CREATE TABLE hc (id integer primary key, " +
    		"titulo text, " +
    		"liricas text, " +
    		"favorito numeric, " +
    		"codigo text," +
    		" url text)";
    
    public static final String CRIAR_HU = "CREATE TABLE humbundu (id integer primary key, " +
    		"titulo text, " +
    		"liricas text, " +
    		"favorito numeric, " +
    		"codigo text," +
    		" url text)";
    
    public static final String CRIAR_HM = "CREATE TABLE hm (id integer primary key, " +
    		"titulo text, " +
    		"liricas text, " +
    		"favorito numeric, " +
    		"codigo text)";
    
    public static final String CRIAR_HPT = "CREATE TABLE hinos_pt (id integer primary key, " +
    		"titulo text, " +
    		"liricas text, " +
    		"favorito numeric, " +
    		"codigo text)";
    
    public static final String CRIAR_HNG = "CREATE TABLE hinos_ng (id integer primary key, " +
    		"titulo text, " +
    		"liricas text, " +
    		"favorito numeric, " +
    		"codigo text)";
    
    public static final String CRIAR_HCK = "CREATE TABLE hinos_ck (id integer primary key, " +
    		"titulo text, " +
    		"liricas text, " +
    		"favorito numeric, " +
    		"codigo text)";
    
    //CANTICOS
    public static final String CRIAR_ADV = "CREATE TABLE adv (id integer primary key, " +
    		"titulo text, " +
    		"liricas text, " +
    		"favorito numeric, " +
    		"codigo text)";
    
    public static final String CRIAR_CC = "CREATE TABLE cc (id integer primary key, " +
    		"titulo text, " +
    		"liricas text, " +
    		"favorito numeric, " +
    		"codigo text)";
    
    public static final String CRIAR_ADVC = "CREATE TABLE advc (id integer primary key, " +
    		"titulo text, " +
    		"liricas text, " +
    		"favorito numeric, " +
    		"codigo text)";
    
    //VERSICULOS
    public static final String CRIAR_VERSICULO = "CREATE TABLE versiculo (id_versao NUMERIC, " +
    		"favorito NUMERIC, " +
    		"id_livro NUMERIC, " +
    		"capitulo NUMERIC, " +
    		"versiculo NUMERIC, " +
    		"texto TEXT)";
    
    public static final String CRIAR_ANOTACAO = "CREATE TABLE anotacao (id_livro INTEGER, " +
    		"capitulo INTEGER, " +
    		"versiculo INTEGER, " +
    		"texto TEXT, " +
    		"data TEXT)";

	private final String folderSD = Environment.getExternalStorageDirectory() + "/BibliaTeca/BackupDB";

    /**
     * The full path is passed as the name, so SQLiteOpenHelper opens the file in the external
     * backup folder instead of the app's own database folder.
     */
    public BackupDBHelper(Context contexto) {
        super(contexto,
        		contexto.getExternalFilesDir(null) + "/backup/" +
        DATABASE_NAME, null, DATA_VERSION);
    }

    public BackupDBHelper(Context contexto, String fileName) {
        super(contexto,
        		contexto.getExternalFilesDir(null) + "/backup/" +
        		fileName, null, DATA_VERSION);
    }

	@Override
	public void onCreate(SQLiteDatabase database) {

		// The statements run in order inside one try, so if one throws, the tables after it are
		// not created and the error is only printed.
		try{
			database.execSQL(CRIAR_TEXTOLIDO);
		    database.execSQL(CRIAR_CAPITULO_LIDO);
		    database.execSQL(CRIAR_READINGPLAN_PROGRESS);
		    database.execSQL(CRIAR_HC);
		    database.execSQL(CRIAR_ANOTACAO);
		    database.execSQL(CRIAR_VERSICULO);
		    database.execSQL(CRIAR_ADV);
		    database.execSQL(CRIAR_CC);
		    database.execSQL(CRIAR_HU);
		    database.execSQL(CRIAR_HM);
		    database.execSQL(CRIAR_HPT);
		    database.execSQL(CRIAR_HNG);
		    database.execSQL(CRIAR_HCK);
		    database.execSQL(CRIAR_ADVC);
		}catch (SQLException e) {
			e.printStackTrace();
		}
	}

	//Iniciar base de dados
    public void open(){
		// getWritableDatabase runs onCreate for a new file or onUpgrade when the stored version is
		// below DATA_VERSION; a failure is only printed and db keeps its previous value, null
		// before the first success.
		try{
    		db = this.getWritableDatabase();
    	}catch (Exception e) {
			e.printStackTrace();
		}
    }


    //Fechar base de dados
    public void close(){
		// Closes only the handle kept by open, and only when there is one and it is still open.
		if (db != null && db.isOpen()) {
			try {
				db.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
    }
	
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		
		// Order matters here: capitulo_lido is created in this method only when the
		// readingplan_progress statement, which has no IF NOT EXISTS, succeeds.
		try{
			database.execSQL(CRIAR_READINGPLAN_PROGRESS);
			database.execSQL(CRIAR_CAPITULO_LIDO);
		}catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void inserirAnotacao(Anotacao i_anotacao){
		// One row per book, chapter and verse: the select decides between overwriting texto and
		// data on the existing row and inserting a new one. Example: a second note on book 43,
		// chapter 3, verse 16 replaces the first instead of adding a row.
		Cursor c = db.rawQuery("select * from anotacao where id_livro = " + i_anotacao.getLivro() + 
				" AND capitulo = " + i_anotacao.getCapitulo() + " AND versiculo = " + i_anotacao.getVersiculo(), null);
		c.moveToFirst();
		if(c.getCount() > 0){
			db.execSQL("update anotacao set texto = ?, data = ?" + 
					" where id_livro = " + i_anotacao.getLivro() + 
					" AND capitulo = " + i_anotacao.getCapitulo() + " AND versiculo = " + i_anotacao.getVersiculo(),
					new Object[]{i_anotacao.getTexto(), i_anotacao.getData()});
		}else{
			// The positional insert relies on the anotacao column order id_livro, capitulo,
			// versiculo, texto, data set by CRIAR_ANOTACAO.
			String query = "insert into anotacao values(" + i_anotacao.getLivro() + ", " + 
					i_anotacao.getCapitulo() + ", " + i_anotacao.getVersiculo() + ", ?, ?)";
			db.execSQL(query, new Object[]{i_anotacao.getTexto(), i_anotacao.getData()});
		}
		c.close();
	}

	/**
	 * Inserts one row into the table named by tabela unless a row with the same titulo and
	 * codigo exists. The table name is concatenated into the SQL; idHino is not used.
	 */
	public void inserirHinoFavorito(int idHino, String titulo, String tabela, String codigo){
		Cursor c = db.rawQuery("select * from " + tabela + " where titulo = ? and codigo = ?",
				new String[]{String.valueOf(titulo), String.valueOf(codigo)});
		c.moveToFirst();
		if(c.getCount() == 0){
			// Only titulo and codigo are given; the id integer primary key column gets a new rowid
			// from SQLite and the other columns stay NULL.
			db.execSQL("insert into " + tabela + " (titulo, codigo) values(?, ?)", new Object[]{titulo, codigo});
		}
		c.close();

	}
	
	//criar tabela textolido com as actulizacoes
	public void alterarTabelaTextoLido(){


		// Rebuilds texto_lido only when it has exactly four columns, giving it the six-column
		// layout of CRIAR_TEXTOLIDO; for any other count nothing changes and the cursor is just
		// closed.
		Cursor c = db.rawQuery("select * from texto_lido", null);
		c.moveToFirst();

		if(c.getColumnCount() == 4){

			// Dropping a leftover aux table first lets the rebuild run again if an earlier run
			// stopped before its final drop.
			db.execSQL("DROP TABLE IF EXISTS texto_lido_aux");
			db.execSQL("CREATE TABLE texto_lido_aux (id_livro INTEGER," +
					"capitulo INTEGER," +
					"versiculo INTEGER," +
					"dia INTEGER," +
					"mes INTEGER," +
					"ano INTEGER)");

			DataActual data = new DataActual();
			// Only the first three old columns are copied and the fourth is discarded; every row
			// gets the dia, mes and ano of the single DataActual made above. For an empty table
			// the cursor already starts after the last row, so the loop is skipped and the table
			// is rebuilt empty.
			while(!c.isAfterLast()){
				db.execSQL("insert into texto_lido_aux " +
						"values(" + c.getInt(0) + ", " +
						(c.getInt(1)) + ", " +
						c.getInt(2) + ", " +
						data.getDia() + ", " +
						data.getMes() + ", " + data.getAno()+")");
				c.moveToNext();
			}
			c.close();
			db.execSQL("DROP TABLE texto_lido");
			db.execSQL("CREATE TABLE texto_lido (id_livro INTEGER," +
					"capitulo INTEGER," +
					"versiculo INTEGER," +
					"dia INTEGER," +
					"mes INTEGER," +
					"ano INTEGER)");
			// select * works because texto_lido_aux and the new texto_lido have identical
			// six-column layouts.
			db.execSQL("insert into texto_lido select * from texto_lido_aux");
			db.execSQL("DROP TABLE texto_lido_aux");
		}else{
			c.close();
		}

	}

	public void inserirTextoLido(int id_livro, int capitulo, int versiculo, String data){
		// Adds the verse only when no row for this book, chapter and verse exists; an existing row
		// keeps its stored date.
		Cursor c = db.rawQuery("select * from texto_lido where id_livro = " + id_livro + 
				" AND capitulo = " + capitulo + " AND versiculo = " + versiculo, null);
		c.moveToFirst();
		if(c.getCount() == 0){
			// onCreate defines texto_lido with a day, month and year, so the reading is logged as today's.
			DataActual hoje = new DataActual();
			db.execSQL("insert into texto_lido values(" + id_livro + ", " + capitulo + ", " + versiculo + ", " + hoje.getDia() + ", " + hoje.getMes() + ", " + hoje.getAno() + ")");
		}
		c.close();
	}

	public void inserirTextoLido(int id_livro, int capitulo, int versiculo, int dia, int mes, int ano){
        // Unlike the four-argument form, this one updates on a match: a new row takes the given
        // dia, mes and ano, and an existing row has those three columns overwritten.
        Cursor c = db.rawQuery("select * from texto_lido where id_livro = " + id_livro +
                " AND capitulo = " + capitulo + " AND versiculo = " + versiculo, null);
        c.moveToFirst();
        if(c.getCount() == 0){
            db.execSQL("insert into texto_lido values(" + id_livro + ", " + capitulo + ", " + versiculo + ", " + dia + ", " + mes  + ", " + ano + ")");
        }else{
            String query = "update texto_lido set dia = " + dia + ", mes = " + mes  + ", ano = " + ano + " where id_livro = " + id_livro
                    + " AND capitulo = " + capitulo + " AND versiculo = " + versiculo;
            db.execSQL(query);
        }
        c.close();
    }

    public void inserirCapituloLido(int id_livro, int capitulo, String date){
        // Keyed by book and chapter only, so through this method each chapter keeps one row and
        // the latest date replaces the earlier one.
        Cursor c = db.rawQuery("select * from capitulo_lido where id_livro = " + id_livro + " AND capitulo = " + capitulo, null);
        c.moveToFirst();
        if(c.getCount() == 0){
            db.execSQL("insert into capitulo_lido values(" + id_livro + ", " + capitulo + ", ?)", new Object[]{date});
        }else{
            db.execSQL("update capitulo_lido set date = ? where id_livro = " + id_livro + " AND capitulo = " + capitulo, new Object[]{date});
        }
        c.close();
    }

    public void inserirReadingPlanProgress(String readingPlanName, String completedItemIds, String skippedDates, String startDate) {

        // One row per readingPlanName; on update all three progress fields and startDate are
        // replaced together, so callers must pass the full current state, not just what changed.
        Cursor c = db.rawQuery("select * from readingplan_progress where readingPlanName = ?", new String[]{String.valueOf(readingPlanName)});
        c.moveToFirst();

        if(c.getCount() == 0){

            db.execSQL("insert into readingplan_progress values(?, ?, ?, ?)",
                    new Object[]{readingPlanName, completedItemIds, skippedDates, startDate});
        }else{

            String query = "update readingplan_progress set completedItemIds = ?,  skippedDates = ?,  startDate = ? where readingPlanName = ?";
            db.execSQL(query, new Object[]{completedItemIds, skippedDates, startDate, readingPlanName});
        }
        c.close();
    }
	
	//guardar versiculo como favorito
	public void inserirVersoFavorito(int livro, int capitulo, int versiculo){
		// Marks a verse by inserting only id_livro, capitulo and versiculo, leaving id_versao,
		// favorito and texto NULL; a verse already present is left as is.
		Cursor c = db.rawQuery("select * from versiculo where id_livro = " + livro +
				" and capitulo = " + capitulo + " and versiculo = " + versiculo, null);
		c.moveToFirst();
		if(c.getCount() == 0){
			db.execSQL("insert into versiculo (id_livro,capitulo,versiculo) values(" + livro + ", " + capitulo +
					", " + versiculo + ")");
		}
		c.close();
		
	}

}
