/*
 * Wraps one SQLiteDatabase handle taken from BaseDadosHelper and reads and writes several hymn
 * tables that share the columns id, titulo, liricas, favorito and codigo. Most readers query a
 * whole table, walk the cursor from its first row and turn each row into a Hymn with cursorToHymn,
 * which maps columns by position, so the column order of every query matters. Favourite state is a
 * 0/1 favorito column toggled by title, and getFavoritos gathers the flagged rows of ten tables.
 * The two methods that return a Cursor leave it open for the caller to close.
 */
package com.brivilor.bibliateca.hinario.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.brivilor.bibliateca.biblia.database.BaseDadosHelper;

import java.util.ArrayList;

public class HymnsDataSource {

    // Database fields
    private SQLiteDatabase database;
    /**
     * Owns the connection; database is only a reference fetched from it, so it must be fetched
     * again whenever the helper reopens, as open() does.
     */
    private BaseDadosHelper databaseHelper;

    /**
     * Projection that fixes the order cursorToHymn relies on: index 0 id, 1 titulo, 2 liricas, 3
     * favorito, 4 codigo; queries using it return exactly these five columns.
     */
    private String[] allColumns = { MySQLiteHelper.COLUMN_ID,
            MySQLiteHelper.COLUMN_TITLE, MySQLiteHelper.COLUMN_LYRICS,
            MySQLiteHelper.COLUMN_FAVORITO, MySQLiteHelper.COLUMN_CODIGO };

    /**
     * Takes whatever database the new helper currently exposes, without calling openDataBase;
     * open() is the method that explicitly reopens it.
     */
    public HymnsDataSource(Context context) {
        databaseHelper = new BaseDadosHelper(context);
        database = databaseHelper.getDatabase();
    }

    public void open() throws SQLException {
        // Closing first lets open() be called repeatedly: any earlier connection is released
        // before openDataBase, and the handle is fetched again so later queries do not use the
        // closed one.
        databaseHelper.close();
        databaseHelper.openDataBase();
        database = databaseHelper.getDatabase();
    }

    public void close() {
        databaseHelper.close();
    }

    /**
     * Adds one row to hinos_fav with id, title, lyrics and codigo, leaving favorito unset;
     * SQLiteDatabase.insert signals a failure such as a duplicate key by returning -1, and that
     * result is dropped.
     */
    public void inserirFavorito(long id, String titulo, String liricas, String codigo) {
        ContentValues values = new ContentValues();
        values.put(MySQLiteHelper.COLUMN_ID, id);
        values.put(MySQLiteHelper.COLUMN_TITLE, titulo);
        values.put(MySQLiteHelper.COLUMN_LYRICS, liricas);
        values.put(MySQLiteHelper.COLUMN_CODIGO, codigo);
        database.insert("hinos_fav", null, values);
    }

    /**
     * Removes the hinos_fav rows whose id equals the given number, which is written into the WHERE
     * text; an id with no row deletes nothing.
     */
    public void apagarFavorito(long id) {
        database.delete("hinos_fav", MySQLiteHelper.COLUMN_ID + " = " + id, null);
    }

    /**
     * Inserts into whatever table MySQLiteHelper.TABLE_HYMNS names at call time.
     */
    public void criarEntradas(int id, String titulo, String liricas) {
        ContentValues values = new ContentValues();
        values.put(MySQLiteHelper.COLUMN_ID, id);
        values.put(MySQLiteHelper.COLUMN_TITLE, titulo);
        values.put(MySQLiteHelper.COLUMN_LYRICS, liricas);
        database.insert(MySQLiteHelper.TABLE_HYMNS, null, values);
    }

    /**
     * Replaces only the lyrics of the row addressed by SQLite's implicit rowid, not by the id
     * column; a rowid with no row changes nothing.
     */
    public void actualEntradas(long rowNumber, String liricas){
        ContentValues values = new ContentValues();
        values.put(MySQLiteHelper.COLUMN_LYRICS, liricas);
        database.update(MySQLiteHelper.TABLE_HYMNS, values, MySQLiteHelper.ROW_ID+" = "+rowNumber, null);
    }

