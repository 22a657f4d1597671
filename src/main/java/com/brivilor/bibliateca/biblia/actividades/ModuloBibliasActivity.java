/*
 * Shows one Bible module, a database file named by the "caminho" extra, as a ViewPager with one
 * page per chapter of the chosen book, and each page is a ListView of verses built by listll.
 * Tapping verses toggles their numbers in the static selection list listaVersiculos, which drives
 * the bottom toolbar actions: copy, share, chapter audio through a MediaPlayer, notes, favourites
 * and commentary modules. Two databases are used: db for book names, notes, favourites and
 * dictionary lookups, and dbm for the verse text. Both are reopened in onResume and
 * instantiateItem and closed in onPause and onStop. Choosing another version restarts this
 * activity with new extras and finishes the current one, and any pager movement hides the player,
 * resets it and clears the selection.
 */
package com.brivilor.bibliateca.biblia.actividades;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.utils.BibliaTecaManager;
import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;
import com.brivilor.bibliateca.biblia.database.Modulo;
import com.brivilor.bibliateca.biblia.database.ModuloDBAdapter;
import com.brivilor.bibliateca.biblia.database.PalavrasAdapter;
import com.brivilor.bibliateca.biblia.dicionario.TermoDicionario;
import com.brivilor.bibliateca.biblia.livros.CapituloModuloAdapter;
import com.brivilor.bibliateca.biblia.livros.Versiculo;
import com.brivilor.bibliateca.hinario.database.SpinnerAdapter;
import com.brivilor.bibliateca.utils.TiposDeLetras;
import com.brivilor.bibliateca.utils.Util;
import com.rey.material.widget.Spinner;
import com.rey.material.widget.TabPageIndicator;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

