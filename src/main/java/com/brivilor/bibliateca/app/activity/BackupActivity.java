package com.brivilor.bibliateca.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.api.services.drive.DriveScopes;
import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.FilesAdapter;
import com.brivilor.bibliateca.biblia.database.BackupDB;
import com.brivilor.bibliateca.biblia.database.BackupDBHelper;
import com.brivilor.bibliateca.drive.DriveServiceHelper;
import com.brivilor.bibliateca.drive.GoogleDriveFileHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for writing and restoring the backup file, on the device and on Google Drive; it shows
 * the outcome of the operations as toasts.
 */
public class BackupActivity extends AppCompatActivity implements View.OnClickListener,
        BackupDB.OnBackupListener {
    private static final int REQUEST_CODE_SIGN_IN = 1;
    /** The Drive backups of the signed-in account; FilesAdapter restores and deletes through it. */
    public static DriveServiceHelper mDriveServiceHelper;
    BackupDB backupDB;
    Button backupButton;
    Button importButton;
    Button driveButton;
    List<GoogleDriveFileHolder> driveFiles = new ArrayList<>();
    RecyclerView driveList;

    /** The folder of the local backup files. */
    public static String getBackupFolder(Context context) {
        return context.getExternalFilesDir(null) + "/backup/";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_backup:
                try {
                    // exportarDados() only starts the task, so this catch sees only errors raised
                    // while starting it; failures inside the task are reported by BackupDB.
                    backupDB.exportarDados();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    onFinishExport("Erro de cópia de segurança");
                }
                break;
            case R.id.bt_importar:
                backupDB.importFromSD();
                break;
            case R.id.bt_logo:
                signIn();
                break;
            case R.id.drive:
                // Writes the local backup, then uploads it to Drive.
                backupDB.localBackupToDrive();
                mDriveServiceHelper.uploadFile(new File(getBackupFolder(this), BackupDBHelper.DATABASE_NAME), "application/x-sqlite3")
                        .addOnSuccessListener(file -> {
                            Toast.makeText(this, R.string.copia_seguranca_gdrive_sucesso, Toast.LENGTH_SHORT).show();
                            listarDrive();
                        })
                        .addOnFailureListener(e -> Toast.makeText(this, "Erro de cópia de segurança", Toast.LENGTH_SHORT).show());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        backupButton = (Button) findViewById(R.id.bt_backup);
        importButton = (Button) findViewById(R.id.bt_importar);
        driveButton = (Button) findViewById(R.id.bt_logo);
        backupDB = new BackupDB(this);
        backupDB.setOnBackupListener(this);

        backupButton.setOnClickListener(this);
        importButton.setOnClickListener(this);
        driveButton.setOnClickListener(this);
        findViewById(R.id.drive).setOnClickListener(this);
        driveList = (RecyclerView) findViewById(R.id.id_file_list);
        driveList.setLayoutManager(new LinearLayoutManager(this));
        driveList.setAdapter(new FilesAdapter(this, driveFiles));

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

            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.canvas));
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
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /** Signs in with Google (the last account if there is one) and then lists the Drive backups. */
    void signIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            iniciarDrive(account);
            return;
        }
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().requestScopes(new Scope(DriveScopes.DRIVE_APPDATA)).build();
        startActivityForResult(GoogleSignIn.getClient(this, gso).getSignInIntent(), REQUEST_CODE_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SIGN_IN) {
            GoogleSignIn.getSignedInAccountFromIntent(data)
                    .addOnSuccessListener(this::iniciarDrive)
                    .addOnFailureListener(e -> Toast.makeText(this, R.string.login_falhou, Toast.LENGTH_SHORT).show());
        }
    }

    void iniciarDrive(GoogleSignInAccount account) {
        mDriveServiceHelper = new DriveServiceHelper(
                DriveServiceHelper.getGoogleDriveService(this, account, getString(R.string.app_name)));
        ((TextView) findViewById(R.id.user_name)).setText(account.getDisplayName());
        findViewById(R.id.lluser).setVisibility(View.VISIBLE);
        driveButton.setVisibility(View.GONE);
        listarDrive();
    }

    /** Shows the Drive backups in FilesAdapter. */
    void listarDrive() {
        mDriveServiceHelper.queryFiles()
                .addOnSuccessListener(files -> {
                    driveFiles.clear();
                    driveFiles.addAll(files);
                    driveList.getAdapter().notifyDataSetChanged();
                    findViewById(R.id.semtexto).setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
                })
                .addOnFailureListener(e -> Toast.makeText(this, R.string.conexao_internet, Toast.LENGTH_SHORT).show());
    }

    @Override
    public final void onFinishExport(String error) {
        if (error == null)
            Toast.makeText(this, "Cópia de segurança feita com sucesso",
                    Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onFinishImport(String error) {
        if (error == null)
            Toast.makeText(this, "Os dados foram restaurados com sucesso",
                    Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }
}
