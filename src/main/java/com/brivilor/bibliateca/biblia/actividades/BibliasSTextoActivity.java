/*
 * Lets the user select a chapter and verse of one book and opens the chosen passage, saving it to
 * reading history first. onCreate takes the book id and version from the Intent, loads the book
 * row and the version name, lists chapter numbers, and fills the verse list from chapter 1. The
 * chapter listener reloads verses when the chapter changes, and the verse listener only tracks the
 * position. The button writes history and starts ResultadosTextoActivity with the book, version,
 * displayed name and zero-based chapter and verse, ending this screen. The database is opened in
 * onCreate and onResume and closed in onPause.
 */
package com.brivilor.bibliateca.biblia.actividades;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.biblia.helpers.BibleDatabase;
import com.brivilor.bibliateca.biblia.helpers.StringListAdapter;
import com.brivilor.bibliateca.utils.ActivityHelper;
import com.brivilor.bibliateca.utils.DateHelper;
import com.rey.material.widget.Spinner;

import java.util.ArrayList;
import java.util.Comparator;

public class BibliasSTextoActivity extends Activity {

    Spinner spinnerCapitulo;
    Spinner spinnerVerso;
    int posicaoVerso;
    /**
     * Zero-based positions mirroring the spinners. They are converted to one-based numbers only
     * for salvarHistorico.
     */
    int posicaoCapitulo;

    private ArrayList<String> listaVersos;
    private ArrayList<String> listaCapitulos;

    // Auxiliares
    private int idLivro;
    /**
     * Number of chapters from column 3 of the book row.
     */
    private int totalCapitulos;

    /**
     * Shared static state: -1 before any onCreate, then the zero-based chapter index, updated on
     * each chapter change.
     */
    public static int capituloAtual = -1;
    /**
     * Orders numeric strings by value, so "2" sorts before "10", which plain string order would
     * reverse. Non-numeric text makes Integer.parseInt throw NumberFormatException.
     */
    public static Comparator<String> comparadorNumerico = new Comparator<String>() {
        @Override
        public int compare(String s, String t1) {
            return (Integer.parseInt(s) - Integer.parseInt(t1));
        }
    };

    private BibleDatabase bancoDados;

    TextView nomeLivro;
    private TextView doisPontos;
    Button botaoVer;

