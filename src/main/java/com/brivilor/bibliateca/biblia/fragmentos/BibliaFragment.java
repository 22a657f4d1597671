/*
 * Shows a book of one Bible module as a ViewPager with one page per chapter, and acts on the
 * verses the user taps: copy, share as text or as an image, favourite, annotate, compare, look up
 * cross-references and dictionary terms, open commentaries, or stream the chapter's audio.
 * onCreateView reads the book, chapter, verse and version index from the fragment arguments, opens
 * the chosen module database for the book data, applies preferences and builds the pager. Each
 * page rebuilds the shared verse list through listll. Tapped verse numbers collect in the static
 * listaVersiculos, which every page-change callback clears, so the actions only cover verses of
 * the current chapter. Choosing another book, chapter or version does not update this fragment: a
 * new instance with fresh arguments replaces it in the host's content frame.
 */
package com.brivilor.bibliateca.biblia.fragmentos;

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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.brivilor.bibliateca.app.utils.StatusBarHelper;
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
import com.brivilor.bibliateca.biblia.reading_progress.ReadingProgressFileManager;
import com.brivilor.bibliateca.utils.Prefs;
import com.brivilor.bibliateca.utils.TiposDeLetras;
import com.brivilor.bibliateca.utils.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.joda.time.LocalDate;

/**
 * The touch listener serves the audio seek bar, the buffering listener feeds its secondary
 * progress, and the click listener dispatches the header action icons that onCreateView registers.
 */
public class BibliaFragment extends Fragment implements View.OnTouchListener, MediaPlayer.OnBufferingUpdateListener, View.OnClickListener {
    /**
     * Default book number that adicionarFavorito uses when the "livro" argument is absent.
     */
    private final static int BIBLIA = 1;
    private static final String VERSAO_BIBLIA = "VERSAO_BIBLIA";
    private static final String VERSAO_COMENTARIO_MODULO = "VERSAO_COMENTARIO_MODULO";
    public static int ultimoClique = -1;
    // Orders verse numbers stored as strings numerically
    public static Comparator<String> ComparadorVersiculos = new Comparator<String>() {
        @Override
        public int compare(String s1, String s2) {
            // Compares the parsed numbers instead of the strings, so "9" sorts before "10" (9 - 10
            // = -1), where plain string order would put "10" first; a non-numeric entry throws
            // NumberFormatException.
            return Integer.parseInt(s1) - Integer.parseInt(s2);
        }
    };
    Toolbar toolbar;
    private Toolbar toolbar_fundo;
    private String bibliaDir;
    private String comentarioDir;
    /**
     * Replaced on every listll call with the verses of the chapter it was asked for, so it holds
     * whichever chapter was loaded last; click handlers reload it for pager.getCurrentItem()
     * before passing it to the list adapter.
     */
    private LinkedList<Versiculo> ll;
    /**
     * Collects column 1 of every row that dbm.getLivros() returns during onCreateView.
     */
    private ArrayList<String> lllivros;
    public Context context;
    MyPagerAdapter adapter;
    String[] ver;
    ViewGroup root;
    private ImageView referencia, dicionario, partilhar, partilharImagem, favoritar, comparar, comentario, anotacao, ouvir;
    private ImageView mPlayerControl;
    TextView mlivro, mCapitulo;
    TextView capitulo, myLivro;
    private ViewPager pager;
    TextView vBiblia;
    /**
     * idLivro, numCap and nLivro come from columns 0, 3 and 2 of the getLivro cursor in
     * onCreateView; numCap is also the pager's page count.
     */
    private int idLivro;
    private int numCap, idVersao;
    private String nLivro;

    //set arguments
    Bundle mBundle;
    CapituloAdapter ca;
    /**
     * 1-based number of the last tapped verse, used by annotation, reference and comparison
     * lookups; mVersiculo holds the same tap as a 0-based list position.
     */
    private int versiculo;
    private ImageView ocultar;
    private ImageView barra;
    private ImageView favorito;
    /**
     * Cached by togglePlayPause and used as the divisor for the seek bar percentage and the seek
     * position, so it is only meaningful once the player has been prepared.
     */
    private int mediaFileLengthInMilliseconds;
    /**
     * Posts the once-per-second progress updates; onDestroyView removes its pending callbacks.
     */
    private final android.os.Handler handler = new android.os.Handler();
    ActivityResultLauncher<Intent> resultLauncher;
    Util util;
    /**
     * Selected and deselected colours, set per theme in definirPrefs.
     */
    int posicaoAnterior, corSel, corDes;
    private String abrevVersao;
    Prefs prefs;
    /**
     * Verse numbers as strings, in tap order, with no duplicates because a second tap removes the
     * entry. The same list is handed to every CapituloAdapter, and the actions sort it before use.
     * It is static, so all instances share it, and onCreateView replaces it with a new empty list.
     */
    private static ArrayList<String> listaVersiculos;
    private int mVersiculo;
    private String[] outrosComentarios;
    private String[] outrasBiblias;
    private String[] outrasBibliasAbrev;
    public static AppCompatActivity act;
    private String versaoBiblia;
    /**
     * Sorted with Util.ModuloComparator right after the range check, so idVersao and the dialog
     * indexes refer to positions in the sorted list.
     */
    private ArrayList<Modulo> modulosBiblias;
    private BibliaTecaManager btGestor;
    String referenciaReadingPlan;
    private ModuloDBAdapter dbm;
    private BibliasDBAdapter db;
    private Toolbar tocador;
    /**
     * Dictionary abbreviation chosen in definirPrefs; verPalavra matches it against each module's
     * abbreviation, and nomeTabelaDic is the title shown in the dialog.
     */
    private String tabelaDic;
    private String nomeTabelaDic;
    private String tabelaCom;
    private String nomeTabelaCom;
    private DrawerLayout drawer;
    private MediaPlayer mMediaPlayer;
    /**
     * False from the start of ouvirVersiculo until onPrepared fires, so the play button does
     * nothing while the stream is still loading.
     */
    private boolean preparado;
    private SeekBar seekBarProgress;
    private ArrayList<Modulo> modulosComentarios;

    /**
     * Instance method: it builds a new fragment but assigns context on the instance it is called
     * on; the returned fragment gets its own context later in onCreateView.
     */
    public BibliaFragment newInstance() {
        BibliaFragment fragment = new BibliaFragment();
        context = getContext();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The pink theme has to be applied to the activity before inflation, so the inflated views
        // take its attributes.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        if (sharedPref.getString("app_tema", "Padrão").equals("Rosa")) {
            getActivity().setTheme(R.style.AppTheme_Mulher);
        }

        // Inflated without a parent, so layout parameters declared on the layout's root are not
        // applied from the container.
        root = (ViewGroup) inflater.inflate(R.layout.biblia_texto_lista, null);
        context = getContext();
        util = new Util();
        capitulo = root.findViewById(R.id.capitulo);
        vBiblia = root.findViewById(R.id.versao_biblia);
        myLivro = root.findViewById(R.id.myLivro);
        mCapitulo = root.findViewById(R.id.mCapitulo);
        favorito = root.findViewById(R.id.favorito);
        barra = root.findViewById(R.id.barra);
        toolbar = root.findViewById(R.id.toolbar);
        comentario = root.findViewById(R.id.comentario);
        anotacao = root.findViewById(R.id.anotar);
        ouvir = root.findViewById(R.id.ouvir);
        favoritar = root.findViewById(R.id.favoritar);
        partilhar = root.findViewById(R.id.partilhar);
        referencia = root.findViewById(R.id.referencia);
        dicionario = root.findViewById(R.id.dicionario);
        comparar = root.findViewById(R.id.comparar);
        partilharImagem = root.findViewById(R.id.partilhar_imagem);
        comentario.setOnClickListener(this);
        anotacao.setOnClickListener(this);
        ouvir.setOnClickListener(this);
        favoritar.setOnClickListener(this);
        partilhar.setOnClickListener(this);
        referencia.setOnClickListener(this);
        dicionario.setOnClickListener(this);
        comparar.setOnClickListener(this);
        partilharImagem.setOnClickListener(this);
        new TiposDeLetras(getContext());
        prefs = new Prefs(getContext());

