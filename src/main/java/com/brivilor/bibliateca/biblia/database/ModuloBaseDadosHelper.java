/*
 * Opens an SQLite file at a path given by the caller, either read-only or read-write. Mode 0, the
 * default of the two-argument constructor, opens it read-only and mode 1 opens it read-write.
 * Callers can run createDataBase to make sure a file exists, then openDataBase, then getDatabase
 * for the handle, and finally close to release it.
 */
package com.brivilor.bibliateca.biblia.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

public class ModuloBaseDadosHelper extends SQLiteOpenHelper {

    private SQLiteDatabase myDataBase;
    private final Context myContext;

    private int mode = 0;
    private String DB_PATH;

    public ModuloBaseDadosHelper(Context context, String DB_PATH) {

        // The path is passed as the helper's database name, with schema version 2.
        super(context, DB_PATH, null, 2);
        this.myContext = context;
        this.DB_PATH = DB_PATH;

    }

    public ModuloBaseDadosHelper(Context c, String path, int mode) {
        super(c, path, null, 2);
        myContext = c;
        DB_PATH = path;
        this.mode = mode;
    }


    public void createDataBase() throws IOException {

        boolean dbExist = checkDataBase();

        if (!dbExist) {

            // Reached only when the open failed; SQLiteOpenHelper then creates the file at that
            // path and calls the empty onCreate, so the new database has no tables.
            this.getReadableDatabase();

        }
    }

    public boolean checkDataBase() {

        // Stays null if openDatabase throws SQLiteException, which is caught, so the method
        // returns false instead of failing.
        SQLiteDatabase checkDB = null;

        try {

            checkDB = mode == 1 ? SQLiteDatabase.
                    openDatabase(DB_PATH, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS |
                            SQLiteDatabase.OPEN_READWRITE) :
                    SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS |
                            SQLiteDatabase.OPEN_READONLY);

        } catch (SQLiteException e) {


        }

        if (checkDB != null) {
            checkDB.close();
        }

        return checkDB != null;
    }


    public void openDataBase() throws SQLException {
        myDataBase = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS |
                (mode == 0 ? SQLiteDatabase.OPEN_READONLY : SQLiteDatabase.OPEN_READWRITE));
    }

    public SQLiteDatabase getDatabase() {
        // Null until openDataBase has succeeded.
        return this.myDataBase;
    }

    @Override
    public synchronized void close() {

        if (myDataBase != null) myDataBase.close();

        super.close();

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


}
