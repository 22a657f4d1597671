/*
 * Shows and edits the note attached to one Bible verse. onCreate reads the book, chapter, verse,
 * current note text and a module path from the launching intent. It looks up the book name and
 * verse text in the module database, closes that database, and keeps the notes database open for
 * saving. Any edit sets a dirty flag and puts an asterisk in the title. The save icon inserts the
 * note; the close icon and the back key ask first, and on yes they delete the stored note before
 * inserting the new text.
 */
package com.brivilor.bibliateca.biblia.actividades;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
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
import com.brivilor.bibliateca.utils.DataActual;
import com.brivilor.bibliateca.utils.Prefs;
import com.brivilor.bibliateca.utils.TiposDeLetras;

import java.util.Comparator;

public class EditarAnotacaoActivity extends Activity {

    TextView titulo, data;
    TextView versiculo;
    ImageView cancelar;
    EditText etTexto;
    ImageView guardar;
    /**
     * Set by definirPrefs from the chosen version name; it stays 0 when the stored name matches
     * none of the five cases.
     */
    private int idVersao;
    /**
     * Becomes true after any edit of the text box and is reset only by a successful save through
     * the save icon; it decides whether closing shows the save dialog.
     */
    private boolean alterouTexto;
    private BibliasDBAdapter db;
    /**
     * Records that onPause closed db, so onResume reopens it only after a pause and not on the
     * first resume, since onCreate already opened it.
     */
    private boolean dbFechada;
    private ModuloDBAdapter mdb;
    private int idLivro;
    private int cap, vers;
    private String texto;
    private String nomeLivro;
    AdView adView;
    Prefs prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biblia_anotacao_editar);

        new TiposDeLetras(this);

        titulo = (TextView) this.findViewById(R.id.nota_detalhe);
        data = (TextView) this.findViewById(R.id.nota_data);
        versiculo = (TextView) this.findViewById(R.id.versiculo);
        cancelar = (ImageView) this.findViewById(R.id.cancelar);
        etTexto = (EditText) this.findViewById(R.id.et_texto);
        guardar = (ImageView) this.findViewById(R.id.salvar);

        adView = (AdView) findViewById(R.id.adView);
        prefs = new Prefs(getApplicationContext());
        // The completion listener is empty, so loadAd below does not wait for initialization to
        // finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });



        // The banner is requested only when Prefs reports that ads have not been removed.
        if (!prefs.isRemoveAd()) {
            loadAd();
        }

        titulo.setTypeface(TiposDeLetras.GMedium());
        etTexto.setTypeface(TiposDeLetras.GMedium());
        versiculo.setTypeface(TiposDeLetras.GMedium());

        // Must run after the findViewById calls above, because it sets colours and tints on
        // etTexto, versiculo, cancelar and guardar.
        definirPrefs();

        // Chapter and verse default to 1 when the extras are absent; a missing text extra gives
        // null, which setText shows as an empty box.
        cap = getIntent().getIntExtra("capitulo", 1);
        vers = getIntent().getIntExtra("versiculo", 1);
        texto = getIntent().getStringExtra("texto");

        db = new BibliasDBAdapter(this);
        db.open();

        String caminho = getIntent().getStringExtra("caminho");
        mdb = new ModuloDBAdapter(this, caminho);
        mdb.open();

        Cursor cursor = mdb.getLivro(getIntent().getIntExtra("livro", 1));
        // Column 0 holds the book id used as the key for every verse and note query below, and
        // column 1 holds the name shown in the title.
        idLivro = cursor.getInt(0);
        nomeLivro = cursor.getString(1);
        cursor.close();

        // For chapter 3, verse 16 of a book named João, the title reads "Anotações » João 3:16".
        titulo.setText("Anotações » " + nomeLivro + " " + cap + ":" + vers);

        Cursor act = mdb.getModuloBibliaVersiculo(idLivro, cap, vers);

        mdb.close();
        // Looks up an existing note for this verse; when one exists, its column 4 supplies the
        // date shown, otherwise the current date and time are shown.
        Cursor and = db.getAnotacao(idLivro, cap, vers);
        DataActual d = new DataActual();

        if (and.getCount() > 0) {
            data.setText(and.getString(4));
        } else {
            data.setText(d.DiaMesAnoHora());
        }
        // The module stores verse text as HTML, so Html.fromHtml removes the markup before the
        // text is wrapped in quotes.
        versiculo.setText("\"" + Html.fromHtml(act.getString(0)) + "\"");
        act.close();
        and.close();
        etTexto.setText(texto);

        // The listener is attached after setText above, so loading the initial text does not mark
        // the note as changed.
        etTexto.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable ed) {
                // The leading asterisk shows that the note has unsaved edits.
                titulo.setText("* Anotações » " + nomeLivro + " " + cap + ":" + vers);
                alterouTexto = true;
            }
        });

        cancelar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // With no edits the screen closes at once, without a dialog.
                if (alterouTexto) {
                    // pergunta se deseja salvar antes de fechar
                    AlertDialog.Builder alert = new AlertDialog.Builder(EditarAnotacaoActivity.this);
                    alert.setTitle("Guardar alterações?");
                    alert.setPositiveButton("SIM", new DialogInterface.OnClickListener() {


                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletes the stored note, then inserts the typed text with the date
                            // taken from the DataActual created in onCreate; the activity finishes
                            // only when the delete returns true. This path saves the text without
                            // replacing quotes.
                            if (db.apagarAnotacao(idLivro, cap, vers)) {
                                if (db.inserirAnotacao(idLivro, cap, vers, etTexto.getText().toString(), d.DiaMesAnoHora())) {
                                    Toast.makeText(getApplicationContext(), "Anotação salva com sucesso!",
                                            Toast.LENGTH_SHORT).show();
                                }
                                finish();
                            }
                        }
                    });
                    // Drops the edits and closes.
                    alert.setNegativeButton("NÃO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });

                    // Only dismisses the dialog, so editing continues with the dirty flag still
                    // set.
                    alert.setNeutralButton("CANCELAR", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alert.create().show();
                } else {
                    finish();
                }
            }
        });

        // Inserts without deleting first and keeps the screen open; the asterisk and dirty flag
        // are cleared only when the insert succeeds.
        guardar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                DataActual d = new DataActual();
                // Single quotes become spaces, so "it's" is stored as "it s".
                String texto = etTexto.getText().toString().replace("'", " ");
                if (db.inserirAnotacao(idLivro, cap, vers, texto, d.DiaMesAnoHora())) {
                    Toast.makeText(getApplicationContext(), "Anotação salva com sucesso!",
                            Toast.LENGTH_SHORT).show();
                    titulo.setText("Anotações » " + nomeLivro + " " + cap + ":" + vers);
                    alterouTexto = false;
                }
            }
        });
    }


    /**
     * The back key offers the same save dialog as the close icon.
     */
    @Override
    public void onBackPressed() {
        if (alterouTexto) {
            // pergunta se deseja salvar antes de fechar
            AlertDialog.Builder alert = new AlertDialog.Builder(EditarAnotacaoActivity.this);
            alert.setTitle("Guardar alterações?");
            alert.setPositiveButton("SIM", new DialogInterface.OnClickListener() {


                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (db.apagarAnotacao(idLivro, cap, vers)) {
                        DataActual d = new DataActual();
                        // Here single quotes become double quotes, so "it's" is stored as "it"s".
                        String texto = etTexto.getText().toString().replace("'", "\"");
                        if (db.inserirAnotacao(idLivro, cap, vers, texto, d.DiaMesAnoHora())) {
                            Toast.makeText(getApplicationContext(), "Anotação salva com sucesso!",
                                    Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }
                }
            });
            alert.setNegativeButton("NÃO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            alert.setNeutralButton("CANCELAR", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alert.create().show();
        } else {
            finish();
        }
    }

    /**
     * Parses both strings as integers, so "9" sorts before "10" numerically, where plain string
     * order would put "10" first; a non-numeric string throws NumberFormatException.
     */
    public static Comparator<String> ComparadorVersiculos = new Comparator<String>() {

        @Override
        public int compare(String c1, String c2) {

            int ren1 = Integer.parseInt(c1);
            int ren2 = Integer.parseInt(c2);

            // A negative result means c1 has the smaller number, and zero means the numbers are
            // equal.
            return ren1 - ren2;
        }
    };

    @Override
    protected void onPause() {
        // The database is closed on every pause and reopened in onResume, since the save
        // handlers use db. onStop finishes the activity, which limits how often a paused screen
        // comes back.
        db.close();
        dbFechada = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (dbFechada) {
            db.open();
            dbFechada = false;
        }
    }

    @Override
    protected void onStop() {
        // Leaving the screen, for example with the home key, ends the activity; unsaved edits are
        // dropped without the dialog.
        finish();
        super.onStop();
    }


    /**
     * Reads the default SharedPreferences for keep-screen-on, fullscreen, Bible version and theme,
     * then applies window flags, text colours and icon tints to the views found in onCreate.
     */
    public void definirPrefs() {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        boolean mTela = mPrefs.getBoolean("tela_acesa", false);
        boolean mTelaCompleta = mPrefs.getBoolean("tela_completa", false);
        boolean mModoEscuro = mPrefs.getBoolean("modo_noite", false);
        String valor_versao = mPrefs.getString("versao_biblia", "Almeida Corrigida Fiel");

        // A version name that matches no case leaves idVersao unchanged.
        switch(valor_versao) {
            case "Almeida Corrigida Fiel":
                idVersao = 1;
                break;
            case "King James Actualizada":
                idVersao = 2;
                break;
            case "Nova Versão Internacional":
                idVersao = 3;
                break;
            case "Nova Tradução na Linguagem de Hoje":
                idVersao = 4;
                break;
            case "JFA Revista e Actualizada":
                idVersao = 5;
                break;
        }

        // Exactly one of the two fullscreen flags is added, depending on the preference.
        if (mTelaCompleta) {
            // esconder a barra de notificações
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // mostrar barra de notificações
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        }

        if (mTela) {
            // manter o ecrã aceso
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }


        // The theme defaults to "Padrão"; an unknown theme name matches no case, so the colours
        // from the layout remain.
        String valor_tema = mPrefs.getString("app_tema", "Padrão");



        // Each case recolours both text views. Only "Escuro" also tints the two icons and
        // recolours the scroll area and window background, and it sets the status bar directly
        // instead of through StatusBarHelper.
        switch (valor_tema) {
            case "Padrão":
            setTheme(R.style.AppTheme_Light);
            etTexto.setTextColor(getResources().getColor(R.color.busy_indicator));
            versiculo.setTextColor(getResources().getColor(R.color.busy_indicator));
                StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.colorPrimary));
            break;
            case "Escuro":
                findViewById(R.id.cabec).setBackgroundColor(getResources().getColor(R.color.canvas));
                getWindow().setStatusBarColor(getResources().getColor(R.color.page_indicator));
                setTheme(R.style.ThemeEscuro);
                etTexto.setTextColor(getResources().getColor(R.color.white));
                versiculo.setTextColor(getResources().getColor(R.color.white));
                findViewById(R.id.scroll).setBackgroundColor(getResources().getColor(R.color.canvas));
                getWindow().setBackgroundDrawableResource(R.color.colorBackground);
                cancelar.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.texto_modo_escuro)));
                guardar.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.texto_modo_escuro)));

                break;

            case "Rosa":
                setTheme(R.style.AppTheme_Mulher);
                etTexto.setTextColor(getResources().getColor(R.color.busy_indicator));
                versiculo.setTextColor(getResources().getColor(R.color.busy_indicator));
                findViewById(R.id.cabec).setBackgroundColor(getResources().getColor(R.color.pink));
                StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.pink));
                break;
        }

    }

   /**
    * Builds an AdRequest with default settings and loads it into the banner view from the layout.
    */
   void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
    }

}
