package com.brivilor.bibliateca.drive;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.utils.Prefs;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The backups on Google Drive, kept in the app's own folder there (appDataFolder), through the
 * Drive v3 client: list, upload, download and delete. Each call runs on a background thread and
 * answers with a Task.
 */
public class DriveServiceHelper {

    /** The Drive folder that holds the backups. */
    public static final String PASTA = "appDataFolder";
    /** Prefs key: root URL of the Drive service; Drive's own when not set. */
    public static final String DRIVE_ROOT_URL = "drive_root_url";

    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    private final Drive mDriveService;

    public DriveServiceHelper(Drive driveService) {
        mDriveService = driveService;
    }

    /**
     * Google sign-in options that ask for the Drive access the helper needs.
     */
    public static GoogleSignInOptions signInOptions() {
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().requestScopes(new Scope(DriveScopes.DRIVE_APPDATA)).build();
    }

    /**
     * The Drive client acting for the signed-in account.
     */
    public static Drive getGoogleDriveService(Context context, GoogleSignInAccount account) {
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(context,
                Collections.singleton(DriveScopes.DRIVE_APPDATA));
        credential.setSelectedAccount(account.getAccount());
        return new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), credential)
                .setRootUrl(new Prefs(context).getString(DRIVE_ROOT_URL, Drive.DEFAULT_ROOT_URL))
                .setApplicationName(context.getString(R.string.app_name))
                .build();
    }

    /**
     * Uploads a local file into the backup folder.
     */
    public Task<GoogleDriveFileHolder> uploadFile(java.io.File localFile, String mimeType) {
        return Tasks.call(mExecutor, () -> {
            File metadata = new File()
                    .setParents(Collections.singletonList(PASTA))
                    .setMimeType(mimeType)
                    .setName(localFile.getName());
            Drive.Files.Create create = mDriveService.files().create(metadata, new FileContent(mimeType, localFile));
            create.getMediaHttpUploader().setDirectUploadEnabled(true);
            return holder(create.setFields("id, name, createdTime").execute());
        });
    }

    /**
     * The backups in the backup folder, newest first.
     */
    public Task<List<GoogleDriveFileHolder>> queryFiles() {
        return Tasks.call(mExecutor, () -> {
            FileList result = mDriveService.files().list()
                    .setSpaces(PASTA)
                    .setFields("files(id, name, createdTime)")
                    .setOrderBy("createdTime desc")
                    .execute();
            List<GoogleDriveFileHolder> files = new ArrayList<>();
            for (File file : result.getFiles()) {
                files.add(holder(file));
            }
            return files;
        });
    }

    /**
     * Writes the Drive file with this id to localPath.
     */
    public Task<Boolean> downloadFile(String localPath, String fileId) {
        return Tasks.call(mExecutor, () -> {
            try (OutputStream out = new FileOutputStream(localPath)) {
                mDriveService.files().get(fileId).executeMediaAndDownloadTo(out);
            }
            return true;
        });
    }

    /**
     * Deletes the Drive file with this id.
     */
    public Task<Boolean> deleteFolderFile(String fileId) {
        return Tasks.call(mExecutor, () -> {
            mDriveService.files().delete(fileId).execute();
            return true;
        });
    }

    private static GoogleDriveFileHolder holder(File file) {
        GoogleDriveFileHolder holder = new GoogleDriveFileHolder();
        holder.setId(file.getId());
        holder.setName(file.getName());
        if (file.getCreatedTime() != null) {
            holder.setData(new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date(file.getCreatedTime().getValue())));
        }
        return holder;
    }
}
