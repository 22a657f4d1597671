/*
 * Shows the "O Que Respondi" entries of one volume as a searchable list and opens the chosen entry
 * in PalavraFragment. The "mlista" argument picks the starting mode: true loads the entries of the
 * saved volume at once, and false shows the presentation panel until a volume is picked from the
 * volume list. Both paths read rows from BibliasDBAdapter.getOQRespondi into listaResultados, wrap
 * them in a new PalavrasAdapter and hook the item click. The search box filters whichever adapter
 * is current. The volume is read from the activity's private preferences when the view is created
 * and written back in onPause.
 */
package com.brivilor.bibliateca.biblia.fragmentos;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;
import com.brivilor.bibliateca.biblia.database.PalavrasAdapter;
import com.brivilor.bibliateca.biblia.database.VolumeAdapter;
import com.brivilor.bibliateca.biblia.dicionario.TermoDicionario;
import com.brivilor.bibliateca.utils.TiposDeLetras;

import java.util.ArrayList;
import java.util.Collections;

public class AOQRFragment extends Fragment {

    BibliasDBAdapter db;
    /**
     * Volume number counted from 1: it defaults to 1 when nothing is saved, and each volume-list
     * click sets it to the clicked position plus one.
     */
    int volume;
    public ArrayList<TermoDicionario> listaResultados;
    ListView listview;
    FloatingActionButton fab;
    /**
     * Replaced by every load, so the text watcher and the click listeners reach the adapter of the
     * latest volume; it stays null until a list has been loaded.
     */
    PalavrasAdapter adapter;
    private TextView semRes;
    EditText textoPesq;
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // resetData runs only for edits that remove more characters than they add, e.g.
            // deleting one character gives before = 1 and count = 0; edits that add text go
            // straight to the filter.
            if (count < before) {
                adapter.resetData();
            }
            adapter.getFilter().filter(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Static, so all instances share these two panels and each onCreateView points them at its own
     * views; they switch between the presentation panel and the result list.
     */
    public static LinearLayout layoutAp, layoutLis;
    ListView listavolume;
    ArrayList<String> lista;
    TextView titulo, subtitulo;
    LinearLayout cab;

    /**
     * Instance method that builds a separate fragment with an empty arguments bundle, so
     * getBoolean("mlista") later reads false and the presentation panel is shown.
     */
    public AOQRFragment newInstance() {

        AOQRFragment fragment = new AOQRFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Stores mlista in the arguments; true makes onCreateView load the saved volume's list at
     * once.
     */
    public AOQRFragment newInstance(boolean mlista) {

        AOQRFragment fragment = new AOQRFragment();
        Bundle args = new Bundle();
        args.putBoolean("mlista", mlista);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.biblia_fragment_oqr, container, false);

        /*
         * Relaciona os componentes da view com componentes de
         * manipulação dentro da activity.
         */

        titulo = view.findViewById(R.id.titulo);
        listavolume = view.findViewById(R.id.lista_volume);
        cab = view.findViewById(R.id.cab);
        fab = view.findViewById(R.id.fab);
        semRes = view.findViewById(R.id.nao_res);
        textoPesq = view.findViewById(R.id.texto_pesquisa);
        layoutAp = view.findViewById(R.id.apresentacao);
        layoutLis = view.findViewById(R.id.lista_volume_sel);
        listview = view.findViewById(R.id.contents_list);

        TiposDeLetras tiposDeLetras = new TiposDeLetras(getContext());
        titulo.setTypeface(tiposDeLetras.SEGOE_UI_REGULAR());

        definirPrefs();

        // The same private activity preferences receive the volume in onPause, so the last viewed
        // volume is restored here.
        SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        volume = preferences.getInt("volume", 1);

        // getArguments() must be non-null, which both newInstance methods ensure by always setting
        // a bundle.
        if (getArguments().getBoolean("mlista")) {
            layoutAp.setVisibility(View.GONE);
            layoutLis.setVisibility(View.VISIBLE);

            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("O Que Respondi " + "\u00bb" + " Vol. " + volume);

            // Sequential index given to each entry in cursor order (0 for the first row); the
            // click listener passes the clicked item's stored index to PalavraFragment, not its
            // row position.
            int id = 0;
            db = new BibliasDBAdapter(getContext());
            db.open();

            Cursor cursor = db.getOQRespondi(volume);
            listaResultados = new ArrayList<>();

            // The do/while reads the first row without calling moveToNext, so it relies on
            // getOQRespondi returning a cursor already on its first row. The cursor and database
            // are closed once the rows are read.
            if (cursor.getCount() > 0) {
                do {
                    TermoDicionario m = new TermoDicionario();
                    m.setPosicao(id++);

                    // Column 1 holds the term and column 2 its description; column 0 is not read.
                    m.setTermo(cursor.getString(1));
                    m.setDescricao(cursor.getString(2));

                    listaResultados.add(m);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();

            adapter = new PalavrasAdapter(getActivity(), R.layout.biblia_dicionario_termo, listaResultados);
            listview.setAdapter(adapter);

            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Opens the entry by replacing content_frame through MainActivity's static
                    // fragment manager, then records the new fragment and the value 18 in
                    // MainActivity's static fields.
                    PalavraFragment fragment = new PalavraFragment().newInstance(adapter.getItem(position).getPosicao(), volume);
                    MainActivity.fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                    MainActivity.mFragment = fragment;
                    MainActivity.mLastPosition = 18;
                }
            });
        } else {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("O Que Respondi");
            layoutAp.setVisibility(View.VISIBLE);
            layoutLis.setVisibility(View.GONE);
        }

        Resources res = getResources();
        // The volume list is filled in both modes from the volumes string array, and a list
        // position maps to volume position + 1.
        String[] volumes = res.getStringArray(R.array.volumes);

        lista = new ArrayList<>(); // Instancia a lista.
        Collections.addAll(lista, volumes);

        VolumeAdapter volumeAdapter = new VolumeAdapter(getContext(), lista);

        listavolume.setAdapter(volumeAdapter);

        listavolume.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: tapping the third item gives volume 3, which goes into the title and
                // into getOQRespondi.
                volume = position + 1;

                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("O Que Respondi " + "\u00bb" + " Vol. " + volume);

                // Same load as the mlista path, repeated on every click: a new database adapter is
                // opened and closed, and the list and its adapter are rebuilt, so text already in
                // the search box is not applied until it changes again.
                int id2 = 0;
                db = new BibliasDBAdapter(getContext());
                db.open();

                Cursor cursor = db.getOQRespondi(volume);
                listaResultados = new ArrayList<>();

                if (cursor.getCount() > 0) {
                    do {
                        TermoDicionario m = new TermoDicionario();
                        m.setPosicao(id2++);

                        m.setTermo(cursor.getString(1));
                        m.setDescricao(cursor.getString(2));

                        listaResultados.add(m);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                db.close();

                adapter = new PalavrasAdapter(getActivity(), R.layout.biblia_dicionario_termo, listaResultados);
                listview.setAdapter(adapter);

                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        PalavraFragment fragment = new PalavraFragment().newInstance(adapter.getItem(position).getPosicao(), volume);
                        MainActivity.fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                        MainActivity.mFragment = fragment;
                        MainActivity.mLastPosition = 18;

                    }
                });

