/*
 * Shows a commentary chapter as a ListView, with one row per commentary entry bound through
 * ComentarioAdapter, and keeps no reading position. onCreate applies the window and theme
 * preferences before inflating the layout. It then reads the book, commentary table and zero-based
 * chapter from the intent, loads the rows through listll and binds them to the list. db is opened
 * in onCreate and onResume and closed in onPause.
 */
package com.brivilor.bibliateca.biblia.actividades;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.utils.BibliaTecaManager;
import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;
import com.brivilor.bibliateca.biblia.livros.ComentarioAdapter;
import com.brivilor.bibliateca.biblia.livros.Versiculo;
import com.brivilor.bibliateca.utils.TiposDeLetras;

import java.util.Comparator;
import java.util.LinkedList;

public class ComentariosActivityBackup extends Activity {

    private BibliasDBAdapter db;

    private int idCapitulo, idLivro,idVersao;
    private String tabelaCom, nomeLivro;
    BibliaTecaManager btGestor;
    private LinkedList<Versiculo> ll;
    TextView tvLivro;
    TextView vBiblia;
    private ListView lista;
    Parcelable estado;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the setTheme call inside it affects the inflated views;
        // it touches only the window, never the views.
        definirPrefs();
        setContentView(R.layout.biblia_comentario_ver);

        new TiposDeLetras(this);
        tvLivro = findViewById(R.id.livro);
        vBiblia = findViewById(R.id.versao_biblia);
        lista = (ListView) findViewById(R.id.lista_comentario);
        vBiblia.setTypeface(TiposDeLetras.GMedium());

        btGestor = new BibliaTecaManager(getApplicationContext());

        db = new BibliasDBAdapter(this);
        db.open();

        Cursor livrov = db.getLivro(getIntent().getIntExtra("livro", 1));
        idLivro = livrov.getInt(0);
        nomeLivro = livrov.getString(2);
        tabelaCom = getIntent().getStringExtra("comentario");
        idLivro =livrov.getInt(0);
        livrov.close();
        // Zero-based chapter index: the header shows it plus one, and listll queries it plus one.
        idCapitulo = getIntent().getIntExtra("capitulo", 1);

        // A table name not listed here leaves the title empty.
        String nomeComentario = "";
        if (tabelaCom.equals("cmoody")) nomeComentario = "Comentário Bíblico Moody";
        else if (tabelaCom.equals("cwiersbe")) nomeComentario = "Comentário Bíblico Wiersbe";
        else if (tabelaCom.equals("cshedd")) nomeComentario = "Comentário Bíblico Shedd";
        else if (tabelaCom.equals("cbeacon")) nomeComentario = "Comentário Bíblico BEACON";

        vBiblia.setText(nomeComentario);
        tvLivro.setText(nomeLivro + " " + (idCapitulo + 1));

        ll = new LinkedList<>();
        listll(idCapitulo);

        // The adapter also receives the table name along with the rows.
        ComentarioAdapter versiculoAdapter =  new ComentarioAdapter(getApplicationContext(),R.layout.biblia_texto_lista, ll,tabelaCom);
        lista.setAdapter(versiculoAdapter);

    }


    /**
     * Fetches the rows for the one-based chapter cap + 1, taking the text from column 3; the first
     * row is read before moveToNext is tested.
     */
    private void listll(int cap) {
        Cursor c = db.getCometario(tabelaCom, idLivro, (cap + 1));
        c.moveToFirst();
        ll = new LinkedList<Versiculo>();
        do {
                Versiculo v = new Versiculo();
                v.setTexto(c.getString(3));
                ll.add(v);

        } while (c.moveToNext());
        c.close();
    }

    @Override
    public void onBackPressed() {

        finish();
    }

    public void definirPrefs() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        boolean ff = prefs.getBoolean("tela_acesa", false);
        boolean algs = prefs.getBoolean("tela_completa", false);
        boolean modo_de_leitura = prefs.getBoolean("modo_noite", false);

        // Only two version names are mapped; any other leaves idVersao unchanged.
        String vBiblia = prefs.getString("versao_biblia", "Almeida Corrigida Fiel");
        switch (vBiblia) {
            case "Almeida Corrigida Fiel":
                idVersao = 1;
                break;
            case "King James Actualizada":
                idVersao = 2;
                break;
        }
        if (algs) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }

        if (ff) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Here the night-mode flag, not the theme preference, chooses between the dark and light
        // themes.
        if (modo_de_leitura) {
            setTheme(R.style.ThemeEscuro);
            getWindow().setBackgroundDrawableResource(R.color.colorBackground);

        } else {
            setTheme(R.style.AppTheme_Light);


        }
    }

    @Override
    public void onPause() {
        // Paired with the open in onResume; onCreate performs the first open.
        db.close();
        super.onPause();
    }

    @Override
    protected void onResume() {
        db.open();
        super.onResume();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Orders numeric strings by value, so "9" sorts before "10". A non-numeric string throws
     * NumberFormatException.
     */
    public static Comparator<String> ComparadorVersiculos = new Comparator<String>() {
        @Override
        public int compare(String s1, String s2) {
            int nr1 = Integer.parseInt(s1);
            int nr2 = Integer.parseInt(s2);
            return nr1 - nr2;
        }
    };
}
