/*
 * Gives the rest of the app access to one SQLite database file held by ModuloBaseDadosHelper:
 * Bible verses and versions, dictionaries and reference texts, comments, reading history, notes
 * and favourite marks. The constructor takes a handle from the helper, and open() creates or
 * reopens the file through the helper and then takes the handle again, so later queries run on the
 * reopened database. Most methods build a WHERE clause, run a distinct query and return the cursor
 * moved to its first row; the caller owns that cursor and closes it. The verse searches share one
 * clause builder, metodoPesquisa, and differ only in the book-id range they add after it.
 */
package com.brivilor.bibliateca.biblia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.brivilor.bibliateca.biblia.anotacao.Anotacao;
import com.brivilor.bibliateca.biblia.favorito.Favorito;

import java.io.IOException;
import java.util.StringTokenizer;

public class ModuloDBAdapterOld {

	/**
	 * Public and shared with callers. db is the handle every query and write here uses, and open()
	 * replaces it, so a reference copied out before open() keeps pointing at the earlier object.
	 */
	public Context context;
	public ModuloBaseDadosHelper helper;
	public SQLiteDatabase db;

	public static final String DB_NAME = "hinario_ev";
	public static final int DB_VERSION = 1;
	
	public static final String TABLE_LIVRO = "livro";
	public static final String TABLE_VERSOES = "versoes";
	public static final String TABLE_VERSICULO = "versiculo";
	public static final String TABLE_ANOTACAO = "anotacao";
	public static final String TABLE_TEXTOS_LIDOS = "texto_lido";
	public static final String TABLE_DICIONARIO = "dicionario";
	public static final String TABLE_DICIONARIO_ALMEIDA = "dicionario_almeida";
	public static final String TABLE_ENCICLOPEDIA = "enciclopedia";
	public static final String TABLE_PROFECIAS = "profecias";
	public static final String TABLE_DEUS_EXISTE = "deusexiste";
	public static final String TABLE_DICIONARIO_EVANGELHO = "dicionario_evangelho";
	public static final String TABLE_DICIONARIO_NOMES = "dicionario_nomes";
	public static final String TABLE_COMENTARIO = "cmoody";
	public static final String TABLE_DOUTRINAS = "doutrinas";
	public static final String TABLE_DOUTRINA_REFORMA = "dt_reformada";
	public static final String TABLE_PARABOLAS_BIBLIA = "parabolas";
	public static final String TABLE_OQRESPONDI = "oquerespondi";
	private static final String TABLE_WYCLIFFE = "dicionario_wycliffe";
	private static final String TABLE_PEREGINRO = "peregrino";
	private static final String TABLE_PELAGRACA = "pelagraca";

	public static final String VERSICULO = "versiculo";
	public static final String LIVRO_NOME = "nome";
	public static final String LIVRO_ID = "id_livro";
	public static final String VERSAO_ID = "id_versao";
	public static final String LIVRO_CAP = "num_cap";
	public static final String LIVRO_SIMB = "simb_livro";

	public static final String VERSAO = "nome_versao";
	
	public static final String DIC_ID = "id";
	public static final String DIC_TERMO = "termo";
	public static final String DIC_DESCRICAO = "descricao";

	public static final String TEXTO = "texto";
	public static final String FAVORITO = "favorito";
	public static final String DATA = "data";
	
	/**
	 * ROW_DATA and DATA both name the column data, so either constant selects the same column.
	 */
	public static final String ROW_DATA = "data";
	/**
	 * rowid is SQLite's implicit row key, so it can be selected and sorted on without being
	 * declared in the table.
	 */
	public static final String ROW_ID = "rowid";
	
	public static final String CAPITULO = "capitulo";
	public static final String DE_VERSO = "de_verso";
	public static final String PARA_VERSO = "para_verso";
	
	/**
	 * The handle taken here comes from the helper before open() runs; open() reads it again
	 * afterwards.
	 */
	public ModuloDBAdapterOld(Context ctx, String database) {
		this.context = ctx;
		helper = new ModuloBaseDadosHelper(ctx, database);
		db = helper.getDatabase();
	}

	/**
	 * Order matters: the database is created first, the helper's connection is closed, the file is
	 * opened again, and only then is db read from the helper, so db refers to the connection
	 * opened last rather than the one from the constructor.
	 */
	public void open() throws SQLException {
		try {
			helper.createDataBase();
		} catch (IOException e) {
			// The IOException becomes an Error, which is unchecked and not an Exception, so it
			// passes through callers that catch only SQLException or Exception.
			throw new Error("Unable to create db");
		}
		helper.close();
		helper.openDataBase();
		
		db = helper.getDatabase();
	}

	/**
	 * Only the helper is closed; the db field is not cleared here.
	 */
	public void close() {
		helper.close();
	}
	
	/**
	 * Toggles the favourite mark of one verse in one version and reports the new state. Example:
	 * favorito 0 for book 43, chapter 3, verse 16, version 1 is set to 1 and true is returned; a
	 * second call finds 1, sets 0 and returns false. Any non-zero value is reset to 0. The select
	 * must find a row, since getInt on an empty cursor throws.
	 */
	public boolean update(int versao, int volume, int capitulo, int versiculo){
		Cursor cursor = db.rawQuery("select * from versiculo where id_livro = "+volume+" and capitulo = "+capitulo+" and versiculo = "+versiculo+" and id_versao = "+versao, null);
		
		cursor.moveToFirst();
		
		// Column index 1 of select * is read as the flag, so this depends on favorito being the
		// second column of versiculo.
		int favorito = cursor.getInt(1);
		cursor.close();
		if(favorito == 0){
			db.execSQL("update versiculo set favorito = 1 where id_livro = "+volume+" and capitulo = "+capitulo+" and versiculo = "+versiculo+" and id_versao = "+versao);
			return true;
		}
		db.execSQL("update versiculo set favorito = 0 where id_livro = "+volume+" and capitulo = "+capitulo+" and versiculo = "+versiculo+" and id_versao = "+versao);
		return false;
	}
	
