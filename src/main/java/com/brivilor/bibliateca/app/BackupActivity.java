package com.brivilor.bibliateca.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.biblia.dados.BackupManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Screen for writing and restoring the backup file; it shows the outcome of both operations as
 * toasts.
 */
public class BackupActivity extends AppCompatActivity implements View.OnClickListener,
        BackupManager.BackupListener {
    BackupManager backupManager;
    Button backupButton;
    Button importButton;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_backup:
                try {
                    // execute() only queues the task, so this catch sees only errors raised while
                    // starting it; failures inside the task are reported by BackupManager.
                    backupManager.new BackupTask().execute();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    backupManager.listener.onBackupResult("Erro de cópia de segurança");
                }
                break;
            case R.id.bt_importar: {
                backupManager.prepareFolder();
                File folder = new File(backupManager.folderPath);
                Context context = backupManager.context;
                String error = null;
                // Creating the temp database first guarantees that the file checked below exists,
                // so the copy can go into it.
                SQLiteDatabase database = context.openOrCreateDatabase("bibliatecabackup_.db_tmp", Context.MODE_PRIVATE, null);
                // If the folder is not writable the copy is skipped, error stays null and
                // RestoreTask still runs on the empty temp database.
                if (folder.canWrite()) {
                    // This path has to match the file that openOrCreateDatabase just created in
                    // the app's databases folder.
                    File tempDb = new File("/data/data/" + backupManager.context.getPackageName() + "/databases/bibliatecabackup_.db_tmp");
                    File backupFile = new File(folder, "bibliatecabackup_.db");
                    if (tempDb.exists()) {
                        // copia o ficheiro de cópia de segurança para a base de dados temporária
                        try {
                            FileChannel src = new FileInputStream(backupFile).getChannel();
                            FileChannel dst = new FileOutputStream(tempDb).getChannel();
                            // Overwrites the temp database with the backup from position 0. If an
                            // exception is thrown, the channels are left open.
                            dst.transferFrom(src, 0L, src.size());
                            src.close();
                            dst.close();
                        } catch (FileNotFoundException ex) {
                            ex.printStackTrace();
                            error = "Erro ao carregar ficheiro";
                        } catch (IOException ex) {
                            error = "Erro ao restaurar dados";
                        }
                    }
                }
                // Restore starts only when no copy error was recorded; otherwise the listener is
                // told directly.
                if (error == null) {
                    // database stays open while the copy replaces its file, and RestoreTask reads
                    // from this handle.
                    backupManager.new RestoreTask(database).execute();
                } else {
                    backupManager.listener.onRestoreResult(error);
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);
        backupButton = (Button) findViewById(R.id.bt_backup);
        importButton = (Button) findViewById(R.id.bt_importar);
        backupManager = new BackupManager(this);
        backupManager.listener = this;

        backupButton.setOnClickListener(this);
        importButton.setOnClickListener(this);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        boolean telaLigada = sharedPref.getBoolean("tela_acesa", false);
        boolean telaCompleta = sharedPref.getBoolean("tela_completa", false);
        boolean modoNoturno = sharedPref.getBoolean("modo_noite", false);

        // The window flags come from the user's settings and are applied on every creation.
        if (telaCompleta) getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        if (telaLigada)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (modoNoturno) {
            // setTheme is called after setContentView, so the views already built keep the old
            // theme; dark colours are set on them one by one below.
            setTheme(R.style.ThemeEscuro);
            this.getWindow().
                    setBackgroundDrawableResource(R.color.colorBackground);

            d().a().a(getResources().getDrawable(R.color.canvas));
            // View.setBackground needs API 16.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                View btlogo = findViewById(R.id.bt_logo);

                btlogo.setBackground(getResources().getDrawable(R.drawable.botao_login_dark));
                backupButton.setBackground(getResources().getDrawable(R.drawable.botao_login_dark));
                importButton.setBackground(getResources().getDrawable(R.drawable.botao_login_dark));
            }

            TextView tV = (TextView) findViewById(R.id.backup_info);
            tV.setTextColor(getResources().getColor(R.color.white));

        } else {
            setTheme(R.style.AppTheme_Light);
        }
    }

    @Override
    public final void onBackupResult(String error) {
        if (error == null)
            Toast.makeText(this, "Cópia de segurança feita com sucesso",
                    Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onRestoreResult(String error) {
        if (error == null)
            Toast.makeText(this, "Os dados foram restaurados com sucesso",
                    Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }
}