        // The new Bundle is overwritten at once by the arguments, so the fragment must be created
        // with arguments; every replacement built in this file supplies them.
        mBundle = new Bundle();
        mBundle = getArguments();

        // Registered while the view is created, so the launcher is ready before select() first
        // calls it.
        resultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // -1 is Activity.RESULT_OK; a cancelled selection or a result without data
                        // leaves the current page as it is.
                        if (result.getResultCode() == -1) {
                            if (result.getData() != null) {
                                FragmentManager fragmentManager = MainActivity.mActivity.getSupportFragmentManager();
                                Fragment newFragment = new BibliaFragment().newInstance();
                                Bundle bundle = new Bundle();
                                bundle.putInt("livro", result.getData().getIntExtra("livro", 1));
                                bundle.putInt("VERSAO_BIBLIA", idVersao);
                                // The selection screen returns 1-based numbers, while the
                                // arguments are 0-based pager and list positions: chapter 3, verse
                                // 5 becomes capitulo 2 and versiculo 4.
                                bundle.putInt("capitulo", (result.getData().getIntExtra("capitulo", 1)) - 1);
                                bundle.putInt("versiculo", (result.getData().getIntExtra("versiculo", 1)) - 1);
                                newFragment.setArguments(bundle);
                                fragmentManager.beginTransaction().replace(R.id.content_frame, newFragment).commit();
                            }
                        }
                    }
                });

        barra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is looked up in the host activity on each tap, because it belongs to
                // the activity layout and not to this fragment's view.
                drawer = getActivity().findViewById(R.id.drawer_layout);
                if (!drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });


        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        btGestor = new BibliaTecaManager(getContext());
        comentarioDir = getContext().getExternalFilesDir(null) + "/comentario";
        bibliaDir = getContext().getExternalFilesDir(null) + "/biblia";

        tocador = root.findViewById(R.id.tocador);
        mPlayerControl = root.findViewById(R.id.player_control);
        seekBarProgress = root.findViewById(R.id.SeekBarTestPlay);

        ocultar = root.findViewById(R.id.ocultarBarra);

        myLivro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(0);
            }
        });

        mCapitulo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(1);
            }
        });

        favorito.setOnClickListener(v -> {
            FragmentManager fragmentManager = MainActivity.mActivity.getSupportFragmentManager();
            Fragment newFragment = new BibliasFavoritosFragment().newInstance();
            Bundle bundle = new Bundle();
            bundle.putInt(VERSAO_BIBLIA, idVersao);
            bundle.putString("caminho", modulosBiblias.get(idVersao).getCaminhoFicheiro());
            newFragment.setArguments(bundle);
            fragmentManager.beginTransaction().replace(R.id.content_frame, newFragment).commit();
            MainActivity.mLastPosition = 39;
            MainActivity.mLastPositionAnterior = 38;
        });

        ocultar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tocador.setVisibility(View.GONE);
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                    }
                    mMediaPlayer.reset();
                }
            }
        });

        // A single player per view: it is reset whenever the page changes or the player bar is
        // hidden, and released in onDestroyView.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        // Playback starts on its own once asynchronous preparation ends, because togglePlayPause
        // finds the player not playing and calls start.
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer player) {
                preparado = true;
                togglePlayPause();
            }
        });

        // When the track ends, the play icon returns and the keep-screen-on flag is cleared again.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mPlayerControl.setImageResource(R.drawable.ic_play);
                Util.limparTelaAcesa(getActivity());
            }
        });

        // Progress runs from 0 to 99; primarySeekBarProgressUpdater writes a percentage of the
        // duration, and onBufferingUpdate writes the buffered percent into the secondary bar.
        seekBarProgress.setMax(99);
        // A touch listener is used instead of a change listener; onTouch returns false, so the
        // SeekBar still moves its thumb, and the seek uses the progress at the time of the touch
        // event.
        seekBarProgress.setOnTouchListener(this);

        mPlayerControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preparado) {
                    togglePlayPause();
                }
            }
        });

        listaVersiculos = new ArrayList<>();
        ll = new LinkedList<>();
        lllivros = new ArrayList<>();
        db = new BibliasDBAdapter(getContext());

        // A version index that no longer fits the installed modules falls back to 0 and is written
        // back to the preference, so later openings start from a valid index.
        idVersao = mBundle.getInt(VERSAO_BIBLIA, 0);
        modulosBiblias = util.getModulosDir(requireContext());
        System.out.println("DD modulos: " + modulosBiblias.size());
        System.out.println("DD versao: " + idVersao);
        // The range check runs before the sort; the list size is the same either way.
        if (idVersao >= modulosBiblias.size()) {
            idVersao = 0;
            prefs.setInt(VERSAO_BIBLIA, 0);
        }
        Collections.sort(modulosBiblias, Util.ModuloComparator);
        // dbm is bound to the selected module's file and opened only long enough to read the book
        // and version data; the methods below open and close it again as they need it.
        dbm = new ModuloDBAdapter(getContext(), modulosBiblias.get(idVersao).getCaminhoFicheiro());
        dbm.open();
        // The cursor is read without moveToFirst, so getLivro must hand it back already on the
        // book's row.
        Cursor nomeLivro = dbm.getLivro(mBundle.getInt("livro", 1));
        // The full book name is stored on the host activity's intent, where the share, copy and
        // image methods read it back as "livro_nome".
        getActivity().getIntent().putExtra("livro_nome", nomeLivro.getString(2));
        mVersiculo = mBundle.getInt("versiculo", 0);
        Cursor detalhesBiblia = dbm.getDetalhesBiblia();
        // An "abrev_versao" argument, as sent by the version dialog, wins over column 1 of the
        // module's details row.
        abrevVersao = mBundle.getString("abrev_versao", detalhesBiblia.getString(1));
        detalhesBiblia.close();
        // Null when no "referencia" argument was given.
        referenciaReadingPlan = mBundle.getString("referencia");

        vBiblia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder versao = new AlertDialog.Builder(getActivity());
                versao.setTitle(getString(R.string.versao_biblia));
                versao.setItems(outrasBiblias, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The new fragment opens at the same 0-based chapter, and mVersiculo is
                        // already 0-based like the "versiculo" argument, so the chosen version
                        // opens at the last tapped verse.
                        int capAtual = pager.getCurrentItem();
                        // The chosen index is persisted before the fragment is replaced; it
                        // indexes outrasBiblias, which follows the sorted modulosBiblias.
                        prefs.setInt(VERSAO_BIBLIA, which);
                        FragmentManager fragmentManager = MainActivity.mActivity.getSupportFragmentManager();
                        Fragment newFragment = new BibliaFragment().newInstance();
                        Bundle bundle = new Bundle();
                        bundle.putInt("livro", idLivro);
                        bundle.putInt(VERSAO_BIBLIA, which);
                        bundle.putString("abrev_versao", outrasBibliasAbrev[which]);
                        bundle.putInt("capitulo", capAtual);
                        bundle.putInt("versiculo", mVersiculo);
                        newFragment.setArguments(bundle);
                        fragmentManager.beginTransaction().replace(R.id.content_frame, newFragment).commit();
                    }
                });
                final AlertDialog alerta = versao.create();
                alerta.show();
            }
        });
        vBiblia.setText(abrevVersao);
        versaoBiblia = abrevVersao;
        idLivro = nomeLivro.getInt(0);
        numCap = nomeLivro.getInt(3);
        nLivro = nomeLivro.getString(2);
        menuFundo();
        toolbarFundo();

        // The do-while reads the current row before moving, so the cursor must arrive on its first
        // row with at least one book.
        Cursor livros = dbm.getLivros();
        do {
            lllivros.add(livros.getString(1));
        } while (livros.moveToNext());

        // Names longer than 15 characters show column 1 of the book row in the header instead of
        // the full name in column 2.
        myLivro.setText(nLivro.length() > 15 ? nomeLivro.getString(1) : nomeLivro.getString(2));
        // The "capitulo" argument is a 0-based page index, so argument 0 shows as chapter 1.
        mCapitulo.setText(String.valueOf(mBundle.getInt("capitulo", 0) + 1));
        livros.close();
        nomeLivro.close();
        PreferenceManager.getDefaultSharedPreferences(getContext());
        // Closed again after reading; later methods reopen dbm before each query.
        dbm.close();
        // Has to run after toolbarFundo, because the dark theme branch colours toolbar_fundo,
        // which toolbarFundo looks up.
        definirPrefs();
        adapter = new MyPagerAdapter();
        pager = root.findViewById(R.id.my_pager);
        pager.setAdapter(adapter);
        // Opens the pager on the chapter from the arguments; adapter pages call listll while they
        // are created.
        pager.setCurrentItem(mBundle.getInt("capitulo", 0));

        // Commentary modules are listed for the book and the 1-based chapter shown at creation
        // time; outrosComentarios holds their names in the same order, so a dialog index selects
        // the matching module.
        modulosComentarios = util.getModulosDirCom(requireContext(), idLivro, pager.getCurrentItem() + 1);
        outrosComentarios = new String[modulosComentarios.size()];
        for (int g = 0; g < modulosComentarios.size(); g++) {
            outrosComentarios[g] = modulosComentarios.get(g).getNome();
        }

        // Parallel arrays over the sorted modulosBiblias, so the index picked in the version
        // dialog is both the new VERSAO_BIBLIA and the position of its abbreviation.
        outrasBiblias = new String[modulosBiblias.size()];
        outrasBibliasAbrev = new String[modulosBiblias.size()];
        for (int g = 0; g < modulosBiblias.size(); g++) {
            outrasBiblias[g] = modulosBiblias.get(g).getNome();
            outrasBibliasAbrev[g] = modulosBiblias.get(g).getAbreviacao();
        }

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Every page-change callback hides the action toolbar and the player bar, resets
                // the player and clears the selection, so a selection or playing chapter never
                // carries over to another chapter.
                toolbar_fundo.setVisibility(View.GONE);
                tocador.setVisibility(View.GONE);
                mMediaPlayer.reset();
                listaVersiculos.clear();
                // Only the scroll callback updates the chapter label; during a swipe its position
                // is the page at the left edge, shown 1-based.
                mCapitulo.setText(String.valueOf(position + 1));
            }

            @Override
            public void onPageSelected(int position) {
                toolbar_fundo.setVisibility(View.GONE);
                tocador.setVisibility(View.GONE);
                mMediaPlayer.reset();
                listaVersiculos.clear();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                toolbar_fundo.setVisibility(View.GONE);
                tocador.setVisibility(View.GONE);
                mMediaPlayer.reset();
                listaVersiculos.clear();
            }
        });
        return root;
    }

    /**
     * Starts the selection screen with flag 0 from the book label or 1 from the chapter label,
     * together with the current book, version, 1-based chapter and module path; the result arrives
     * in resultLauncher's callback.
     */
    private void select(int position) {
        Intent selecionar = new Intent(getActivity(), SelectActivity.class);
        selecionar.putExtra("position", position);
        selecionar.putExtra("livro", idLivro);
        selecionar.putExtra(VERSAO_BIBLIA, idVersao);
        selecionar.putExtra("capitulo", pager.getCurrentItem() + 1);
        selecionar.putExtra("caminho", modulosBiblias.get(idVersao).getCaminhoFicheiro());
        resultLauncher.launch(selecionar);
        // Also stores the current 1-based chapter in the default preferences under the book name
        // as key.
        SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(context);
        preferencias.edit().putString(nLivro, String.valueOf(pager.getCurrentItem() + 1)).apply();
    }

    /**
     * Rebuilds ll for the 0-based chapter index cap. For each verse row it sets the annotation and
     * favourite flags, the abbreviation from column 1 of the module details, any section headers
     * joined by "<br>", and the text prefixed with its number. Each verse makes four extra
     * queries. Both adapters are opened at the start and closed at the end.
     */
    private void listll(int cap) {
        dbm.open();
        db.open();

        Cursor c = dbm.getModuloBibliaVersiculos(idLivro, cap + 1);
        // The do-while reads the first row unconditionally, so the chapter must have at least one
        // verse row.
        c.moveToFirst();
        ll = new LinkedList<>();
        do {
            Versiculo verso = new Versiculo();
            // Column 2 of the chapter cursor is the verse number used both for these lookups and
            // for the text prefix.
            Cursor anoto = db.getAnotacao(idLivro, cap + 1, c.getInt(2));

            if (anoto.getCount() > 0) {
                verso.setAnotacao(1);
            } else {
                verso.setAnotacao(0);
            }
            if (!anoto.isClosed()) {
                anoto.close();
            }
            StringBuilder texto = new StringBuilder();
            Cursor cabecalhos = db.getCabecalho(idLivro, cap + 1, c.getInt(2));
            boolean isfavorito = db.isFavorito(idLivro, cap + 1, c.getInt(2));

            if (isfavorito) {
                verso.setFavorito(1);
            } else {
                verso.setFavorito(0);
            }

            // The details row is queried once per verse, and its column 1 becomes the verse's
            // abbreviation.
            Cursor detalhes = dbm.getDetalhesBiblia();
            verso.setAbreviacaoLivro(detalhes.getString(1));
            detalhes.close();

            if (cabecalhos.getCount() > 0) {
                // A separator goes in front of every header after the first, so headers A, B and C
                // give "A<br>B<br>C"; verses without headers keep no header.
                int i = 0;
                do {
                    if (i >= 1 && i < cabecalhos.getCount()) {
                        texto.append("<br>");
                    }
                    texto = texto.append(cabecalhos.getString(3));
                    i++;
                } while (cabecalhos.moveToNext());
                verso.setCabecalho(texto.toString());
            }
            if (!cabecalhos.isClosed()) {
                cabecalhos.close();
            }
            // Column 3 is the verse text; verse 16 with text "Porque" becomes "16. Porque".
            String versiculo = c.getString(3);
            verso.setTexto(c.getInt(2) + ". " + versiculo);
            ll.add(verso);
        } while (c.moveToNext());
        // The adapters are closed before the chapter cursor is closed.
        dbm.close();
        db.close();
        if (!c.isClosed()) {
            c.close();
        }
    }

    public void menuFundo() {
        SharedPreferences man = PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean modoNoite = man.getBoolean("modo_noite", false);

        int color = getResources().getColor(R.color.blue_light);
        String temer = man.getString("app_tema", "Padrão");
        switch (temer) {
            case "Rosa":
                color = getResources().getColor(R.color.rosaDark);
                break;
            case "Escuro":
                color = getResources().getColor(R.color.canvas);
                break;
        }
    }

    /**
     * Wires the bottom toolbar that appears while verses are selected; its menu items route to the
     * same actions as the header icons and it starts hidden.
     */
    public void toolbarFundo() {
        toolbar_fundo = root.findViewById(R.id.inc_tb_fundo);
        toolbar_fundo.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // The commentary dialog lists outrosComentarios; the picked index selects the
                    // module's file and directory and is also passed as the module index.
                    case R.id.comentario:
                        AlertDialog.Builder comentario = new AlertDialog.Builder(getActivity());
                        comentario.setTitle(R.string.mais_comentarios);
                        comentario.setItems(outrosComentarios, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The chapter is passed 0-based, as the pager reports it.
                                int capAtual = pager.getCurrentItem();
                                Intent mIntencao = new Intent(getActivity(), ModuloComentariosUnoActivity.class);
                                mIntencao.putExtra("livro_comentario", idLivro);
                                mIntencao.putExtra(VERSAO_COMENTARIO_MODULO, which);
                                mIntencao.putExtra("capitulo_comentario", capAtual);
                                mIntencao.putExtra("lista_comentarios", outrosComentarios);
                                mIntencao.putExtra("caminho_comentarios", modulosComentarios.get(which).getCaminhoFicheiro());
                                mIntencao.putExtra("directorio_comentarios", modulosComentarios.get(which).getDirectorio());
                                BibliaFragment.this.startActivity(mIntencao);
                            }
                        });
                        final AlertDialog alerta = comentario.create();
                        alerta.show();
                        break;
                    case R.id.copiar:
                        copiarVerso();
                        break;
                    case R.id.ouvir:
                        ouvirVersiculo();
                        break;
                    case R.id.partilhar:
                        partilharVersiculos();
                        break;
                    case R.id.favorito:
                        adicionarFavorito();
                        break;
                    case R.id.anotar:
                        verAnotacao();

                }
                return true;
            }
        });
        toolbar_fundo.setVisibility(View.GONE);
    }

    /**
     * Shares the selected verses of the current chapter as plain text. It relies on a non-empty
     * selection, which the toolbar guarantees because it is hidden whenever listaVersiculos
     * empties. One verse is quoted with its reference; several verses are numbered and followed by
     * one reference line.
     */
    private void partilharVersiculos() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        int capitulo = pager.getCurrentItem() + 1;

        StringBuilder builder = new StringBuilder();

        // Sorting first makes the shared text follow verse order and not tap order: taps on 5 then
        // 2 share 2 before 5.
        Collections.sort(listaVersiculos, ComparadorVersiculos);

        dbm.open();

        // Verse cursors are read at column 0 without moveToFirst, so getModuloBibliaVersiculo must
        // return them positioned on the row.
        if (listaVersiculos.size() == 1) {

            String resultado = dbm.getModuloBibliaVersiculo(idLivro, capitulo, Integer.valueOf(listaVersiculos.get(0))).getString(0);
            int num = resultado.length() - 1;

            // Only the single-verse branch drops one trailing ';', ':' or ',': "amor;" becomes
            // "amor".
            if (resultado.charAt(num) == ';' || resultado.charAt(num) == ':' || resultado.charAt(num) == ',') {
                resultado = resultado.substring(0, num);
            }

            // Version index 2 gets extra handling for text that begins with an "<n>" note.
            if (idVersao == 2) {

                if (resultado.startsWith("<n>")) {

                    String res;
                    res = resultado.replace("<n>", "*");
                    res = res.replace("</n>", "&");
                    // The note is the text between "<n>" and "</n>": "<n>x</n>Texto" gives "x".
                    String notaRodape = res.substring(res.indexOf("*") + 1, res.indexOf("&"));

                    // The note text is removed from the original string, which still holds the
                    // tags; Html.fromHtml then drops the empty unknown tags, so "<n>x</n>Texto"
                    // shares as "Texto".
                    res = resultado.replace("*", "");

                    res = res.replaceFirst(Pattern.quote(notaRodape), "");

                    // In this branch only the text is appended, without quotes or reference.
                    builder.append(Html.fromHtml(res));
                } else {
                    // Single verse layout: "text" (Book chapter:verse - version abbreviation | app
                    // name).
                    builder.append("\"");
                    builder.append(Html.fromHtml(resultado));
                    builder.append("\" (");
                    builder.append(getActivity().getIntent().getStringExtra("livro_nome"));
                    builder.append(" ");
                    builder.append(capitulo);
                    builder.append(":");
                    builder.append(listaVersiculos.get(0));
                    builder.append(" - ");
                    builder.append(versaoBiblia);
                    builder.append(" | BíbliaTeca)");
                }
            } else {

                builder.append("\"");
                builder.append(Html.fromHtml(resultado));
                builder.append("\" (");
                builder.append(getActivity().getIntent().getStringExtra("livro_nome"));
                builder.append(" ");
                builder.append(capitulo);
                builder.append(":");
                builder.append(listaVersiculos.get(0));
                builder.append(" - ");
                builder.append(versaoBiblia);
                builder.append(" | BíbliaTeca)");
            }

            shareIntent.putExtra(Intent.EXTRA_TEXT, "" + builder);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.app_name)));
        } else {

            // Each verse becomes "n. text " and every verse after the first is preceded by an
            // extra space, so 1 and 3 give "1. a  3. b ".
            for (int i = 0; i < listaVersiculos.size(); i++) {

                Cursor resul = dbm.getModuloBibliaVersiculo(idLivro, capitulo, Integer.valueOf(listaVersiculos.get(i)));
                String espaco = "";
                if (i == 0) {
                    espaco = "";
                } else {
                    espaco = " ";
                }
                if (idVersao == 2) {

                    String resultado = resul.getString(0);

                    if (resultado.startsWith("<n>")) {

                        String res;
                        res = resultado.replace("<n>", "*");
                        res = res.replace("</n>", "&");
                        String notaRodape = res.substring(res.indexOf("*") + 1, res.indexOf("&"));

                        res = resultado.replace("*", "");

                        res = res.replaceFirst(Pattern.quote(notaRodape), "");

                        builder.append(espaco);
                        builder.append(listaVersiculos.get(i));
                        builder.append(". ");
                        builder.append(Html.fromHtml(res));
                        builder.append(" ");
                    } else {

                        builder.append(espaco);
                        builder.append(listaVersiculos.get(i));
                        builder.append(". ");
                        builder.append(Html.fromHtml(resultado));
                        builder.append(" ");
                    }
                } else {

                    builder.append(espaco);
                    builder.append(listaVersiculos.get(i));
                    builder.append(". ");
                    builder.append(Html.fromHtml(resul.getString(0)));
                    builder.append(" ");
                }
            }
            // The book name, chapter and a line break come before the verses, and the version and
            // app name close the text.
            shareIntent.putExtra(Intent.EXTRA_TEXT, getActivity().getIntent().getStringExtra("livro_nome") + " " + capitulo + ":\n" + builder.toString() + "(" + versaoBiblia + " | BíbliaTeca)");
            startActivity(Intent.createChooser(shareIntent, getString(R.string.app_name)));
        }
        dbm.close();
    }

    /**
     * Builds the selected verses' text without numbers and a reference such as "Book 3:1-3,5",
     * then stops any audio and opens ImageActivity with both strings.
     */
    private void partilharVersiculosImagem() {
        int capitulo = pager.getCurrentItem() + 1;

        StringBuilder builder = new StringBuilder();

        Collections.sort(listaVersiculos, ComparadorVersiculos);

        dbm.open();
        String pesquisar;
        String intertexto;

        // Cursor reads and note handling match partilharVersiculos; only the single-verse branch
        // strips a trailing ';', ':' or ','.
        if (listaVersiculos.size() == 1) {

            String resultado = dbm.getModuloBibliaVersiculo(idLivro, capitulo, Integer.valueOf(listaVersiculos.get(0))).getString(0);
            int num = resultado.length() - 1;

            if (resultado.charAt(num) == ';' || resultado.charAt(num) == ':' || resultado.charAt(num) == ',') {
                resultado = resultado.substring(0, num);
            }

            if (idVersao == 2) {

                if (resultado.startsWith("<n>")) {

                    String res;
                    res = resultado.replace("<n>", "*");
                    res = res.replace("</n>", "&");
                    String notaRodape = res.substring(res.indexOf("*") + 1, res.indexOf("&"));

                    res = resultado.replace("*", "");

                    res = res.replaceFirst(Pattern.quote(notaRodape), "");

                    builder.append(Html.fromHtml(res));
                } else {
                    builder.append(Html.fromHtml(resultado));
                }
            } else {

                builder.append(Html.fromHtml(resultado));
            }

            intertexto = builder.toString();
            // A single verse is referenced as "Book chapter:verse • version".
            pesquisar = getActivity().getIntent().getStringExtra("livro_nome") + " " + capitulo + ":" + listaVersiculos.get(0) + " • " + versaoBiblia;
        } else {

            for (int i = 0; i < listaVersiculos.size(); i++) {

                Cursor resul = dbm.getModuloBibliaVersiculo(idLivro, capitulo, Integer.valueOf(listaVersiculos.get(i)));
                String espaco = "";
                if (i == 0) {
                    espaco = "";
                } else {
                    espaco = " ";
                }
                if (idVersao == 2) {
                    String resultado = resul.getString(0);

                    if (resultado.startsWith("<n>")) {

                        String res;
                        res = resultado.replace("<n>", "*");
                        res = res.replace("</n>", "&");
                        String notaRodape = res.substring(res.indexOf("*") + 1, res.indexOf("&"));

                        res = resultado.replace("*", "");

                        res = res.replaceFirst(Pattern.quote(notaRodape), "");

                        builder.append(espaco);
                        builder.append(Html.fromHtml(res));
                    } else {

                        builder.append(espaco);
                        builder.append(Html.fromHtml(resultado));
                    }
                } else {

                    builder.append(espaco);
                    builder.append(Html.fromHtml(resul.getString(0)));
                }
            }
            intertexto = builder.toString();

            {

                // Compresses the sorted verse numbers into runs, with a and b as the start and end
                // of the current run.
                List<String> list = listaVersiculos;
                StringBuilder sb = new StringBuilder();
                int a, b;

                // Trace for 1,2,3,5,7,8: the run 1..3 is closed at 5 as "1-3,", 5 is closed at 7
                // as "5,", and the final 7..8 becomes "7,8", giving "1-3,5,7,8".
                a = b = Integer.parseInt(list.get(0));
                for (String number : list.subList(1, list.size())) {
                    // A number that does not follow b closes the current run and starts a new one.
                    if (b + 1 != Integer.parseInt(number)) {
                        appendRange(sb, a, b).append(",");
                        a = Integer.parseInt(number);
                    }
                    b = Integer.parseInt(number);
                }
                String intervalo = appendRange(sb, a, b).toString();

                pesquisar = getActivity().getIntent().getStringExtra("livro_nome") + " " + capitulo + ":" + intervalo + " • " + versaoBiblia;
            }
        }
        dbm.close();

        Intent in = new Intent(getContext(), ImageActivity.class);
        in.putExtra("texto", intertexto);
        in.putExtra("referencia", pesquisar);
        // The player bar is hidden and playback stopped before the image screen opens.
        tocador.setVisibility(View.GONE);
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();
        }
        startActivity(in);
    }

    /**
     * Writes a single number when a equals b, "a-b" when the run spans more than two numbers, and
     * "a,b" for exactly two: (4,4) gives "4", (4,5) gives "4,5", (4,6) gives "4-6".
     */
    private static StringBuilder appendRange(StringBuilder sb, int a, int b) {
        sb.append(a);
        if (a != b) {
            sb.append(b - a > 1 ? "-" : ",").append(b);
        }
        return sb;
    }

    /**
     * Returns "start-end" only when both bounds are positive and end is greater than start, for
     * example (2,5) gives "2-5"; otherwise it returns resultSelect, as with (5,5) or (0,3).
     */
    private String formatSelected(String resultSelect, int selectStart, int selectEnd) {
        String resultado = "";
        if ((selectStart > 0 && selectEnd > 0) && (selectEnd > selectStart)) {
            resultado = selectStart + "-" + selectEnd;
        } else {
            resultado = resultSelect;
        }
        return resultado;
    }

    /**
     * Copies the selection to the clipboard in the same formats that partilharVersiculos shares,
     * with a toast for one or for several verses.
     */
    public void copiarVerso() {
        int capitulo = pager.getCurrentItem() + 1;
        StringBuilder builder = new StringBuilder();
        Collections.sort(listaVersiculos, ComparadorVersiculos);

        dbm.open();

        if (listaVersiculos.size() == 1) {

            String resultado = dbm.getModuloBibliaVersiculo(idLivro, capitulo, Integer.valueOf(listaVersiculos.get(0))).getString(0);
            int num = resultado.length() - 1;

            if (resultado.charAt(num) == ';' || resultado.charAt(num) == ':' || resultado.charAt(num) == ',') {
                resultado = resultado.substring(0, num);
            }

            if (idVersao == 2) {

                if (resultado.startsWith("<n>")) {

                    String res;
                    res = resultado.replace("<n>", "*");
                    res = res.replace("</n>", "&");
                    String notaRodape = res.substring(res.indexOf("*") + 1, res.indexOf("&"));

                    res = resultado.replace("*", "");

                    res = res.replaceFirst(Pattern.quote(notaRodape), "");

                    builder.append(Html.fromHtml(res));
                } else {
                    builder.append("\"");
                    builder.append(Html.fromHtml(resultado));
                    builder.append("\" (");
                    builder.append(getActivity().getIntent().getStringExtra("livro_nome"));
                    builder.append(" ");
                    builder.append(capitulo);
                    builder.append(":");
                    builder.append(listaVersiculos.get(0));
                    builder.append(" - ");
                    builder.append(versaoBiblia);
                    builder.append(" | BíbliaTeca)");
                }
            } else {

                builder.append("\"");
                builder.append(Html.fromHtml(resultado));
                builder.append("\" (");
                builder.append(getActivity().getIntent().getStringExtra("livro_nome"));
                builder.append(" ");
                builder.append(capitulo);
                builder.append(":");
                builder.append(listaVersiculos.get(0));
                builder.append(" - ");
                builder.append(versaoBiblia);
                builder.append(" | BíbliaTeca)");
            }

            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // The single-verse text is trimmed before copying.
            ClipData clip = ClipData.newPlainText("Text Label", ("" + builder).trim());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getContext(), "Versiculo copiado com sucesso!", Toast.LENGTH_SHORT).show();
        } else {

            for (int i = 0; i < listaVersiculos.size(); i++) {

                Cursor resul = dbm.getModuloBibliaVersiculo(idLivro, capitulo, Integer.valueOf(listaVersiculos.get(i)));
                String espaco = "";
                if (i == 0) {
                    espaco = "";
                } else {
                    espaco = " ";
                }
                if (idVersao == 2) {
                    String resultado = resul.getString(0);

                    if (resultado.startsWith("<n>")) {

                        String res;
                        res = resultado.replace("<n>", "*");
                        res = res.replace("</n>", "&");
                        String notaRodape = res.substring(res.indexOf("*") + 1, res.indexOf("&"));

                        res = resultado.replace("*", "");

                        res = res.replaceFirst(Pattern.quote(notaRodape), "");

                        builder.append(espaco);
                        builder.append(listaVersiculos.get(i));
                        builder.append(". ");
                        builder.append(Html.fromHtml(res));
                        builder.append(" ");
                    } else {

                        builder.append(espaco);
                        builder.append(listaVersiculos.get(i));
                        builder.append(". ");
                        builder.append(Html.fromHtml(resultado));
                        builder.append(" ");
                    }
                } else {

                    builder.append(espaco);
                    builder.append(listaVersiculos.get(i));
                    builder.append(". ");
                    builder.append(Html.fromHtml(resul.getString(0)));
                    builder.append(" ");
                }
            }
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // Several verses are copied as the book name, chapter and a line break, then the
            // numbered verses, then the version and app name.
            ClipData clip = ClipData.newPlainText("Text Label", getActivity().getIntent().getStringExtra("livro_nome") + " " + capitulo + ":\n" + builder + "(" + versaoBiblia + " | BíbliaTeca)");
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getContext(), "Versiculos copiados com sucesso!", Toast.LENGTH_SHORT).show();
        }
        dbm.close();
    }

    /**
     * Streams the audio of the whole current chapter, not of a single verse, and only when a
     * network connection is reported; otherwise a toast appears.
     */
    public void ouvirVersiculo() {
        if (isNetworkAvailable()) {
            tocador.setVisibility(View.VISIBLE);
            // The reset lets setDataSource be called again, and preparado goes false until
            // onPrepared starts playback.
            mMediaPlayer.reset();
            preparado = false;
            int capitulo = pager.getCurrentItem() + 1;
            try {
                // The URL is built by Util from the book id, book name, 1-based chapter and the
                // language of the selected module.
                mMediaPlayer.setDataSource(Util.getAudioBibleUrl(idLivro, nLivro, capitulo, modulosBiblias.get(idVersao).getLinguagem()));
                mMediaPlayer.prepareAsync();
                // The screen stays on while audio loads and plays; pause, completion and onPause
                // clear the flag.
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } catch (IOException e) {
                e.printStackTrace();
                tocador.setVisibility(View.GONE);
                Toast.makeText(getContext(), "Não foi possível carregar o áudio", Toast.LENGTH_SHORT).show();
            }
        } else {
            showMessage(this.getString(R.string.conexao_internet));
        }
    }

    /**
     * Toggles between playing and paused, updating the button icon and the keep-screen-on flag,
     * then starts or refreshes the progress updater.
     */
    private void togglePlayPause() {
        // Refreshed on each toggle, because the duration is only known after preparation.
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
     * Seeks only while the player is playing; touching a paused bar moves the thumb without
     * seeking.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.SeekBarTestPlay) {
            if (mMediaPlayer.isPlaying()) {
                SeekBar sb = (SeekBar) v;
                // The duration is divided by 100 first in integer arithmetic: 125,990 ms at
                // progress 50 gives 1,259 × 50 = 62,950 ms.
                int playPositionInMillisecconds = ((mediaFileLengthInMilliseconds) / 100) * sb.getProgress();
                mMediaPlayer.seekTo(playPositionInMillisecconds);
            }
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        seekBarProgress.setSecondaryProgress(percent);
    }

    private void primarySeekBarProgressUpdater() {
        try {
            // Position as a percent of the cached duration: 30,000 ms of 120,000 ms gives 25.
            seekBarProgress.setProgress((int) (((float) mMediaPlayer.getCurrentPosition() / mediaFileLengthInMilliseconds) * 100));
            if (mMediaPlayer.isPlaying()) {
                Runnable notification = new Runnable() {
                    public void run() {
                        primarySeekBarProgressUpdater();
                    }
                };
                // The updater posts itself again every second only while playing, so pausing or
                // completion ends the chain; an IllegalStateException from a reset or released
                // player ends it as well.
                handler.postDelayed(notification, 1000);
            }
        } catch (IllegalStateException illegalStateException) {
        }
    }

    /**
     * Uses the 1-based versiculo of the last tap: an existing annotation opens the viewer,
     * otherwise the editor opens for that verse.
     */
    public void verAnotacao() {
        int capitulo = pager.getCurrentItem() + 1;
        db.open();
        Cursor anotacao = db.getAnotacao(idLivro, capitulo, versiculo);
        db.close();
        if (anotacao.getCount() > 0) {
            Intent mIntencao = new Intent(getActivity(), VerAnotacaoActivity.class);
            mIntencao.putExtra("livro", idLivro);
            mIntencao.putExtra("capitulo", capitulo);
            mIntencao.putExtra("versiculo", versiculo);
            mIntencao.putExtra("caminho", modulosBiblias.get(idVersao).getCaminhoFicheiro());
            startActivity(mIntencao);
        } else {
            Intent mIntencao = new Intent(getActivity(), EditarAnotacaoActivity.class);
            mIntencao.putExtra("livro", idLivro);
            mIntencao.putExtra("capitulo", capitulo);
            mIntencao.putExtra("versiculo", versiculo);
            mIntencao.putExtra("caminho", modulosBiblias.get(idVersao).getCaminhoFicheiro());
            startActivity(mIntencao);
        }
    }

    /**
     * Toggles the favourite state of each selected verse, then reloads the current chapter so the
     * list shows the new flags.
     */
    public void adicionarFavorito() {
        Collections.sort(listaVersiculos, ComparadorVersiculos);
        db.open();
        for (int ctn = 0; ctn < listaVersiculos.size(); ctn++) {
            // The book comes from the "livro" argument, defaulting to BIBLIA, and the chapter is
            // the 1-based current page.
            boolean esta = db.adicionarRemoverFavorito(mBundle.getInt("livro", BIBLIA), pager.getCurrentItem() + 1, Integer.valueOf(listaVersiculos.get(ctn)));
            if (esta) {
                // A toast appears only for the last verse and reports only its result, in singular
                // or plural by selection size: with two verses where the first is added and the
                // second removed, the toast says verses were removed.
                if (listaVersiculos.size() == ctn + 1) {
                    if (listaVersiculos.size() > 1) {
                        Toast.makeText(getContext(), getString(R.string.favorite_verses_added), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), getString(R.string.favorite_verse_added), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                if (listaVersiculos.size() == ctn + 1) {
                    if (listaVersiculos.size() > 1) {
                        Toast.makeText(getContext(), getString(R.string.favorite_verses_removed), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), getString(R.string.favorite_verse_removed), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        db.close();
        // ll is replaced by listll, so the adapter needs the new list before it is notified.
        listll(pager.getCurrentItem());
        ca.setLl(ll);
        ca.notifyDataSetChanged();
    }

    /**
     * Opens its own adapter on the module file to get the book's full name and opens
     * ReferenciaActivity only when the database has references for the last tapped verse;
     * otherwise a message appears.
     */
    public void verReferencia() {
        ModuloDBAdapter dbmm = new ModuloDBAdapter(requireContext(), modulosBiblias.get(idVersao).getCaminhoFicheiro());
        dbmm.open();
        db.open();
        int capitulo = pager.getCurrentItem() + 1;

        Cursor ll = dbmm.getLivro(idLivro);
        String livroAbrev = ll.getString(1);
        String livroCompleto = ll.getString(2);

        // Full reference with the book's full name, such as "Name 3:16".
        String textoCompleto = livroCompleto + " " + capitulo + ":" + versiculo;

        // Looked up with the 1-based chapter and verse.
        Cursor ref = db.getReferencia(idLivro, capitulo, versiculo);

        if (ref.getCount() > 0) {
            Intent si = new Intent(getContext(), ReferenciaActivity.class);
            si.putExtra("livro", idLivro);
            si.putExtra("capitulo", capitulo);
            si.putExtra(VERSAO_BIBLIA, idVersao);
            si.putExtra("versiculo", versiculo);
            si.putExtra("texto_completo", textoCompleto);
            startActivity(si);
        } else {
            showMessage(getString(R.string.sem_referencias));
        }
        db.close();
        dbmm.close();
    }

    /**
     * Opens the comparison screen for the last tapped verse, labelled with the book abbreviation.
     */
    public void compararVerso() {
        dbm.open();
        int capitulo = pager.getCurrentItem() + 1;
        Cursor ll = dbm.getLivro(idLivro);
        dbm.close();

        String abrev = ll.getString(1);
        String livro = ll.getString(2);
        // Column 1 is the short book name, so abbreviation "Ab", chapter 3 and verse 16 give "Ab
        // 3:16".
        String verso = abrev + " " + capitulo + ":" + versiculo;

        Intent si = new Intent(getContext(), CompararActivity.class);
        si.putExtra("livro_comparar", idLivro);
        si.putExtra(VERSAO_BIBLIA, idVersao);
        si.putExtra("texto_comparar", verso);
        si.putExtra("capitulo_comparar", pager.getCurrentItem() + 1);
        si.putExtra("versiculo_comparar", versiculo);
        startActivity(si);
    }

    /**
     * Looks up the words of one selected verse in the dictionary module whose abbreviation matches
     * tabelaDic and lists the matching terms in a dialog that opens DicionarioActivity for the
     * chosen term.
     */
    public void verPalavra() {
        int booknumber = 1;

        // The module scan is called with book number 1; when it finds no modules, the method does
        // nothing.
        ArrayList<Modulo> modulos = new Util().getModulosLivrosDir(context, booknumber);

        if (!modulos.isEmpty()) {
            ArrayList<TermoDicionario> result = new ArrayList<>();
            ArrayList<String> idsWordAdded = new ArrayList<>();
            ModuloDBAdapter db = new ModuloDBAdapter(requireContext(), modulosBiblias.get(idVersao).getCaminhoFicheiro());

            db.open();
            // Takes the first entry of listaVersiculos, which is not sorted here, so it is the
            // first verse tapped.
            Cursor verseVerss = db.getModuloBibliaVersiculo(idLivro, pager.getCurrentItem() + 1, Integer.valueOf(listaVersiculos.get(0)));
            db.close();

            String selectedIds = Html.fromHtml(verseVerss.getString(0)).toString();
            // After HTML is stripped, the listed punctuation and " - " (with its spaces) are
            // removed and the text is split on spaces: "Deus, amou." gives "Deus" and "amou".
            String[] mSplit = selectedIds.replace(";", "").replace(":", "").replace(" - ", "").replace("!", "").replace("?", "").replace(".", "").replace(",", "").replace("\"", "").split(" ");
            StringBuilder id = new StringBuilder();

            for (String mSplit1 : mSplit) {
                // One-character words are skipped.
                if (mSplit1.length() > 1) {
                    id.append("\n");
                    id.append(mSplit1.replace(" ", ""));
                    System.out.println(id);
                    Modulo dicionario = new Modulo();
                    // The last module whose abbreviation equals tabelaDic wins; with no match the
                    // empty Modulo has no file path and the word is not searched.
                    for (int a = 0; a < modulos.size(); a++) {
                        if (modulos.get(a).getAbreviacao().equals(tabelaDic)) {
                            dicionario = modulos.get(a);
                        }
                    }
                    if (dicionario.getCaminhoFicheiro() != null) {
                        ModuloDBAdapter dba = new ModuloDBAdapter(context, dicionario.getCaminhoFicheiro());
                        dba.open();
                        Cursor w = dba.pesquisarDicionario(mSplit1.replace(" ", ""));
                        dba.close();
                        if (w.getCount() > 0) {

                            do {

                                TermoDicionario word = new TermoDicionario();
                                word.setTermo(w.getString(0));
                                word.setDescricao(w.getString(1));
                                // Terms are kept once, compared in lower case, so "Deus" and
                                // "deus" from different words give one entry.
                                if (!(idsWordAdded.contains(word.getTermo().toLowerCase()))) {
                                    result.add(word);
                                    idsWordAdded.add(word.getTermo().toLowerCase());
                                }

                            } while (w.moveToNext());
                        }
                    }
                }
            }

            // This local adapter hides the pager adapter field inside this method.
            PalavrasAdapter adapter = new PalavrasAdapter(context, R.layout.dicionario_consulta_item, result);
            // An empty result gives a toast instead of the dialog.
            if (adapter.getCount() > 0) {
                AlertDialog.Builder dicionarioD = new AlertDialog.Builder(getActivity());
                dicionarioD.setTitle(Html.fromHtml("Consultar em <b>" + nomeTabelaDic + "</b> por:"));
                dicionarioD.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent consulta = new Intent(context, DicionarioActivity.class);
                        consulta.putExtra("termo", adapter.getItem(which).getTermo());
                        consulta.putExtra("descricao", adapter.getItem(which).getDescricao());
                        consulta.putExtra("dicionario", nomeTabelaDic);
                        startActivity(consulta);
                    }
                });
                dicionarioD.create().show();
            } else {
                Toast.makeText(context, getString(R.string.no_words_to_search), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onPause() {
        // The book is the one shown, the chapter comes from the pager page (0-based),
        // and the verse from the last tapped 0-based list position.
        btGestor.setBibliaTexto(idLivro, pager.getCurrentItem(), mVersiculo);
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                // Playing audio is stopped by a reset; the player stays usable for the pager and
                // "ouvir" when the fragment resumes.
                mMediaPlayer.reset();
            }
        }
        Util.limparTelaAcesa(getActivity());
        super.onPause();
    }

    @Override
    public void onStop() {
        // Saves the same position again when the fragment stops.
        btGestor.setBibliaTexto(idLivro, pager.getCurrentItem(), mVersiculo);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Pending progress callbacks are removed before the player is released, so a queued update
        // cannot reach it.
        handler.removeCallbacksAndMessages(null);
        if (mMediaPlayer != null) {
            // Setting the field to null makes the null checks in onPause and the player bar
            // handler skip the released player.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroyView();
    }

    /**
     * One page per chapter, each with the chapter's verse list and a mark-as-read button that is
     * shown only at the end of the list.
     */
    private class MyPagerAdapter extends PagerAdapter {
        /**
         * Shared by every page; each page's button handler reads its own state from the manager.
         */
        boolean isRead;

        /**
         * numCap must be set before this adapter is attached to the pager.
         */
        public int getCount() {
            return numCap;
        }

        /**
         * Pages can be built before they are shown, since the pager prepares neighbours; each call
         * replaces ll, so each page's CapituloAdapter keeps the list that listll built for it.
         */
        public Object instantiateItem(View collection, int position) {
            LayoutInflater inflater = (LayoutInflater) collection.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.biblia_capitulo, null);

            ListView l = view.findViewById(R.id.list_cap);
            Button buttonMarkRead = view.findViewById(R.id.marca_como_lido);

            // Builds ll for the page's 0-based chapter, which the page's adapter receives below.
            listll(position);

            ReadingProgressFileManager manager = new ReadingProgressFileManager(getContext());

            // Read state is stored per book and 1-based chapter.
            isRead = manager.elementExists(idLivro, position + 1);

            if (isRead) {
                buttonMarkRead.setText(getString(R.string.desmarcar_como_lido));
            } else {
                buttonMarkRead.setText(getString(R.string.marcar_como_lido));
            }

            // Every page shares listaVersiculos, which the list adapter receives with the page's
            // verses.
            l.setAdapter(new CapituloAdapter(getContext(), R.layout.biblia_texto_lista, ll, listaVersiculos));
            // The requested verse index is applied only to the chapter that was opened; the other
            // pages start at the top.
            l.setSelection(position == mBundle.getInt("capitulo", 0) ? mBundle.getInt("versiculo", 0) : 0);
            // Resets the "versiculo" extra on the host activity's intent to 0.
            getActivity().getIntent().putExtra("versiculo", 0);

            l.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> p, View componente, int posicao, long id) {

                    toolbar_fundo.setVisibility(View.VISIBLE);
                    // Tapping the third row gives posicao 2, so versiculo 3 and mVersiculo 2.
                    versiculo = posicao + 1;
                    mVersiculo = posicao;
                    // The argument is a String, so remove(Object) runs and not remove(int):
                    // tapping verse 3 twice adds "3" then removes it.
                    if (!listaVersiculos.contains(String.valueOf(versiculo))) {
                        listaVersiculos.add(String.valueOf(versiculo));
                    } else {
                        listaVersiculos.remove(String.valueOf(versiculo));
                    }
                    // The action toolbar hides again once the last selected verse is deselected.
                    if (listaVersiculos.isEmpty()) {
                        toolbar_fundo.setVisibility(View.GONE);
                    }
                    // The tapped list belongs to the current page, so the chapter is reloaded for
                    // pager.getCurrentItem() and handed to that list's adapter.
                    ca = (CapituloAdapter) l.getAdapter();
                    listll(pager.getCurrentItem());
                    ca.setLl(ll);
                    ca.notifyDataSetChanged();

                }

            });

            l.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> p, View componente, int posicao, long id) {
                    // Long-press selection only takes effect for version index 5, where the event
                    // is consumed. Otherwise returning false lets the normal click handling run.
                    if (idVersao == 5) {
                        toolbar_fundo.setVisibility(View.VISIBLE);
                        versiculo = posicao + 1;
                        mVersiculo = posicao;
                        if (!listaVersiculos.contains(String.valueOf(versiculo))) {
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

            l.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // The button shows when the last row is visible: with 30 rows, first visible
                    // 25 and 5 visible, 25 + 5 ≥ 30 shows it; an empty list hides it.
                    if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                        // End of ListView
                        buttonMarkRead.setVisibility(View.VISIBLE);
                    } else {
                        // Not end of ListView
                        buttonMarkRead.setVisibility(View.GONE);
                    }
                }
            });

            buttonMarkRead.setOnClickListener(v -> {
                // The state of this page is read from the manager before toggling, since isRead is
                // shared by all pages. After the change the state is read back from the manager.
                if (manager.elementExists(idLivro, position + 1)) {
                    manager.removeElement(idLivro, position + 1);
                } else {
                    // The date is stored with the Joda-Time pattern "YYYY-MM-dd".
                    manager.addElement(idLivro, position + 1, LocalDate.now().toString("YYYY-MM-dd"));
                }
                isRead = manager.elementExists(idLivro, position + 1);
                if (isRead) {
                    buttonMarkRead.setText(getString(R.string.desmarcar_como_lido));
                } else {
                    buttonMarkRead.setText(getString(R.string.marcar_como_lido));
                }
            });

            ((ViewPager) collection).addView(view, 0);

            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so identity comparison
            // matches view and key.
            return arg0 == ((View) arg1);
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            // Titles are 1-based chapter numbers: page 0 is "1".
            return "" + (pos + 1);

        }

        /**
         * Removes the page view that instantiateItem added and returned as its key.
         */
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    /**
     * Returns true only when an active network is both available and connected; any exception
     * while asking, or no active network, gives false.
     */
    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            System.out.println("Veriv: " + e.getMessage());
        }
        return false;
    }

    public void showMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles the header action icons; the commentary case builds the same dialog as the bottom
     * toolbar's commentary item.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comentario:
                AlertDialog.Builder comentario = new AlertDialog.Builder(getActivity());
                comentario.setTitle(R.string.mais_comentarios);
                comentario.setItems(outrosComentarios, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int capAtual = pager.getCurrentItem();
                        Intent mIntencao = new Intent(getActivity(), ModuloComentariosUnoActivity.class);
                        mIntencao.putExtra("livro_comentario", idLivro);
                        mIntencao.putExtra(VERSAO_COMENTARIO_MODULO, which);
                        mIntencao.putExtra("capitulo_comentario", capAtual);
                        mIntencao.putExtra("lista_comentarios", outrosComentarios);
                        mIntencao.putExtra("caminho_comentarios", modulosComentarios.get(which).getCaminhoFicheiro());
                        mIntencao.putExtra("directorio_comentarios", modulosComentarios.get(which).getDirectorio());
                        startActivity(mIntencao);
                    }
                });
                final AlertDialog alerta = comentario.create();
                alerta.show();
                break;
            case R.id.comparar:
                compararVerso();
                break;
            case R.id.ouvir:
                ouvirVersiculo();
                break;
            case R.id.favoritar:
                adicionarFavorito();
                break;
            case R.id.anotar:
                verAnotacao();
                break;
            case R.id.partilhar:
                partilharVersiculos();
                break;
            case R.id.dicionario:
                verPalavra();
                break;
            case R.id.referencia:
                verReferencia();
                break;
            case R.id.partilhar_imagem:
                partilharVersiculosImagem();
                break;
        }
    }

    /**
     * Applies stored preferences: the commentary and dictionary choices, full screen,
     * keep-screen-on and the theme colours. A preference value not found in a switch leaves the
     * matching table and name fields unchanged, which on a first call leaves them null.
     */
    public void definirPrefs() {
        SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean tela = preferencias.getBoolean("tela_acesa", false);
        boolean full = preferencias.getBoolean("tela_completa", false);
        boolean noiteBanda = preferencias.getBoolean("modo_noite", false);
        String tipoLetra = preferencias.getString("tipo_letra", "Gotham Book");
        String comentarioBiblico = preferencias.getString("comentario", "Comentário Bíblico Wiersbe");
        String dicionarioBiblico = preferencias.getString("dicionario", "Dicionário Almeida");

        // Maps the commentary name to a table key and display name.
        switch (comentarioBiblico) {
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

        // Maps the dictionary name to the abbreviation verPalavra matches against module
        // abbreviations; the "Dicionário Almeida" default gives "DA".
        switch (dicionarioBiblico) {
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

        // One of the two flags is added and the other cleared, so the window follows the
        // preference.
        if (full) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        // The flag is added or cleared to follow the preference; audio playback also adds it on
        // its own.
        if (tela) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Each theme sets the selection colours; only the pink and dark themes recolour the header
        // and status bar.
        String temer = preferencias.getString("app_tema", "Padrão");
        switch (temer) {
            case "Padrão":
                getActivity().setTheme(R.style.AppTheme_Light);
                corSel = getResources().getColor(R.color.azul_ciano_um);
                corDes = getResources().getColor(R.color.white);
                break;
            case "Rosa":
                getActivity().setTheme(R.style.AppTheme_Mulher);
                root.findViewById(R.id.cabecalho).setBackgroundColor(getResources().getColor(R.color.pink));
                StatusBarHelper.setStatusBarColor(getActivity(), getResources().getColor(R.color.pink));
                corSel = getResources().getColor(R.color.rosaWhite);
                corDes = getResources().getColor(R.color.white);
                break;
            // The dark branch recolours toolbar_fundo, tocador and the player icons, so it relies
            // on onCreateView having looked them up before definirPrefs runs.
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
        }
    }
}
