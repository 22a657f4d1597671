/*
 * Shows one book of a Bible version as a swipeable pager with one page per chapter. Tapping verses
 * builds a shared selection that the bottom toolbar and the action buttons act on: copy, share as
 * text or image, favourites, notes, cross references, comparison, dictionary lookup, commentary
 * modules and chapter audio. onCreateView reads the arguments (book, version, zero-based chapter
 * and verse), loads book and version data through BibliasDBAdapter, applies preferences and
 * installs the pager, whose pages rebuild their verse rows through listll. Going to another book,
 * chapter or version does not update this fragment in place; it replaces it with a new fragment in
 * the main content frame. The database is opened and closed around each phase and reopened in
 * onResume, and the MediaPlayer created in onCreateView is released in onDestroyView.
 */
package com.brivilor.bibliateca.biblia.fragmentos;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.app.utils.BibliaTecaManager;
import com.brivilor.bibliateca.biblia.actividades.ComentariosActivity;
import com.brivilor.bibliateca.biblia.actividades.CompararActivity;
import com.brivilor.bibliateca.biblia.actividades.DicionarioActivity;
import com.brivilor.bibliateca.biblia.actividades.EditarAnotacaoActivity;
import com.brivilor.bibliateca.biblia.actividades.ImageActivity;
import com.brivilor.bibliateca.biblia.actividades.ModuloComentariosUnoActivity;
import com.brivilor.bibliateca.biblia.actividades.ReferenciaActivity;
import com.brivilor.bibliateca.biblia.actividades.SelectActivity;
import com.brivilor.bibliateca.biblia.actividades.VerAnotacaoActivity;
import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;
import com.brivilor.bibliateca.biblia.database.Modulo;
import com.brivilor.bibliateca.biblia.database.ModuloDBAdapter;
import com.brivilor.bibliateca.biblia.database.PalavrasAdapter;
import com.brivilor.bibliateca.biblia.dicionario.TermoDicionario;
import com.brivilor.bibliateca.biblia.livros.CapituloAdapter;
import com.brivilor.bibliateca.biblia.livros.Versiculo;
import com.brivilor.bibliateca.utils.Prefs;
import com.brivilor.bibliateca.utils.TiposDeLetras;
import com.brivilor.bibliateca.utils.Util;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public class BibliaFragmentOld extends Fragment implements View.OnTouchListener, MediaPlayer.OnBufferingUpdateListener, View.OnClickListener {

    public static int ultimoClique = -1;
    /**
     * Selected verse numbers, 1-based and stored as strings, toggled by taps on a page. The field
     * is static, so every instance shares one list; onCreateView replaces it and every page change
     * clears it. Each page's CapituloAdapter receives this same list, and the copy, share, image
     * and favourite actions read it after sorting it with ComparadorVersiculos.
     */
    private static ArrayList<String> listaVersiculos;
    /**
     * Sorts verse numbers by their numeric value rather than as text. For "10" and "9" it returns
     * 10 - 9 = 1, so "9" comes first, while string order would put "10" first. Every element must
     * parse as an int, or parseInt throws NumberFormatException.
     */
    public static Comparator<String> ComparadorVersiculos = new Comparator<String>() {
        public int compare(String s1, String s2) {
            return Integer.parseInt(s1) - Integer.parseInt(s2);
        }
    };
    /**
     * Posts the once-a-second seek bar refresh from primarySeekBarProgressUpdater; onDestroyView
     * removes any pending posts before the player is released.
     */
    private final Handler handler = new Handler();
    public Context context;

    Prefs prefs;
    Toolbar toolbar;
    Button btVer;
    private Toolbar tocador;
    private ImageView mPlayerControl;
    private MediaPlayer mMediaPlayer;
    /**
     * Duration cached by togglePlayPause and used both to turn seek bar progress into a play
     * position and to turn the play position into progress.
     */
    private int mediaFileLengthInMilliseconds;
    private SeekBar seekBarProgress;
    private ImageView ocultar;
    private ImageView barra;
    private Toolbar toolbar_fundo;
    private DrawerLayout drawer;
    /**
     * Verse rows of the chapter last built by listll. The field is reassigned on every build, so
     * it holds whichever page was built most recently, and the tap handlers rebuild it for the
     * current page before handing it to the adapter.
     */
    private LinkedList<Versiculo> ll;
    private ImageView favoritar;
    /**
     * 1-based number of the verse tapped last, set by the item click and long-click handlers;
     * notes, references, comparison and dictionary lookup act on this single verse rather than on
     * the whole selection.
     */
    private int versiculo;
    private ImageView referencia;
    private ImageView partilhar;
    private ImageView comentario, partilharImagem;
    private ImageView anotacao;
    private ImageView ouvir;
    private ImageView favorito;
    private String[] outrosComentarios;
    private ArrayList<String> lllivros;
    private ImageView dicionario;
    /**
     * Book id read from column 0 of the book cursor in onCreateView; it keys every chapter, verse,
     * note and reference query below.
     */
    private int idLivro;
    private ViewPager pager;
    private ImageView comparar;
    private BibliasDBAdapter db;
    int myBookId;
    CapituloAdapter ca;
    /**
     * Zero-based chapter and verse picked in the goToBook dialog; NumberPicker values start at 1,
     * so each is the picker value minus 1.
     */
    int capSelected;
    int verSelected;
    /**
     * Number of chapters, from column 3 of the book cursor; it is the pager's page count.
     */
    private int numCap;
    private String nLivro;
    private String tabelaCom;
    /**
     * Dictionary table name set by definirPrefs from the dictionary preference and passed to
     * pesquisarDicionario in verPalavra.
     */
    private String tabelaDic;
    private int idVersao;
    /**
     * Version name from column 0 of getVersao, appended to shared and copied text.
     */
    private String versaoBiblia;
    private String comentarioDir;
    /**
     * Short label chosen by the version switch in onCreateView and used in image titles; it stays
     * null for version ids outside 1 to 6.
     */
    private String versaoBibliaSigla;

    /**
     * Fragment arguments. onCreateView reads them without a null check, so arguments must be set
     * before the fragment is shown, and later lifecycle methods read "livro" from them again.
     */
    Bundle mBundle;
    TextView vBiblia;
    TextView capitulo;
    TextView myLivro, mCapitulo;
    int posicaoAnterior;
    ViewGroup root;
    int corSel;
    int corDes;
    private String nomeTabelaCom;
    private String nomeTabelaDic;
    private BibliaTecaManager btGestor;
    String [] ver;
    /**
     * Launcher registered in onCreateView for the SelectActivity picker started by select(); its
     * callback replaces this fragment with the picked location.
     */
    ActivityResultLauncher<Intent> resultLauncher;
    public static AppCompatActivity act;

    /**
     * Creates a fresh BibliaFragment that has no arguments, so callers set the bundle themselves.
     * As a side effect it also stores this instance's context.
     */
    public BibliaFragment newInstance() {
        BibliaFragment fragment = new BibliaFragment();
        context = getContext();
        return fragment;
    }
    /**
     * Steps run in order: theme, view lookup and listeners, result launcher, media player, then
     * database reads of book, versions and book list while db is open. After db is closed,
     * preferences are applied and the pager is installed, and the commentary module list is built
     * last because getModulosDirCom reads the pager's current page.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The pink theme is set on the activity before the layout is inflated below, so the views
        // created here can pick up its attributes.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String theme = sharedPref.getString("app_tema", "Padrão");
        if(theme.equals("Rosa")){
            getActivity().setTheme(R.style.AppTheme_Mulher);
        }

        // Inflated with no parent, so the view does not get layout parameters from the container.
        root = (ViewGroup) inflater.inflate(R.layout.biblia_texto_lista, null);

        context = getContext();
        capitulo = (TextView) root.findViewById(R.id.capitulo);
        vBiblia = (TextView) root.findViewById(R.id.versao_biblia);

        myLivro = (TextView) root.findViewById(R.id.myLivro);
        mCapitulo = (TextView) root.findViewById(R.id.mCapitulo);

        favorito = (ImageView) root.findViewById(R.id.favorito);
        barra = (ImageView) root.findViewById(R.id.barra);

        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        comentario = (ImageView) root.findViewById(R.id.comentario);
        anotacao = (ImageView) root.findViewById(R.id.anotar);
        ouvir = (ImageView) root.findViewById(R.id.ouvir);
        favoritar = (ImageView) root.findViewById(R.id.favoritar);
        partilhar = (ImageView) root.findViewById(R.id.partilhar);
        referencia = (ImageView) root.findViewById(R.id.referencia);
        dicionario = (ImageView) root.findViewById(R.id.dicionario);
        comparar = (ImageView) root.findViewById(R.id.comparar);
        partilharImagem = (ImageView) root.findViewById(R.id.partilhar_imagem);

        comentario.setOnClickListener(this);
        anotacao.setOnClickListener(this);
        ouvir.setOnClickListener(this);
        favoritar.setOnClickListener(this);
        partilhar.setOnClickListener(this);
        referencia.setOnClickListener(this);
        dicionario.setOnClickListener(this);
        comparar.setOnClickListener(this);
        partilharImagem.setOnClickListener(this);


        // Created before definirPrefs, which sets the header typefaces through TiposDeLetras'
        // static getters.
        new TiposDeLetras(getContext());
        prefs = new Prefs(getContext());

        mBundle = new Bundle();
        mBundle = this.getArguments();

        // Only a RESULT_OK result with data leads anywhere. The picker returns 1-based chapter and
        // verse, and both are turned into the zero-based values this fragment expects; for
        // example, chapter 3, verse 7 becomes "capitulo" 2 and "versiculo" 6. The version is kept
        // and a new fragment replaces this one.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if(result.getResultCode() == Activity.RESULT_OK){
                    if(result.getData() != null){
                        FragmentManager fragmentManager = MainActivity.mActivity.getSupportFragmentManager();
                        Fragment fragment = new BibliaFragment().newInstance();
                        Bundle msgBundle = new Bundle();
                        msgBundle.putInt("livro", result.getData().getIntExtra("livro", 1));
                        msgBundle.putInt("VERSAO_BIBLIA", idVersao);
                        msgBundle.putInt("capitulo", result.getData().getIntExtra("capitulo", 1) -1 );
                        msgBundle.putInt("versiculo", result.getData().getIntExtra("versiculo", 1) - 1);
                        fragment.setArguments(msgBundle);
                        fragmentManager.beginTransaction()
                                .replace(R.id.content_frame, fragment).commit();
                    }
                }

            }
        });

        // Opens the activity's navigation drawer from the start edge, and only when it is not
        // already open. The drawer is looked up on each click from the activity's layout.
        barra.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                drawer = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
                if (!drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.openDrawer(GravityCompat.START);

                }
            }
        });
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();

        btGestor = new BibliaTecaManager(getContext());

        // Folder under the app's external files directory that getModulosDirCom scans for
        // commentary module files.
        comentarioDir = getContext().getExternalFilesDir(null) + "/comentario";
        tocador = (Toolbar) root.findViewById(R.id.tocador);
        mPlayerControl = (ImageView) root.findViewById(R.id.player_control);
        seekBarProgress = (SeekBar) root.findViewById(R.id.SeekBarTestPlay);
        ocultar = (ImageView) root.findViewById(R.id.ocultarBarra);

        // Tapping the book label opens the picker with position 0 and tapping the chapter label
        // opens it with position 1; select() sends SelectActivity that position with the current
        // book, version and 1-based chapter.
        myLivro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                select(0);
            }
        });

        mCapitulo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                select(1);
            }
        });

        // Replaces this fragment with the favourites list for the current version and records
        // fixed positions in MainActivity's static position fields.
        favorito.setOnClickListener(view -> {
            FragmentManager fragmentManager = MainActivity.mActivity.getSupportFragmentManager();
            Fragment fragment = new BibliasFavoritosFragment().newInstance();
            Bundle msgBundle = new Bundle();
            msgBundle.putInt("VERSAO_BIBLIA", idVersao);
            fragment.setArguments(msgBundle);
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, fragment).commit();

            MainActivity.mLastPosition = 38;
            MainActivity.mLastPositionAnterior = 39;
        });

        // Hiding the player bar also stops and resets the player, so audio does not go on without
        // its controls.
        ocultar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tocador.setVisibility(View.GONE);

                if(mMediaPlayer != null){
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                    }
                    mMediaPlayer.reset();
                }
            }
        });

        // Player shared by every audio action. Because the prepared listener calls togglePlayPause
        // on a player that is not playing yet, playback starts as soon as prepareAsync in
        // ouvirVersiculo finishes.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                togglePlayPause();
            }
        });

        // On completion the button shows play again and the keep-screen-on flag added for playback
        // is cleared.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mPlayerControl.setImageResource(R.drawable.ic_play);
                Util.limparTelaAcesa(getActivity());
            }
        });

        // Both progress and buffering are percentages, so the maximum is set near 100. onTouch is
        // registered so that a drag on the bar seeks the player.
        seekBarProgress.setMax(99);
        seekBarProgress.setOnTouchListener(this);

        mPlayerControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlayPause();
            }
        });

        // A new selection list is made for each view creation. Because the field is static, this
        // also drops any selection left by another instance.
        listaVersiculos = new ArrayList<>();

        ll = new LinkedList<>();
        lllivros = new ArrayList<>();
        db = new BibliasDBAdapter(getContext());
        // Opened for the reads below and closed again before the pager is installed;
        // instantiateItem and onResume open it again.
        db.open();


        // Missing arguments fall back to version 1 and book 1.
        idVersao = mBundle.getInt("VERSAO_BIBLIA", 1);
        Cursor livro = db.getLivro(mBundle.getInt("livro", 1), idVersao);
        // Puts the book name (column 2) into the activity's intent, where the share, copy and
        // image actions read it back as "livro_nome".
        getActivity().getIntent().putExtra("livro_nome", livro.getString(2));
        // Zero-based verse from the arguments; it is the starting value saved in onPause and
        // passed on when the version changes.
        mVersiculo = mBundle.getInt("versiculo", 0);


        // Version names from column 1 of each row. The dialog below turns list index i into
        // version id i + 1, so this order has to match the ids; for example, the first row opens
        // version 1.
        Cursor c = db.getVersoes();
        ver = new String [c.getCount()];
        if(c.getCount() > 0){
            for(int i=0;i<c.getCount();i++){
                ver[i] = c.getString(1);
                c.moveToNext();
            }
        }

        vBiblia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("VERSÃO DA BÍBLIA");
                builder.setItems(ver,
                        new DialogInterface.OnClickListener() {
                            // Rebuilds the fragment for the picked version, keeping the book, the
                            // page on screen as the zero-based chapter and mVersiculo as the
                            // verse.
                            public void onClick(DialogInterface dialog, int position) {

                                int currentItem = pager.getCurrentItem();
                                FragmentManager fragmentManager = MainActivity.mActivity.getSupportFragmentManager();
                                Fragment fragment = new BibliaFragment().newInstance();
                                Bundle msgBundle = new Bundle();
                                msgBundle.putInt("livro", idLivro);
                                msgBundle.putInt("VERSAO_BIBLIA", position + 1);
                                msgBundle.putInt("capitulo", currentItem);
                                msgBundle.putInt("versiculo", mVersiculo);


                                fragment.setArguments(msgBundle);
                                fragmentManager.beginTransaction()
                                        .replace(R.id.content_frame, fragment).commit();

                            }
                        });
                builder.create().show();
            }

        });

        String versaoText = "";
        String versaoSigla = null;
        // Version ids 1 to 6 map to a header label and a short label; any other id leaves an empty
        // header and a null short label.
        switch (idVersao){
            case 1:
                versaoText = "ACF";
                versaoSigla = "ACF";
                break;
            case 2:
                versaoText = "KJA";
                versaoSigla = "KJA";
                break;
            case 3:
                versaoText = "NVI";
                versaoSigla = "NVI";
                break;
            case 4:
                versaoText = "NTLH";
                versaoSigla = "NTLH";
                break;
            case 5:
                versaoText = "JFA";
                versaoSigla = "JFA";
                break;
            case 6:
                versaoText = "LIN";
                versaoSigla = "LIN";
            default:
                break;
        }
        vBiblia.setText(Html.fromHtml(versaoText));


        Cursor versao = db.getVersao(idVersao);
        versaoBiblia = versao.getString(0);
        versaoBibliaSigla = versaoSigla;

        // Book cursor columns as used here: 0 is the id, 2 the name, 3 the chapter count, and 1 a
        // second name used for long titles.
        idLivro = livro.getInt(0);
        numCap = livro.getInt(3);
        nLivro = livro.getString(2);
        // toolbarFundo must run before definirPrefs, because the dark theme in definirPrefs
        // colours toolbar_fundo and would fail on a null field.
        menuFundo();
        toolbarFundo();

        // The do-while reads the current row before moving, so the cursor must be on its first row
        // with at least one book; column 1 of each row is collected.
        Cursor cursorLivros = db.getLivros(idVersao);

        do {
            lllivros.add(cursorLivros.getString(1));
        } while (cursorLivros.moveToNext());

        // Names longer than 15 characters are shown from column 1 rather than column 2, to fit the
        // header.
        if(nLivro.length() > 15){
            myLivro.setText(livro.getString(1));
        }else{
            myLivro.setText(livro.getString(2));

        }
        // The chapter argument is zero-based, so chapter index 0 is shown as "1".
        mCapitulo.setText(String.valueOf(mBundle.getInt("capitulo", 0) + 1));

        PreferenceManager.getDefaultSharedPreferences(getContext());

        db.close();

        definirPrefs();

        MyPagerAdapter ad = new MyPagerAdapter();
        pager = (ViewPager) root.findViewById(R.id.my_pager);
        pager.setAdapter(ad);
        // Opens on the chapter page given in the arguments; the same argument also decides which
        // page scrolls to the argument verse in instantiateItem.
        pager.setCurrentItem(mBundle.getInt("capitulo", 0));

        // Built after the pager is set because getModulosDirCom queries the chapter of
        // pager.getCurrentItem(). In this file it is built only here, so the module list reflects
        // the chapter first shown. Names and modules are sorted together so that dialog index i
        // refers to the same module in both.
        modulosComentarios = getModulosDirCom(comentarioDir);
        Collections.sort(modulosComentarios, Util.ModuloComparator);
        outrosComentarios = new String[modulosComentarios.size()];
        for (int i = 0; i < modulosComentarios.size(); i++) {
            outrosComentarios[i] = modulosComentarios.get(i).getNome();
        }

        // Each of the three callbacks hides the action toolbar and the player, resets the player
        // and clears the selection, so no selection or audio carries over to another chapter.
        // onPageScrolled fires repeatedly while dragging, and arg0 is the first visible page, so
        // the label shows arg0 + 1.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                toolbar_fundo.setVisibility(View.GONE);
                tocador.setVisibility(View.GONE);
                mMediaPlayer.reset();
                listaVersiculos.clear();

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

                toolbar_fundo.setVisibility(View.GONE);
                tocador.setVisibility(View.GONE);
                mMediaPlayer.reset();
                listaVersiculos.clear();

                mCapitulo.setText(String.valueOf(arg0 + 1));

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                toolbar_fundo.setVisibility(View.GONE);
                tocador.setVisibility(View.GONE);
                mMediaPlayer.reset();
                listaVersiculos.clear();
            }
        });

        return root;
    }

    /**
     * Starts SelectActivity for a result. The current chapter is also stored in the default
     * preferences under a key equal to the book's name, as a 1-based string; for example, page 4
     * stores "5".
     */
    private void select(int position) {

        Intent intent = new Intent(getActivity(), SelectActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("livro", idLivro);
        intent.putExtra("VERSAO_BIBLIA", idVersao);
        intent.putExtra("capitulo", pager.getCurrentItem() + 1);
        resultLauncher.launch(intent);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putString(nLivro, String.valueOf(pager.getCurrentItem() + 1)).apply();

    }



    /**
     * Rebuilds ll for zero-based chapter c; every query uses c + 1. Row columns as read here: 0
     * version, 3 verse number, 4 text, 5 favourite flag. The do-while reads the first row before
     * moving, so the cursor must be on a row when returned.
     */
    private void listll(int c) {

        Cursor cT = db.getCapitulo(idLivro, c + 1, idVersao);

        ll = new LinkedList<>();

        do {
            Versiculo cap = new Versiculo();
            cap.setVersao(cT.getInt(0));
            cap.setFavorito(cT.getInt(5));
            // One note lookup per verse: any matching row sets the flag to 1, and none sets it to
            // 0.
            Cursor anotacao = db.getAnotacao(idLivro, c + 1, cT.getInt(3));

            if (anotacao.getCount() <= 0) {
                cap.setAnotacao(0);
            } else {
                cap.setAnotacao(1);
            }
            anotacao.close();



            // Headers of the verse are joined with "<br>" between entries: rows A, B and C give
            // "A<br>B<br>C". The i < count test is always true inside the loop, so the i >= 1 test
            // alone decides the separator.
            int i = 0;
            StringBuilder cabecalho = new StringBuilder();
            Cursor cursor = db.getCabecalho(idLivro, c + 1, cT.getInt(3));

            if(cursor.getCount() > 0) {
                do{

                    if (i >= 1 && (i < cursor.getCount())) {
                        cabecalho.append("<br>");
                    }
                    cabecalho = cabecalho.append(cursor.getString(3));

                    i++;
                }while (cursor.moveToNext());
                cap.setCabecalho(cabecalho.toString());
            }
            cursor.close();


            StringBuilder sb = new StringBuilder();

            String t = cT.getString(4);

            // Version 2 shows the verse number in bold; every other version gets plain "n. text".
            if (idVersao == 2) {

                // For a version 2 verse starting with a title, the tags are swapped for markers to
                // cut out the title. "<n>T</n>R" becomes "*T&R", and the text between the markers
                // is T. The body then has T removed once, leaving "<n></n>R", and the title is
                // shown in bold above the numbered verse.
                if (t.startsWith("<n>")) {

                    String title = t.replace("<n>", "*").replace("</n>", "&");
                    title = title.substring(title.indexOf("*") + 1, title.indexOf("&"));

                    String story = t.replace("*", "");

                    story = story.replaceFirst(Pattern.quote(title), "");

                    sb.append("<br><b>" + title + "</b>" + "<br>" + "<br>");
                    sb.append("<b>" + cT.getInt(3) + ". " + "</b>");
                    sb.append(story);
                } else {
                    sb.append("<b>" + cT.getInt(3) + ". " + "</b>" + t);

                }

            } else {
                sb.append(cT.getInt(3) + ". " + t);
            }

            cap.setTexto(sb.toString());

            ll.add(cap);

        } while (cT.moveToNext());
        cT.close();


    }

    /**
     * Maps a menu index to an action: 0 notes, 1 commentary module dialog, 2 copy, 3 share, 4
     * favourite, 5 audio; any other index does nothing.
     */
    public void itemClick(int i) {
        switch (i) {
            case 0:
                verAnotacao();
                break;

            case 1:
                // The dialog lists outrosComentarios, and position indexes modulosComentarios,
                // both built in the same sorted order in onCreateView. The chapter extra is the
                // zero-based pager index.
                AlertDialog.Builder builderAndroid = new AlertDialog.Builder(
                        getActivity());

                builderAndroid.setTitle(R.string.mais_comentarios);

                builderAndroid.setItems(
                        outrosComentarios,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int position) {
                                int currentItem = pager.getCurrentItem();
                                Intent intent = new Intent(getActivity(),
                                        ModuloComentariosUnoActivity.class);
                                intent.putExtra("livro_comentario", idLivro);
                                intent.putExtra(
                                        "VERSAO_COMENTARIO_MODULO",
                                        modulosComentarios.get(position)
                                                .getIdVersao());
                                intent.putExtra("capitulo_comentario",
                                        currentItem);
                                intent.putExtra("lista_comentarios",
                                        outrosComentarios);
                                intent.putExtra("caminho_comentarios",
                                        modulosComentarios.get(position)
                                                .getCaminhoFicheiro());
                                intent.putExtra("directorio_comentarios",
                                        modulosComentarios.get(position)
                                                .getDirectorio());
                                startActivity(intent);
                            }
                        });

                AlertDialog alert = builderAndroid.create();
                alert.show();
                break;

            case 2:
                copiarVerso();
                break;

            case 3:
                partilharVersiculos();
                break;

            case 4:
                adicionarFavorito();
                break;

            case 5:
                ouvirVersiculo();
                break;
        }
    }

    public void menuFundo() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        sharedPreferences.getBoolean("modo_noite", false);
        getResources().getColor(R.color.blue_light);
        String theme = sharedPreferences.getString("app_tema", "Padrão");
        switch (theme){
            case "Rosa":
                int color = getResources().getColor(R.color.rosaDark);
                break;
            case "Escuro":
                int cor = getResources().getColor(R.color.canvas);
                break;
            case "Padrão":

                break;
        }
    }

    /**
     * Binds the bottom action toolbar's menu items to the same actions as itemClick and the
     * buttons, and returns true for every item. The toolbar starts hidden; a verse tap shows it
     * and an empty selection hides it again.
     */
    public void toolbarFundo() {
        toolbar_fundo = (Toolbar) root.findViewById(R.id.inc_tb_fundo);
        toolbar_fundo.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem arg0) {

                switch (arg0.getItemId()) {

                    case R.id.anotar:
                        verAnotacao();
                        break;

                    case R.id.comentario:
                        AlertDialog.Builder builderAndroid = new AlertDialog.Builder(
                                getActivity());

                        builderAndroid.setTitle(R.string.mais_comentarios);

                        builderAndroid.setItems(
                                outrosComentarios,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int position) {
                                        int currentItem = pager.getCurrentItem();
                                        Intent intent = new Intent(
                                                getActivity(),
                                                ModuloComentariosUnoActivity.class);
                                        intent.putExtra("livro_comentario",
                                                idLivro);
                                        intent.putExtra("VERSAO_COMENTARIO_MODULO",
                                                modulosComentarios.get(position)
                                                        .getIdVersao());
                                        intent.putExtra("capitulo_comentario",
                                                currentItem);
                                        intent.putExtra("lista_comentarios",
                                                outrosComentarios);
                                        intent.putExtra("caminho_comentarios",
                                                modulosComentarios.get(position)
                                                        .getCaminhoFicheiro());
                                        intent.putExtra("directorio_comentarios",
                                                modulosComentarios.get(position)
                                                        .getDirectorio());
                                        startActivity(intent);
                                    }
                                });

                        AlertDialog alert = builderAndroid.create();
                        alert.show();

                        break;

                    case R.id.copiar:
                        copiarVerso();
                        break;

                    case R.id.partilhar:
                        partilharVersiculos();
                        break;

                    case R.id.favorito:
                        adicionarFavorito();
                        break;

                    case R.id.ouvir:
                        ouvirVersiculo();
                        break;

                }

                return true;
            }
        });
        toolbar_fundo.setVisibility(View.GONE);

    }

    /**
     * method for sharing selected verses in Biblia Library
     **/
    private void partilharVersiculos() {

        // Sorts the selection first so verses are shared in numeric order. One selected verse is
        // shared as a quoted text with a reference; several are joined under one heading. The text
        // goes out through a chooser titled with the app name.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        int c = pager.getCurrentItem() + 1;

        StringBuilder shareBody = new StringBuilder();

        Collections.sort(listaVersiculos, ComparadorVersiculos);

        if (listaVersiculos.size() == 1) {

            // Single verse: one trailing ';', ':' or ',' is dropped, so a text ending in "world;"
            // is shared as "world".
            Cursor cT = db.getVersiculo(idLivro, c, Integer.valueOf(listaVersiculos.get(0)),
                    idVersao);
            String texto = cT.getString(0);
            int lastChar = texto.length() - 1;

            if (texto.charAt(lastChar) == ';' || texto.charAt(lastChar) == ':' || texto.charAt(lastChar) == ',') {
                texto = texto.substring(0, lastChar);
            }

            // A version 2 verse that starts with a title is shared as its body alone, without
            // quotes or the reference suffix that the other branches add.
            if(idVersao == 2){
                if (texto.startsWith("<n>")) {

                    String title = texto.replace("<n>", "*").replace("</n>", "&");
                    title = title.substring(title.indexOf("*") + 1, title.indexOf("&"));

                    String story = texto.replace("*", "");

                    story = story.replaceFirst(Pattern.quote(title), "");

                    shareBody.append(Html.fromHtml(story));
                } else {
                    shareBody.append("\"");
                    shareBody.append(Html.fromHtml(texto));
                    shareBody.append("\" (");
                    shareBody.append(getActivity().getIntent().getStringExtra("livro_nome"));
                    shareBody.append(" ");
                    shareBody.append(c);
                    shareBody.append(":");
                    shareBody.append(listaVersiculos.get(0));
                    shareBody.append(" - ");
                    shareBody.append(versaoBiblia);
                    shareBody.append(" | BíbliaTeca)");
                }
            }else {
                shareBody.append("\"");
                shareBody.append(Html.fromHtml(texto));
                shareBody.append("\" (");
                shareBody.append(getActivity().getIntent().getStringExtra("livro_nome"));
                shareBody.append(" ");
                shareBody.append(c);
                shareBody.append(":");
                shareBody.append(listaVersiculos.get(0));
                shareBody.append(" - ");
                shareBody.append(versaoBiblia);
                shareBody.append(" | BíbliaTeca)");

            }


            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody + "");
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.app_name)));

        } else {

            // Several verses: each adds "n. text " with one leading space after the first. Verses
            // 2 and 5 give "2. A 5. B ", and the heading "Book c:" and the version suffix in
            // parentheses are added around it.
            for (int i = 0; i < listaVersiculos.size(); i++) {

                Cursor cT = db.getVersiculo(idLivro, c, Integer.valueOf(
                        listaVersiculos.get(i)), idVersao);

                String space;
                if(i == 0){
                    space = "";
                }else{
                    space = " ";
                }
                if (idVersao == 2) {

                    String story = cT.getString(0);

                    if (story.startsWith("<n>")) {

                        String title = story.replace("<n>", "*").replace("</n>", "&");
                        title = title.substring(title.indexOf("*") + 1, title.indexOf("&"));

                        String story2 = story.replace("*", "");

                        story2 = story2.replaceFirst(Pattern.quote(title), "");


                        shareBody.append(space);
                        shareBody.append(listaVersiculos.get(i));
                        shareBody.append(". ");
                        shareBody.append(Html.fromHtml(story2));
                        shareBody.append(" ");
                    } else {
                        shareBody.append(space);
                        shareBody.append(listaVersiculos.get(i));
                        shareBody.append(". ");
                        shareBody.append(Html.fromHtml(story));
                        shareBody.append(" ");
                    }

                } else {
                    shareBody.append(space);
                    shareBody.append(listaVersiculos.get(i));
                    shareBody.append(". ");
                    shareBody.append(Html.fromHtml(cT.getString(0)));
                    shareBody.append(" ");
                }

            }

            sharingIntent.putExtra(Intent.EXTRA_TEXT,
                    getActivity().getIntent().getStringExtra("livro_nome") + " " + c + ":\n" +
                            shareBody.toString() + "("
                            + versaoBiblia + " | BíbliaTeca)");
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.app_name)));

        }
    }

    /**
     * Builds the body and the reference title for ImageActivity from the sorted selection, in the
     * same way as the text share but without verse numbers in the body. The reference shows the
     * verses as compressed ranges.
     */
    private void partilharVersiculosImagem() {

        StringBuilder shareBody = new StringBuilder();
        int c = pager.getCurrentItem() + 1;

        Collections.sort(listaVersiculos, ComparadorVersiculos);

        String tituloImagem;
        String textoImagem;

        if (listaVersiculos.size() == 1) {

            Cursor cT = db.getVersiculo(idLivro, c, Integer.valueOf(listaVersiculos.get(0)), idVersao);
            String texto = cT.getString(0);
            int lastChar = texto.length() - 1;

            if (texto.charAt(lastChar) == ';' || texto.charAt(lastChar) == ':' || texto.charAt(lastChar) == ',') {
                texto = texto.substring(0, lastChar);
            }

            if(idVersao == 2){
                if(texto.startsWith("<n>")){

                    String title = texto.replace("<n>", "*").replace("</n>", "&");
                    title = title.substring(title.indexOf("*")+1, title.indexOf("&"));

                    String story = texto.replace("*", "");

                    story = story.replaceFirst(Pattern.quote(title), "");

                    shareBody.append(Html.fromHtml(story));
                }else{
                    shareBody.append(Html.fromHtml(texto));
                }
            }else{
                shareBody.append(Html.fromHtml(texto));
            }

            textoImagem = shareBody.toString();
            tituloImagem = getActivity().getIntent().getStringExtra("livro_nome") + " " + c + ":" + listaVersiculos.get(0) + " • " + versaoBibliaSigla ;
        } else {

            for (int i = 0; i < listaVersiculos.size(); i++) {

                Cursor cT = db.getVersiculo(idLivro, c, Integer.valueOf(
                        listaVersiculos.get(i)), idVersao);

                String space;
                if(i == 0){
                    space = "";
                }else{
                    space = " ";
                }
                if (idVersao == 2) {

                    String story = cT.getString(0);

                    if (story.startsWith("<n>")) {

                        String title = story.replace("<n>", "*").replace("</n>", "&");
                        title = title.substring(title.indexOf("*") + 1, title.indexOf("&"));

                        String story2 = story.replace("*", "");

                        story2 = story2.replaceFirst(Pattern.quote(title), "");

                        shareBody.append(space);
                        shareBody.append(Html.fromHtml(story2));
                    } else {
                        shareBody.append(space);
                        shareBody.append(Html.fromHtml(story));
                    }

                } else {
                    shareBody.append(space);
                    shareBody.append(Html.fromHtml(cT.getString(0)));
                }

            }

            textoImagem = shareBody.toString();
            // Compresses sorted verse numbers into ranges, with a comma before each gap. For 3, 4,
            // 5, 7, 9, 10: the gap before 7 writes "3-5,", the gap before 9 writes "7,", and the
            // final call writes "9,10", giving "3-5,7,9,10".
            List<String> versiculos = listaVersiculos;

            StringBuilder sb = new StringBuilder();
            int start = Integer.parseInt(versiculos.get(0));
            int prev = start;

            for (String num : versiculos.subList(1, versiculos.size())) {
                if (prev + 1 != Integer.parseInt(num)) {
                    appendRange(sb, start, prev).append(",");
                    start = Integer.parseInt(num);
                }
                prev = Integer.parseInt(num);
            }
            tituloImagem = getActivity().getIntent().getStringExtra("livro_nome") + " " + c + ":" + appendRange(sb, start, prev).toString() + " • " + versaoBibliaSigla;
        }


        Intent intent = new Intent(getContext(), ImageActivity.class);
        intent.putExtra("texto", textoImagem);
        intent.putExtra("referencia", tituloImagem);

        // Audio is stopped and its bar hidden before the image screen opens.
        tocador.setVisibility(View.GONE);
        if(mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();
        }

        startActivity(intent);

    }

    /**
     * Returns "start-end" when both are positive and end is greater than start, and otherwise
     * returns nill unchanged: (x, 3, 5) gives "3-5", while (x, 5, 3) and (x, 0, 5) give x.
     */
    private String formatSelected(String nill, int start_sel, int end_sel){

        if(start_sel > 0 && end_sel > 0){

            if(end_sel > start_sel){
                return start_sel + "-"+ end_sel;
            }else{
                return nill;
            }
        }else{
            return nill;
        }

    }

    /**
     * Writes start, then end with "-" when at least one number lies between them, or with "," when
     * they are adjacent: (4,4) gives "4", (4,5) gives "4,5" and (4,7) gives "4-7".
     */
    private static StringBuilder appendRange(StringBuilder sb, int start, int end) {
        sb.append(start);
        if (start != end)
            sb.append(end - start > 1 ? "-" : ",").append(end);
        return sb;
    }
    /**
     * method for copy selected verses in Biblia Library
     **/
    public void copiarVerso() {
        StringBuilder shareBody = new StringBuilder();
        int c = pager.getCurrentItem() + 1;

        Collections.sort(listaVersiculos, ComparadorVersiculos);


        if (listaVersiculos.size() == 1) {
            Cursor cT = db.getVersiculo(idLivro, c, Integer.valueOf(listaVersiculos.get(0)), idVersao);
            String texto = cT.getString(0);
            int lastChar = texto.length() - 1;

            if (texto.charAt(lastChar) == ';' || texto.charAt(lastChar) == ':' || texto.charAt(lastChar) == ',') {
                texto = texto.substring(0, lastChar);
            }

            if(idVersao == 2){
                if(texto.startsWith("<n>")){

                    String title = texto.replace("<n>", "*").replace("</n>", "&");
                    title = title.substring(title.indexOf("*")+1, title.indexOf("&"));

                    String story = texto.replace("*", "");

                    story = story.replaceFirst(Pattern.quote(title), "");

                    shareBody.append(Html.fromHtml(story));
                }else{
                    shareBody.append("\"");
                    shareBody.append(Html.fromHtml(texto));
                    shareBody.append("\" (");
                    shareBody.append(getActivity().getIntent().getStringExtra("livro_nome"));
                    shareBody.append(" ");
                    shareBody.append(c);
                    shareBody.append(":");
                    shareBody.append(listaVersiculos.get(0));
                    shareBody.append(" - ");
                    shareBody.append(versaoBiblia);
                    shareBody.append(" | BíbliaTeca)");
                }
            }else{
                shareBody.append("\"");
                shareBody.append(Html.fromHtml(texto));
                shareBody.append("\" (");
                shareBody.append(getActivity().getIntent().getStringExtra("livro_nome"));
                shareBody.append(" ");
                shareBody.append(c);
                shareBody.append(":");
                shareBody.append(listaVersiculos.get(0));
                shareBody.append(" - ");
                shareBody.append(versaoBiblia);
                shareBody.append(" | BíbliaTeca)");
            }

            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Text Label", (shareBody + "").trim());
            clipboard.setPrimaryClip(clip);

            Toast.makeText(getContext(), "Versiculo copiado com sucesso!", Toast.LENGTH_SHORT).show();
        } else {
            for (int i = 0; i < listaVersiculos.size(); i++) {

                Cursor cT = db.getVersiculo(idLivro, c, Integer.valueOf(
                        listaVersiculos.get(i)), idVersao);

                String space;
                if(i == 0){
                    space = "";
                }else{
                    space = " ";
                }
                if (idVersao == 2) {

                    String story = cT.getString(0);

                    if (story.startsWith("<n>")) {

                        String title = story.replace("<n>", "*").replace("</n>", "&");
                        title = title.substring(title.indexOf("*") + 1, title.indexOf("&"));

                        String story2 = story.replace("*", "");

                        story2 = story2.replaceFirst(Pattern.quote(title), "");


                        shareBody.append(space);
                        shareBody.append(listaVersiculos.get(i));
                        shareBody.append(". ");
                        shareBody.append(Html.fromHtml(story2));
                        shareBody.append(" ");
                    } else {
                        shareBody.append(space);
                        shareBody.append(listaVersiculos.get(i));
                        shareBody.append(". ");
                        shareBody.append(Html.fromHtml(story));
                        shareBody.append(" ");
                    }

                } else {
                    shareBody.append(space);
                    shareBody.append(listaVersiculos.get(i));
                    shareBody.append(". ");
                    shareBody.append(Html.fromHtml(cT.getString(0)));
                    shareBody.append(" ");
                }

            }
            ClipboardManager clipboard = (ClipboardManager)getActivity().getSystemService (Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Text Label", getActivity().getIntent().getStringExtra("livro_nome") + " "
                    + c + ":\n" + shareBody + "(" + versaoBiblia + " | BíbliaTeca)");
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getContext(), "Versiculos copiados com sucesso!",
                    Toast.LENGTH_SHORT).show();

        }
        listaVersiculos.size();
    }

    /**
     * Zero-based partner of versiculo, set by the same taps; it is the verse onPause and onStop
     * save and the verse kept when the version changes.
     */
    private int mVersiculo;
    /**
     * method for hearing selected verses in Biblia Library
     **/
    public void ouvirVersiculo() {
        if (isNetworkAvailable()) {

            tocador.setVisibility(View.VISIBLE);
            // Reset returns the player to its idle state, which setDataSource needs when an
            // earlier file was loaded.
            mMediaPlayer.reset();
            int capitulo = pager.getCurrentItem() + 1;

            try {
                mMediaPlayer.setDataSource("https://assets.gospelmais.com.br/biblia/" +Util.nomeLivro(idLivro) + "/"+ Util.nomeLivro(idLivro) + "_" + capitulo + ".mp3");
                System.out.println(Util.nomeLivro(idLivro) + "_" + capitulo + ":" + versiculo);
                // Preparation runs in the background; the prepared listener set in onCreateView
                // then starts playback through togglePlayPause. An IOException from setDataSource
                // hides the bar and shows a message.
                mMediaPlayer.prepareAsync();
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } catch (IOException e) {
                e.printStackTrace();
                tocador.setVisibility(View.GONE);
                showMessage("Não foi possível reproduzir o áudio");
            }

        } else {
            showMessage("Sem conexão de internet");
        }
    }

    /**
     * Flips between pause and play, updating the icon and the keep-screen-on flag to match, and
     * caches the duration for the seek math. It then starts the progress refresh chain.
     */
    private void togglePlayPause() {

        mediaFileLengthInMilliseconds = mMediaPlayer.getDuration();
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mPlayerControl.setImageResource(R.drawable.selector_play);
            Util.limparTelaAcesa(getActivity());
        } else {
            mMediaPlayer.start();
            mPlayerControl.setImageResource(R.drawable.selector_pause);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        primarySeekBarProgressUpdater();
    }

    /**
     * While playing, a touch on the bar seeks to the chosen percent of the cached duration. With
     * 185000 ms and progress 40, integer division gives 1850 * 40 = 74000 ms. Returning false lets
     * the SeekBar go on handling the touch itself.
     */
    public boolean onTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.SeekBarTestPlay) {
            if (mMediaPlayer.isPlaying()) {
                SeekBar sb = (SeekBar) view;
                int playPositionInMillisecconds = (mediaFileLengthInMilliseconds / 100) * sb.getProgress();
                mMediaPlayer.seekTo(playPositionInMillisecconds);
            }
        }
        return false;
    }

    /**
     * Shows buffering as secondary progress, a percentage.
     */
    public void onBufferingUpdate(MediaPlayer arg0, int percent) {
        seekBarProgress.setSecondaryProgress(percent);
    }

    /**
     * With a 120000 ms duration and a position of 30000 ms, progress is 0.25 * 100 = 25.
     */
    private void primarySeekBarProgressUpdater() {
        try {
            // percentage of "was playing"/"total time"
            seekBarProgress.setProgress(
                    (int) (((float) mMediaPlayer.getCurrentPosition() / mediaFileLengthInMilliseconds) * 100));

            // The chain posts itself again every second only while playing, so a pause ends it
            // until the next toggle starts it again.
            if (mMediaPlayer.isPlaying()) {
                Runnable notification = new Runnable() {
                    public void run() {
                        primarySeekBarProgressUpdater();
                    }
                };
                handler.postDelayed(notification, 1000);
            }
        } catch (IllegalStateException e) {

        }
    }

    /**
     * method for commenting selected verses in Biblia Library
     **/

    public void verComentario(String comentario) {
        int currentItem = pager.getCurrentItem();
        Intent myIntent = new Intent(getActivity(),
                ComentariosActivity.class);
        myIntent.putExtra("livro", idLivro);
        myIntent.putExtra("capitulo", currentItem);
        myIntent.putExtra("comentario", comentario);
        startActivity(myIntent);
    }

    /**
     * method for add notes in Biblia Library
     **/
    public void verAnotacao() {
        int c = pager.getCurrentItem() + 1;

        Cursor anotacao = db.getAnotacao(idLivro, c, versiculo);

        if (anotacao.getCount() <= 0) {
            Intent myIntent = new Intent(getActivity(),
                    EditarAnotacaoActivity.class);
            myIntent.putExtra("livro", idLivro);
            myIntent.putExtra("capitulo", c);
            myIntent.putExtra("versiculo", versiculo);
            startActivity(myIntent);
        } else {
            Intent myIntent = new Intent(getActivity(),
                    VerAnotacaoActivity.class);
            myIntent.putExtra("livro", idLivro);
            myIntent.putExtra("capitulo", c);
            myIntent.putExtra("versiculo", versiculo);

            startActivity(myIntent);
        }
    }

    /**
     * method for mark selected verses in Biblia Library
     **/
    public void adicionarFavorito() {


        Collections.sort(listaVersiculos, ComparadorVersiculos);

        for (int i = 0; i < listaVersiculos.size(); i++) {
            if (db.update(idVersao, mBundle.getInt("livro", 1), pager.getCurrentItem() + 1, Integer.valueOf(listaVersiculos.get(i)))) {
                if (listaVersiculos.size() == i + 1) {
                    if (listaVersiculos.size() > 1) {
                        Toast.makeText(getContext(), "Os versiculos foram adicionados como favoritos com sucesso!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), "O versiculo foi adicionado como favorito com sucesso!", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                if (listaVersiculos.size() == i + 1) {
                    if (listaVersiculos.size() > 1) {
                        Toast.makeText(getContext(), "Os versiculos foram removidos dos favoritos com sucesso!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), "O versiculo foi removido dos favoritos com sucesso!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }


        // Rebuilds the current chapter's rows so the adapter stored by the last verse tap can
        // redraw the new favourite flags.
        listll(pager.getCurrentItem());
        ca.setLl(ll);
        ca.notifyDataSetChanged();


    }

    /**
     * Opens the cross-reference screen for the last tapped verse with a "Name c:v" label from
     * column 2 of the book row; when the reference query returns no rows a toast is shown instead.
     */
    public void verReferencia() {
        int c = pager.getCurrentItem() + 1;
        Cursor b = db.getLivro(idLivro);
        String nomeLivro = b.getString(1);
        String nomeLivroCompleto = b.getString(2);
        String versi = "";
        versi = "" + versiculo;
        String d = nomeLivroCompleto + " " + c + ":" + versi;

        Cursor r = db.getReferencia(idLivro, c, versiculo);

        if (r.getCount() > 0) {
            Intent myIntent = new Intent(getContext(), ReferenciaActivity.class);
            myIntent.putExtra("livro", idLivro);
            myIntent.putExtra("capitulo", c);
            myIntent.putExtra("VERSAO_BIBLIA", idVersao);
            myIntent.putExtra("versiculo", versiculo);
            myIntent.putExtra("texto_completo", d);
            startActivity(myIntent);
        } else {
            showMessage("Sem referências cruzadas");
        }
    }

    /**
     * Opens the comparison screen for the last tapped verse, labelled with column 1 of the book
     * row and the 1-based chapter.
     */
    public void compararVerso() {
        int c = pager.getCurrentItem() + 1;
        Cursor b = db.getLivro(idLivro);
        String nomeLivro = b.getString(1);
        String nomeLivroCompleto = b.getString(2);
        String versi = "";
        versi = "" + versiculo;
        String d = nomeLivro + " " + c + ":" + versi;


        Intent intent = new Intent(getContext(), CompararActivity.class);
        intent.putExtra("livro_comparar", idLivro);
        intent.putExtra("VERSAO_BIBLIA", idVersao);
        intent.putExtra("texto_comparar", d);
        intent.putExtra("capitulo_comparar", pager.getCurrentItem() + 1);
        intent.putExtra("versiculo_comparar", versiculo);
        startActivity(intent);

    }


    /**
     * Strips punctuation from the last tapped verse and looks up each word of more than one
     * character in the chosen dictionary table. For "Deus, o Pai" the words are "Deus", "o" and
     * "Pai", and "o" is skipped. Terms found twice in any letter case appear once.
     */
    public void verPalavra() {

        ArrayList<TermoDicionario> l = new ArrayList<>();
        ArrayList<String> ll = new ArrayList<>();
        Cursor c = db.getVersiculo(idLivro, pager.getCurrentItem() + 1, versiculo, idVersao);

        String capitulo = Html.fromHtml(c.getString(0)).toString();

        capitulo = capitulo
                .replace(";", "")
                .replace(":", "")
                .replace(" - ", "")
                .replace("!", "")
                .replace("?", "")
                .replace(".", "")
                .replace(",", "")
                .replace("\"", "");

        String[] sLetras = capitulo.split(" ");

        StringBuilder b = new StringBuilder();

        for (String sLetra : sLetras) {
            if (sLetra.length() > 1) {
                b = b.append("\n").append(sLetra.replace(" ", ""));
                System.out.println(b);
                Cursor e = db.pesquisarDicionario(tabelaDic, sLetra.replace(" ", ""));
                if (e.getCount() > 0) {
                    do {
                        TermoDicionario dicionario = new TermoDicionario();
                        dicionario.setTermo(e.getString(0));
                        dicionario.setDescricao(e.getString(1));
                        if(!ll.contains(dicionario.getTermo().toLowerCase())){
                            l.add(dicionario);
                            ll.add(dicionario.getTermo().toLowerCase());
                        }
                    } while (e.moveToNext());
                }
            }
        }

        // A dialog lists the found terms and opens the dictionary screen for the one picked; when
        // none is found a toast says so.
        PalavrasAdapter adapter = new PalavrasAdapter(context,
                R.layout.dicionario_consulta_item, l);
        if (adapter.getCount() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(
                    Html.fromHtml("Consultar em <b>" + nomeTabelaDic + "</b> por:")
            );

            builder.setAdapter(adapter,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            Intent intent = new Intent(context,
                                    DicionarioActivity.class);
                            intent.putExtra("termo", adapter.getItem(item)
                                    .getTermo());
                            intent.putExtra("descricao", adapter.getItem(item)
                                    .getDescricao());
                            intent.putExtra("dicionario", nomeTabelaDic);
                            startActivity(intent);
                        }
                    });
            builder.create().show();
        } else {
            Toast.makeText(context, "Sem palavras para consultar neste versículo", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Saves the book argument, the page on screen and mVersiculo through BibliaTecaManager before
     * the fragment goes to the background.
     */
    @Override
    public void onPause() {
        db.close();
        btGestor.setBibliaTexto(mBundle.getInt("livro", -1), pager.getCurrentItem(), mVersiculo);
        if(mMediaPlayer != null) {
            // The player is reset only when it is playing at pause time, and the player bar is hidden.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.reset();
                tocador.setVisibility(View.GONE);
            }
        }
        Util.limparTelaAcesa(getActivity());

        super.onPause();
    }

    /**
     * Repeats the save from onPause.
     */
    @Override
    public void onStop() {
        db.close();
        btGestor.setBibliaTexto(mBundle.getInt("livro", -1), pager.getCurrentItem(), mVersiculo);
        super.onStop();
    }

    /**
     * Reopens the database closed in onPause and onStop, so the actions that query db work again
     * after returning.
     */
    @Override
    public void onResume() {
        db.open();
        super.onResume();
    }

    /**
     * Pending progress posts are removed before release, so none runs against a released player.
     */
    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        super.onDestroyView();
    }

    /**
     * Applies the header typeface, the commentary and dictionary table names, window flags and
     * theme colours from the default preferences. A label matching no case leaves the earlier
     * values in place, which are null on the first call.
     */
    public void definirPrefs() {

        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(getContext());
        boolean tAcesa = preferences.getBoolean("tela_acesa", false);
        boolean tInteira = preferences.getBoolean("tela_completa", false);
        final boolean dia = preferences.getBoolean("modo_noite", false);
        String tlEscolhido = preferences.getString("tipo_letra", "Gotham Book");
        String compStr = preferences.getString("comentario", "Comentário Bíblico Wiersbe");
        String diccStr = preferences.getString("dicionario", "Dicionário Almeida");


        switch (tlEscolhido) {
            case "Padrão":
                vBiblia.setTypeface(Typeface.DEFAULT);
                myLivro.setTypeface(Typeface.DEFAULT);
                mCapitulo.setTypeface(Typeface.DEFAULT);
                break;
            case "Gotham Book":
                vBiblia.setTypeface(TiposDeLetras.GMedium());
                myLivro.setTypeface(TiposDeLetras.GMedium());
                mCapitulo.setTypeface(TiposDeLetras.GMedium());
                break;
            case "Segoe UI":
                vBiblia.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());
                myLivro.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());
                mCapitulo.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());
                break;
            case "Roboto Light":
                vBiblia.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
                myLivro.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
                mCapitulo.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
                break;
            case "Bookerly":
                vBiblia.setTypeface(TiposDeLetras.BOOKERLY());
                myLivro.setTypeface(TiposDeLetras.BOOKERLY());
                mCapitulo.setTypeface(TiposDeLetras.BOOKERLY());
                break;
            case "AvantGarde":
                vBiblia.setTypeface(TiposDeLetras.AVG());
                myLivro.setTypeface(TiposDeLetras.AVG());
                mCapitulo.setTypeface(TiposDeLetras.AVG());
                break;
        }

        // Each recognised commentary label maps to a table name kept in tabelaCom and to the
        // display name.
        switch (compStr) {
            case "Comentário Bíblico Wiersbe":
                tabelaCom = "cwiersbe";
                nomeTabelaCom = "Comentário Bíblico Wiersbe";
                break;
            case "Comentário Bíblico Shedd":
                tabelaCom = "cshedd";
                nomeTabelaCom = "Comentário Bíblico Shedd";
                break;
            case "Comentário Bíblico BEACON":
                tabelaCom = "cbeacon";
                nomeTabelaCom = "Comentário Bíblico BEACON";
                break;
            case "Comentário Bíblico Moody":
                tabelaCom = "cmoody";
                nomeTabelaCom = "Comentário Bíblico Moody";
                break;
            default:
                break;
        }

        // Each recognised dictionary label maps to the table searched in verPalavra and to the
        // name shown in its dialog title.
        switch (diccStr) {
            case "Dicionário Almeida":
                tabelaDic = "DA";
                nomeTabelaDic = "Dicionário Almeida";
                break;
            case "Dicionário Evangelhos":
                tabelaDic = "DE";
                nomeTabelaDic = "Dicionário Evangelhos";
                break;
            case "Dicionário Wycliffe":
                tabelaDic = "DW";
                nomeTabelaDic = "Dicionário Wycliffe";
                break;
            case "Dicionário de Nomes":
                tabelaDic = "DN";
                nomeTabelaDic = "Dicionário de Nomes";
                break;
            case "Enciclopédia Temática da Bíblia":
                tabelaDic = "enciclopedia";
                nomeTabelaDic = "Enciclopédia Temática da Bíblia";
                break;

            default:
                break;
        }

        // Flags are only added, never cleared, so the window keeps whatever flags earlier calls
        // added.
        if (tInteira) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }

        if (tAcesa) {
            getActivity().getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Besides setting the activity theme, each branch colours the header, status bar and
        // toolbars directly, because views inflated earlier keep their old styling; corSel and
        // corDes hold the theme's selected and default colours.
        String theme = preferences.getString("app_tema", "Padrão");
        switch (theme){
            case "Rosa":
                getActivity().setTheme(R.style.AppTheme_Mulher);
                root.findViewById(R.id.cabecalho).setBackgroundColor(getResources().getColor(R.color.rosaDark));
                getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.rosaDark));
                corSel = getResources().getColor(R.color.rosaWhite);
                corDes = getResources().getColor(R.color.white);
                break;
            case "Escuro":
                root.findViewById(R.id.cabecalho).setBackgroundColor(getResources().getColor(R.color.canvas));
                getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.page_indicator));
                getActivity().setTheme(R.style.ThemeEscuro);

                getActivity().getWindow().setBackgroundDrawableResource(R.color.colorBackground);
                toolbar.setBackgroundDrawable(getResources().getDrawable(R.color.canvas));
                toolbar_fundo.setBackgroundColor(getResources().getColor(R.color.canvas));
                corSel = getResources().getColor(R.color.monsoon);
                corDes = getResources().getColor(R.color.colorBackground);
                ocultar.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.texto_modo_escuro)));
                mPlayerControl.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.texto_modo_escuro)));
                favorito.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.texto_modo_escuro)));
                tocador.setBackground(getResources().getDrawable(R.color.canvas));
                break;
            case "Padrão":
                getActivity().setTheme(R.style.AppTheme_Light);
                corSel = getResources().getColor(R.color.azul_ciano_um);
                corDes = getResources().getColor(R.color.white);
                break;

        }


    }
    /**
     * True only when there is an active network that is both available and connected; any
     * exception, such as a missing service, gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = null;
        try {

            cm = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            boolean conectado;

            if (ni != null && ni.isAvailable() && ni.isConnected()) {
                conectado = true;
            } else {
                conectado = false;
            }
            return conectado;
        } catch (Exception veriv) {

            System.out.println("Veriv: " + veriv.getMessage());

            return false;
        }
    }

    /**
     * Commentary modules found by getModulosDirCom, sorted in onCreateView; index i matches entry
     * i of outrosComentarios.
     */
    private ArrayList<Modulo> modulosComentarios;

    /**
     * Lists the .db comment modules in the folder and keeps those that have a comment for this
     * book and the current 1-based chapter. Ids are given out in discovery order starting at 0.
     * listFiles returns null when the folder is missing, and then an empty list is returned.
     */
    public ArrayList<Modulo> getModulosDirCom(String directorio) {

        File dir = new File(directorio);

        // The extension check is done on the lowercased name, so "Notes.DB" is accepted as well.
        FilenameFilter textFilter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                String lowercaseName = name.toLowerCase();
                if (lowercaseName.endsWith(".db")) {
                    return true;
                } else {
                    return false;
                }
            }
        };

        File[] files = dir.listFiles(textFilter);
        ArrayList<Modulo> results = new ArrayList<Modulo>();
        if (files == null) {
            return results;
        }
        int id = 0;
        for (int i = 0; i < files.length; i++) {

            ModuloDBAdapter db2 = new ModuloDBAdapter(getContext(),
                    files[i].getPath());
            db2.open();

            // Details and chapter rows are read from each module file. When the chapter query
            // returns any row, one Modulo is added for each row of the details cursor, each with
            // the next id.
            Cursor cursor = db2.getDetalhes();
            Cursor myC = db2.getModuloCometario(idLivro, pager
                    .getCurrentItem() + 1);
            db2.close();

            if (myC.getCount() > 0) {
                do {
                    Modulo modulo = new Modulo();

                    modulo.setNome(cursor.getString(0));
                    modulo.setAutor(cursor.getString(1));
                    modulo.setAbreviacao(cursor.getString(2));
                    modulo.setNomeFicheiro(files[i].getName());
                    modulo.setCaminhoFicheiro(files[i].getPath());
                    modulo.setDirectorio(directorio);
                    modulo.setIdVersao(id);

                    results.add(modulo);
                    id = id + 1;
                } while (cursor.moveToNext());
            }

        }

        return results;
    }

    /**
     * One ListView page per chapter, made on demand. Each page rebuilds ll for its position and
     * wraps it in its own CapituloAdapter sharing listaVersiculos.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return numCap;
        }

        @Override
        public Object instantiateItem(View collection, int position) {

            LayoutInflater inflater = (LayoutInflater) collection.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ListView l = (ListView) inflater.inflate(
                    R.layout.biblia_capitulo, null);

            // The database is opened here because onCreateView closed it before setting the
            // adapter.
            db.open();
            listll(position);

            CapituloAdapter adapter = new CapituloAdapter(
                    getContext(),
                    R.layout.biblia_texto_lista, ll, listaVersiculos);
            l.setAdapter(adapter);

            // Scrolls the page of the chapter that was opened to the verse passed in the
            // arguments; the other pages start at the top.
            l.setSelection(position == mBundle.getInt("capitulo", 0) ? mBundle.getInt("versiculo", 0) : 0);
            // Clears the verse extra in the activity's intent once a page has been built.
            getActivity().getIntent().putExtra("versiculo", 0);


            // A tap toggles the 1-based verse in the selection: tapping row 4 adds "5", and
            // tapping it again removes it. The toolbar stays visible while anything is selected.
            // The page is then rebuilt and its adapter kept in ca for adicionarFavorito.
            l.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View v, int pos,
                                        long id) {
                    toolbar_fundo.setVisibility(View.VISIBLE);



                    versiculo = pos + 1;
                    mVersiculo = pos;
                    if (!listaVersiculos.contains(String
                            .valueOf(versiculo))) {
                        listaVersiculos.add(String.valueOf(versiculo));
                    } else {
                        listaVersiculos.remove(String.valueOf(versiculo));
                    }
                    if (listaVersiculos.isEmpty()) {
                        toolbar_fundo.setVisibility(View.GONE);
                    }



                    ca = (CapituloAdapter) l.getAdapter();
                    listll(pager.getCurrentItem());
                    ca.setLl(ll);
                    ca.notifyDataSetChanged();


                }
            });

            l.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {

                    // Long-press selection is only enabled for version id 5. It repeats the tap
                    // logic and consumes the event, so no click follows.
                    if(idVersao == 5){
                        toolbar_fundo.setVisibility(View.VISIBLE);



                        versiculo = position + 1;
                        mVersiculo = position;
                        if (!listaVersiculos.contains(String
                                .valueOf(versiculo))) {
                            listaVersiculos.add(String.valueOf(versiculo));
                        } else {
                            listaVersiculos.remove(String.valueOf(versiculo));
                        }
                        if (listaVersiculos.isEmpty()) {
                            toolbar_fundo.setVisibility(View.GONE);
                        }



                        ca = (CapituloAdapter) l.getAdapter();
                        listll(pager.getCurrentItem());
                        ca.setLl(ll);
                        ca.notifyDataSetChanged();

                    }
                    return idVersao == 5;
                }
            });

            ((ViewPager) collection).addView(l, 0);

            return l;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {

            // Pages are the ListViews themselves, so a page matches its key object only by
            // identity.
            return arg0 == ((View) arg1);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Page titles are 1-based chapter numbers.
            return "" + (position + 1);
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }

    }

    public void showMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();

    }

    /**
     * Shows a dialog to jump to a chapter and verse of the given book. The verse picker's maximum
     * follows the chapter's row count and is updated when the chapter changes. The button replaces
     * this fragment with the picked location in the current version.
     */
    public void goToBook(int livro) {
        db.open();
        AlertDialog.Builder b = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
        View alert = LayoutInflater.from(getActivity()).inflate(R.layout.alert_bible_text, (ConstraintLayout) root.findViewById(R.id.layoutDialogContainer));
        b.setView(alert);

        TextView tL = (TextView) alert.findViewById(R.id.nome_livro);
        nomeCap = (NumberPicker) alert.findViewById(R.id.nome_cap);
        nomeVerso = (NumberPicker) alert.findViewById(R.id.nome_verso);
        btVer = (Button) alert.findViewById(R.id.bt_ver);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        final boolean dia = preferences.getBoolean("modo_noite", false);

        if (dia) {

            btVer.setBackground(getResources().getDrawable(R.drawable.botao_login_dark));
            alert.findViewById(R.id.layoutDialog).setBackground(getResources().getDrawable(R.drawable.dialog_background_dark));

        }

        // Reads the chapter count from column 3 and the verse count of chapter 1, which the
        // pickers start on.
        Cursor livroText = db.getLivro(livro);
        myBookId = livroText.getInt(0);
        int totalCapitulos = livroText.getInt(3);
        tL.setSelected(true);
        tL.setText(livroText.getString(2));

        Cursor c = db.getCapitulo(myBookId, 1, idVersao);

        nomeCap.setMinValue(1);
        nomeCap.setMaxValue(totalCapitulos);
        nomeVerso.setMinValue(1);
        nomeVerso.setMaxValue(c.getCount());

        // The initial picks are zero-based, so a dialog confirmed without changes opens chapter
        // index 0, verse index 0.
        capSelected = nomeCap.getValue() - 1;

        verSelected = nomeVerso.getValue() - 1;

        nomeCap.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {

                capSelected = i1 - 1;
                Cursor cursor = db.getCapitulo(myBookId, i1, idVersao);
                nomeVerso.setMinValue(1);
                nomeVerso.setMaxValue(cursor.getCount());
            }
        });
        db.close();

        nomeVerso.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                verSelected = i1 - 1;
            }
        });

        AlertDialog d = b.create();
        d.setCanceledOnTouchOutside(true);

        btVer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                d.dismiss();

                FragmentManager fragmentManager = MainActivity.mActivity
                        .getSupportFragmentManager();
                Fragment fragment = new BibliaFragment().newInstance();
                Bundle msgBundle = new Bundle();
                msgBundle.putInt("livro", myBookId);
                msgBundle.putInt("VERSAO_BIBLIA", idVersao);
                msgBundle.putInt("capitulo", capSelected);
                msgBundle.putInt("versiculo", verSelected);
                fragment.setArguments(msgBundle);
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, fragment).commit();
            }
        });

        // A transparent window background lets the layout's own background drawable show as the
        // dialog's shape.
        if (d.getWindow() != null) {
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        d.show();

    }
    NumberPicker nomeCap;
    NumberPicker nomeVerso;

    /**
     * Routes the header buttons to their actions; the commentary button opens the same module
     * dialog as itemClick and the bottom toolbar, with matching indexes.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.anotar:
                verAnotacao();
                break;

            case R.id.comentario:
                AlertDialog.Builder builderAndroid = new AlertDialog.Builder(
                        getActivity());

                builderAndroid.setTitle(R.string.mais_comentarios);

                builderAndroid.setItems(
                        outrosComentarios,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int position) {
                                int currentItem = pager.getCurrentItem();
                                Intent intent = new Intent(getActivity(),
                                        ModuloComentariosUnoActivity.class);
                                intent.putExtra("livro_comentario", idLivro);
                                intent.putExtra(
                                        "VERSAO_COMENTARIO_MODULO",
                                        modulosComentarios.get(position)
                                                .getIdVersao());
                                intent.putExtra("capitulo_comentario",
                                        currentItem);
                                intent.putExtra("lista_comentarios",
                                        outrosComentarios);
                                intent.putExtra("caminho_comentarios",
                                        modulosComentarios.get(position)
                                                .getCaminhoFicheiro());
                                intent.putExtra("directorio_comentarios",
                                        modulosComentarios.get(position)
                                                .getDirectorio());
                                startActivity(intent);
                            }
                        });

                AlertDialog alert = builderAndroid.create();
                alert.show();
                break;

            case R.id.favoritar:
                adicionarFavorito();
                break;

            case R.id.ouvir:
                ouvirVersiculo();
                break;

            case R.id.comparar:
                compararVerso();
                break;

            case R.id.dicionario:
                verPalavra();
                break;

            case R.id.partilhar:
                partilharVersiculos();
                break;

            case R.id.partilhar_imagem:
                partilharVersiculosImagem();
                break;

            case R.id.referencia:
                verReferencia();
                break;
        }
    }
}
