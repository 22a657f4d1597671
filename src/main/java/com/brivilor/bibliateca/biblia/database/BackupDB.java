/*
 * Backs up and restores the user's own data: notes, favourite hymns and verses, read texts, read
 * chapters and reading plan progress. Backup reads these from the main Bible database, the
 * hymnals, the reading-progress JSON and the per-plan files, and writes them into the database
 * opened by BackupDBHelper. Restore runs the reverse path in copyData on a background task.
 * exportToSD instead copies the main database file byte for byte. The instance shares its context,
 * the module list read at construction, folderSD and the reusable readinPlanFileManager. Export
 * and import report back through onBackupListener, which must be set before any callback fires.
 */
package com.brivilor.bibliateca.biblia.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.biblia.reading_progress.ReadingProgressFileManager;
import com.brivilor.bibliateca.biblia.readingplan.FileManager;
import com.brivilor.bibliateca.biblia.readingplan.ReadingPlan;
import com.brivilor.bibliateca.hinario.database.Hymn;
import com.brivilor.bibliateca.utils.DataActual;
import com.brivilor.bibliateca.utils.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackupDB {
    /**
     * File name of the main database, looked up by exportToSD under the directory from getDBDir.
     */
    private final String dataName = "bibliateca.db";
    /**
     * Database name passed to context.deleteDatabase at the end of copyData, so it is removed once
     * a restore has copied everything.
     */
    private final String dataTempName = "bibliatecabackup.db_tmp";
    /**
     * Reassigned once per plan inside each backup and restore loop, so after a loop it holds the
     * manager of the last plan handled.
     */
    FileManager readinPlanFileManager;
    /**
     * Null until createFolder runs, so each method that uses it calls createFolder first.
     */
    private String folderSD;
    ReadingProgressFileManager readingProgressFileManager;
    /**
     * Read once in the constructor, so each backup covers only the reading plan modules known when
     * this object was built.
     */
    ArrayList<Modulo> readingPlansModules;
    private Context context;
    /**
     * ExportarDados.onPostExecute and exportToSD call this without a null check, so it must be set
     * before either finishes; CopyDataAsyncTask ignores a missing listener.
     */
    private OnBackupListener onBackupListener;

    public BackupDB(Context context) {
        this.context = context;
        readingProgressFileManager = new ReadingProgressFileManager(this.context);
        readingPlansModules = new Util().getReadingPlanModules(this.context);
    }

    /**
     * Concatenating with "" turns the File into its path string; a null result from
     * getExternalFilesDir becomes the text "null".
     */
    public String getDBDir() {
        return context.getExternalFilesDir(null) + "";
    }

    /**
     * @param filePath Ficheiro origem
     * @param newPath  Novo Ficheiro
     */
    private void moveFile(String filePath, String fileName, String newPath) {
        // Paths are joined by plain concatenation, so filePath and newPath need trailing
        // separators, e.g. "/a/" + "x.db". The copy always lands in newPath +
        // "bibliatecabackup.db". The source is deleted only if every step before it succeeds, and
        // any exception is swallowed without telling the caller.
        try {
            File destination = new File(newPath);
            if (!destination.exists()) {
                destination.mkdirs();
            }
            InputStream in = new FileInputStream(filePath + fileName);//Ficheiro de Origem

            OutputStream out = new FileOutputStream(newPath + "bibliatecabackup.db");//Novo Ficheiro

            // Copiar os dados do ficheiro
            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of stream, and only the bytes actually read are written; a
            // 2500-byte file goes out as 1024, 1024 and 452.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            out.flush();
            out.close();

            (new File(filePath + fileName)).delete();//Apagar ficheiro antigo
        } catch (Exception ex) {
        }
    }

    /**
     * Only computes the backup path; the directory is created later, by mkdirs in exportToSD.
     */
    private void createFolder() {
        folderSD = context.getExternalFilesDir(null) + "/backup/";
    }

    /**
     * Inicia o Processo de Exportar a base de dados para armazenamento do aparelho
     **/
    public void exportarDados() {
        try {
            // The catch covers only failures while starting the task; errors inside doInBackground
            // are not reported through this handler.
            new ExportarDados().execute();
        } catch (Exception e) {
            e.printStackTrace();
            onBackupListener.onFinishExport("Erro de cópia de segurança");
        }
    }

    /**
     * Runs on the caller's thread and sends no listener callback. It copies the same data as
     * ExportarDados, but does not call alterarTabelaTextoLido before inserting read texts.
     */
    public void autoBackup() {
        createFolder();

        BibliasDBAdapter db = new BibliasDBAdapter(context);

        db.open();

        BackupDBHelper backupDBHelper = new BackupDBHelper(context);
        backupDBHelper.open();

        Cursor cursor;
        cursor = db.getAnotacoes();
        // On an empty cursor moveToFirst leaves it after the last row, so the loop body is
        // skipped.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            backupDBHelper.inserirAnotacao(db.cursorParaNota(cursor));
            cursor.moveToNext();
        }
        cursor.close();

        Util util = new Util();
        List<Hymn> hinos = util.getHinosFavoritos(context);
        for (Hymn hino : hinos) {
            // The hymn id is narrowed to int, and the target table name comes from getTabela for
            // the hymn's language.
            backupDBHelper.inserirHinoFavorito((int) hino.getId(), hino.getTitle(), util.getTabela(hino.getLingua()), hino.getLingua());
        }

        cursor = db.getFavoritos();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Columns 0 to 2 of getFavoritos are stored in the same order.
            backupDBHelper.inserirVersoFavorito(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2));
            cursor.moveToNext();
        }
        cursor.close();

        //Texto Lido
        cursor = db.getTextosLidos();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            backupDBHelper.inserirTextoLido(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5));
            cursor.moveToNext();
        }
        cursor.close();

        //Capitulo Lido
        JSONArray dataArray = readingProgressFileManager.readJson();

        try {
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject chapter = dataArray.getJSONObject(i);
                backupDBHelper.inserirCapituloLido(chapter.getInt("bookId"), chapter.getInt("chapterId"), chapter.getString("date"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Reading Plan
        for (Modulo item : readingPlansModules) {
            readinPlanFileManager = new FileManager(context, item.getNomeFicheiro().replace(".SQLite3",""));
            ReadingPlan readingPlan = readinPlanFileManager.loadData(context);
            // A null plan means no saved progress for that module, so nothing is written for it.
            if (readingPlan != null) {

                // The lists are stored as their toString() form, e.g. "[3, 7, 12]", which
                // convertStringToList turns back into strings on restore.
                backupDBHelper.inserirReadingPlanProgress(readingPlan.getReadingPlanName(), readingPlan.getCompletedItemIds().toString(),
                        readingPlan.getSkippedDates().toString(), readingPlan.getStartDate());
            }
        }

        db.close();
        backupDBHelper.close();
    }

    /**
     * Runs on the caller's thread. The copy is named "BT" plus a 14-digit yyyyMMddHHmmss stamp,
     * with no extension. The listener receives null unless an exception is thrown, including when
     * the folder is not writable or the database is missing.
     */
    public void exportToSD() {
        String errorMsg = null;

        try {
            createFolder();

            File sd = new File(folderSD);
            // Creates the backup folder if it does not exist yet, before its write permission is
            // checked.
            sd.mkdirs();
            if (sd.canWrite()) {
                // Nome do Ficheiro
                String fileName = "BT"+(new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date());

                // Ficheiro da Base de dado Atual
                File currentDB = new File(getDBDir() + "/"+dataName);

                // Ficheiro do Novo Base de Dado
                File backupDB = new File(sd, fileName);

                // A missing database is only printed, and the listener still receives null.
                if (currentDB.exists()) {
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    // Copies src.size() bytes starting at position 0 of the destination, i.e. the
                    // whole file.
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                } else
                    System.out.println("Base de dado não existe");
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorMsg = "Erro de cópia de segurança";
        }
        // Reached on every path, so the listener must already be set.
        onBackupListener.onFinishExport(errorMsg);
    }

    /**
     * Opens the default backup database for writing and hands it to CopyDataAsyncTask, which
     * closes it after copyData.
     */
    public void importData(String dataPath) {
        BackupDBHelper backupDBHelper = new BackupDBHelper(context);
        SQLiteDatabase backupDB = backupDBHelper.getWritableDatabase();
        new CopyDataAsyncTask(backupDB).execute();
    }

    public void importDataGDrive(String dataPath) {
        createFolder();

        // This constructor takes the file name, e.g. "bibliateca_gdrivebackup.db" from
        // importGDriveFromSD.
        BackupDBHelper backupDBHelper = new BackupDBHelper(context, dataPath);
        SQLiteDatabase backupDB = backupDBHelper.getWritableDatabase();

        new CopyDataAsyncTask(backupDB).execute();
    }

    public void importFromSD() {
        importData("bibliatecabackup.db");
    }

    public void importGDriveFromSD() {
        String gdriveName = "bibliateca_gdrivebackup.db";
        importDataGDrive(gdriveName);
    }

    private void showDialogListFile(String dirPath) {
        createFolder();

        File dir = new File(dirPath);
        // Only files named exactly "bibliatecabackup.db" pass the filter.
        File[] listFiles = dir.listFiles( (dir1, name) -> name.equals("bibliatecabackup.db"));

        int totalFiles = listFiles.length;
        String[] listFileName = new String[totalFiles];
        // Fills the names in reverse order, e.g. files [a, b, c] become [c, b, a].
        for (int index = totalFiles - 1, i = 0; i < listFiles.length; i++, index--) {
            listFileName[index] = listFiles[i].getName();
        }

        if (totalFiles > 0) {
            // The context must be a FragmentActivity for this cast to succeed.
            View view = ((FragmentActivity) context).getLayoutInflater().inflate(R.layout.list_backup_file, null);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setView(view);
            alertDialog.setTitle(R.string.select_file);
            AlertDialog alert = alertDialog.create();

            ListView lvBackup = view.findViewById(R.id.lv_backup);
            ArrayAdapter<String> listBackupAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, listFileName);
            lvBackup.setAdapter(listBackupAdapter);
            lvBackup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The dialog is closed before the import starts.
                    alert.dismiss();
                    importData(listFileName[position]);

                }
            });

            alert.show();
        } else {
            //Nao extritem ficheiros de backup
            AlertDialog.Builder msg = new AlertDialog.Builder(context);
            msg.setTitle(R.string.backup_data).setMessage(R.string.backup_empty);
            // With no backup file the message cannot be dismissed by tapping outside it.
            msg.setCancelable(false);
            msg.show();
        }

    }

    /**
     * Runs on CopyDataAsyncTask's background thread; db is the backup database, and the caller
     * closes it. Each backup table is read fully and written into the main database, the hymnals,
     * the reading-progress file or the plan files.
     */
    private void copyData(SQLiteDatabase db) {
        BibliasDBAdapter bibliaDb = new BibliasDBAdapter(context);
        bibliaDb.open();

        //Anotacoes
        Cursor cursor = db.query(false, "anotacao", null, null, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            bibliaDb.inserirAnotacao(bibliaDb.cursorParaNota(cursor));
            cursor.moveToNext();
        }

        cursor.close();
        //Favoritos

        String[] hinosLingua = {"hc", "adv", "cc", "hm"};
        Util util = new Util();
        for (int i = 0; i < hinosLingua.length; i++) {
            String lingua = hinosLingua[i];
            if (new File(util.getHymalDir(context,lingua)).exists()) {
                System.out.println(new Util().getHymalDir(context,lingua));
                ModuloDBAdapter mda = new ModuloDBAdapter(context, util.getHymalDir(context,lingua), 1);
                mda.open();
                cursor = db.query(false, lingua, null, null, null, null, null, null, null);
                cursor.moveToFirst();
                while(!cursor.isAfterLast()) {
                    try {
                        // An SQLiteException is dropped per row, so one failing hymn does not stop
                        // the rest.
                        mda.actualizarFavorito(cursor.getString(1), 0);
                    } catch (SQLiteException ex) {
                    }
                    cursor.moveToNext();
                }
                mda.close();
                cursor.close();
            }
        }


        cursor = db.query(false, "versiculo", null, null, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Columns 2 to 4 of each versiculo row are passed, skipping the first two columns.
            bibliaDb.adicionarFavorito(cursor.getInt(2), cursor.getInt(3), cursor.getInt(4));
            cursor.moveToNext();
        }
        cursor.close();

        //Textoss Lidos
        cursor = db.query(false, "texto_lido", null, null, null, null, null, null, null);
        cursor.moveToFirst();
        DataActual dataActual = new DataActual();
        while (!cursor.isAfterLast()) {

            // A texto_lido table with more than five columns supplies columns 3 to 5; otherwise
            // today's day, month and year from DataActual fill them.
            if (cursor.getColumnCount() > 5)
                bibliaDb.inserirTextoLido(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3),
                        cursor.getInt(4), cursor.getInt(5));
            else
                bibliaDb.inserirTextoLido(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), dataActual.getDia(),
                        dataActual.getMes(), dataActual.getAno());

            cursor.moveToNext();
        }
        cursor.close();

        //Capitulo Lido
        cursor = db.query(false, "capitulo_lido", null, null, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Columns 0, 1 and 2 map to book id, chapter id and date string.
            readingProgressFileManager.addElement(cursor.getInt(0), cursor.getInt(1), cursor.getString(2));
            cursor.moveToNext();
        }
        cursor.close();

        //Reading Plan
        cursor = db.query(false, "readingplan_progress", null, null, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            // Column 0 is the plan key. Any saved plan is loaded and its fields are overwritten by
            // the backup; with no saved plan a new one is created.
            readinPlanFileManager = new FileManager(context, cursor.getString(0));
            ReadingPlan readingPlan = readinPlanFileManager.loadData(context);
            if (readingPlan == null)
                readingPlan = new ReadingPlan();

            readingPlan.setReadingPlanName(cursor.getString(0));
            readingPlan.setCompletedItemIds(convertStringToList(cursor.getString(1)));
            readingPlan.setSkippedDates(convertStringToList(cursor.getString(2)));
            readingPlan.setStartDate(cursor.getString(3));

            readinPlanFileManager.saveData(readingPlan);
            cursor.moveToNext();
        }
        cursor.close();

        bibliaDb.close();

        // Runs only after every table has been copied; an exception earlier leaves the database in
        // place.
        context.deleteDatabase(dataTempName);
    }

    public void setOnBackupListener(OnBackupListener onBackupListener) {
        this.onBackupListener = onBackupListener;
    }

    /**
     * Holds the backup database until doInBackground closes it.
     */
    class CopyDataAsyncTask extends AsyncTask<Void, Void, Void> {
        SQLiteDatabase db;

        CopyDataAsyncTask(SQLiteDatabase db) {
            this.db = db;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The finally block closes db even when copyData throws.
                copyData(db);
            } finally {
                db.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            try{
                // Import always reports null; a NullPointerException from an unset listener is
                // caught and ignored.
                onBackupListener.onFinishImport(null);
            }catch (NullPointerException e){}
        }
    }

    /**
     * A null textResult means success; in this code only onFinishExport ever receives an error
     * text.
     */
    public interface OnBackupListener {
        void onFinishExport(String textResult);

        void onFinishImport(String textResult);
    }

    /***************************************************
     *                      TASK
     ****************************************************/
    private class ExportarDados extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Exceptions here are not caught, so a failure ends the task without reaching
         * onPostExecute.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            createFolder();

            BibliasDBAdapter db = new BibliasDBAdapter(context);
            db.open();

            BackupDBHelper backupDBHelper = new BackupDBHelper(context);
            backupDBHelper.open();

            Cursor cursor;
            cursor = db.getAnotacoes();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                backupDBHelper.inserirAnotacao(db.cursorParaNota(cursor));
                cursor.moveToNext();
            }
            cursor.close();

            Util util = new Util();
            List<Hymn> hinos = util.getHinosFavoritos(context);
            for (Hymn hino : hinos) {
                backupDBHelper.inserirHinoFavorito((int) hino.getId(), hino.getTitle(), util.getTabela(hino.getLingua()), hino.getLingua());
            }

            cursor = db.getFavoritos();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                backupDBHelper.inserirVersoFavorito(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2));
                cursor.moveToNext();
            }
            cursor.close();

            //Texto Lido
            backupDBHelper.alterarTabelaTextoLido();
            // alterarTabelaTextoLido runs first, before any six-column read-text rows are
            // inserted.
            cursor = db.getTextosLidos();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                backupDBHelper.inserirTextoLido(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5));
                cursor.moveToNext();
            }
            cursor.close();

            //Capitulo Lido
            JSONArray dataArray = readingProgressFileManager.readJson();

            try {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject chapter = dataArray.getJSONObject(i);
                    backupDBHelper.inserirCapituloLido(chapter.getInt("bookId"), chapter.getInt("chapterId"), chapter.getString("date"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //Reading Plan
            for (Modulo item : readingPlansModules) {
                readinPlanFileManager = new FileManager(context, item.getNomeFicheiro().replace(".SQLite3",""));
                ReadingPlan readingPlan = readinPlanFileManager.loadData(context);
                if (readingPlan != null) {

                    backupDBHelper.inserirReadingPlanProgress(readingPlan.getReadingPlanName(), readingPlan.getCompletedItemIds().toString(),
                            readingPlan.getSkippedDates().toString(), readingPlan.getStartDate());
                }
            }

            db.close();
            backupDBHelper.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // Runs on the main thread after the backup is closed, with no null check on the
            // listener.
            onBackupListener.onFinishExport(null);
        }
    }

    /**
     * Undoes the List.toString() form written at export, e.g. "[3, 7, 12]" becomes ["3", "7",
     * "12"]. Elements stay strings, and an empty list "[]" becomes an empty list.
     */
    public static List<String> convertStringToList(String input) {
        // Strips the brackets from each end, e.g. "[ ]" trims to empty and gives an empty list.
        // Only spaces after a comma are removed, so "[3 ,7]" gives "3 " and "7".
        if (input.replace("[", "").replace("]", "").trim().isEmpty())
            return new ArrayList<>();
        // Remove brackets and spaces, then split by comma
        String[] elements = input.replace("[", "")
                .replace("]", "")
                .trim()
                .split(",\\s*");

        // Convert array to list
        return new ArrayList<>(Arrays.asList(elements));
    }

    /**
     * Runs synchronously with no listener callback. It writes the same data as ExportarDados into
     * the default backup database.
     */
    public void localBackupToDrive() {
        BibliasDBAdapter db = new BibliasDBAdapter(context);

        db.open();

        BackupDBHelper backupDBHelper = new BackupDBHelper(context);
        backupDBHelper.open();

        Cursor cursor;
        cursor = db.getAnotacoes();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            backupDBHelper.inserirAnotacao(db.cursorParaNota(cursor));
            cursor.moveToNext();
        }
        cursor.close();

        Util util = new Util();
        List<Hymn> hinos = util.getHinosFavoritos(context);
        for (Hymn hino : hinos) {
            backupDBHelper.inserirHinoFavorito((int) hino.getId(), hino.getTitle(), util.getTabela(hino.getLingua()), hino.getLingua());
        }

        cursor = db.getFavoritos();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            backupDBHelper.inserirVersoFavorito(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2));
            cursor.moveToNext();
        }
        cursor.close();

        //Texto Lido
        backupDBHelper.alterarTabelaTextoLido();
        // As in ExportarDados, the table is altered before the read-text rows go in.
        cursor = db.getTextosLidos();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            backupDBHelper.inserirTextoLido(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5));
            cursor.moveToNext();
        }
        cursor.close();

        //Capitulo Lido
        JSONArray dataArray = readingProgressFileManager.readJson();

        try {
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject chapter = dataArray.getJSONObject(i);
                backupDBHelper.inserirCapituloLido(chapter.getInt("bookId"), chapter.getInt("chapterId"), chapter.getString("date"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Reading Plan
        for (Modulo item : readingPlansModules) {
            // The plan key is the module file name with ".SQLite3" removed, as in autoBackup, the
            // export task and the reading plan screens.
            readinPlanFileManager = new FileManager(context, item.getNomeFicheiro().replace(".SQLite3",""));
            ReadingPlan readingPlan = readinPlanFileManager.loadData(context);
            if (readingPlan != null) {

                backupDBHelper.inserirReadingPlanProgress(readingPlan.getReadingPlanName(), readingPlan.getCompletedItemIds().toString(),
                        readingPlan.getSkippedDates().toString(), readingPlan.getStartDate());
            }
        }

        // Both databases are closed only on normal completion; an exception thrown earlier leaves
        // them open.
        db.close();
        backupDBHelper.close();
    }
}
