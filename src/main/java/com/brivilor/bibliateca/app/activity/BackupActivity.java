/*
 * Provides the backup screen: local export and import through BackupDB, and Google Drive sign-in,
 * upload and file listing through DriveServiceHelper. All button taps arrive at onClick. Signing
 * in, either from the last account or through the sign-in activity and onActivityResult, goes
 * through iniciarDrive, which creates the static Drive helper and lists the Drive files. BackupDB
 * reports its results through onFinishExport and onFinishImport, which show a toast. onCreate also
 * applies the shared display preferences for fullscreen, keep-screen-on and night mode.
 */
package com.brivilor.bibliateca.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.FilesAdapter;
import com.brivilor.bibliateca.biblia.database.BackupDB;
import com.brivilor.bibliateca.drive.DriveServiceHelper;
import com.brivilor.bibliateca.drive.GoogleDriveFileHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BackupActivity extends AppCompatActivity implements View.OnClickListener,
        BackupDB.OnBackupListener {
    /**
     * Static and set only in iniciarDrive, so the Drive upload button relies on a sign-in having
     * happened earlier in this process.
     */
    public static DriveServiceHelper mDriveServiceHelper;
    BackupDB backupDB;
    Button backupButton;
    Button importButton;
    /**
     * Backing list handed to FilesAdapter; listarDrive refills this same object in place rather
     * than replacing it.
     */
    List<GoogleDriveFileHolder> driveFiles = new ArrayList<>();
    RecyclerView driveList;

    /**
     * Builds the path as text: the app's external files directory followed by "/backup/".
     */
    public static String getBackupFolder(Context context) {
        return context.getExternalFilesDir(null) + "/backup/";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_backup:
                try {
                    // execute() only queues the task, so this catch sees only errors raised while
                    // starting it; failures inside the task are reported by BackupDB.
                    backupDB.exportarDados();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    onFinishExport("Erro de cópia de segurança");
                }
                break;
            case R.id.bt_importar: {
                backupDB.importFromSD();
                break;
            }
            case R.id.bt_logo: {
                // An account that is already signed in is used at once; otherwise the Google
                // sign-in screen is launched with request code 1, and its result comes back in
                // onActivityResult.
                GoogleSignInAccount conta = GoogleSignIn.getLastSignedInAccount(this);
                if (conta != null) iniciarDrive(conta);
                else startActivityForResult(GoogleSignIn.getClient(this, DriveServiceHelper.signInOptions()).getSignInIntent(), 1);
                break;
            }
            case R.id.drive: {
                backupDB.localBackupToDrive();
                // The upload reads bibliatecabackup.db from the backup folder as an SQLite file;
                // success refreshes the Drive listing and failure reuses the export error toast.
                mDriveServiceHelper.uploadFile(new File(getBackupFolder(this), "bibliatecabackup.db"), "application/x-sqlite3")
                        .addOnSuccessListener(file -> listarDrive())
                        .addOnFailureListener(e -> onFinishExport("Erro de cópia de segurança"));
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        backupButton = (Button) findViewById(R.id.bt_backup);
        importButton = (Button) findViewById(R.id.bt_importar);
        backupDB = new BackupDB(this);
        backupDB.setOnBackupListener(this);

        backupButton.setOnClickListener(this);
        importButton.setOnClickListener(this);
        findViewById(R.id.bt_logo).setOnClickListener(this);
        findViewById(R.id.drive).setOnClickListener(this);
        driveList = (RecyclerView) findViewById(R.id.id_file_list);
        driveList.setAdapter(new FilesAdapter(this, driveFiles));

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        boolean telaLigada = sharedPref.getBoolean("tela_acesa", false);
        boolean telaCompleta = sharedPref.getBoolean("tela_completa", false);
        boolean modoNoturno = sharedPref.getBoolean("modo_noite", false);

        if (telaCompleta) getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        if (telaLigada)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (modoNoturno) {
            setTheme(R.style.ThemeEscuro);
            this.getWindow().
                    setBackgroundDrawableResource(R.color.colorBackground);

            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.canvas));
            // View.setBackground exists only from Jelly Bean, so older devices keep the default
            // button backgrounds in night mode.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaching here is read as a sign-in result; success hands the account to
        // iniciarDrive and failure shows the login_falhou message.
        GoogleSignIn.getSignedInAccountFromIntent(data).addOnSuccessListener(this::iniciarDrive)
                .addOnFailureListener(e -> Toast.makeText(this, R.string.login_falhou, Toast.LENGTH_SHORT).show());
    }

    void iniciarDrive(GoogleSignInAccount conta) {
        mDriveServiceHelper = new DriveServiceHelper(DriveServiceHelper.getGoogleDriveService(this, conta));
        ((TextView) findViewById(R.id.user_name)).setText(conta.getDisplayName());
        // Reveals the user panel with the account's display name before the first listing runs.
        findViewById(R.id.lluser).setVisibility(View.VISIBLE);
        listarDrive();
    }

    void listarDrive() {
        mDriveServiceHelper.queryFiles().addOnSuccessListener(files -> {
            driveFiles.clear();
            driveFiles.addAll(files);
            driveList.getAdapter().notifyDataSetChanged();
            // The semtexto view appears only when the Drive query returns no files.
            findViewById(R.id.semtexto).setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    public final void onFinishExport(String error) {
        // A null error means success; any other value is the message to show, including the one
        // passed from onClick's catch.
        if (error == null)
            Toast.makeText(this, "Cópia de segurança feita com sucesso",
                    Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onFinishImport(String error) {
        // Same rule as onFinishExport: null means the restore succeeded.
        if (error == null)
            Toast.makeText(this, "Os dados foram restaurados com sucesso",
                    Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }
}