                // The presentation panel gives way to the list panel only after the list has been
                // loaded.
                layoutAp.setVisibility(View.GONE);
                layoutLis.setVisibility(View.VISIBLE);

            }
        });

        // The floating button shows the oqr_apresentacao text in a dialog; its OK handler is
        // empty, so pressing it only closes the dialog.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("O Que Respondi");
                builder.setMessage(getResources().getString(R.string.oqr_apresentacao));
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();
            }
        });

        textoPesq.setTypeface(tiposDeLetras.ROBOTO_LIGHT());
        // The watcher reads the adapter field on every edit, so it follows adapters created by
        // later volume clicks.
        textoPesq.addTextChangedListener(textWatcher);

        return view;
    }

    /**
     * Applies two preferences to the activity window: keep-screen-on is added or cleared, and full
     * screen sets FLAG_FULLSCREEN while clearing FLAG_FORCE_NOT_FULLSCREEN, or the reverse. This
     * method thus leaves exactly one of the pair set.
     */
    public void definirPrefs() {
        SharedPreferences minhasPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean tela_acesa = minhasPref.getBoolean("tela_acesa", false);
        boolean tela_completa = minhasPref.getBoolean("tela_completa", false);
        boolean modo_noite = minhasPref.getBoolean("modo_noite", false);

        if (tela_acesa) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if (tela_completa) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (!tela_completa) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    @Override
    public void onPause() {
        SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        final SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putInt("volume", volume);
        // commit writes synchronously, so the volume is stored before the pause completes.
        preferencesEditor.commit();
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

}