    /**
     * Version from the "VERSAO_BIBLIA" extra, 1 by default. It selects the title and the verse
     * text.
     */
    private int versaoBiblia;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biblia_selecionar_texto);
        new ActivityHelper(this);

        versaoBiblia = (getIntent().getIntExtra("VERSAO_BIBLIA", 1));

        nomeLivro = (TextView) findViewById(R.id.nome_livro);
        doisPontos = (TextView) findViewById(R.id.dois_pontos);
        botaoVer = (Button) findViewById(R.id.bt_ver);

        spinnerCapitulo = (Spinner) findViewById(R.id.nome_cap);
        spinnerVerso = (Spinner) findViewById(R.id.nome_verso);

        // All three switches are false when the preference was never stored.
        SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        boolean telaLigada = preferencias.getBoolean("tela_acesa", false);
        boolean screen = preferencias.getBoolean("tela_completa", false);
        boolean modoNoite = preferencias.getBoolean("modo_noite", false);

        if(screen){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else{
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }

        if(telaLigada){
            //Bloqueando que a tele bloqueie
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if(modoNoite){
            getWindow().setBackgroundDrawableResource(R.color.colorBackground);

            // setBackground needs API 16. Below that, night mode changes only the window and text
            // colours.
            if (Build.VERSION.SDK_INT >= 16){
                botaoVer.setBackground(getResources().getDrawable(R.drawable.botao_login_dark));
            }

            nomeLivro.setTextColor(getResources().getColor(R.color.white));
            doisPontos.setTextColor(getResources().getColor(R.color.white));
        }else{
            nomeLivro.setTextColor(getResources().getColor(R.color.busy_indicator));
            doisPontos.setTextColor(getResources().getColor(R.color.busy_indicator));
        }

        listaVersos = new ArrayList<String>();
        listaCapitulos = new ArrayList<String>();

        bancoDados = new BibleDatabase(this);
        bancoDados.abrir();

        Cursor cursor = bancoDados.buscarLivro(getIntent().getIntExtra("livro", 0));

        // The id in column 0 keys every later verse and history call. The cursor stays open until
        // the name in column 2 has been read.
        idLivro = cursor.getInt(0);
        totalCapitulos = cursor.getInt(3);

        Cursor c1 = bancoDados.buscarNomeBiblia(versaoBiblia);
        setTitle(c1.getString(0));
        c1.close();

        nomeLivro.setSelected(true);
        nomeLivro.setText(cursor.getString(2));
        cursor.close();

        int i = 1;

        // The loop body always runs once, so at least "1" is listed. With totalCapitulos 3 the
        // list is "1", "2", "3".
        do{
            listaCapitulos.add(""+(i++));
        }while(i <= totalCapitulos); //Coloca os capitulos do livro selecionado

        capituloAtual = 0;

        final StringListAdapter cap = new StringListAdapter(this, listaCapitulos);
        spinnerCapitulo.setAdapter(cap);
        spinnerCapitulo.setSelection(0);

        posicaoCapitulo = 0;

        // Listar os versos
        Cursor cursorCapitulo = bancoDados.buscarVersos(idLivro, 1, versaoBiblia);
        do{
            listaVersos.add(cursorCapitulo.getString(3));
        } while(cursorCapitulo.moveToNext());
        cursorCapitulo.close();

        final StringListAdapter adaptador = new StringListAdapter(this, listaVersos);
        spinnerVerso.setAdapter(adaptador);
        spinnerVerso.setSelection(0);
        posicaoVerso = 0;

        spinnerCapitulo.setOnItemSelectedListener(new Spinner.d() {
            @Override
            public void a(int position) {

                // A different position triggers a reload. For example, position 4 queries chapter
                // 5 and replaces the verse list.
                if (position != posicaoCapitulo) {
                    capituloAtual = position;
                    Cursor cursor = bancoDados.buscarVersos(idLivro, position + 1, versaoBiblia);
                    listaVersos.clear();
                    do {
                        listaVersos.add(cursor.getString(3));
                    } while (cursor.moveToNext());
                    cursor.close();
                    // Setting a fresh adapter and selecting 0 keeps the verse position valid for
                    // the new chapter's length.
                    final StringListAdapter adapter2 = new StringListAdapter(BibliasSTextoActivity.this, listaVersos);
                    spinnerVerso.setAdapter(adapter2);
                    spinnerVerso.setSelection(0);
                    posicaoVerso = 0;
                    posicaoCapitulo = position;
                }
            }
        });

        spinnerVerso.setOnItemSelectedListener(new Spinner.d() {
            @Override
            public void a(int position) {

                // Only the position is kept here. Nothing is loaded until the button is pressed.
                if (position != posicaoVerso) {
                    posicaoVerso = position;
                }
            }
        });

        botaoVer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DateHelper dateHelper = new DateHelper();
                // Both positions get + 1: a chapter at position 0 and a verse at position 9 are
                // recorded as chapter 1, verse 10.
                bancoDados.salvarHistorico(idLivro, posicaoCapitulo + 1, posicaoVerso + 1, dateHelper.obterDataAtual());

                //Passar todos estes parametros para a próxima activity
                Intent intent = new Intent(BibliasSTextoActivity.this, ResultadosTextoActivity.class);

                // The new task replaces the current one, so back from the results screen does not
                // reach this selector. finish() ends this activity as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                intent.putExtra("livro", idLivro);
                intent.putExtra("VERSAO_BIBLIA", versaoBiblia);
                // Sends the book name as shown on screen, a String, taken from column 2 of the
                // book row.
                intent.putExtra("livro_nome", nomeLivro.getText().toString());
                // Chapter and verse are sent as zero-based spinner positions.
                intent.putExtra("capitulo", posicaoCapitulo);
                intent.putExtra("versiculo", posicaoVerso);

                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        // Closes the database object held by bancoDados. onResume calls abrir() again before the
        // activity is back in front.
        bancoDados.banco.close();
        super.onPause();
    }

    @Override
    protected void onResume() {
        bancoDados.abrir();
        super.onResume();
    }
}
