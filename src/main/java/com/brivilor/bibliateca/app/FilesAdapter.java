/*
 * Lists backup database files stored on Google Drive in a RecyclerView and lets the user restore
 * or delete each one. onCreateViewHolder inflates one card per row, and onBindViewHolder hands the
 * row position to ViewHolder.bind. bind wires the row's download and delete buttons to the static
 * drive helper held by BackupActivity. A restore downloads the chosen file to one fixed local path
 * and then hands it to BackupDB for import. A delete asks for confirmation, removes the file
 * remotely and then drops the row from the shared list.
 */
package com.brivilor.bibliateca.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.BackupActivity;
import com.brivilor.bibliateca.biblia.database.BackupDB;
import com.brivilor.bibliateca.drive.GoogleDriveFileHolder;
import com.brivilor.bibliateca.utils.Prefs;

import java.util.List;

public class FilesAdapter extends RecyclerView.Adapter<FilesAdapter.ViewHolder> {

    private String LOCAL_BACKUP_FOLDER = "";
    /**
     * The constructor stores the caller's list object itself, so removals made by the delete path
     * change that same list, and getItemCount always reads its current size.
     */
    private final List<GoogleDriveFileHolder> items;

    private Context context;
    Prefs prefs;

    public FilesAdapter(Context context, List<GoogleDriveFileHolder> items) {
        this.items = items;
        this.context = context;
        LOCAL_BACKUP_FOLDER = BackupActivity.getBackupFolder(context);
        prefs = new Prefs(this.context);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        CardView layout;
        ImageButton download, delete;

        public ViewHolder(View v) {
            super(v);
            layout = (CardView) v.findViewById(R.id.layout);
            name = (TextView) v.findViewById(R.id.id_file_name);
            download = (ImageButton) v.findViewById(R.id.id_file_download);
            delete = (ImageButton) v.findViewById(R.id.id_file_delete);
        }

        /**
         * Binds the row at adapter position item. The click listeners below capture that row's
         * file and use it later, when a delete completes.
         */
        public void bind(final int item) {
            final GoogleDriveFileHolder fileInfo = items.get(item);
            SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(context);
            // Only the "Rosa" theme value changes the name colour. Any other value, including the
            // "Padrão" default used when the key is unset, leaves the layout's own text colour.
            String pref_tema = preferencias.getString("app_tema", "Padrão");
            int color = context.getResources().getColor(R.color.oil);
            switch (pref_tema) {
                case "Rosa":
                    name.setTextColor(ColorStateList.valueOf(color));
                    break;
            }

            // The label is the file name with ".db" replaced by a space plus getData(),
            // upper-cased. For example, a name "copia.db" with data "v2" shows as "COPIA V2".
            // Every occurrence of ".db" is replaced, not only a trailing one.
            name.setText(fileInfo.getName().replace(".db", " " + fileInfo.getData()).toUpperCase());
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Downloads the Drive file with this id to the single file
                    // backup/bibliateca_gdrivebackup.db under the app's external files folder, so
                    // each restore writes to the same path before it is imported.
                    BackupActivity.mDriveServiceHelper.downloadFile(context.getExternalFilesDir(null) + "/backup/bibliateca_gdrivebackup.db", fileInfo.getId())
                            .addOnSuccessListener(new OnSuccessListener<Boolean>() {
                                @Override
                                public void onSuccess(Boolean success) {
                                    // A false result and a thrown failure both end in the same
                                    // restore_failed toast. Only true leads to the import, and the
                                    // success toast is shown before importGDriveFromSD runs.
                                    if (success) {
                                        showMessage(context.getString(R.string.restauracao_sucesso));
                                        BackupDB backupdb = new BackupDB(context);
                                        backupdb.importGDriveFromSD();
                                    } else {
                                        showMessage(context.getString(R.string.restore_failed));
                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    Log.e("TAG", "onFailure: error: "+ e.getMessage() );
                                    showMessage(context.getString(R.string.restore_failed));
                                }
                            });
                }
            });

            delete.setOnClickListener((view) -> {
                // The dialog is built from the row view's own context, while its strings come from
                // the adapter's context.
                AlertDialog.Builder dialog = new AlertDialog.Builder(itemView.getContext());
                dialog.setTitle(context.getString(R.string.delete_backup_title));
                dialog.setMessage(context.getString(R.string.delete_backup_message));
                dialog.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        BackupActivity.mDriveServiceHelper.deleteFolderFile(fileInfo.getId())
                                .addOnSuccessListener(new OnSuccessListener<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean result) {
                                        // The row is removed only after Drive reports true, so a
                                        // false result or a failure leaves the list unchanged.
                                        if (result) {
                                            showMessage(context.getString(R.string.backup_deleted));
                                            // Removes the file captured at bind time from the list.
                                            // notifyDataSetChanged then rebinds every visible row,
                                            // so the remaining rows capture their new positions.
                                            items.remove(fileInfo);
                                            notifyDataSetChanged();
                                        } else {
                                            showMessage(context.getString(R.string.delete_backup_failed));
                                        }
                                    }
                                }).addOnFailureListener((e) -> {
                                    showMessage(context.getString(R.string.delete_backup_failed));
                                });
                    }
                });
                // The neutral button has no action of its own; choosing it just closes the dialog.
                dialog.setNeutralButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                AlertDialog alertDialog = dialog.create();
                alertDialog.show();
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.drive_file_list_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void showMessage(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public interface OnClickListener {
        void onClick(int position);
    }
}
