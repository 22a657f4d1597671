/*
 * Lets the user choose a chapter and verse of one book, then records that choice in reading
 * history and opens the text. onCreate reads the book and Bible version from the Intent, fills the
 * chapter list with 1..totalCapitulos and fills the verse list from chapter 1, then wires the
 * listeners. Picking another chapter reloads the verses and resets the verse to the first one. The
 * button saves history and starts ResultadosTextoActivity. The database is opened in onCreate and
 * onResume and closed in onPause, and the listeners query it through bancoDados.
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

public class BibliasContinuarActivity extends Activity {

    Spinner spinnerCapitulo;
    Spinner spinnerVerso;
    /**
     * Zero-based spinner positions. History gets them as position + 1, while the next screen
     * receives them unchanged.
     */
    int posicaoVerso;
    int posicaoCapitulo;

    /**
     * Reused for every chapter: it is cleared and refilled on each chapter change.
     */
    private ArrayList<String> listaVersos;
    private ArrayList<String> listaCapitulos;

    // Auxiliares
    private int idLivro;
    /**
     * Chapter count read from column 3 of the book row; it sets how many entries the chapter list
     * gets.
     */
    private int totalCapitulos;

    /**
     * Static, so every instance shares it. It stays -1 until some onCreate runs, then holds the
     * zero-based index of the chosen chapter.
     */
    public static int capituloAtual = -1;

    // Database instance
    private BibleDatabase bancoDados;

    TextView nomeLivro;
    private TextView doisPontos;
    Button botaoVer;

    /**
     * Read from the "VERSAO_BIBLIA" extra (1 when absent). It is used for the title lookup and for
     * every verse query, and it is forwarded to the results screen.
     */
    private int versaoBiblia;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biblia_continuar_texto);
        new ActivityHelper(this);

        //Obtendo versão  da bíblia
        versaoBiblia = (getIntent().getIntExtra("VERSAO_BIBLIA", 1));

        nomeLivro = (TextView) findViewById(R.id.nome_livro);
        doisPontos = (TextView) findViewById(R.id.dois_pontos);
        botaoVer = (Button) findViewById(R.id.bt_ver);

        spinnerCapitulo = (Spinner) findViewById(R.id.nome_cap);
        spinnerVerso = (Spinner) findViewById(R.id.nome_verso);

        // Each of the three preferences defaults to false when it was never saved.
        SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        boolean telaAcesa = preferencias.getBoolean("tela_acesa", false);
        boolean screen = preferencias.getBoolean("tela_completa", false);
        boolean modoNoite = preferencias.getBoolean("modo_noite", false);

        if(screen){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else{
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }

        if(telaAcesa){
            //Bloqueando que a tele bloqueie
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if(modoNoite){
            getWindow().setBackgroundDrawableResource(R.color.colorBackground);

            // View.setBackground exists only from API 16, so older devices keep the button's
            // default background in night mode.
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

        // Column 0 holds the book id used by every later query. The name in column 2 is read
        // further down, which is why this cursor is closed only after that.
        idLivro = cursor.getInt(0);
        totalCapitulos = cursor.getInt(3);

        Cursor c1 = bancoDados.buscarNomeBiblia(versaoBiblia);
        setTitle(c1.getString(0));
        c1.close();

        nomeLivro.setSelected(true);
        nomeLivro.setText(cursor.getString(2));
        cursor.close();

        int i = 1;

        // The do-while runs at least once, so the list holds "1" even when totalCapitulos is 0. A
        // count of 5 gives "1" to "5".
        do{
            listaCapitulos.add(""+(i++));
        }while (i <= totalCapitulos);

        // Reset because the chapter spinner starts on its first entry.
        capituloAtual = 0;

            final StringListAdapter capAdapter = new StringListAdapter(this, listaCapitulos);
        spinnerCapitulo.setAdapter(capAdapter);
        spinnerCapitulo.setSelection(0);
        posicaoCapitulo = 0;

        // Listar os versos
        Cursor cursorCapitulo = bancoDados.buscarVersos(idLivro, 1, versaoBiblia);
        // Chapter 1 is queried directly to match the initial selection. Column 3 of each row
        // becomes one verse entry.
        do{
            listaVersos.add(cursorCapitulo.getString(3));
        } while(cursorCapitulo.moveToNext());
        cursorCapitulo.close();

        final StringListAdapter adapter = new StringListAdapter(this, listaVersos);

        spinnerVerso.setAdapter(adapter);
        spinnerVerso.setSelection(0);
        posicaoVerso = 0;

        spinnerCapitulo.setOnItemSelectedListener(new Spinner.d() {
            @Override
            public void a(int position) {

                // Skips the reload when the chosen position equals the current chapter. Otherwise,
                // picking the third entry gives position 2, and that queries chapter 3.
                if (position != posicaoCapitulo) {
                    capituloAtual = position;
                    Cursor cursor = bancoDados.buscarVersos(idLivro, position + 1, versaoBiblia);
                    listaVersos.clear();

                    do {
                        listaVersos.add(cursor.getString(3));
                    } while (cursor.moveToNext());
                    cursor.close();

                    // The new adapter and the reset to position 0 keep posicaoVerso inside the
                    // new, possibly shorter, verse list.
                    final StringListAdapter adapter2 = new StringListAdapter(BibliasContinuarActivity.this, listaVersos);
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
                if (position != posicaoVerso) {
                    posicaoVerso = position;
                }
            }
        });

        botaoVer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DateHelper dateHelper = new DateHelper();
                // History stores one-based numbers: chapter position 2 with verse position 4 is
                // saved as chapter 3, verse 5.
                bancoDados.salvarHistorico(idLivro, posicaoCapitulo + 1, posicaoVerso + 1, dateHelper.obterDataAtual());

                // Passar todos estes parametros para a próxima activity
                Intent intent = new Intent(getApplicationContext(), ResultadosTextoActivity.class);

                // CLEAR_TASK together with NEW_TASK clears the current task, so the results screen
                // becomes its root. Going back from it does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                intent.putExtra("livro", idLivro);
                intent.putExtra("VERSAO_BIBLIA", versaoBiblia);
                // Forwards the incoming "livro_nome" extra read as an int, or 0 when it is absent.
                intent.putExtra("livro_nome", getIntent().getIntExtra("livro_nome", 0));
                // Chapter and verse go out zero-based, unlike the history record.
                intent.putExtra("capitulo", posicaoCapitulo);
                intent.putExtra("versiculo", posicaoVerso);

                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        // Closes the underlying database directly. onResume reopens it through abrir() before the
        // listeners query again.
        bancoDados.banco.close();
        super.onPause();
    }

    @Override
    protected void onResume() {
        bancoDados.abrir();
        super.onResume();
    }
}
