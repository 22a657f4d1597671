/*
 * Shows a dialog over a transparent activity asking whether to continue installing resources,
 * given that a memory card is needed. The answer is stored in the static confirmed flag, and the
 * activity closes on either button.
 */
package com.brivilor.bibliateca.app;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.brivilor.bibliateca.R;

public class SemSDInfo extends AppCompatActivity {

    /**
     * Static, so the last answer outlives the activity for other code to read; it is false until a
     * button is pressed.
     */
    public static boolean confirmed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sem_sdinfo);

        // A transparent window leaves only the dialog visible over the previous screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("BíbliaTeca");
        builder.setIcon(getResources().getDrawable(R.mipmap.ic_launcher));
        builder.setMessage("É necessário a presença de Cartão de Mémória no telemóvel" +
                " para instalação dos recursos da BíbliaTeca de modo que a " +
                "memória interna não seja sobrecarregada.\n\n" +
                "Deseja continuar com a instalação?" +
                "\n\n");
        // "Não" clears the flag before finishing, so an earlier yes is not kept.
        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmed = false;
                SemSDInfo.this.finish();
            }
        });
        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "Sim" records the answer and closes the activity, as "Não" does.
                confirmed = true;
                SemSDInfo.this.finish();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
