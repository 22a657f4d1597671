/*
 * Shows the reading history grouped by month. For each month from 12 down to 1, it queries that
 * month's rows, looks up each row's book name with a second cursor, and wraps the items in a Mes
 * header. Months with no rows get no header. A clear button asks for confirmation, deletes the
 * whole history through db, and then shows the empty-state text. db is opened in onCreateView and
 * onResume and closed in onPause, and the dialog callback uses the same handle.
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
import com.brivilor.bibliateca.biblia.expand.Mes;
import com.brivilor.bibliateca.biblia.expand.TextoLido;
import com.brivilor.bibliateca.biblia.expand.TextoLidoAdapter;
import com.brivilor.bibliateca.utils.DataActual;

import java.util.ArrayList;

public class TextosLidosFragment extends Fragment {

    /**
     * Set from getContext() in onCreateView; the layout manager, the adapter and the dialog
     * builder all take it.
     */
    public Context context;
    private RecyclerView lvTextos;
    private ArrayList<TextoLido> textoLidos;
    private TextView semTexto, limpar;
    private TextoLidoAdapter adapter;
    private BibliasDBAdapter db;

    public TextosLidosFragment newInstance() {
        TextosLidosFragment fragment = new TextosLidosFragment();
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
        lvTextos = (RecyclerView) root.findViewById(R.id.listaTextos);
        semTexto = (TextView) root.findViewById(R.id.semtexto);
        limpar = (TextView) root.findViewById(R.id.limpar);
        lvTextos.setLayoutManager(mLayoutManager);

        // The night-mode preference defaults to false. When it is on, the text and button colours
        // change and the dark theme is applied to the context and window.
        if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("modo_noite", false)) {
            semTexto.setTextColor(getResources().getColor(R.color.texto_modo_escuro));
            limpar.setBackground(getResources().getDrawable(R.drawable.botao_login_dark));
            context.setTheme(R.style.ThemeEscuro);
            getActivity().getWindow().setBackgroundDrawableResource(R.color.colorBackground);
        }

        db = new BibliasDBAdapter(getContext());
        db.open();
        int mes = 0;
        Cursor c = null;
        ArrayList<Mes> listDataHeader;
        listDataHeader = new ArrayList<>();
        DataActual dataActual = new DataActual();

        // Counting down puts month 12 first; rows only in months 3 and 1 give two headers, month 3
        // before month 1.
        for (mes = 12; mes >= 1; mes--) {
            c = db.getTextosLidos(mes);
            // A new list for each month, so every Mes header owns only its own items.
            textoLidos = new ArrayList<>();

            if (c.getCount() > 0) {
                TextoLido textoLido;
                do {
                    // Column 0 is the book id. The book cursor is read at column 2 without moving,
                    // so it must come back on its first row, and it is closed right away.
                    Cursor livro = db.getLivro(c.getInt(0));
                    // A book name with chapter 3 and verse 16 gives "<name> 3:16".
                    String referencia = livro.getString(2) + " " + c.getString(1) + ":" + c.getString(2);
                    livro.close();
                    textoLido = new TextoLido(String.valueOf(c.getInt(0)), String.valueOf(c.getInt(1)), String.valueOf(c.getInt(2)), referencia, String.valueOf(c.getInt(3)), String.valueOf(c.getInt(4)), String.valueOf(c.getInt(5)));
                    textoLidos.add(textoLido);
                } while (c.moveToNext());
                // The header label is the month name from DataActual in upper case.
                listDataHeader.add(new Mes(dataActual.getMes(mes).toUpperCase(), textoLidos));
            }
            c.close();
        }

        adapter = new TextoLidoAdapter(listDataHeader, context);
        limpar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                alertDialogBuilder.setMessage("Deseja realmente limpar o histórico?");
                alertDialogBuilder.setPositiveButton("SIM",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                // The list is emptied and the clear button hidden only when the
                                // delete reports success; the dialog closes either way.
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
        // Closed on pause and reopened in onResume, so the clear dialog can reach the database
        // only while the fragment is resumed.
        db.close();
        super.onPause();
    }

    @Override
    public void onResume() {
        db.open();
        super.onResume();
    }
}
