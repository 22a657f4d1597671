/*
 * Holds the column names, the rowid key and the default hymn table name that HymnsDataSource
 * builds its queries from.
 */
package com.brivilor.bibliateca.hinario.database;

import android.database.sqlite.SQLiteDatabase;

 public class MySQLiteHelper

  {

public static final String COLUMN_ID = "id";

public static final String COLUMN_TITLE = "titulo";

public static final String COLUMN_LYRICS = "liricas";

public static final String COLUMN_FAVORITO = "favorito";

public static final String COLUMN_CODIGO = "codigo";

public static final String ROW_ID ="rowid";

/**
 * Not final, so assigning it changes the table used by criarEntradas, actualEntradas and
 * getAllHymns.
 */
public static String TABLE_HYMNS = "hinos_pt";

private static final String DB_NAME = "bt.db";

private static final String ASSET_DB_NAME = "Calibri.ttf";


private SQLiteDatabase myDataBase;

private String DB_PATH;

}
