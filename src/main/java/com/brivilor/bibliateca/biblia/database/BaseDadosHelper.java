/*
 * Installs the app's main SQLite database and its Bible, dictionary and commentary modules by
 * unzipping the first entry of archives in the assets fonts folder into the app's external files
 * directory. createDataBase extracts the main file and the locale's modules when it is missing or
 * cannot be opened, and otherwise only restores a missing Bible module. The helper's own file,
 * named DB_NAME in the app's database folder, is separate and its version drives onUpgrade, which
 * below 6 replaces the main file. openDataBase then opens the extracted file directly for
 * getDatabase.
 */
package com.brivilor.bibliateca.biblia.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.zip.ZipInputStream;

public class BaseDadosHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "bibliateca.db";
    /**
     * Asset, under fonts, of the zip whose first entry becomes the main database; each other .ttf
     * constant is likewise a zip unpacked to the .db name beside it.
     */
    private final static String ASSET_DB_NAME = "Calibri.ttf";
    private final static String ACF = "ACF.ttf";
    private final static String ACF_DB = "ACF.db";
    private final static String Beacon = "Beacon.ttf";
    private final static String Warren = "Warren.ttf";
    private final static String Moody = "Moody.ttf";
    private final static String Sheed = "Sheed.ttf";
    private final static String strong = "Strong.ttf";
    private final static String ASV = "ASV.ttf";
    private final static String ASV_DB = "ASV.db";
    //versão da base de dados!!!
    private final static int databaseVersion = 6;
    private final Context myContext;
    private String DB_PATH;

    /**
     * Language code read once at construction; "pt" in any case selects the ACF module and the
     * commentary set, any other code the ASV module.
     */
    private String locale;

    private SQLiteDatabase myDataBase;

    /**
     * Constructor
     * Takes an application Context and creates a new DatabaseHelper
     * instance, inheriting from SQLiteOpenHelper
     *
     * @param context the application Context
     */
    public BaseDadosHelper(Context context) {
        super(context, DB_NAME, null, databaseVersion);

        myContext = context;
        locale = Locale.getDefault().getLanguage();
        // Absolute path of the main database, distinct from the helper's own file that super
        // receives by the bare name DB_NAME.
        DB_PATH = myContext.getExternalFilesDir(null) + "/default/" +
                DB_NAME;
    }

    public void createDataBase() throws IOException {

        boolean dbExist = checkDataBase();

        if (!dbExist) {

            // Opening the helper's file here creates it at the current version, so a later
            // getWritableDatabase on this install finds no older version and does not run
            // onUpgrade.
            this.getReadableDatabase();
            try {
                copyDataBase();
            } catch (IOException e) {
                // A failed extraction becomes an Error, which catch (Exception) blocks in callers
                // do not catch.
                throw new Error("Error copying database");
            }
        } else {


            // On an existing install this call is what runs onUpgrade when the helper's stored
            // version is below 6.
            this.getWritableDatabase();
            File module = new File(myContext.getExternalFilesDir(null) + "/biblia/" +
                    (locale.equalsIgnoreCase("pt") ? ACF_DB : ASV_DB));
            // Only the Bible module is checked here; missing dictionary or commentary files are
            // not, and an IOException from the copy is ignored.
            if (!module.exists()) {
                try {
                    if (locale.equalsIgnoreCase("pt")) {
                        copiarModuloACF();
                    } else {
                        copiarModuloASV();
                    }
                } catch (IOException e) {

                }
            }
        }

    }

    public boolean checkDataBase() {

        SQLiteDatabase checkDB = null;

        try {
            String myPath = DB_PATH;
            File f = new File(DB_PATH);
            // A missing file returns false without an open attempt; a file that exists but cannot
            // be opened read-write also yields false, since the exception leaves checkDB null.
            if (f.exists()) {
                checkDB = SQLiteDatabase.openDatabase(myPath, null,
                        SQLiteDatabase.OPEN_READWRITE);
            } else {
                return false;
            }

        } catch (SQLiteCantOpenDatabaseException e) {

        }

        if (checkDB != null)

        checkDB.close();
        return checkDB != null ? true : false;
    }

    private void copyDataBase() throws IOException {
        Log.i("BibliaTeca", "copiando base da dados bibliateca");
        InputStream myInput = myContext.getAssets().open("fonts/" + ASSET_DB_NAME);
        ZipInputStream zis = new ZipInputStream(new
                BufferedInputStream(myInput));
        // An archive with no entries writes nothing and returns before any module is copied.
        if (zis.getNextEntry() == null) {
            zis.close();
            myInput.close();
            return;
        }

        int size;
        byte[] buffer = new byte[2048];

        // FileOutputStream does not create directories, so the default folder must already exist;
        // an existing file is truncated.
        FileOutputStream myOutput = new FileOutputStream(DB_PATH);

        // Only the first entry is copied, 2048 bytes at a time, until read signals its end.
        try {
            // ciclo a fim de ler o zip em chunks
            while ((size = zis.read(buffer)) > 0) {
                myOutput.write(buffer, 0, size);
            }

            // fechar tudo!!!
            myOutput.flush();
            zis.closeEntry();
        } finally {
            myOutput.close();
            zis.close();
        }
        // Modules follow the main file: for "pt" the ACF Bible plus the dictionary and four
        // commentaries, otherwise only ASV.
        if (locale.equalsIgnoreCase("pt")) {
            copiarModuloACF();
            copiarModulos();
        } else {
            copiarModuloASV();
        }

    }

    public void copiarModulos() throws IOException {
        Log.i("BibliaTeca", "copiando modulo Comentarios");
        // array de strings com o nome dos módulos
        String modulos[] = new String[]{strong, Beacon, Moody, Sheed, Warren};
        String modulodb[] = new String[]{"Strong.db", "Beacon.db", "Moody.db", "Sheed.db", "Warren.db"};

        File file;
        // Index 0 goes to the dicionario folder and indexes 1 to 4 to comentario; the bound 5 must
        // match both arrays.
        for (int i = 0; i < 5; i++) {
            String folderSD;
            if (i == 0) {
                folderSD = myContext.getExternalFilesDir(null) + "/dicionario/";
                file = new File(myContext.getExternalFilesDir(null), "dicionario/" + modulodb[i]);
            } else {
                folderSD = myContext.getExternalFilesDir(null) + "/comentario/";
                file = new File(myContext.getExternalFilesDir(null), "comentario/" + modulodb[i]);
            }
            // Existing files are skipped, so a rerun fills in only the missing modules.
            if (!file.exists()) {

                String outFilename = folderSD + modulodb[i];
                InputStream myInput = myContext.getAssets().open("fonts/" + modulos[i]);
                ZipInputStream zis = new ZipInputStream(new
                        BufferedInputStream(myInput));
                if (zis.getNextEntry() == null) {
                    zis.close();
                    myInput.close();
                    // break, not continue: an empty archive ends the loop, so the modules after it
                    // are not copied in this call.
                    break;
                }

                int size;
                byte[] buffer = new byte[2048];

                FileOutputStream myOutput = new FileOutputStream(outFilename);

                try {
                    // ciclo a fim de ler o zip em chunks
                    while ((size = zis.read(buffer)) > 0) {
                        myOutput.write(buffer, 0, size);
                    }

                    // fechar tudo!!!
                    myOutput.flush();
                    zis.closeEntry();
                } finally {
                    myOutput.close();
                    zis.close();
                }
            }
        }

    }

    public void copiarModuloACF() throws IOException {
        Log.i("BibliaTeca", "copiando modulo ACF");
        // array de strings com o nome dos módulos
        String modulos[] = new String[]{ACF};
        String modulodb[] = new String[]{ACF_DB};

        String folderSD = myContext.getExternalFilesDir(null) + "/biblia/";
        // Unlike copiarModulos, this overwrites an existing ACF.db; the biblia folder must already
        // exist for FileOutputStream to open the file.
        String outFilename = folderSD + modulodb[0];
        InputStream myInput = myContext.getAssets().open("fonts/" + modulos[0]);
        ZipInputStream zis = new ZipInputStream(new
                BufferedInputStream(myInput));
        if (zis.getNextEntry() == null) {
            zis.close();
            myInput.close();
            return;
        }

        int size;
        byte[] buffer = new byte[2048];

        FileOutputStream myOutput = new FileOutputStream(outFilename);

        try {
            // ciclo a fim de ler o zip em chunks
            while ((size = zis.read(buffer)) > 0) {
                myOutput.write(buffer, 0, size);
            }

            // fechar tudo!!!
            myOutput.flush();
            zis.closeEntry();
        } finally {
            myOutput.close();
            zis.close();
        }
    }

    public void copiarModuloASV() throws IOException {
        Log.i("BibliaTeca", "copiando modulo ASV");
        // array de strings com o nome dos módulos
        String modulos[] = new String[]{ASV};
        String modulodb[] = new String[]{ASV_DB};

        String folderSD = myContext.getExternalFilesDir(null) + "/biblia/";
        // Same steps as copiarModuloACF for the ASV asset, with the same overwrite and folder
        // precondition.
        String outFilename = folderSD + modulodb[0];
        InputStream myInput = myContext.getAssets().open("fonts/" + modulos[0]);
        ZipInputStream zis = new ZipInputStream(new
                BufferedInputStream(myInput));
        if (zis.getNextEntry() == null) {
            zis.close();
            myInput.close();
            return;
        }

        int size;
        byte[] buffer = new byte[2048];

        FileOutputStream myOutput = new FileOutputStream(outFilename);

        try {
            // ciclo a fim de ler o zip em chunks
            while ((size = zis.read(buffer)) > 0) {
                myOutput.write(buffer, 0, size);
            }

            // fechar tudo!!!
            myOutput.flush();
            zis.closeEntry();
        } finally {
            myOutput.close();
            zis.close();
        }
    }

    public void copyNewDataBase() {
        try {
            File f = new File(DB_PATH);
            Log.v("NEWDB", "Nova versao da DB, apagando a antiga.");
            // The new copy is written only when the old file was deleted; if delete returns false,
            // for example because the file is absent, nothing else happens.
            if (f.delete()) {
                InputStream myInput = myContext.getAssets().open("fonts/" + ASSET_DB_NAME);
                ZipInputStream zis = new ZipInputStream(new
                        BufferedInputStream(myInput));
                if (zis.getNextEntry() == null) {
                    zis.close();
                    myInput.close();
                    return;
                }

                int size;
                byte[] buffer = new byte[2048];

                // caminho onde esta a base de dados
                String outFilename = DB_PATH;
                FileOutputStream myOutput = new FileOutputStream(outFilename);

                // ciclo a fim de ler o zip em chunks
                while ((size = zis.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, size);
                }

                // fechar tudo!!!
                myOutput.flush();
                myOutput.close();
                zis.closeEntry();
                zis.close();
                // importFromSD runs only on this path, after the new file has been fully written
                // and closed.
                BackupDB db = new BackupDB(myContext);
                db.importFromSD();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException from any step is rethrown unchecked, so it leaves onUpgrade and the
            // getWritableDatabase call that triggered it.
            throw new RuntimeException("Error copying database", e);
        }

    }

    /**
     * Opens DB_PATH directly rather than through the helper, so createDataBase must have placed
     * the file first; the handle is kept for getDatabase and released by close.
     */
    public void openDataBase() throws SQLException {

        //Open the database
        myDataBase = SQLiteDatabase.openDatabase(DB_PATH, null,
                SQLiteDatabase.OPEN_READWRITE);

    }

    public SQLiteDatabase getDatabase() {
        return myDataBase;
    }

    @Override
    public synchronized void close() {

        // Closes the directly opened handle first, then the helper's own connection.
        if (myDataBase != null)
            myDataBase.close();
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Any stored version from 1 to 5 gets a fresh main database; for example, version 5 runs
        // copyNewDataBase once and the helper then records 6.
        if (oldVersion < 6) {
            copyNewDataBase();
        }
    }
}
