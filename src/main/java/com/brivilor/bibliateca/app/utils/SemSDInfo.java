/*
 * Shows a yes/no dialog over a transparent window, asking whether installation should go ahead
 * without a memory card. The answer is stored in the static sinal flag for other code to read, and
 * either button finishes the activity.
 */
package com.brivilor.bibliateca.app.utils;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.brivilor.bibliateca.R;

public class SemSDInfo extends AppCompatActivity {

    /**
     * Shared across the app: true after "Sim", false after "Não", and false before any answer. If
     * the dialog is dismissed some other way, neither listener runs, so sinal keeps its old value
     * and this code does not finish the activity.
     */
    public static boolean sinal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sem_sdinfo);

        // A transparent window background makes only the dialog visible over the previous screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("BíbliaTeca");
        builder.setIcon(getResources().getDrawable(R.mipmap.ic_launcher));
        builder.setMessage("É necessário a presença de Cartão de Mémória no telemóvel para instalação dos recursos da BíbliaTeca de modo " +
                "que a memória interna não seja sobrecarregada.\n\n" + "Deseja continuar com a instalação?\n\n");

        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag is set before finish() so it already holds the answer when the activity
                // closes.
                sinal = false;
                SemSDInfo.this.finish();
            }
        });

        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Like "Não", this button finishes the activity.
                sinal = true;
                SemSDInfo.this.finish();
            }
        });

        builder.create().show();
    }
}
