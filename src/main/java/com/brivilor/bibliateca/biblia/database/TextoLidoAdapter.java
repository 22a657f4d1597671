/*
 * Binds a list of reading-log entries to a RecyclerView and shows each entry's reference and date.
 * Tapping a row looks up the entry's book in the Bible database and takes column 0 of the first
 * matching row as the book number. It then opens BibliaFragment in content_frame with book,
 * chapter and verse arguments. Chapter and verse are one-based on the entry and are passed
 * zero-based to the fragment. The click path relies on MainActivity's static activity and
 * navigation-position fields.
 */
package com.brivilor.bibliateca.biblia.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.biblia.fragmentos.BibliaFragment;

import java.util.ArrayList;

public class TextoLidoAdapter extends RecyclerView.Adapter<TextoLidoAdapter.TextoLidoHolder> {
    private ArrayList<TextoLido> listaTextos;
    private Context context;
    /**
     * Built once per adapter. It is opened and closed around each book lookup in the click
     * handler.
     */
    private BibliasDBAdapter db;

    public TextoLidoAdapter(ArrayList<TextoLido> listaTextos, Context context) {
        this.listaTextos = listaTextos;
        this.context = context;
        this.db = new BibliasDBAdapter(context);
    }

    @Override
    public TextoLidoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.biblia_item_textolido, parent, false);
        return new TextoLidoHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TextoLidoHolder holder, int position) {
        // Captured as final for the click listener. Each bind replaces the holder's listener, so a
        // recycled row opens the entry it currently shows.
        final TextoLido textoLido = listaTextos.get(position);

        holder.referencia.setText(textoLido.getReferencia());
        holder.data.setText(textoLido.getData());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                db.open();
                final Cursor livro = db.getLivro(textoLido.getLivro());
                // Puts the cursor on its first row, which is the row the book number is read from
                // below.
                livro.moveToFirst();
                db.close();

                final FragmentManager fragmentManager = MainActivity.mActivity
                        .getSupportFragmentManager();
                final Fragment fragment = new BibliaFragment().newInstance();
                Bundle args= new Bundle();
                // Column 0 of the looked-up row becomes the book argument, and the cursor is
                // closed as soon as it has been read.
                args.putInt("livro", livro.getInt(0));
                livro.close();
                // Converts from one-based to zero-based, so an entry at chapter 3, verse 16 is
                // passed as capitulo 2 and versiculo 15.
                args.putInt("capitulo", textoLido.getCapitulo() - 1);
                args.putInt("versiculo", textoLido.getVersiculo() - 1);
                fragment.setArguments(args);
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .commit();
                // Navigation positions are set after the commit so MainActivity treats the opened
                // screen as the current one, and Back from the reader returns to this log (29).
                MainActivity.mLastPosition = 38;
                MainActivity.mLastPositionAnterior = 29;
            }
        });
    }

    @Override
    public int getItemCount() {
        return listaTextos.size();
    }

    class TextoLidoHolder extends RecyclerView.ViewHolder {
        TextView referencia;
        TextView data;

        TextoLidoHolder(View itemView) {
            super(itemView);
            referencia = itemView.findViewById(R.id.referencia);
            data = itemView.findViewById(R.id.data);

            // The theme is read once, when the holder is created. Holders made before a theme
            // change keep their reference colour.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String temaSelecionado = prefs.getString("app_tema", "Padrão");
            // Only the Escuro theme recolours the reference, and the date text is left alone. For
            // any other value the layout's own colour stays.
            if ("Escuro".equals(temaSelecionado))
                referencia.setTextColor(context.getResources().getColor(R.color.texto_modo_escuro));
        }
    }
}
