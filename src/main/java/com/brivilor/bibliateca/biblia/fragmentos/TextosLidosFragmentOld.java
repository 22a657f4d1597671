/*
 * Shows the reading history as one flat list. A single query returns every row. Each row's book
 * name is looked up to build a "book chapter:verse" reference, and columns 3 to 5 become a date
 * string. Depending on the item count, it shows either the empty-state text or the clear button.
 * Clearing asks for confirmation and deletes the history through db, which is opened in
 * onCreateView and onResume and closed in onPause.
 */
package com.brivilor.bibliateca.biblia.fragmentos;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;
import com.brivilor.bibliateca.biblia.database.TextoLido;
import com.brivilor.bibliateca.biblia.database.TextoLidoAdapter;
import com.brivilor.bibliateca.utils.DataActual;

import java.util.ArrayList;

public class TextosLidosFragmentOld extends Fragment {

    /**
     * Taken from getContext() in onCreateView and used by the layout manager, the adapter and the
     * dialog builder.
     */
    public Context context;
    private RecyclerView lvTextos;
    private ArrayList<TextoLido> textoLidos;
    private TextView semTexto, limpar;
    private TextoLidoAdapter adapter;
    private BibliasDBAdapter db;


    public TextosLidosFragmentOld newInstance() {
        TextosLidosFragmentOld fragment = new TextosLidosFragmentOld();
        fragment.setArguments(new Bundle());
        context = getContext();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_textos_lidos, null);
        context = getContext();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setReverseLayout(false);
        mLayoutManager.setStackFromEnd(false);
        lvTextos = root.findViewById(R.id.listaTextos);
        semTexto = root.findViewById(R.id.semtexto);
        limpar = root.findViewById(R.id.limpar);
        lvTextos.setLayoutManager(mLayoutManager);

        // The theme preference defaults to "Padrão", and only an exact "Escuro" switches to the
        // dark colours and theme.
        if (PreferenceManager.getDefaultSharedPreferences(getContext()).getString("app_tema", "Padrão").equals("Escuro")) {
            semTexto.setTextColor(getResources().getColor(R.color.texto_modo_escuro));
            limpar.setBackground(getResources().getDrawable(R.drawable.botao_login_dark));
            context.setTheme(R.style.ThemeEscuro);
            getActivity().getWindow().setBackgroundDrawableResource(R.color.colorBackground);
        }

        db = new BibliasDBAdapter(getContext());
        db.open();

        // All history rows come in one cursor, read from its first row without a move, with
        // getCount() guarding the empty case.
        Cursor c = db.getTextosLidos();
        textoLidos = new ArrayList<>();

        if (c.getCount() > 0) {

            do {
                TextoLido textoLido = new TextoLido();
                // One book lookup per history row; its name is read from column 2 and the cursor
                // is closed before the next row.
                Cursor livro = db.getLivro(c.getInt(0));
                textoLido.setLivro(c.getInt(0));
                textoLido.setCapitulo(c.getInt(1));
                textoLido.setVersiculo(c.getInt(2));
                textoLido.setReferencia(livro.getString(2) + " " + c.getString(1) + ":" + c.getString(2));
                livro.close();
                // Day 5, month 3 and year column y give "5-" plus the upper-cased abbreviation of
                // month 3 plus "-y".
                textoLido.setData(c.getInt(3) + "-" + new DataActual().getMesAbreviado(c.getInt(4)).toUpperCase() + "-" + c.getInt(5));

                textoLidos.add(textoLido);
            } while (c.moveToNext());
        }

        c.close();

        adapter = new TextoLidoAdapter(textoLidos, context);

        // With no items only the empty text is shown; otherwise the clear button is made visible,
        // so with no items it keeps its layout state.
        if (adapter.getItemCount() <= 0) {
            semTexto.setVisibility(View.VISIBLE);
        } else {
            semTexto.setVisibility(View.GONE);
            limpar.setVisibility(View.VISIBLE);
        }

        lvTextos.setAdapter(adapter);

        limpar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                alertDialogBuilder.setMessage("Deseja realmente limpar o histórico?");
                alertDialogBuilder.setPositiveButton("SIM",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                // The list is cleared and the button hidden only when the delete
                                // succeeds; the dialog is dismissed either way.
                                boolean apagar = db.apagarTextosLidos();
                                if (apagar) {
                                    lvTextos.setAdapter(null);
                                    semTexto.setVisibility(View.VISIBLE);
                                    limpar.setVisibility(View.GONE);
                                }
                                arg0.dismiss();
                            }
                        });
                alertDialogBuilder.setNegativeButton("Cancelar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.dismiss();
                            }
                        });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        return root;
    }

    @Override
    public void onPause() {
        // Pairs with onResume so the handle stays open only while the fragment is in the
        // foreground.
        db.close();
        super.onPause();
    }

    @Override
    public void onResume() {
        db.open();
        super.onResume();
    }
}