	/**
	 * This clears every favourite of one version. It returns true only if the first favourite row
	 * found has 1 at column index 1. With no favourites the cursor is empty and false is
	 * returned.
	 */
	public boolean removerFavoritos(int versao){
		Cursor cursor = db.rawQuery("select * from versiculo where id_versao = "+versao+" and favorito = 1", null);
		
		cursor.moveToFirst();
		
		// getCount is tested first because getInt on an empty cursor throws; the query already
		// keeps only favorito = 1, so the second test holds whenever column 1 is that flag.
		boolean marcado = cursor.getCount() > 0 && cursor.getInt(1) == 1;
		cursor.close();
		if(marcado){
			// The reset covers every row of the version, not only the rows read above.
			db.execSQL("update versiculo set favorito = 0 where id_versao = "+versao);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Searches every book and every version. Columns come back as id_versao, id_livro, capitulo,
	 * versiculo, texto, the same order as each verse search below. An unknown metodo gives an
	 * empty clause here, and an empty selection leaves the query unfiltered.
	 */
	public Cursor pesquisarToda(String texto, int metodo)throws SQLException{
		Cursor mCursor = db.query(true, TABLE_VERSICULO, new String[] { VERSAO_ID, LIVRO_ID, CAPITULO, VERSICULO, TEXTO }, metodoPesquisa(texto, metodo), null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
		return mCursor;
	}
	
	public Cursor pesquisarNT(String texto, int metodo)throws SQLException{
		// The clause is wrapped in parentheses so an OR chain from method 2 stays grouped; SQL
		// binds AND tighter than OR, so "a OR b AND id_livro > 39" would let a match on a from any
		// book through. Here metodo must be 0, 1 or 2, since an empty clause would leave "() AND
		// ...", which SQLite rejects.
		Cursor mCursor = db.query(true, TABLE_VERSICULO, new String[] { VERSAO_ID, LIVRO_ID, CAPITULO, VERSICULO, TEXTO }, "("+metodoPesquisa(texto, metodo)+") AND " +LIVRO_ID + " > 39", null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
		return mCursor;
	}
	
	public Cursor pesquisarPentateuco(String texto, int metodo)throws SQLException{
		// BETWEEN is inclusive, so ids 1 through 5 are searched. With the next three ranges, 6 to
		// 17, 18 to 22 and 23 to 39, every id from 1 to 39 falls in exactly one.
		Cursor mCursor = db.query(true, TABLE_VERSICULO, new String[] { VERSAO_ID, LIVRO_ID, CAPITULO, VERSICULO, TEXTO }, "("+metodoPesquisa(texto, metodo)+") AND " +LIVRO_ID +" between 1 and 5", null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
		return mCursor;
	}
	
	public Cursor pesquisarHistoricos(String texto, int metodo)throws SQLException{
		Cursor mCursor = db.query(true, TABLE_VERSICULO, new String[] { VERSAO_ID, LIVRO_ID, CAPITULO, VERSICULO, TEXTO }, "("+metodoPesquisa(texto, metodo)+") AND " +LIVRO_ID +" between 6 and 17", null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
		return mCursor;
	}
	
	public Cursor pesquisarPoeticos(String texto, int metodo)throws SQLException{
		Cursor mCursor = db.query(true, TABLE_VERSICULO, new String[] { VERSAO_ID, LIVRO_ID, CAPITULO, VERSICULO, TEXTO }, "("+metodoPesquisa(texto, metodo)+") AND " +LIVRO_ID +" between 18 and 22", null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
		return mCursor;
	}
	
	public Cursor pesquisarProfeticos(String texto, int metodo)throws SQLException{
		Cursor mCursor = db.query(true, TABLE_VERSICULO, new String[] { VERSAO_ID, LIVRO_ID, CAPITULO, VERSICULO, TEXTO }, "("+metodoPesquisa(texto, metodo)+") AND " +LIVRO_ID +" between 23 and 39", null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
		return mCursor;
	}
	
	public Cursor pesquisarEvangelhos(String texto, int metodo)throws SQLException{
		// Ids 40 to 43 inclusive.
		Cursor mCursor = db.query(true, TABLE_VERSICULO, new String[] { VERSAO_ID, LIVRO_ID, CAPITULO, VERSICULO, TEXTO }, "("+metodoPesquisa(texto, metodo)+") AND " +LIVRO_ID +" between 40 and 43", null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
		return mCursor;
	}
	
	public Cursor pesquisarEpistolasCartas(String texto, int metodo)throws SQLException{
		// Ids 45 to 65 inclusive; id 44 lies in neither this range nor the one above.
		Cursor mCursor = db.query(true, TABLE_VERSICULO, new String[] { VERSAO_ID, LIVRO_ID, CAPITULO, VERSICULO, TEXTO }, "("+metodoPesquisa(texto, metodo)+") AND " +LIVRO_ID +" between 45 and 65", null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
		return mCursor;
	}
	
	public Cursor pesquisarAT(String texto, int metodo)throws SQLException{
		// id_livro < 40 here and > 39 in pesquisarNT split integer ids with no overlap and no gap.
		Cursor mCursor = db.query(true, TABLE_VERSICULO, new String[] { VERSAO_ID, LIVRO_ID, CAPITULO, VERSICULO, TEXTO }, "("+metodoPesquisa(texto, metodo)+") AND " +LIVRO_ID +" < 40", null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
		return mCursor;
	}
	
	/**
	 * livro is written into the SQL as a number, so it must be a book id, not a name.
	 */
	public Cursor pesquisarLivro(String texto, int livro, int metodo)throws SQLException{
		Cursor mCursor = db.query(true, TABLE_VERSICULO, new String[] { VERSAO_ID, LIVRO_ID, CAPITULO, VERSICULO, TEXTO }, "("+metodoPesquisa(texto, metodo)+") AND " +LIVRO_ID +" = "+livro, null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
		return mCursor;
	}
	
	/**
	 * Looks up a term in the table named by tabela. Text longer than five characters gets a
	 * trailing % and matches as a prefix; five or fewer is passed unchanged and matches the whole
	 * term, with LIKE ignoring ASCII case. Example: "Abraão" (6) becomes "Abraão%" and also finds
	 * longer terms starting with it; "Deus" (4) finds only "Deus" or "deus". A % or _ in the input
	 * still acts as a wildcard, and a null result throws at length().
	 */
	public Cursor pesquisarDicionario(String tabela, String result) throws SQLException{
		Cursor mCursor;

		if(result.length() > 5)
			mCursor = db.query(true, tabela, new String[] { DIC_TERMO, DIC_DESCRICAO }, DIC_TERMO+" LIKE ?", new String[] { result+"%" }, null, null, null, null);
		else
			mCursor = db.query(true, tabela, new String[] { DIC_TERMO, DIC_DESCRICAO }, DIC_TERMO+" LIKE ?", new String[] { result }, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
		return mCursor;
	}
	
	/**
	 * Prefix search on the Almeida dictionary. rowid is returned first so a chosen row can be
	 * fetched again by getDicAlmeida(int); the next five methods run the same prefix search on
	 * their own tables.
	 */
	public Cursor pesquisarDA(String result) throws SQLException{
		Cursor mCursor = db.query(true, TABLE_DICIONARIO_ALMEIDA, new String[] { ROW_ID, DIC_TERMO, DIC_DESCRICAO }, DIC_TERMO+" LIKE ?", new String[] { result+"%" }, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
		return mCursor;
	}
	
	public Cursor pesquisarENC(String result) throws SQLException{
		Cursor mCursor = db.query(true, TABLE_ENCICLOPEDIA, new String[] { ROW_ID, DIC_TERMO, DIC_DESCRICAO }, DIC_TERMO+" LIKE ?", new String[] { result+"%" }, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
		return mCursor;
	}
	
	public Cursor pesquisarProfecias(String result) throws SQLException{
		Cursor mCursor = db.query(true, TABLE_PROFECIAS, new String[] { ROW_ID, DIC_TERMO, DIC_DESCRICAO }, DIC_TERMO+" LIKE ?", new String[] { result+"%" }, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
		return mCursor;
	}
	
	public Cursor pesquisarDEX(String result) throws SQLException{
		Cursor mCursor = db.query(true, TABLE_DEUS_EXISTE, new String[] { ROW_ID, DIC_TERMO, DIC_DESCRICAO }, DIC_TERMO+" LIKE ?", new String[] { result+"%" }, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
		return mCursor;
	}
	
	public Cursor pesquisarDE(String result) throws SQLException{
		Cursor mCursor = db.query(true, TABLE_DICIONARIO_EVANGELHO, new String[] { ROW_ID, DIC_TERMO, DIC_DESCRICAO }, DIC_TERMO+" LIKE ?", new String[] { result+"%" }, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
		return mCursor;
	}
	
	public Cursor pesquisarPeregrino(String result) throws SQLException{
		Cursor mCursor = db.query(true, TABLE_PEREGINRO, new String[] { ROW_ID, DIC_TERMO, DIC_DESCRICAO }, DIC_TERMO+" LIKE ?", new String[] { result+"%" }, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
		return mCursor;
	}
	
	public Cursor pesquisarDN(String result) throws SQLException{
		Cursor mCursor = db.query(true, TABLE_DICIONARIO_NOMES, new String[] { ROW_ID, DIC_TERMO, DIC_DESCRICAO }, DIC_TERMO+" LIKE ?", new String[] { result+"%" }, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
		return mCursor;
	}
	
	/**
	 * The term is wrapped in % on both sides, so it matches anywhere in termo, and only rows of
	 * the given volume are kept. Example: "fé" with volume 2 finds "a fé" and "fé e obras" in
	 * volume 2 only.
	 */
	public Cursor pesquisarOQR(String result, int volume) throws SQLException{
		Cursor mCursor = db.query(true, TABLE_OQRESPONDI, new String[] { ROW_ID, DIC_TERMO, DIC_DESCRICAO }, DIC_TERMO+" LIKE ? AND volume = "+volume, new String[] { "%"+result+"%" }, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
		return mCursor;
	}
	
	/**
	 * Substring search like pesquisarOQR, but it returns the table's id column instead of rowid;
	 * the next two methods follow the same pattern.
	 */
	public Cursor pesquisarReforma(String result) throws SQLException{
		Cursor mCursor = db.query(true, TABLE_DOUTRINA_REFORMA, new String[] { DIC_ID, DIC_TERMO, DIC_DESCRICAO }, DIC_TERMO+" LIKE ?", new String[] { "%"+result+"%" }, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
		return mCursor;
	}
	
	public Cursor pesquisarDoutrinas(String result) throws SQLException{
		Cursor mCursor = db.query(true, TABLE_DOUTRINAS, new String[] { DIC_ID, DIC_TERMO, DIC_DESCRICAO }, DIC_TERMO+" LIKE ?", new String[] { "%"+result+"%" }, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
		return mCursor;
	}
	
	public Cursor pesquisarParabolas(String result) throws SQLException{
		Cursor mCursor = db.query(true, TABLE_PARABOLAS_BIBLIA, new String[] { DIC_ID, DIC_TERMO, DIC_DESCRICAO }, DIC_TERMO+" LIKE ?", new String[] { "%"+result+"%" }, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
		return mCursor;
	}
	
	/**
	 * Walks the cursor from its current row to the end, reading columns in pesquisarTexto's order:
	 * book id, chapter, verse, text. Each row builds a new Favorito whose reference joins the book
	 * name from getLivro column 2 with chapter and verse, so book 1, chapter 3, verse 15 gives
	 * "<name> 3:15". vfav is replaced on each pass, so the object returned describes the last row.
	 * The cursor must sit on a row when this is called and stays owned by the caller.
	 */
	public Favorito adicionarResultado(Cursor cursor){
		Favorito vfav = null;
		
		do{
			vfav = new Favorito();
			// The book must exist, since getString on an empty cursor throws; each book cursor is
			// closed inside the loop.
			Cursor livro = getLivro(cursor.getInt(0));
			vfav.setReferencia(
					livro.getString(2)+" "+cursor.getString(1)
					+":"+cursor.getString(2));
			livro.close();
			vfav.setTexto(cursor.getString(3));
		}while(cursor.moveToNext());
		
		return vfav;
	}
	
	/**
	 * MATCH needs versiculo to be a full-text table. The search text is bound as a parameter, and
	 * String.valueOf turns a null into the text "null". Results come back as id_livro, capitulo,
	 * versiculo, texto, the layout adicionarResultado reads.
	 */
	public Cursor pesquisarTexto(String pesquisa, int versao)throws SQLException{
		
		String MY_QUERY = "SELECT id_livro, capitulo, versiculo, texto FROM versiculo WHERE id_versao = "+versao+" AND versiculo MATCH ?;";
		
		Cursor mCursor = db.rawQuery(MY_QUERY, new String[] { String.valueOf(pesquisa) });
		
		if(mCursor != null)
			mCursor.moveToFirst();
		return mCursor;
	
	}
	
	/**
	 * Finds a book by exact name. Columns are id_livro, simb_livro, nome, num_cap, so index 2
	 * holds the name used by adicionarResultado.
	 */
	public Cursor getLivro(String livro) {
		Cursor mCursor = db.query(true, TABLE_LIVRO, new String[]{LIVRO_ID, LIVRO_SIMB, LIVRO_NOME, LIVRO_CAP}, LIVRO_NOME + " = ?", new String[]{String.valueOf(livro)}, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
}
	
	/**
	 * Same columns as the name lookup, selected by numeric id.
	 */
	public Cursor getLivro(int livro) {
		Cursor mCursor = db.query(true, TABLE_LIVRO, new String[]{LIVRO_ID, LIVRO_SIMB, LIVRO_NOME, LIVRO_CAP}, LIVRO_ID + " = " + livro, null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
}
	
	public Cursor getLivros() {
		Cursor mCursor = db.query(true, TABLE_LIVRO, new String[]{LIVRO_ID, LIVRO_NOME}, null, null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
}
	
	/**
	 * pesquisarVersosLista turns the list into id tests joined by OR, and results are ordered by
	 * id_livro. Example: "1, 40" gives "id_livro = 1 OR id_livro = 40". An empty list yields an
	 * empty clause, which leaves the query unfiltered and returns every book.
	 */
	public Cursor getLivrosFromLista(String lista) {
		Cursor mCursor = db.query(true, TABLE_LIVRO, new String[]{LIVRO_ID, LIVRO_NOME}, pesquisarVersosLista(lista), null, null, null, LIVRO_ID, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
	}
	
	/**
	 * Builds a comma-separated list of the distinct book ids in the comentario table, e.g. ids 1,
	 * 2 and 40 give "1,2,40"; an empty table gives "". The comma is skipped after the last id, so
	 * the result has the shape getLivrosFromLista accepts.
	 */
	public String getLivrosFromComentario() {
		StringBuilder livros = new StringBuilder();

		Cursor mCursor = db.query(true, "comentario", new String[]{LIVRO_ID}, null, null, null, null, LIVRO_ID+" ASC", null);

		if(mCursor != null)
			mCursor.moveToFirst();

		if(mCursor.getCount() > 0){
			for (int i = 0; i < mCursor.getCount(); i++ ) {
				livros.append(mCursor.getString(0));
				if(i != mCursor.getCount() - 1)
					livros.append(",");
				mCursor.moveToNext();
			}
		}

		mCursor.close();
		return livros.toString();
	}
	
	public Cursor getLivrosAntigo() {
		Cursor mCursor = db.query(true, TABLE_LIVRO, new String[]{LIVRO_ID, LIVRO_NOME},LIVRO_ID+" < 40", null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
}
	
	public Cursor getLivrosNovo() {
		Cursor mCursor = db.query(true, TABLE_LIVRO, new String[]{LIVRO_ID, LIVRO_NOME},LIVRO_ID+" > 39", null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
}
	/**
	 * Four keys select one verse of one version; the cursor holds texto, capitulo, versiculo in
	 * that order.
	 */
	public Cursor getVersiculo(int volume, int capitulo, int versiculo, int versao) {
		Cursor mCursor = db.query(true, TABLE_VERSICULO, new String[]{TEXTO, CAPITULO, VERSICULO}, LIVRO_ID + " = "+volume+" AND "+CAPITULO+" = "+capitulo+" AND "+VERSICULO+" = "+versiculo+" AND "+ VERSAO_ID + " = "+versao, null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
}
	
	/**
	 * All verses of one chapter in one version, ordered by verse number; favorito sits at index 5,
	 * after the five columns the verse searches return.
	 */
	public Cursor getCapitulo(int idLivro, int capitulo, int versao) {
		Cursor mCursor = db.query(true, TABLE_VERSICULO, new String[]{VERSAO_ID, LIVRO_ID, CAPITULO, VERSICULO, TEXTO, FAVORITO}, LIVRO_ID + " = "+idLivro+" AND "+CAPITULO+" = "+capitulo+" AND "+ VERSAO_ID + " = "+versao, null, null, null, VERSICULO, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
}
	
	/**
	 * No version filter: the same verse comes back once per distinct text across versions, since
	 * identical rows merge in a distinct query.
	 */
	public Cursor getVersiculo(int livro) {
		Cursor mCursor = db.query(true, TABLE_VERSICULO, new String[]{LIVRO_ID, CAPITULO, VERSICULO, TEXTO}, LIVRO_ID + " = "+livro, null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
}
	public Cursor getVersao(int versao) {
		Cursor mCursor = db.query(true, TABLE_VERSOES, new String[]{VERSAO}, VERSAO_ID + " = "+versao, null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
}	
	
	public Cursor getVersoes() {
		Cursor mCursor = db.query(true, TABLE_VERSOES, new String[]{VERSAO_ID, VERSAO}, null, null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
}
	
	/**
	 * Favourite verses of one version; here favorito is at index 1 and id_livro at 2, a different
	 * layout from getCapitulo.
	 */
	public Cursor getFavoritos(int versao) {
		Cursor mCursor = db.query(true, TABLE_VERSICULO, new String[]{VERSAO_ID, FAVORITO, LIVRO_ID, CAPITULO, VERSICULO, TEXTO}, FAVORITO + " = 1 AND "+VERSAO_ID+" = "+versao, null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
}
	
	public Cursor getDicionario() {
		Cursor mCursor = db.query(true, TABLE_DICIONARIO, new String[]{DIC_TERMO, DIC_DESCRICAO}, null, null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
}	
	
	/**
	 * rowid comes first here and in the dictionary getters below, so a chosen row can be looked up
	 * again by rowid.
	 */
	public Cursor getDicAlmeida() {
		Cursor mCursor = db.query(true, TABLE_DICIONARIO_ALMEIDA, new String[]{ROW_ID, DIC_TERMO, DIC_DESCRICAO}, null, null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
}	
	
	public Cursor getEnciclopedia() {
		Cursor mCursor = db.query(true, TABLE_ENCICLOPEDIA, new String[]{ROW_ID, DIC_TERMO, DIC_DESCRICAO}, null, null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
}	
	
	public Cursor getProfecias() {
		Cursor mCursor = db.query(true, TABLE_PROFECIAS, new String[]{ROW_ID, DIC_TERMO, DIC_DESCRICAO}, null, null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
}	
	
	public Cursor getPeregrino() {
		Cursor mCursor = db.query(true, TABLE_PEREGINRO, new String[]{ROW_ID, DIC_TERMO, DIC_DESCRICAO}, null, null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
}	
	
	public Cursor getWyclife() {
		Cursor mCursor = db.query(true, TABLE_WYCLIFFE, new String[]{ROW_ID, DIC_TERMO, DIC_DESCRICAO}, null, null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
}	
	
	public Cursor getDeusExiste() {
		Cursor mCursor = db.query(true, TABLE_DEUS_EXISTE, new String[]{ROW_ID, DIC_TERMO, DIC_DESCRICAO}, null, null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
}	
	
	public Cursor getDicNomes() {
		Cursor mCursor = db.query(true, TABLE_DICIONARIO_NOMES, new String[]{ROW_ID, DIC_TERMO, DIC_DESCRICAO}, null, null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
}	
	
	/**
	 * Sorted by rowid descending, which normally puts the latest inserts first. data comes before
	 * texto here while getAnotacao returns texto first; cursorParaNota handles both because it
	 * finds columns by name.
	 */
	public Cursor getAnotacoes() {
		Cursor mCursor = db.query(true, TABLE_ANOTACAO, new String[]{LIVRO_ID, CAPITULO, VERSICULO, DATA, TEXTO}, null, null, null, null, ROW_ID+" desc", null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
}	
	
	/**
	 * Entries of one volume, sorted by termo.
	 */
	public Cursor getOQRespondi(int volume) {
		Cursor mCursor = db.query(true, TABLE_OQRESPONDI, new String[]{ROW_ID, DIC_TERMO, DIC_DESCRICAO}, "volume = "+volume, null, null, null, DIC_TERMO, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
}	
	
	/**
	 * rowid is expected to come from a row returned by getDicAlmeida() or pesquisarDA.
	 */
	public Cursor getDicAlmeida(int rowid) {
		Cursor mCursor = db.query(true, TABLE_DICIONARIO_ALMEIDA, new String[]{ROW_ID, DIC_TERMO, DIC_DESCRICAO}, ROW_ID + " = " + rowid, null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
}	
	
	public Cursor getDicEvangelho() {
		Cursor mCursor = db.query(true, TABLE_DICIONARIO_EVANGELHO, new String[]{ROW_ID, DIC_TERMO, DIC_DESCRICAO}, null, null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
}	
	
	public Cursor getDicEvangelho(int rowid) {
		Cursor mCursor = db.query(true, TABLE_DICIONARIO_EVANGELHO, new String[]{ROW_ID, DIC_TERMO, DIC_DESCRICAO}, ROW_ID + " = " + rowid, null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
}	
	
	public Cursor getReforma() {
		Cursor mCursor = db.query(true, TABLE_DOUTRINA_REFORMA, new String[]{ROW_ID, DIC_TERMO, DIC_DESCRICAO}, null, null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
}	
	
	public Cursor getDoutrinas() {
		Cursor mCursor = db.query(true, TABLE_DOUTRINAS, new String[]{ROW_ID, DIC_TERMO, DIC_DESCRICAO}, null, null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
}	
	
	/**
	 * getDetalhes and getDetalhesBiblia read different column sets from the same detalhes table,
	 * so each fits only a database whose detalhes table has those columns.
	 */
	public Cursor getDetalhes() {
		Cursor mCursor = db.query(true, "detalhes", new String[]{"title", "author", "abbreviation"}, null, null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
}	
	
	public Cursor getDetalhesBiblia() {
		Cursor mCursor = db.query(true, "detalhes", new String[]{"Description", "Abbreviation", "Version", "OT", "NT", "Strong", "Language"}, null, null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
}	
	
	/**
	 * Reads the biblia table rather than versiculo, with no version id; getModuloBibliaCapitulo
	 * runs the same query.
	 */
	public Cursor getModuloBibliaVersiculos(int livro, int capitulo) {
		Cursor mCursor = db.query(true, "biblia", new String[]{"id_livro", "capitulo", "versiculo", "texto", "favorito"}, "id_livro = "+livro+" AND "+"capitulo="+capitulo, null, null, null, "versiculo", null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
}	
	
	public Cursor getModuloBibliaVersiculo(int livro, int capitulo, int versiculo) {
		Cursor mCursor = db.query(true, "biblia", new String[]{"texto", "capitulo", "versiculo"}, "id_livro = "+livro+" AND "+"capitulo="+capitulo+" AND versiculo = "+versiculo, null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
}	
	
	public Cursor getModuloBibliaCapitulo(int livro, int capitulo) {
		Cursor mCursor = db.query(true, "biblia", new String[]{"id_livro", "capitulo", "versiculo", "texto", "favorito"}, "id_livro = "+livro+" AND "+"capitulo="+capitulo, null, null, null, "versiculo", null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
}	
	
	/**
	 * Expects a livro table with id, termo and descricao columns, unlike the columns getLivro
	 * reads from the same table name.
	 */
	public Cursor getModuloLivro() {
		Cursor mCursor = db.query(true, "livro", new String[]{DIC_ID, DIC_TERMO, DIC_DESCRICAO}, null, null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
}	
	
	public Cursor getModuloDicionario() {
		Cursor mCursor = db.query(true, "dicionario", new String[]{ROW_ID, DIC_TERMO, DIC_DESCRICAO}, null, null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
}	
	
	public Cursor getModuloCometario(int livro, int capitulo) {
		Cursor mCursor = db.query(true, "comentario", new String[]{CAPITULO, DE_VERSO, PARA_VERSO, TEXTO}, LIVRO_ID+" = "+livro+" AND "+CAPITULO+" = "+capitulo, null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
}
	
	/**
	 * No wildcard is added, so the caller's text must carry any % itself; without one, LIKE
	 * matches the whole term ignoring ASCII case.
	 */
	public Cursor pesquisarModuloDicionario(String result) {
		Cursor mCursor = db.query(true, "dicionario", new String[] { DIC_TERMO, DIC_DESCRICAO }, DIC_TERMO+" LIKE ?", new String[] { String.valueOf(result) }, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
		return mCursor;
	}
	
	public Cursor getParabolas() {
		Cursor mCursor = db.query(true, TABLE_PARABOLAS_BIBLIA, new String[]{DIC_ID, DIC_TERMO, DIC_DESCRICAO}, null, null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
}	
	
	public Cursor getReforma(int rowid) {
		Cursor mCursor = db.query(true, TABLE_DOUTRINA_REFORMA, new String[]{ROW_ID, DIC_TERMO, DIC_DESCRICAO}, ROW_ID+" = "+rowid, null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
}	
	
	/**
	 * Finds a comment only when its range equals deverso to paraverso exactly; a comment covering
	 * a wider range is not returned.
	 */
	public Cursor getCometarioAntigo(int livro, int capitulo, int deverso, int paraverso) {
		Cursor mCursor = db.query(true, TABLE_COMENTARIO, new String[]{CAPITULO, DE_VERSO, PARA_VERSO, TEXTO}, LIVRO_ID+" = "+livro+" AND "+CAPITULO+" = "+capitulo+" AND "+DE_VERSO+" = "+deverso+" AND "+PARA_VERSO+" = "+paraverso, null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
	}
	
	/**
	 * tabela is written into the query as the table name, so it must name a table with these
	 * columns.
	 */
	public Cursor getCometario(String tabela, int livro, int capitulo) {
		Cursor mCursor = db.query(true, tabela, new String[]{CAPITULO, DE_VERSO, PARA_VERSO, TEXTO}, LIVRO_ID+" = "+livro+" AND "+CAPITULO+" = "+capitulo, null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
	}
	
	public Cursor getTextosLidos() {
		Cursor mCursor = db.query(true, TABLE_TEXTOS_LIDOS, new String[]{LIVRO_ID, CAPITULO, VERSICULO, DATA}, null, null, null, null, "rowid DESC", null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
}
	
	/**
	 * Returns true whatever the number of deleted rows, zero included; the overload below with no
	 * arguments empties the table.
	 */
	public boolean apagarTextosLidos(int livro, int capitulo, int versiculo) {
		db.delete(TABLE_TEXTOS_LIDOS, LIVRO_ID + " = " + livro +" AND "+CAPITULO+" = "+capitulo+" AND "+VERSICULO+" = "+versiculo, null);
		return true;
	}
	
	public boolean apagarTextosLidos() {
		db.delete(TABLE_TEXTOS_LIDOS, null, null);
		return true;
	}
	
	/**
	 * Adds a reading record only if none exists for the verse; a duplicate returns false and keeps
	 * the stored date. The insert gives four positional values, so texto_lido must hold id_livro,
	 * capitulo, versiculo and data in that order; data is bound as a parameter.
	 */
	public boolean inserirTextoLido(int id_livro, int capitulo, int versiculo, String data){
		Cursor mCursor = db.rawQuery("select * from "+TABLE_TEXTOS_LIDOS+" where "+LIVRO_ID+" = "+id_livro+" AND "+CAPITULO+" = "+capitulo+" AND "+VERSICULO+" = "+versiculo, null);
		
		mCursor.moveToFirst();
		
		boolean existe = mCursor.getCount() > 0;
		mCursor.close();
		if(existe)
			return false;
		else
			db.execSQL("insert into "+TABLE_TEXTOS_LIDOS+" values(" + id_livro + ", " + capitulo + ", " + versiculo + ", ?)", new Object[] { data });
		
		return true;
	}
	
	/**
	 * An existing record is updated here instead of skipped. The insert gives six positional
	 * values, so it needs a texto_lido layout with dia, mes and ano after the three keys, unlike
	 * the four-value insert above.
	 */
	public void inserirTextoLido(int id_livro, int capitulo, int versiculo, int dia, int mes, int ano){
		Cursor mCursor = db.rawQuery("select * from "+TABLE_TEXTOS_LIDOS+" where "+LIVRO_ID+" = "+id_livro+" AND "+CAPITULO+" = "+capitulo+" AND "+VERSICULO+" = "+versiculo, null);
		
		mCursor.moveToFirst();
		
		boolean vazio = mCursor.getCount() == 0;
		mCursor.close();
		if(vazio)
			db.execSQL("insert into "+TABLE_TEXTOS_LIDOS+" values(" + id_livro + ", " + capitulo + ", " + versiculo + ", " + dia + ", " + mes + ", " + ano + ")");
		else{
			db.execSQL("update "+TABLE_TEXTOS_LIDOS+" set dia = "+dia+", mes = "+mes+", ano = "+ano+" where "+LIVRO_ID+" = "+id_livro+" AND "+CAPITULO+" = "+capitulo+" AND "+VERSICULO+" = "+versiculo);
		}
	}
	
	public Cursor getAnotacao(int livro, int capitulo, int versiculo) {
		Cursor mCursor = db.query(true, TABLE_ANOTACAO, new String[]{LIVRO_ID, CAPITULO, VERSICULO, TEXTO, DATA}, LIVRO_ID + " = " + livro +" AND "+CAPITULO+" = "+capitulo+" AND "+VERSICULO+" = "+versiculo, null, null, null, null, null);
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
	}
	
	/**
	 * Returns true even when no note matched.
	 */
	public boolean apagarAnotacao(int livro, int capitulo, int versiculo) {
		db.delete(TABLE_ANOTACAO, LIVRO_ID + " = " + livro +" AND "+CAPITULO+" = "+capitulo+" AND "+VERSICULO+" = "+versiculo, null);
		return true;
	}
	
	/**
	 * Changes only texto of an existing note; no row is created when none matches and data is left
	 * as it was. actualizarAnotacao does the same through ContentValues and returns true.
	 */
	public void updateAnotacao(int id_livro, int capitulo, int versiculo, String texto){
		db.execSQL("update "+TABLE_ANOTACAO+" set "+TEXTO+" = ?" + " where "+LIVRO_ID+" = "+id_livro+" AND "+CAPITULO+" = "+capitulo+" AND "+VERSICULO+" = "+versiculo, new Object[] { texto });
	}
	
	public boolean actualizarAnotacao(int id_livro, int capitulo, int versiculo, String texto){
		ContentValues args = new ContentValues();
		args.put(TEXTO, texto);
		
		db.update(TABLE_ANOTACAO, args, LIVRO_ID+" = "+id_livro+" AND "+CAPITULO+" = "+capitulo+" AND "+VERSICULO+" = "+versiculo, null);
		return true;
	}
	
	/**
	 * Insert-or-update keyed on book, chapter and verse: an existing note gets new text and date,
	 * otherwise a row is inserted with five positional values, so anotacao must hold id_livro,
	 * capitulo, versiculo, texto and data in that order. Text and date are bound as parameters,
	 * and true is returned in both cases.
	 */
	public boolean inserirAnotacao(int id_livro, int capitulo, int versiculo, String texto, String data){
		Cursor mCursor = db.rawQuery("select * from "+TABLE_ANOTACAO+" where "+LIVRO_ID+" = "+id_livro+" AND "+CAPITULO+" = "+capitulo+" AND "+VERSICULO+" = "+versiculo, null);
		
		mCursor.moveToFirst();
		
		boolean existe = mCursor.getCount() > 0;
		mCursor.close();
		if(existe)
			db.execSQL("update "+TABLE_ANOTACAO+" set "+TEXTO+" = ?, "+DATA+" = ? where "+LIVRO_ID+" = "+id_livro+" AND "+CAPITULO+" = "+capitulo+" AND "+VERSICULO+" = "+versiculo, new Object[] { texto, data });
		else
			db.execSQL("insert into "+TABLE_ANOTACAO+" values(" + id_livro + ", " + capitulo + ", " + versiculo + ", ?, ?)", new Object[] { texto, data });
		
		return true;
	}
	
	/**
	 * Same insert-or-update as the overload above, with key and values taken from an Anotacao.
	 */
	public boolean inserirAnotacao(Anotacao anot){
		Cursor mCursor = db.rawQuery("select * from "+TABLE_ANOTACAO+" where "+LIVRO_ID+" = "+anot.getLivro()+" AND "+CAPITULO+" = "+anot.getCapitulo()+" AND "+VERSICULO+" = "+anot.getVersiculo(), null);
		
		mCursor.moveToFirst();
		
		boolean existe = mCursor.getCount() > 0;
		mCursor.close();
		if(existe)
			db.execSQL("update "+TABLE_ANOTACAO+" set "+TEXTO+" = ?, "+DATA+" = ? where "+LIVRO_ID+" = "+anot.getLivro()+" AND "+CAPITULO+" = "+anot.getCapitulo()+" AND "+VERSICULO+" = "+anot.getVersiculo(), new Object[] { anot.getTexto(), anot.getData() });
		else
			db.execSQL("insert into "+TABLE_ANOTACAO+" values(" + anot.getLivro() + ", " + anot.getCapitulo() + ", " + anot.getVersiculo() + ", ?, ?)", new Object[] { anot.getTexto(), anot.getData() });
		
		return true;
	}
	
	/**
	 * Reads the current row by column name, so it works with cursors from both getAnotacao and
	 * getAnotacoes. getColumnIndex returns -1 for a missing column, and reading index -1 throws.
	 */
	public Anotacao cursorParaNota(Cursor cursor) {
		Anotacao anot = new Anotacao();
		anot.setLivro(cursor.getInt(cursor.getColumnIndex(LIVRO_ID)));
		anot.setCapitulo(cursor.getInt(cursor.getColumnIndex(CAPITULO)));
		anot.setVersiculo(cursor.getInt(cursor.getColumnIndex(VERSICULO)));
		anot.setTexto(cursor.getString(cursor.getColumnIndex(TEXTO)));
		anot.setData(cursor.getString(cursor.getColumnIndex(DATA)));
		
		return anot;
	}
	
	public void updateHino(int id, String titulo, String compositor, String codigo){
		// compositor is used as the table name; titulo and codigo are bound, and favorito is only
		// ever set to 1 here.
		db.execSQL("update "+compositor+" set favorito = 1 where titulo = ? and codigo = ?", new Object[] { titulo, codigo });
	}
	
	public void updateVersiculo(int id, int capitulo, int versiculo){
		// id is a book id; with no id_versao test, the verse is marked in every version.
		db.execSQL("update versiculo set favorito = 1 where id_livro = "+id+" and capitulo = "+capitulo+" and versiculo = "+versiculo);
	}
	
	public Cursor getHinosFavoritos(String tabela) {
		
		// tabela is the table name, and select * returns all of its columns.
		Cursor mCursor = db.rawQuery("select * from "+tabela+" where favorito = 1", null); 
	
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
}
	
	public Cursor getPelaGraca() {
		// Joins each entry to the mes table so the month name replaces id_mes; columns come back
		// as dia, nome, texto, titulo.
		Cursor mCursor = db.rawQuery("select p.dia, m.nome, p.texto, p.titulo from "+TABLE_PELAGRACA+" p, mes m  where p.id_mes = m.id", null); 
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
	}
	
	public Cursor getPelaGracaDia(int mes, int dia) {
		// mes is compared with id_mes, the month id, not its name; the result adds p.id before the
		// columns of getPelaGraca.
		Cursor mCursor = db.rawQuery("select p.id, p.dia, m.nome, p.texto, p.titulo from "+TABLE_PELAGRACA+" p, mes m  where p.id_mes = m.id and p.id_mes = "+mes+" and p.dia = "+dia, null); 
		
		if(mCursor != null)
			mCursor.moveToFirst();
	
		return mCursor;
	}
	
	// Quotes in SQL string literals are doubled so the search text cannot end the literal
	private static String escapar(String valor){
		// Example: "d'água" becomes "d''água". A null input returns null, and the concatenation in
		// metodoPesquisa then writes the text null.
		return valor == null ? null : valor.replace("'", "''");
	}
	
	// Numeric book ids are written as numbers, anything else as a quoted literal
	private static String valorLivro(String token){
		// Example: "40" and "-3" stay numeric, while "Gn" becomes 'Gn'.
		if(token.matches("[+-]?\\d+"))
			return token;
		return "'"+escapar(token)+"'";
	}
	
	// tipoPesquisa: 0 = whole phrase, 1 = all words (AND), 2 = any word (OR)
	public String metodoPesquisa(String texto, int tipoPesquisa){
		// An unknown tipoPesquisa returns "". Text made only of spaces, commas and dots under
		// methods 1 and 2 returns "1", which matches every row.
		String result = "";
		StringBuilder query = new StringBuilder();
		switch(tipoPesquisa){
		case 0:
			// Whole-phrase match: "amor de Deus" gives texto LIKE '%amor de Deus%', so the words
			// must appear together in that order.
			query.append(TEXTO+" LIKE '%"+escapar(texto)+"%'");
			result = query.toString();
			break;
		case 1:
			// Spaces, commas and dots separate words: "fé, graça." gives the tokens fé and graça,
			// so the clause is texto LIKE '%fé%' AND texto LIKE '%graça%'. The joiner is added
			// only when another token follows, so no trailing AND remains. A null texto throws
			// here.
			StringTokenizer st = new StringTokenizer(texto, " ,.");
			while(st.hasMoreTokens()){
				query.append(TEXTO+" LIKE '%"+escapar(st.nextToken())+"%'");
				if(st.hasMoreTokens())
					query.append(" AND ");
			}
			result = query.length() > 0 ? query.toString() : "1";
			break;
		case 2:
			// Same tokens as method 1, joined with OR, so a row matches when any one word appears;
			// callers wrap the result in parentheses before adding a book range.
			StringTokenizer st2 = new StringTokenizer(texto, " ,.");
			while(st2.hasMoreTokens()){
				query.append(TEXTO+" LIKE '%"+escapar(st2.nextToken())+"%'");
				if(st2.hasMoreTokens())
					query.append(" OR ");
			}
			result = query.length() > 0 ? query.toString() : "1";
			break;
		}
		return result;
	}
		
	/**
	 * Turns a list of book ids or names into equality tests on id_livro joined by OR, using
	 * valorLivro for each token. Example: "1 40,Gn" gives id_livro = 1 OR id_livro = 40 OR
	 * id_livro = 'Gn'. An empty list returns "", and a null list throws from StringTokenizer.
	 */
	public String pesquisarVersosLista(String lista){
		StringBuilder query = new StringBuilder();
		String result = "";
			StringTokenizer st2 = new StringTokenizer(lista, " ,.");
			while(st2.hasMoreTokens()){
				query.append(LIVRO_ID+" = "+valorLivro(st2.nextToken()));
				if(st2.hasMoreTokens())
					query.append(" OR ");
			}
			result = query.toString();
			return result;
	}
	
}