    public ArrayList<Hymn> searchHymn(String query) throws SQLException {
        ArrayList<Hymn> ListHinos = new ArrayList<Hymn>();
        String sql = "SELECT * FROM " + Globals.KEY_TABELA + " WHERE "
                + Globals.KEY_TABELA + " MATCH ?;";
        // The query text is bound as a parameter to MATCH, so it is read as match syntax rather
        // than SQL; the rows come back in the column order of the Globals.KEY_TABELA table, which
        // cursorToHymn reads by position.
        Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(query) });
        Hymn hino;
        if (cursor != null) {
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // never runs and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                hino = cursorToHymn(cursor);
                ListHinos.add(hino);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return ListHinos;
    }

    public ArrayList<Hymn> getAllHymns() {
        ArrayList<Hymn> hinos = new ArrayList<Hymn>();
        // A null projection returns every table column in table order, so this depends on that
        // order matching cursorToHymn's indexes.
        Cursor cursor = database.query(MySQLiteHelper.TABLE_HYMNS,
                null, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Hymn hino = cursorToHymn(cursor);
            hinos.add(hino);
            cursor.moveToNext();
        }
        // Asegurando que o cursor é fechado com sucesso
        cursor.close();
        return hinos;
    }

    /**
     * While TABLE_HYMNS keeps its default, this reads the same table as getAllHymns, but limited
     * to the five allColumns.
     */
    public ArrayList<Hymn> getPT() {
        ArrayList<Hymn> hinos = new ArrayList<Hymn>();

        Cursor cursor = database.query("hinos_pt",
                allColumns, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Hymn hino = cursorToHymn(cursor);
            hinos.add(hino);
            cursor.moveToNext();
        }
        // Asegurando que o cursor é fechado com sucesso
        cursor.close();
        return hinos;
    }

    /**
     * Reads every row of hinos_ng in allColumns order; getCK, getCC, getHM, getADVC, getHU and
     * getVA repeat this with only the table name changed.
     */
    public ArrayList<Hymn> getNG() {
        ArrayList<Hymn> hinos = new ArrayList<Hymn>();

        Cursor cursor = database.query("hinos_ng",
                allColumns, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Hymn hino = cursorToHymn(cursor);
            hinos.add(hino);
            cursor.moveToNext();
        }
        // Asegurando que o cursor é fechado com sucesso
        cursor.close();
        return hinos;
    }

    public ArrayList<Hymn> getCK() {
        ArrayList<Hymn> hinos = new ArrayList<Hymn>();

        Cursor cursor = database.query("hinos_ck",
                allColumns, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Hymn hino = cursorToHymn(cursor);
            hinos.add(hino);
            cursor.moveToNext();
        }
        // Asegurando que o cursor é fechado com sucesso
        cursor.close();
        return hinos;
    }

    /**
     * Runs a DISTINCT query on hc for rows with this id and returns it on its first row; with no
     * match moveToFirst fails and the cursor is empty. The caller must close it.
     */
    public Cursor getHinoHC(long id) {
        Cursor curHino = database.query(true, "hc", null, "id = " + id, null,
                null, null, null, null);
        if (curHino != null) {
            curHino.moveToFirst();
        }
        return curHino;
    }

    /**
     * Uses a null projection, so the cursor holds all of adv's columns in table order rather than
     * the five of allColumns.
     */
    public ArrayList<Hymn> getADV() {
        ArrayList<Hymn> hinos = new ArrayList<Hymn>();

        Cursor cursor = database.query("adv",
                null, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Hymn hino = cursorToHymn(cursor);
            hinos.add(hino);
            cursor.moveToNext();
        }
        // Asegurando que o cursor é fechado com sucesso
        cursor.close();
        return hinos;
    }

    public ArrayList<Hymn> getCC() {
        ArrayList<Hymn> hinos = new ArrayList<Hymn>();

        Cursor cursor = database.query("cc", allColumns, null,
                null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Hymn hino = cursorToHymn(cursor);
            hinos.add(hino);
            cursor.moveToNext();
        }
        // Asegurando que o cursor é fechado com sucesso
        cursor.close();
        return hinos;
    }

    public ArrayList<Hymn> getHM() {
        ArrayList<Hymn> hinos = new ArrayList<Hymn>();

        Cursor cursor = database.query("hm", allColumns, null, null,
                null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Hymn hino = cursorToHymn(cursor);
            hinos.add(hino);
            cursor.moveToNext();
        }
        // Asegurando que o cursor é fechado com sucesso
        cursor.close();
        return hinos;
    }

    public ArrayList<Hymn> getADVC() {
        ArrayList<Hymn> hinos = new ArrayList<Hymn>();

        Cursor cursor = database.query("advc", allColumns, null, null,
                null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Hymn hino = cursorToHymn(cursor);
            hinos.add(hino);
            cursor.moveToNext();
        }
        // Asegurando que o cursor é fechado com sucesso
        cursor.close();
        return hinos;
    }

    public ArrayList<Hymn> getHU() {
        ArrayList<Hymn> hinos = new ArrayList<Hymn>();

        Cursor cursor = database.query("humbundu", allColumns, null, null,
                null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Hymn hino = cursorToHymn(cursor);
            hinos.add(hino);
            cursor.moveToNext();
        }
        // Asegurando que o cursor é fechado com sucesso
        cursor.close();
        return hinos;
    }

    public ArrayList<Hymn> getVA() {
        ArrayList<Hymn> hinos = new ArrayList<Hymn>();
        Cursor cursor = database.query("hinos_va", allColumns,
                null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Hymn hino = cursorToHymn(cursor);
            hinos.add(hino);
            cursor.moveToNext();
        }
        // Asegurando que o cursor é fechado com sucesso
        cursor.close();
        return hinos;
    }

    /**
     * Like getADV, reads all columns of hc in table order, one Hymn per row.
     */
    public ArrayList<Hymn> getHC() {
        ArrayList<Hymn> ListHinos = new ArrayList<Hymn>();
        Cursor curHino = database.query("hc", null, null,
                null, null, null, null);
        Hymn hino;
        curHino.moveToFirst();
        while (!curHino.isAfterLast()) {
            hino = cursorToHymn(curHino);
            ListHinos.add(hino);
            curHino.moveToNext();
        }
        curHino.close();
        return ListHinos;
    }

    /**
     * Decides on the favourite flag (column 3) of the first row with this title, then writes the
     * opposite value to the titled rows. The table name is
     * concatenated, so lingua must be a known table name. Returns true when the flag was set to 1.
     */
    public boolean updateFavorito(String titulo, String lingua) {
        Cursor curDados = database.rawQuery("select * from " + lingua + " where titulo = ?", new String[] { titulo });
        // With no row for this title moveToFirst is false, so the else branch writes 0 to no rows
        // and returns false; only the first matching row's flag is read, and all rows with that
        // title get its opposite.
        boolean naoFavorito = curDados.moveToFirst() && curDados.getInt(3) == 0;
        curDados.close();
        if (naoFavorito) {
            database.execSQL("update " + lingua + " set favorito = 1 where titulo = ?", new Object[] { titulo });
            return true;
        } else{
            database.execSQL("update " + lingua + " set favorito = 0 where titulo = ?", new Object[] { titulo });
            return false;
        }
    }

    /**
     * Sets favorito to 1 only on rows with this title that are still 0, so it returns true only if
     * at least one row changed; a second call for the same title returns false.
     */
    public boolean adicionarFavorito(String titulo, String lingua) {
        ContentValues cVal = new ContentValues();
        cVal.put(MySQLiteHelper.COLUMN_FAVORITO, 1);
        return database.update(lingua, cVal, MySQLiteHelper.COLUMN_TITLE + "=? and " + MySQLiteHelper.COLUMN_FAVORITO + "=0", new String[] { String.valueOf(titulo) }) > 0;
    }

    /**
     * favorito is the caller's view of the current flag, not read from the table: 1 writes 0 to
     * every row with the title and returns false, while any other value, such as 0 or 2, writes 1
     * and returns true, whatever the number of rows updated.
     */
    public boolean actualizarFavorito(String titulo, String lingua, int favorito){
        ContentValues cVal = new ContentValues();
        if (favorito == 1) {
            cVal.put(MySQLiteHelper.COLUMN_FAVORITO, 0);
            database.update(lingua, cVal, MySQLiteHelper.COLUMN_TITLE + "=?", new String[] { String.valueOf(titulo) });
            return false;
        } else {
            cVal.put(MySQLiteHelper.COLUMN_FAVORITO, 1);
            database.update(lingua, cVal, MySQLiteHelper.COLUMN_TITLE + "=?", new String[] { String.valueOf(titulo) });
            return true;
        }
    }

    /**
     * Mirror of adicionarFavorito: clears only rows currently at 1 and returns true only when at
     * least one row went from 1 to 0.
     */
    public boolean removerFavorito(String titulo, String lingua) {
        ContentValues cVal = new ContentValues();
        cVal.put(MySQLiteHelper.COLUMN_FAVORITO, 0);
        return database.update(lingua, cVal, MySQLiteHelper.COLUMN_TITLE + "=? and " + MySQLiteHelper.COLUMN_FAVORITO + "=1", new String[] { String.valueOf(titulo) }) > 0;
    }

    /**
     * Joins the same five columns from adv, cc, hinos_pt, hinos_ng, hinos_ck, humbundu, hm, hc,
     * advc and hinos_va, each filtered to favorito = 1. UNION rather than UNION ALL drops rows
     * equal in all five columns, so identical entries in two tables appear once. The cursor is
     * returned on its first row and the caller must close it.
     */
    public Cursor getFavoritos() {
        Cursor curHino = database
                .rawQuery("select "+MySQLiteHelper.COLUMN_ID+", "+MySQLiteHelper.COLUMN_TITLE+", "
                                + MySQLiteHelper.COLUMN_LYRICS+", "
                                + MySQLiteHelper.COLUMN_FAVORITO+", "
                                + MySQLiteHelper.COLUMN_CODIGO+" from adv where "+ MySQLiteHelper.COLUMN_FAVORITO+" = 1"
                                +" union select "
                                + MySQLiteHelper.COLUMN_ID+", "+ MySQLiteHelper.COLUMN_TITLE+", "
                                + MySQLiteHelper.COLUMN_LYRICS+", "
                                + MySQLiteHelper.COLUMN_FAVORITO+", "
                                + MySQLiteHelper.COLUMN_CODIGO+" from cc where "+ MySQLiteHelper.COLUMN_FAVORITO+" = 1"
                                + " union select " + MySQLiteHelper.COLUMN_ID+", "+ MySQLiteHelper.COLUMN_TITLE+", "
                                + MySQLiteHelper.COLUMN_LYRICS+", " + MySQLiteHelper.COLUMN_FAVORITO+", "
                                + MySQLiteHelper.COLUMN_CODIGO+" from hinos_pt where "+ MySQLiteHelper.COLUMN_FAVORITO+" = 1"
                                + " union select " + MySQLiteHelper.COLUMN_ID+", "+ MySQLiteHelper.COLUMN_TITLE+", "
                                + MySQLiteHelper.COLUMN_LYRICS+", " + MySQLiteHelper.COLUMN_FAVORITO+", "
                                + MySQLiteHelper.COLUMN_CODIGO+" from hinos_ng where "+ MySQLiteHelper.COLUMN_FAVORITO+" = 1"
                                +" union select "+ MySQLiteHelper.COLUMN_ID+", "+ MySQLiteHelper.COLUMN_TITLE+", "
                                + MySQLiteHelper.COLUMN_LYRICS+", " + MySQLiteHelper.COLUMN_FAVORITO+", "
                                + MySQLiteHelper.COLUMN_CODIGO+" from hinos_ck where "+ MySQLiteHelper.COLUMN_FAVORITO+" = 1"
                                +" union select "+ MySQLiteHelper.COLUMN_ID+", "+ MySQLiteHelper.COLUMN_TITLE+", "
                                + MySQLiteHelper.COLUMN_LYRICS+", " + MySQLiteHelper.COLUMN_FAVORITO+", "
                                + MySQLiteHelper.COLUMN_CODIGO+" from humbundu where "+ MySQLiteHelper.COLUMN_FAVORITO+" = 1"
                                +" union select "+ MySQLiteHelper.COLUMN_ID+", "+ MySQLiteHelper.COLUMN_TITLE+", "
                                + MySQLiteHelper.COLUMN_LYRICS+", " + MySQLiteHelper.COLUMN_FAVORITO+", "
                                + MySQLiteHelper.COLUMN_CODIGO+" from hm where "+ MySQLiteHelper.COLUMN_FAVORITO+" = 1"
                                +" union select "+ MySQLiteHelper.COLUMN_ID+", "+ MySQLiteHelper.COLUMN_TITLE+", "
                                + MySQLiteHelper.COLUMN_LYRICS+", " + MySQLiteHelper.COLUMN_FAVORITO+", "
                                + MySQLiteHelper.COLUMN_CODIGO+" from hc where "+ MySQLiteHelper.COLUMN_FAVORITO+" = 1"
                                +" union select "+ MySQLiteHelper.COLUMN_ID+", "+ MySQLiteHelper.COLUMN_TITLE+", "
                                + MySQLiteHelper.COLUMN_LYRICS+", " + MySQLiteHelper.COLUMN_FAVORITO+", "
                                + MySQLiteHelper.COLUMN_CODIGO+" from advc where "+ MySQLiteHelper.COLUMN_FAVORITO+" = 1"
                                +" union select "+ MySQLiteHelper.COLUMN_ID+", "+ MySQLiteHelper.COLUMN_TITLE+", "
                                + MySQLiteHelper.COLUMN_LYRICS+", " + MySQLiteHelper.COLUMN_FAVORITO+", "
                                + MySQLiteHelper.COLUMN_CODIGO+" from hinos_va where "+ MySQLiteHelper.COLUMN_FAVORITO+" = 1"
                        ,
                        null);

        if (curHino != null) {
            curHino.moveToFirst();
        }
        return curHino;

    }


    // Este método transforma um cursor para um hino

    public Hymn cursorToHymn(Cursor cursor) {
        Hymn hino = new Hymn();
        // Columns are read by index, not by name: 0 id, 1 title, 2 lyrics, 3 favourite flag as
        // int, 4 the language value; the cursor must already sit on a valid row.
        hino.setId(cursor.getLong(0));
        hino.setTitle(cursor.getString(1));
        hino.setLiricas(cursor.getString(2));
        hino.setFavorito(cursor.getInt(3));
        hino.setLingua(cursor.getString(4));

        // Column 5 is read only when the language value is exactly Harpa Cristã or Hinário
        // Adventista, so cursors holding such rows need a sixth column; any other value leaves the
        // URL unset. A null language value throws here, since equals is called on it.
        if (hino.getLingua().equals("Harpa Cristã") ||hino.getLingua().equals("Hinário Adventista"))
            hino.setUrl((cursor.getString(5)));

        return hino;
    }



}
