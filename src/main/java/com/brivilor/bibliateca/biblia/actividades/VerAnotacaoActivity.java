/*
 * Shows the user's note on a single verse together with the verse text, and offers back, edit and
 * delete buttons. onCreate reads book, chapter, verse and the module path "caminho" from the
 * intent. It resolves the book id and name from the module database, loads the note from
 * BibliasDBAdapter and the verse text from the module, then fills the views. db stays a field so
 * the delete handler can use it; onPause closes it and onResume reopens it. Ads load unless Prefs
 * reports they were removed, and the screen finishes itself once it stops.
 */
package com.brivilor.bibliateca.biblia.actividades;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.utils.StatusBarHelper;
import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;
import com.brivilor.bibliateca.biblia.database.ModuloDBAdapter;
import com.brivilor.bibliateca.utils.Prefs;
import com.brivilor.bibliateca.utils.TiposDeLetras;

import java.util.Comparator;

public class VerAnotacaoActivity extends Activity {

    TextView titulo, data, versiculo, tvTexto;
    ImageView voltar, editar, apagar;
    AdView adView;
    private BibliasDBAdapter db;
    private ModuloDBAdapter mdb;
    /**
     * idLivro comes from the module's book cursor, while cap and vers come straight from the
     * intent; together they identify the note that is shown, edited and deleted.
     */
    private int idLivro, cap, vers, idVersao;
    private String nomeLivro;
    Prefs prefs;
    /**
     * Orders numeric strings by integer value; a non-numeric string makes parseInt throw
     * NumberFormatException.
     */
    public static Comparator<String> ComparadorVersiculos = new Comparator<String>() {
        @Override
        public int compare(String s1, String s2) {
            return Integer.parseInt(s1) - Integer.parseInt(s2);
        }

    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biblia_anotacao_ver);
        TiposDeLetras gTipos = new TiposDeLetras(this);
        titulo = (TextView) findViewById(R.id.nota_detalhe);
        data = (TextView) findViewById(R.id.nota_data);
        voltar = (ImageView) findViewById(R.id.voltar);
        versiculo = (TextView) findViewById(R.id.versiculo);
        tvTexto = (TextView) findViewById(R.id.tv_texto);
        editar = (ImageView) findViewById(R.id.editar);
        apagar = (ImageView) findViewById(R.id.apagar);
        adView = findViewById(R.id.adView);
        prefs = new Prefs(getApplicationContext());
        // Initialisation runs with an empty callback, and the ad request below is sent without
        // waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        if (!prefs.isRemoveAd()) {
            loadAd();
        }
        titulo.setTypeface(gTipos.GMedium());
        tvTexto.setTypeface(gTipos.GMedium());
        versiculo.setTypeface(gTipos.GMedium());
        // Must run after the views are found, because it colours and tints them.
        definirPrefs();

        //Recebe valores da activity anterior

        cap = getIntent().getIntExtra("capitulo", 1);
        // A missing chapter or verse extra defaults to 1.
        vers = getIntent().getIntExtra("versiculo", 1);

        //acesso a base de dados

        db = new BibliasDBAdapter(this);
        db.open();

        // "caminho" is the path of the Bible module database that supplies the book name and the
        // verse text.
        mdb = new ModuloDBAdapter(this, getIntent().getStringExtra("caminho"));

        mdb.open();
        //pega o ID e o nome do livro recebido
        Cursor c = mdb.getLivro(getIntent().getIntExtra("livro", 1));
        // Column 0 is used as the book id and column 1 as the book name.
        idLivro = c.getInt(0);
        nomeLivro = c.getString(1);
        c.close();

        // For a book named "X", chapter 3 and verse 16, the title reads "Anotações » X 3:16".
        titulo.setText("Anotações » " + nomeLivro + " " + cap + ":" + vers);

        //pega uma anotação de acordo com o ID do livro, Capítulo e versículo do usuário
        Cursor cAnotacao = db.getAnotacao(idLivro, cap, vers);
        //Pega um versículo de acordo com o ID do livro, Capítulo e versículo do usuário

        Cursor cursorVersiculos = mdb.getModuloBibliaVersiculo(idLivro, cap, vers);

        mdb.close();
        // Joining the decoded HTML to a String keeps only its plain text, and the result is
        // wrapped in quotes.
        versiculo.setText("\"" + Html.fromHtml(cursorVersiculos.getString(0)) + "\"");
        cursorVersiculos.close();
        // The note cursor supplies the note text in column 3 and its date in column 4.
        tvTexto.setText(cAnotacao.getString(3));
        data.setText(cAnotacao.getString(4));
        cAnotacao.close();


        voltar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        editar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The editor receives the text currently shown, so it opens already filled in,
                // along with the same book id, chapter, verse and module path.
                Intent intent = new Intent(VerAnotacaoActivity.this, EditarAnotacaoActivity.class);
                intent.putExtra("livro", idLivro);
                intent.putExtra("capitulo", cap);
                intent.putExtra("versiculo", vers);
                intent.putExtra("texto", tvTexto.getText().toString());
                intent.putExtra("caminho", getIntent().getStringExtra("caminho"));
                startActivity(intent);
            }
        });

        apagar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder b = new AlertDialog.Builder(VerAnotacaoActivity.this);

                b.setTitle("Apagar Anotação?");
                b.setPositiveButton("SIM", new DialogInterface.OnClickListener() {


                    public void onClick(DialogInterface dialog, int which) {

                        // The toast and finish happen only when the delete reports success;
                        // otherwise the dialog closes and the note stays on screen.
                        if (db.apagarAnotacao(idLivro, cap, vers)) {
                            Toast.makeText(getApplicationContext(), "Anotação eliminada com sucesso!", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                });

                // CANCELAR only dismisses the dialog.
                b.setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                AlertDialog d = b.create();
                d.show();
            }
        });

    }

    @Override
    public void onBackPressed() {
        finish();

    }

    @Override
    protected void onPause() {
        // The database is opened in onCreate but closed on every pause, and reopened in onResume.
        // A delete from the dialog still runs while the activity is resumed.
        db.close();
        super.onPause();

    }

    @Override
    protected void onResume() {

        super.onResume();
        // Reopens the connection that onPause closed, so the delete button works after the screen
        // comes back.
        db.open();

    }

    @Override
    protected void onStop() {
        // Once the screen is no longer visible it is finished, so returning from another screen
        // does not bring it back.
        finish();
        super.onStop();
    }


    /**
     * Applies the saved screen and theme preferences and maps the version name to idVersao; an
     * unknown name leaves it at 0.
     */
    public void definirPrefs() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        boolean visor = prefs.getBoolean("tela_acesa", false);
        boolean full = prefs.getBoolean("tela_completa", false);
        boolean modoNoite = prefs.getBoolean("modo_noite", false);

        String versao = prefs.getString("versao_biblia", "Almeida Corrigida Fiel");

        switch (versao) {

            case "Almeida Corrigida Fiel":
                idVersao = 1;
                break;
            case "King James Actualizada":
                idVersao = 2;
                break;
            case "Nova Versão Internacional":
                idVersao = 3;
                break;
            case "JFA Revista e Actualizada":
                idVersao = 5;
                break;
            case "Nova Tradução na Linguagem de Hoje":
                idVersao = 4;
                break;
            default:
                break;
        }

        if (full)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        if (visor)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        String tema = prefs.getString("app_tema", "Padrão");
        switch (tema) {
            case "Padrão":
                setTheme(R.style.AppTheme_Light);

                tvTexto.setTextColor(getResources().getColor(R.color.busy_indicator));
                versiculo.setTextColor(getResources().getColor(R.color.busy_indicator));

                // The status bar colour is set through StatusBarHelper for Padrão and Rosa, and
                // directly on the window for Escuro.
                StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.colorPrimary));

                break;
            case "Escuro":
                findViewById(R.id.cabec).setBackgroundColor(getResources().getColor(R.color.canvas));
                getWindow().setStatusBarColor(getResources().getColor(R.color.page_indicator));
                setTheme(R.style.ThemeEscuro);
                tvTexto.setTextColor(getResources().getColor(R.color.white));
                versiculo.setTextColor(getResources().getColor(R.color.white));
                findViewById(R.id.scrollview).setBackgroundColor(getResources().getColor(R.color.canvas));

                getWindow().setBackgroundDrawableResource(R.color.colorBackground);
                // In Escuro the three icon buttons are tinted so they stay visible on the dark
                // header.
                apagar.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.texto_modo_escuro)));
                editar.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.texto_modo_escuro)));
                voltar.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.texto_modo_escuro)));
                break;
            case "Rosa":
                setTheme(R.style.AppTheme_Mulher);

                tvTexto.setTextColor(getResources().getColor(R.color.busy_indicator));

                versiculo.setTextColor(getResources().getColor(R.color.busy_indicator));

                findViewById(R.id.cabec).setBackgroundColor(getResources().getColor(R.color.pink));
                StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.pink));
                break;
            default:
                break;

        }
    }

    /**
     * Sends a default ad request to the banner; it is called only when ads have not been removed.
     */
    void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

}