@SuppressLint("NewApi")
public class ModuloBibliasActivity extends AppCompatActivity implements
        OnTouchListener,
        OnBufferingUpdateListener {

    /**
     * Sorts verse numbers held as strings in numeric order, so "10" comes after "9". compare("9",
     * "10") gives 9 - 10 = -1, while plain string order would put "10" first. A non-numeric entry
     * makes parseInt throw NumberFormatException.
     */
    public static Comparator<String> ComparadorVersiculos = new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            return Integer.parseInt(o1) - Integer.parseInt(o2);
        }
    };
    /**
     * Zero-based spinner index of the opened book, set in onCreate to the book id minus one and
     * handed to SpinnerAdapter.
     */
    public static int ultimoClique = -1;
    /**
     * Both static references are pointed at the running instance in onCreate. onDestroy clears act
     * only while it still refers to that instance, so a newer instance created by a version switch
     * keeps its reference.
     */
    public static AppCompatActivity mActivity = new AppCompatActivity();
    public static AppCompatActivity act;
    /**
     * Selected verse numbers of the current chapter, 1-based and stored as strings. The same list
     * object is given to every CapituloModuloAdapter. Item clicks toggle entries, and every
     * page-change callback empties it.
     */
    private static ArrayList<String> listaVersiculos;
    CapituloModuloAdapter ca;
    TextView capitulo;
    Spinner nomeLivro;
    TextView mlivro;
    TextView vBiblia;
    private String lingua;
    /**
     * Zero-based spinner position of the book shown at start.
     */
    int posicaoAnterior;
    /**
     * Colour pair for selected and unselected states, chosen by definirPrefs from the night-mode
     * preference.
     */
    int corSel;
    int corDes;
    /**
     * 1-based number of the verse tapped last. verAnotacao uses it to pick the single verse whose
     * note is opened.
     */
    private int versiculo;
    private BibliasDBAdapter db;
    private ModuloDBAdapter dbm;
    /**
     * Verses of the chapter loaded most recently. listll replaces it with a new list on every
     * call, so an adapter only sees new data after setLl is called with it.
     */
    private LinkedList<Versiculo> ll;
    /**
     * Book names read from the main database in row order. They back the spinner, whose position
     * is treated as book id minus one.
     */
    private ArrayList<String> lllivros;
    private int idLivro;
    private int idVersao;
    /**
     * Number of chapters in the book, read from column 3 of the book row. The pager adapter
     * returns it as its page count.
     */
    private int numCap;
    private Context context;
    private ViewPager pager;
    private MediaPlayer mMediaPlayer;
    /**
     * Becomes true only when the asynchronous prepare finishes and goes back to false whenever a
     * new chapter is requested. The play button is ignored while it is false.
     */
    private boolean preparado;
    private ArrayList<Modulo> modulosComentarios;
    /**
     * Indexes line up with modulosComentarios, because both are filled in the same loop before the
     * commentary dialog uses them.
     */
    private String[] outrosComentarios; // /listagem/de/outros/comentarios/*//
    private Toolbar tocador;
    private ImageView ocultar;
    private String tabelaCom;
    private String nomeTabelaCom;
    /**
     * Display name of the dictionary, used as the dictionary dialog title and passed on to
     * DicionarioActivity.
     */
    private String nomeTabelaDic;
    private String comentarioDir;
    /**
     * Dictionary table key chosen by definirPrefs and passed to db.pesquisarDicionario.
     */
    private String tabelaDic;
    /**
     * Zero-based list position of the verse tapped last. It starts from the "versiculo" extra, is
     * forwarded when switching version and is saved as the reading position in onPause and onStop.
     */
    private int mVersiculo;
    private BibliaTecaManager btGestor;
    private Toolbar toolbar_fundo;
    private ImageView mPlayerControl;
    private SeekBar seekBarProgress;
    /**
     * Length of the current audio in milliseconds, re-read on each play/pause toggle. It converts
     * between the 0-99 seek bar scale and playback position.
     */
    private int mediaFileLengthInMilliseconds;
    /**
     * Version name with its HTML stripped. It is appended to copied and shared text.
     */
    private String versaoBiblia;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so that the layout
        // inflates with the night or light style.
        setTheme(PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("modo_noite", false) ? R.style.ThemeEscuro : R.style.AppTheme_Light);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modulo_biblia_activity);
        new TiposDeLetras(this);
        context = this;
        mActivity = this;
        act = this;
        btGestor = new BibliaTecaManager(getApplicationContext());
        comentarioDir = this.getExternalFilesDir(null)
                + "/comentario";
        tocador = (Toolbar) findViewById(R.id.tocador);
        mPlayerControl = (ImageView) findViewById(R.id.player_control);
        seekBarProgress = (SeekBar) findViewById(R.id.SeekBarTestPlay);
        ocultar = (ImageView) findViewById(R.id.ocultarBarra);
        // definirPrefs tints ocultar, mPlayerControl and tocador in night mode, so it has to run
        // after those three views have been looked up.
        definirPrefs();

        ocultar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the player bar also stops playback and resets the player to idle, so
                // ouvirVersiculo can later give it a new data source.
                tocador.setVisibility(View.GONE);
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                    }
                    mMediaPlayer.reset();
                }
            }
        });

        // A single player is created here and reused for every chapter: ouvirVersiculo resets it
        // before each use and onDestroy releases it.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // prepareAsync finishes here. The player is not yet playing, so togglePlayPause
                // takes its start branch and audio begins without another tap.
                preparado = true;
                togglePlayPause();
            }
        });
        mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // preparado stays true after completion, so the play button can start the finished
                // track again.
                mPlayerControl.setImageResource(R.drawable.ic_play);
            }
        });
        // The seek bar runs from 0 to 99 and is read as a percentage. Buffering percentages and
        // playback progress share this scale.
        seekBarProgress.setMax(99);
        seekBarProgress.setOnTouchListener(this);
        mPlayerControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preparado) {
                    togglePlayPause();
                }
            }
        });

        nomeLivro = (Spinner) findViewById(R.id.nome_livro);
        capitulo = (TextView) findViewById(R.id.capitulo);
        mlivro = (TextView) findViewById(R.id.livro);
        vBiblia = (TextView) findViewById(R.id.versao_biblia);

        // Alterar as fontes de texto
        mlivro.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
        vBiblia.setTypeface(TiposDeLetras.GMedium());

        listaVersiculos = new ArrayList<>();
        ll = new LinkedList<Versiculo>();
        lllivros = new ArrayList<>();
        db = new BibliasDBAdapter(this);
        String dbEnd = getIntent().getStringExtra("caminho");
        dbm = new ModuloDBAdapter(this, dbEnd);
        dbm.open();
        db.open();
        // Row of the book named by the "livro" extra, which defaults to 1. Column 0 is the id,
        // column 2 the name used in shared text and column 3 the chapter count.
        Cursor c = db.getLivro(getIntent().getIntExtra("livro", 1));
        // The book name is stored back into the intent so that copy and share can read it later
        // with getStringExtra("livro_nome").
        getIntent().putExtra("livro_nome", c.getString(2));
        mVersiculo = getIntent().getIntExtra("versiculo", 0);
        idVersao = getIntent().getIntExtra("VERSAO_BIBLIA_MODULO", 1);
        // Details row of the open module. Column 3 holds the language, which is handed to each
        // chapter adapter.
        Cursor temas = dbm.getDetalhesBiblia();
        temas.moveToFirst();
        lingua = temas.getString(3);
        temas.getInt(4);
        temas.getInt(5);
        // The do-while adds the cursor's current row before moving, so the first book name is read
        // before any moveToNext call.
        Cursor livros = db.getLivros();
        do {
            lllivros.add(livros.getString(1));
        } while (livros.moveToNext());

        // Version names shown in the dialog. A chosen dialog index is used directly as an index
        // into biblias, so both lists must be in the same order.
        final String[] versoes = getIntent().getStringArrayExtra(
                "lista_biblias");

        String nomePasta = getIntent().getStringExtra("directorio");
        // Each .db file in the "directorio" folder becomes one Modulo whose version id is its
        // position in the file listing.
        final ArrayList<Modulo> biblias = getModulosDir(nomePasta);

        vBiblia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        ModuloBibliasActivity.this);
                builder.setTitle("+ BÍBLIAS");
                builder.setItems(versoes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int arg1) {
                                // Choosing the version already shown does nothing. Any other
                                // choice starts a fresh instance with the chosen module's file and
                                // folder, keeping the book, the zero-based chapter page and the
                                // verse position. The current instance then finishes, so the old
                                // version is not left on the back stack.
                                if (biblias.get(arg1).getIdVersao() != idVersao) {
                                    int position = pager.getCurrentItem();
                                    Intent n = new Intent(ModuloBibliasActivity.this,
                                            ModuloBibliasActivity.class);
                                    n.putExtra("livro", idLivro);
                                    n.putExtra("VERSAO_BIBLIA_MODULO",
                                            biblias.get(arg1).getIdVersao());
                                    n.putExtra("capitulo", position);
                                    n.putExtra("versiculo", mVersiculo);
                                    n.putExtra("lista_biblias", versoes);
                                    n.putExtra("caminho", biblias.get(arg1)
                                            .getCaminhoFicheiro());
                                    n.putExtra("directorio", biblias.get(arg1)
                                            .getDirectorio());
                                    System.out.println("directorio"
                                            + biblias.get(arg1).getDirectorio());
                                    startActivity(n);
                                    finish();
                                }
                            }
                        });
                AlertDialog biblias = builder.create();
                biblias.show();
            }
        });

        // idVersao is used as an index into biblias, so the VERSAO_BIBLIA_MODULO extra must be a
        // file position from getModulosDir. For example, the third .db file listed has id 2.
        vBiblia.setText(Html.fromHtml("Versão <u><b>" + biblias.get(idVersao).getNome() +"</b></u>"));
        versaoBiblia = Html.fromHtml(biblias.get(idVersao).getNome()).toString();
        idLivro = c.getInt(0);
        numCap = c.getInt(3);
        // toolbarFundo must run before the pager listener is attached, because that listener hides
        // toolbar_fundo.
        toolbarFundo();

        // Book ids start at 1 while spinner positions start at 0, so book 1 maps to position 0.
        // This relies on lllivros being in book-id order.
        ultimoClique = c.getInt(0) - 1;
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(this, lllivros,
                ultimoClique);
        nomeLivro.setAdapter(spinnerAdapter);

        nomeLivro.setSelection(c.getInt(0) - 1);
        posicaoAnterior = c.getInt(0) - 1;

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getBaseContext());
        boolean noite = prefs.getBoolean("modo_noite", false);
        if (noite) {
            nomeLivro.setPopupBackgroundResource(R.drawable.spinner_black);
        }
        nomeLivro.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(Spinner arg0, View arg1, int arg2,
                                       long arg3) {
            }
        });

        // The adapter's page count comes from numCap, so numCap has to be set before the adapter
        // is attached.
        MyPagerAdapter adapter = new MyPagerAdapter();
        pager = (ViewPager) findViewById(R.id.my_pager);
        pager.setAdapter(adapter);

        final TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
        indicator.setViewPager(pager);

        // The "capitulo" extra is a zero-based page index, so chapter 3 arrives as 2. The
        // indicator is set to the same index so the tab matches the page.
        pager.setCurrentItem(getIntent().getIntExtra("capitulo", 0));
        indicator.setCurrentItem(getIntent().getIntExtra("capitulo", 0));
        // getModulosDirCom reads pager.getCurrentItem() to keep only commentaries for the visible
        // chapter, so it can only run once the pager exists and is positioned.
        modulosComentarios = getModulosDirCom(comentarioDir);
        outrosComentarios = new String[modulosComentarios.size()];
        for (int i = 0; i < modulosComentarios.size(); i++) {
            outrosComentarios[i] = modulosComentarios.get(i).getNome();
        }
        // Every pager callback hides the player, resets it and clears the verse selection, because
        // selection and audio belong to one chapter. onPageScrolled fires repeatedly during a
        // swipe, so this work repeats many times per swipe.
        pager.addOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                tocador.setVisibility(View.GONE);
                mMediaPlayer.reset();
                listaVersiculos.clear();
            }

            @Override
            public void onPageSelected(int arg0) {

                // Once the selection is cleared nothing is selected, so the action toolbar is
                // hidden as well.
                tocador.setVisibility(View.GONE);
                toolbar_fundo.setVisibility(View.GONE);
                mMediaPlayer.reset();
                listaVersiculos.clear();
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                tocador.setVisibility(View.GONE);
                mMediaPlayer.reset();
                listaVersiculos.clear();
            }
        });
    }

    /**
     * Loads chapter arg2 + 1 from the module, turning a zero-based page into a chapter number.
     * From each row it reads column 2 as the verse number, 3 as the text and 4 as the favourite
     * flag, and it runs one extra query on the main database per verse to set the note flag to 1
     * or 0. Each text gets its number as a prefix: verse 5 becomes "5. " followed by the text. The
     * do-while reads the first row without testing the result of moveToFirst.
     */
    private void listll(int arg2) {

        Cursor c;
        c = dbm.getModuloBibliaVersiculos(idLivro, arg2 + 1);
        c.moveToFirst();
        // A new list is created rather than clearing the old one, so an adapter holding the
        // previous list keeps it until setLl replaces it.
        ll = new LinkedList<Versiculo>();
        do {

            String texto;

            Versiculo v = new Versiculo();
            v.setFavorito(c.getInt(4));
            Cursor anotacao = db.getAnotacao(idLivro, arg2 + 1, c.getInt(2));
            if (anotacao.getCount() <= 0) {
                v.setAnotacao(0);

            } else {
                v.setAnotacao(1);
            }
            anotacao.close();

            texto = c.getString(3);

            v.setTexto(c.getInt(2) + ". " + texto);
            ll.add(v);
        } while (c.moveToNext());
        c.close();
    }

    @SuppressWarnings("deprecation")
    public void menuFundo() {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getBaseContext());
        boolean noite = prefs.getBoolean("modo_noite", false);
        getResources().getColor(R.color.blue_light);

        if (noite) {
            getResources().getColor(R.color.canvas);
        }
    }

    @SuppressWarnings("static-access")
    public void toolbarFundo() {

        // Sets up the bottom action toolbar. Every action works on the current selection or the
        // last tapped verse, and the toolbar starts hidden until a verse is selected.
        toolbar_fundo = (Toolbar) findViewById(R.id.inc_tb_fundo);
        toolbar_fundo.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem arg0) {
                switch (arg0.getItemId()) {
                    case R.id.copiar:
                        copiarVerso();
                        break;
                    case R.id.partilhar:
                        partilharVersiculos();
                        break;
                    case R.id.ouvir:
                        ouvirVersiculo();
                        break;
                    case R.id.anotar:
                        verAnotacao();
                        break;
                    case R.id.comentario:
                        // The commentary list is rebuilt on every open because getModulosDirCom
                        // keeps only modules that have text for the current book and chapter, and
                        // the chapter changes with the page.
                        modulosComentarios = getModulosDirCom(comentarioDir);
                        outrosComentarios = new String[modulosComentarios.size()];
                        for (int i = 0; i < modulosComentarios.size(); i++) {
                            outrosComentarios[i] = modulosComentarios.get(i).getNome();
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(ModuloBibliasActivity.this);
                        builder.setTitle(R.string.mais_comentarios);
                        builder.setItems(outrosComentarios,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int arg1) {

                                        // The commentary screen gets the zero-based page as its
                                        // chapter, unlike copy and share, which add one.
                                        int position = pager.getCurrentItem();
                                        Intent n = new Intent(
                                                ModuloBibliasActivity.this,
                                                ModuloComentariosUnoActivity.class);
                                        n.putExtra("livro_comentario", idLivro);
                                        n.putExtra(
                                                "VERSAO_COMENTARIO_MODULO",
                                                modulosComentarios
                                                        .get(arg1).getIdVersao());
                                        n.putExtra("capitulo_comentario",
                                                position);
                                        n.putExtra("lista_comentarios",
                                                outrosComentarios);
                                        n.putExtra("caminho_comentarios",
                                                modulosComentarios.get(arg1)
                                                        .getCaminhoFicheiro());
                                        n.putExtra("directorio_comentarios",
                                                modulosComentarios.get(arg1)
                                                        .getDirectorio());
                                        startActivity(n);
                                    }
                                });
                        builder.create().show();
                        break;
                    case R.id.favorito:
                        adicionarFavorito();
                        break;
                }
                return true;
            }

        });
        // The menu is inflated after the listener is set, and the toolbar stays hidden until an
        // item click selects a verse.
        toolbar_fundo.inflateMenu(R.menu.biblia_menu_toolbar_fundo);
        toolbar_fundo.setVisibility(View.GONE);
    }

    /**
     * Shares the selected verses as plain text after sorting them numerically. A single verse
     * loses one trailing ';', ':' or ','. For example, verse 16 of chapter 3 ending in "," becomes
     * "\"text\" (Book 3:16 - Version)". Several verses become "Book 3:\n16. text  17. text
     * (Version)", with two spaces between verses because each one ends with a space and the next
     * one starts with another.
     */
    private void partilharVersiculos() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        int capitulo = pager.getCurrentItem() + 1;
        StringBuilder texto = new StringBuilder();
        Collections.sort(listaVersiculos, ComparadorVersiculos);
        if (listaVersiculos.size() == 1) {
            Cursor c = dbm.getModuloBibliaVersiculo(idLivro, capitulo,
                    Integer.valueOf(listaVersiculos.get(0)));
            c.moveToFirst();
            String textoS = c.getString(0);
            String ultimoCaracter = textoS.charAt(textoS.length() - 1) + "";
            if (ultimoCaracter.equals(";") || ultimoCaracter.equals(":") || ultimoCaracter.equals(",")) {
                textoS = textoS.substring(0, textoS.length() - 1);
            }
            shareIntent.putExtra(Intent.EXTRA_TEXT, "" + texto.append("\"").append(textoS).append("\" (").
                    append(getIntent().getStringExtra("livro_nome")).append(" ").append(capitulo).append(":").
                    append(listaVersiculos.get(0)).append(" - ").append(versaoBiblia).
                    append(")"));
            startActivity(shareIntent);
            // Returning here keeps the single-verse branch from also running the multi-verse
            // formatting below.
            return;
        }
        for (int i = 0; i < listaVersiculos.size(); i++) {
            Cursor c = dbm.getModuloBibliaVersiculo(idLivro, capitulo,
                    Integer.valueOf(listaVersiculos.get(i)));
            c.moveToFirst();
            if (i != 0) {
                texto.append(" ");
            }
            texto.append(listaVersiculos.get(i)).append(". ").append(
                    c.getString(0)).append(" ");
        }
        shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                getIntent().getStringExtra("livro_nome") + " " + capitulo
                        + ":\n" + texto + "("+versaoBiblia+")");
        startActivity(shareIntent);
    }

    /**
     * Builds the same text as partilharVersiculos and puts it on the clipboard instead of sending
     * it. The single-verse text is trimmed, and the toast wording is singular or plural to match
     * the branch taken.
     */
    public void copiarVerso() {
        int capitulo = pager.getCurrentItem() + 1;
        StringBuilder texto = new StringBuilder();
        Collections.sort(listaVersiculos, ComparadorVersiculos);
        if (listaVersiculos.size() == 1) {
            Cursor c = dbm.getModuloBibliaVersiculo(idLivro, capitulo,
                    Integer.valueOf(listaVersiculos.get(0)));
            c.moveToFirst();
            String textoS = c.getString(0);
            String ultimoCaracter = textoS.charAt(textoS.length() - 1) + "";
            if (ultimoCaracter.equals(";") || ultimoCaracter.equals(":") || ultimoCaracter.equals(",")) {
                textoS = textoS.substring(0, textoS.length() - 1);
            }
                texto.append("\"").append(textoS).append("\" (").
                    append(getIntent().getStringExtra("livro_nome")).append(" ").append(capitulo).append(":").
                    append(listaVersiculos.get(0)).append(" - ").append(versaoBiblia).
                    append(")");
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Text Label", (texto+"").trim()
            );
            clipboard.setPrimaryClip(clip);
            Toast t = Toast.makeText(getApplicationContext(),
                    "Versiculo copiado com sucesso!", Toast.LENGTH_SHORT);
            t.show();
        } else {
            for (int i = 0; i < listaVersiculos.size(); i++) {
                Cursor c = dbm.getModuloBibliaVersiculo(idLivro, capitulo,
                        Integer.valueOf(listaVersiculos.get(i)));
                c.moveToFirst();
                if (i != 0) {
                    texto.append(" ");
                }
                texto.append(listaVersiculos.get(i)).append(". ").append(
                        c.getString(0)).append(" ");
            }
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Text Label",
                    getIntent().getStringExtra("livro_nome") + " " + capitulo
                            + ":\n" + texto + "(" + versaoBiblia + ")"
            );
            clipboard.setPrimaryClip(clip);
            Toast t = Toast.makeText(getApplicationContext(),
                    "Versiculos copiados com sucesso!", Toast.LENGTH_SHORT);
            t.show();
        }

    }

    /**
     * Audio is fetched per chapter rather than per verse, from a remote MP3 address built from
     * Util.nomeLivro(idLivro) and the 1-based chapter. The player is reset and preparado cleared
     * before the new source is set, and prepareAsync then triggers onPrepared, which starts
     * playback. Without a network connection only a snackbar is shown and the player is left
     * untouched.
     */
    public void ouvirVersiculo() {

        if (isNetworkAvailable()) {

            tocador.setVisibility(View.VISIBLE);
            mMediaPlayer.reset();
            preparado = false;
            int capitulo = pager.getCurrentItem() + 1;
            try {
                mMediaPlayer.setDataSource("http://assets.gospelmais.com.br/biblia/"
                        + Util.nomeLivro(idLivro)
                        + "/" + Util.nomeLivro(idLivro) + "_" + capitulo + ".mp3");

                System.out.println(Util.nomeLivro(idLivro) + "_" + capitulo + ":" + versiculo);
                mMediaPlayer.prepareAsync();
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } catch (IOException e) {
                e.printStackTrace();
                tocador.setVisibility(View.GONE);
                Toast.makeText(context, "Não foi possível carregar o áudio",
                        Toast.LENGTH_SHORT).show();

            }
        } else {
            Util.showSnackBarMessage(getCurrentFocus(), "Sem conexão de internet");

        }

    }

    /**
     * Reads the duration again on every toggle, because the track may have changed since the last
     * call. The progress updater then runs after both pause and start: after a pause it draws the
     * position once and does not reschedule itself.
     */
    private void togglePlayPause() {
        mediaFileLengthInMilliseconds = mMediaPlayer.getDuration();

        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mPlayerControl.setImageResource(R.drawable.ic_play);
        } else {
            mMediaPlayer.start();
            mPlayerControl.setImageResource(R.drawable.ic_pause);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        primarySeekBarProgressUpdater();
    }

    @SuppressWarnings("static-access")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Seeks only while audio is playing. With a duration of 200000 ms and progress 40, the
        // position is (200000 / 100) * 40 = 80000 ms, and the integer division can drop up to 99
        // ms. Returning false lets the SeekBar still handle the touch and move its thumb.
        if (v.getId() == R.id.SeekBarTestPlay) {

            if (mMediaPlayer.isPlaying()) {
                SeekBar sb = (SeekBar) v;
                int playPositionInMillisecconds = (mediaFileLengthInMilliseconds / 100)
                        * sb.getProgress();
                mMediaPlayer.seekTo(playPositionInMillisecconds);
            }
        }
        return false;
    }

    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Shows the buffered percentage as the seek bar's secondary progress, on the same 0-99
        // scale.
        seekBarProgress.setSecondaryProgress(percent);
    }

    /**
     * Sets progress to position / duration * 100; for example, 30000 of 120000 ms gives 25. While
     * audio plays it reposts itself through handler every second, and the chain stops at the first
     * run that finds the player not playing.
     */
    private void primarySeekBarProgressUpdater() {
        seekBarProgress
                .setProgress((int) (((float) mMediaPlayer.getCurrentPosition() / mediaFileLengthInMilliseconds) * 100)); // This
        // math
        // construction
        // give
        // a
        // percentage
        // of
        // "mediaPlayer.getCurrentPosition()/mediaFileLengthInMilliseconds"
        if (mMediaPlayer.isPlaying()) {
            Runnable notification = new Runnable() {
                @Override
                public void run() {

                    primarySeekBarProgressUpdater();
                }
            };
            handler.postDelayed(notification, 1000);

        }

    }

    /**
     * Handler for the progress updater. onDestroy removes its pending callbacks so none run after
     * the player is released.
     */
    private final Handler handler = new Handler();

    /**
     * Builds one ListView per chapter page. All pages share listaVersiculos and take their verse
     * list from the field ll, which listll replaces each time it runs.
     */
    private class MyPagerAdapter extends PagerAdapter {

        boolean isDouble = false;
        Handler myHandler = new Handler();
        Runnable rResetDoubleClick = new Runnable() {
            @Override
            public void run() {
                isDouble = false;

            }
        };

        @Override
        public int getCount() {
            return numCap;
        }

        @Override
        public Object instantiateItem(View collection, @SuppressLint("NewApi") int position) {
            LayoutInflater inflater = (LayoutInflater) collection.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ListView layout = (ListView) inflater.inflate(
                    R.layout.modulo_biblia_capitulo, null);
            db.open();
            dbm.open();
            // listll replaces ll, and the new CapituloModuloAdapter below takes that freshly built
            // list.
            listll(position);

            layout.setAdapter(new CapituloModuloAdapter(getApplicationContext(),
                    R.layout.biblia_texto_lista, ll, listaVersiculos, lingua));
            // The "versiculo" extra scrolls only the first page built, since the extra is reset to
            // 0 right after it is used.
            layout.setSelection(getIntent().getIntExtra("versiculo", 0));
            getIntent().putExtra("versiculo", 0);
            layout.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
                    // Row position 4 gives versiculo 5 and mVersiculo 4. The list holds strings,
                    // so remove(String) removes by value instead of by index.
                    versiculo = arg2 + 1;
                    mVersiculo = arg2;

                    if (listaVersiculos.contains(String.valueOf(versiculo))) {

                        listaVersiculos.remove(String.valueOf(versiculo));
                    } else {
                        listaVersiculos.add(String.valueOf(versiculo));
                    }
                    // The action toolbar is shown while at least one verse is selected.
                    toolbar_fundo.setVisibility(listaVersiculos.isEmpty() ? View.GONE : View.VISIBLE);
                    ca = (CapituloModuloAdapter) layout.getAdapter();
                    // Reloads the current chapter and hands the new list to this page's adapter so
                    // that selection, favourite and note markers redraw. The tapped page is the
                    // current page, so pager.getCurrentItem() matches it.
                    listll(pager.getCurrentItem());
                    ca.setLl(ll);
                    ca.notifyDataSetChanged();

                }
            });

            // Column 6 of the module details decides the long-press behaviour. A value of 0 opens
            // a menu to compare the verse or look up its words in the dictionary; any other value
            // only refreshes the list. Returning true consumes the long press.
            layout.setOnItemLongClickListener(new OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> l, View v,
                                               final int position, long id) {
                    int capitulo;
                    int versiculo;
                    Cursor temas = dbm.getDetalhesBiblia();
                    temas.moveToFirst();
                    if (temas.getInt(6) == 0) {
                        versiculo = position + 1;
                        capitulo = pager.getCurrentItem() + 1;
                        Cursor c = db.getLivro(idLivro);
                        String livro = c.getString(1);
                        String livroSmall = c.getString(2);
                        // Reference such as "Genesis 3:16", built from the book's column-1 name,
                        // the 1-based page number and the 1-based verse.
                        String nome = livro + " " + capitulo + ":" + versiculo;
                        CharSequence itens[] = new CharSequence[]{Html
                                .fromHtml("Comparar <b>".concat(nome).concat(
                                        "</b>")), "Consultar no dicionário",};
                        AlertDialog.Builder escolher = new AlertDialog.Builder(
                                context);
                        // These values are copied into finals so the anonymous dialog listener can
                        // use them.
                        final int finalCapitulo = capitulo;
                        final String finalNome = nome;
                        final int finalVersiculo = versiculo;
                        escolher.setItems(itens,
                                new DialogInterface.OnClickListener() {
                                    @SuppressWarnings("static-access")
                                    public void onClick(DialogInterface dialog,
                                                        int arg1) {
                                        if (arg1 == 0) {
                                            Intent searchIntent = new Intent(
                                                    getApplicationContext(),
                                                    CompararActivity.class);
                                            searchIntent.putExtra(
                                                    "livro_comparar", idLivro);
                                            searchIntent.putExtra("VERSAO_BIBLIA", idVersao);
                                            searchIntent.putExtra("texto_comparar", finalNome);
                                            searchIntent.putExtra(
                                                    "capitulo_comparar",
                                                    pager.getCurrentItem() + 1);
                                            searchIntent.putExtra(
                                                    "versiculo_comparar", finalVersiculo);
                                            startActivity(searchIntent);

                                        } else if (arg1 == 1) {

                                            ArrayList<TermoDicionario> palavrasDic = new ArrayList<>();
                                            ArrayList<String> termos = new ArrayList<>();
                                            // The dictionary lookup strips the verse's HTML and
                                            // removes ';', ':', " - ", '!', '?', '.', ',' and '"'
                                            // before splitting on spaces. Words longer than one
                                            // character, with apostrophes removed, are searched in
                                            // the tabelaDic table.
                                            Cursor versiculo = dbm.getModuloBibliaVersiculo(idLivro, pager.getCurrentItem() + 1, position + 1);
                                            versiculo.moveToFirst();
                                            String[] palavras = Html.fromHtml(versiculo.getString(0)).toString()
                                                    .replace(";", "")
                                                    .replace(":", "")
                                                    .replace(" - ", "")
                                                    .replace("!", "")
                                                    .replace("?", "")
                                                    .replace(".", "").
                                                            replace(",", "")
                                                    .replace("\"", "")
                                                    .split(" ");
                                            StringBuilder palavraDica = new StringBuilder();
                                            for (String palavra : palavras) {
                                                if (palavra.length() > 1) {
                                                    palavraDica.append("\n")
                                                            .append(palavra.replace(" ", ""));
                                                    System.out.println(palavraDica);

                                                    Cursor termosEncontrados = db.pesquisarDicionario(tabelaDic,
                                                            palavra.replace(" ", "").replace("'", "").replace("´", ""));
                                                    // The count is checked first because the do-while
                                                    // reads a row before testing anything, so a cursor
                                                    // with no rows would otherwise be read.
                                                    if (termosEncontrados.getCount() > 0) {
                                                        do {
                                                            TermoDicionario Tpalavras = new TermoDicionario();
                                                            Tpalavras.setTermo(termosEncontrados.getString(0));

                                                            Tpalavras.setDescricao(termosEncontrados.getString(1));

                                                            // Terms are kept once regardless of case, so "Deus"
                                                            // and "deus" from different lookups give a single
                                                            // entry.
                                                            if (!termos.contains(Tpalavras.getTermo().toLowerCase())) {
                                                                palavrasDic.add(Tpalavras);
                                                                termos.add(Tpalavras.getTermo().toLowerCase());
                                                            }
                                                        } while (termosEncontrados.moveToNext());
                                                    }
                                                }
                                            }
                                            final PalavrasAdapter palavrasAdapter = new PalavrasAdapter(
                                                    context, R.layout.dicionario_consulta_item,
                                                    palavrasDic);

                                            // The dialog appears only when at least one term was
                                            // found. Choosing a term opens DicionarioActivity with
                                            // its description and the dictionary's display name.
                                            if (palavrasAdapter.getCount() > 0) {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(ModuloBibliasActivity.this);
                                                builder.setTitle(Html.fromHtml("Consultar em <b>" + nomeTabelaDic + "</b> por:"));
                                                builder.setAdapter(palavrasAdapter, new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int arg1) {
                                                        Intent n = new Intent(context, DicionarioActivity.class);
                                                        n.putExtra("termo", palavrasAdapter.getItem(arg1).getTermo());
                                                        n.putExtra("descricao", palavrasAdapter.getItem(arg1).getDescricao());
                                                        n.putExtra("dicionario", nomeTabelaDic);
                                                        startActivity(n);
                                                    }
                                                });
                                                AlertDialog termosDicionario = builder.create();
                                                termosDicionario.show();
                                            } else {
                                                Toast.makeText(context,
                                                        "Sem palavras para consultar neste versículo", Toast.LENGTH_LONG).show();
                                            }
                                        }

                                    }
                                });
                        AlertDialog alerta = escolher.create();
                        alerta.show();

                    } else {
                        ca = (CapituloModuloAdapter) layout.getAdapter();
                        listll(pager.getCurrentItem());
                        ca.setLl(ll);
                        ca.notifyDataSetChanged();
                    }
                    return true;
                }
            });
            ((ViewPager) collection).addView(layout, 0);

            return layout;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == ((View) arg1);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles are 1-based, so page 0 is labelled "1".
            return "" + (position + 1);
        }

        /**
         * Removing the ListView discards its adapter. If the page comes back into range,
         * instantiateItem rebuilds it from the database.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    /**
     * Opens ComentariosActivity with the given text for the current book, passing the zero-based
     * page as the chapter.
     */
    public void verComentario(String textoComentario) {

        int capitulo = pager.getCurrentItem();
        Intent n = new Intent(this,
                ComentariosActivity.class);
        n.putExtra("livro", idLivro);
        n.putExtra("capitulo", capitulo);
        n.putExtra("comentario", textoComentario);

        startActivity(n);

    }

    /**
     * Works on versiculo, the verse tapped last, rather than on the whole selection. If no note
     * row exists the editor opens; otherwise the note viewer opens. Both receive the book, the
     * 1-based chapter, the verse and the module path.
     */
    public void verAnotacao() {
        int capitulo = pager.getCurrentItem() + 1;
        Cursor c;
        c = db.getAnotacao(idLivro, capitulo, versiculo);
        c.moveToFirst();
        if (c.getCount() <= 0) {
            Intent n = new Intent(this, EditarAnotacaoActivity.class);
            n.putExtra("livro", idLivro);
            n.putExtra("capitulo", capitulo);
            n.putExtra("versiculo", versiculo);
            n.putExtra("caminho", getIntent().getStringExtra("caminho"));
            startActivity(n);
        } else {
            Intent n = new Intent(this,
                    VerAnotacaoActivity.class);
            n.putExtra("livro", idLivro);
            n.putExtra("capitulo", capitulo);
            n.putExtra("versiculo", versiculo);
            n.putExtra("caminho", getIntent().getStringExtra("caminho"));
            startActivity(n);
        }

    }

    /**
     * Calls db.update once per selected verse in numeric order, and reads its result as added
     * (true) or removed (false). Only the last verse's result picks the toast, with singular or
     * plural wording by selection size. With verses 3 and 7 selected, the update for 7 decides the
     * message. ca is assigned by the item-click handlers, which are what make this toolbar
     * visible, so it is set before this refresh.
     */
    public void adicionarFavorito() {
        boolean isOk = false;
        Collections.sort(listaVersiculos, ComparadorVersiculos);
        for (int i = 0; i < listaVersiculos.size(); i++) {

            isOk = db.update(
                    idVersao,
                    getIntent().getIntExtra("livro", 0),
                    pager.getCurrentItem() + 1, Integer.valueOf(listaVersiculos
                            .get(i)));
            if (isOk) {
                if (listaVersiculos.size() == i + 1) {
                    if (listaVersiculos.size() > 1) {
                        Toast t = Toast.makeText(getApplicationContext(),
                                "Os versiculos foram adicionados como favoritos com sucesso!",
                                Toast.LENGTH_SHORT);
                        t.show();
                    } else {
                        Toast t = Toast.makeText(getApplicationContext(),
                                "O versiculo foi adicionado como favorito com sucesso!",
                                Toast.LENGTH_SHORT);
                        t.show();
                    }
                }

            } else {
                if (listaVersiculos.size() == i + 1) {
                    if (listaVersiculos.size() > 1) {
                        Toast toast = Toast.makeText(getApplicationContext(),
                                "Os versiculos foram removidos dos favoritos com sucesso!",
                                Toast.LENGTH_SHORT);
                        toast.show();
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(),
                                "O versiculo foi removido dos favoritos com sucesso!",
                                Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            }
        }
        listll(pager.getCurrentItem());
        ca.setLl(ll);
        ca.notifyDataSetChanged();

    }

    @Override
    protected void onPause() {
        db.close();
        dbm.close();
        btGestor.setBibliaTexto(getIntent().getIntExtra("livro", 0), pager.getCurrentItem(), mVersiculo);

        if (mMediaPlayer != null) {
            mMediaPlayer.reset();

        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        db.close();
        dbm.close();
        btGestor.setBibliaTexto(getIntent().getIntExtra("livro", 0), pager.getCurrentItem(), mVersiculo);
        super.onStop();
    }

    @Override
    protected void onResume() {

        // Reopens both databases that onPause and onStop closed, before any page or action queries
        // them.
        db.open();
        dbm.open();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Pending updater callbacks are removed before the player is released, because a queued
        // run would otherwise query a released player.
        handler.removeCallbacksAndMessages(null);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        if (act == this) {
            act = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

    }

    /**
     * Reads display and content preferences. The commentary and dictionary preferences each map a
     * stored display name to a table key plus a name for titles; an unrecognised value leaves
     * those fields unchanged. The fullscreen, keep-screen-on and night-mode flags then set window
     * flags and colours.
     */
    public void definirPrefs() {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getBaseContext());
        final boolean opcao1 = prefs.getBoolean("tela_acesa", false);
        final boolean opcao2 = prefs.getBoolean("tela_completa", false);
        final boolean opcao3 = prefs.getBoolean("modo_noite", false);
        String comentario = prefs.getString("comentario",
                "Comentário Bíblico Wiersbe");
        String dicionario = prefs.getString("dicionario",
                "Dicionário Almeida");

        switch (comentario) {
            case "Comentário Bíblico BEACON":
                tabelaCom = "cbeacon";
                nomeTabelaCom = "Comentário Bíblico BEACON";
                break;
            case "Comentário Bíblico Wiersbe":
                tabelaCom = "cwiersbe";
                nomeTabelaCom = "Comentário Bíblico Wiersbe";
                break;
            case "Comentário Bíblico Moody":
                tabelaCom = "cmoody";
                nomeTabelaCom = "Comentário Bíblico Moody";
                break;
            case "Comentário Bíblico Shedd":
                tabelaCom = "cshedd";
                nomeTabelaCom = "Comentário Bíblico Shedd";
                break;
        }

        switch (dicionario) {
            case "Dicionário Almeida":
                tabelaDic = "DA";
                nomeTabelaDic = "Dicionário Almeida";
                break;
            case "Dicionário Wycliffe":
                tabelaDic = "DW";
                nomeTabelaDic = "Dicionário Wycliffe";
                break;
            case "Dicionário Evangelhos":
                tabelaDic = "DE";
                nomeTabelaDic = "Dicionário Evangelhos";
                break;
            case "Enciclopédia Temática da Bíblia":
                tabelaDic = "enciclopedia";
                nomeTabelaDic = "Enciclopédia Temática da Bíblia";
                break;
            case "Dicionário de Nomes":
                tabelaDic = "DN";
                nomeTabelaDic = "Dicionário de Nomes";
                break;
        }

        // Exactly one of the two fullscreen flags is added, depending on the preference.
        if (opcao2) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }

        if (opcao1) {
            this.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Night mode recolours the header, version label, status bar, player bar and icon tints,
        // and selects the dark colour pair for corSel and corDes.
        if (opcao3) {
            findViewById(R.id.versao_biblia).setBackgroundColor(
                    getResources().getColor(R.color.canvas));
            findViewById(R.id.cabecalho).setBackgroundColor(getResources().getColor(R.color.canvas));
            getWindow().setStatusBarColor(getResources().getColor(R.color.page_indicator));
            ocultar.setImageTintList(ColorStateList.valueOf(
                    getResources().getColor(R.color.texto_modo_escuro)));
            mPlayerControl.setImageTintList(ColorStateList.valueOf(
                    getResources().getColor(R.color.texto_modo_escuro)));
            tocador.setBackground(getResources().getDrawable(R.color.canvas));
            setTheme(R.style.ThemeEscuro);
            this.getWindow().setBackgroundDrawableResource(R.color.colorBackground);
            corSel = getResources().getColor(R.color.monsoon);
            corDes = getResources().getColor(R.color.colorBackground);
        } else {

            setTheme(R.style.AppTheme_Light);
            corSel = getResources().getColor(R.color.azul_ciano_um);
            corDes = getResources().getColor(R.color.white);
        }
    }

    /**
     * Returns true only when an active network exists and reports itself both available and
     * connected. Any exception is logged and yields false.
     */
    public boolean isNetworkAvailable() {
        boolean outcome = false;
        try {

            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager
                    .getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()
                    && activeNetworkInfo.isConnected()) {
                outcome = true;
            }

        } catch (Exception e) {
            System.out.println("Veriv: " + e.getMessage());
        }
        return outcome;
    }

    /**
     * Makes one Modulo per details row for each .db file whose commentary for the current book and
     * 1-based chapter has rows. Files without such text are skipped, but ids stay file positions:
     * with files A, B and C where B has none, ids are 0 and 2. Callers index the returned list by
     * position, so the gaps do not matter there. It needs pager, because it reads the current
     * page.
     */
    public ArrayList<Modulo> getModulosDirCom(String caminho) {
        FilenameFilter filterDB = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.toLowerCase().endsWith(".db");
            }
        };
        // listFiles returns null when the folder does not exist, and an empty list is then
        // returned.
        File[] comentariosDB = new File(caminho).listFiles(filterDB);
        ArrayList<Modulo> modulosLista = new ArrayList<>();
        if (comentariosDB == null) {
            return modulosLista;
        }
        for (int i = 0; i < comentariosDB.length; i++) {
            ModuloDBAdapter dbmC = new ModuloDBAdapter(getApplicationContext(),
                    comentariosDB[i].getPath());
            dbmC.open();
            Cursor detalhesComentario = dbmC.getDetalhes();
            Cursor comentário = dbmC.getModuloCometario(idLivro, pager.getCurrentItem() +1 );
            dbmC.close();
            if (comentário.getCount() > 0) {
                do {
                    Modulo biblia = new Modulo();
                    biblia.setNome(detalhesComentario.getString(0));
                    biblia.setAutor(detalhesComentario.getString(1));
                    biblia.setAbreviacao(detalhesComentario.getString(2));
                    biblia.setNomeFicheiro(comentariosDB[i]
                            .getName());
                    biblia.setCaminhoFicheiro(comentariosDB[i].getPath());
                    biblia.setDirectorio(caminho);
                    biblia.setIdVersao(i);
                    modulosLista.add(biblia);
                } while (detalhesComentario.moveToNext());
            }

        }
        return modulosLista;
    }

    /**
     * Lists every .db file in the folder without any chapter filter, making one Modulo per details
     * row. Each id is the file's position in the listFiles result, and onCreate uses that id as an
     * index into this list, which holds while each file gives exactly one details row.
     */
    public ArrayList<Modulo> getModulosDir(String caminho) {
        FilenameFilter filterDB = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.toLowerCase().endsWith(".db");
            }
        };
        File[] comentariosDB = new File(caminho).listFiles(filterDB);
        ArrayList<Modulo> modulosLista = new ArrayList<>();
        for (int i = 0; i < comentariosDB.length; i++) {
            ModuloDBAdapter dbmC = new ModuloDBAdapter(getApplicationContext(),
                    comentariosDB[i].getPath());
            dbmC.open();
            Cursor detalhesBiblia = dbmC.getDetalhesBiblia();
            dbmC.close();
            do {
                Modulo biblia = new Modulo();
                biblia.setNome(detalhesBiblia.getString(0));
                biblia.setAutor(detalhesBiblia.getString(1));
                biblia.setAbreviacao(detalhesBiblia.getString(2));
                biblia.setNomeFicheiro(comentariosDB[i]
                        .getName());
                biblia.setCaminhoFicheiro(comentariosDB[i].getPath());
                biblia.setDirectorio(caminho);
                biblia.setIdVersao(i);
                modulosLista.add(biblia);
            } while (detalhesBiblia.moveToNext());
        }
        return modulosLista;
    }
}
