/*
 * Shows a swipeable pager of hymn pages, one child fragment per hymn in the shared hymn list, with
 * a bottom toolbar for marking favorites, sharing, stepping between hymns and playing audio.
 * onCreateView wires everything together: it opens the hymn database, reads display preferences,
 * registers a download-complete receiver, builds a MediaPlayer whose prepared callback starts
 * playback, and sorts the shared list before handing it to the pager. The pager index, the static
 * hinos list and MainActivity.currentHymn are kept in step, and any page movement hides the player
 * bar and resets the player. Audio plays from a local copy under the app's external files
 * directory when one exists; otherwise it streams from the hymn URL and may enqueue a download to
 * that same path. onPause and onResume close and reopen the database, and onDestroy unregisters
 * the receiver and releases the player.
 */
package com.brivilor.bibliateca.hinario.fragmentos;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.FontsizeActivity;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.hinario.database.Hymn;
import com.brivilor.bibliateca.hinario.database.HymnsDataSource;
import com.brivilor.bibliateca.hinario.hymnal.HymnListFragment;
import com.brivilor.bibliateca.utils.Linguas;
import com.brivilor.bibliateca.utils.Prefs;
import com.brivilor.bibliateca.utils.TiposDeLetras;
import com.brivilor.bibliateca.utils.Util;
import com.brivilor.bibliateca.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the SeekBar's touch listener for seeking and as the player's buffering listener. Several
 * fields are static so that the nested static page fragments can reach the pager, the hymn list,
 * the bottom toolbar and the text size.
 */
public class FragmentHinos extends Fragment implements View.OnTouchListener, MediaPlayer.OnBufferingUpdateListener {
    public static final int NOTIFICATION_ID = 1;
    private static ViewPager mPager;
    /**
     * Index of the hymn on screen. It is set from the arguments, updated on toolbar navigation and
     * by each page as it is created, and saved in onPause.
     */
    private static int posicaoHinoActual;
    /**
     * Set from the hosting fragment's context in newInstance and onCreateView, then read by
     * isNetworkAvailable and Prefs.
     */
    public static Context context;
    /**
     * After the sort in onCreateView this is the same list object as MainActivity.hymns, so a
     * pager position indexes straight into it.
     */
    private static ArrayList<Hymn> hinos;
    public static int lingua;
    /**
     * Incremented each time a page builds its view; it is read only by a log message.
     */
    public static int contador;
    public static Toolbar toolbar_fundo;
    private PagerAdapter mPagerAdapter;
    /**
     * Id returned by DownloadManager.enqueue for the last download started here; the receiver
     * compares each completion broadcast against it.
     */
    private long downloadID;
    private HymnsDataSource db;
    private Toolbar tocador;
    private SeekBar seekBarProgress;
    private MediaPlayer mMediaPlayer;
    private int mediaFileLengthInMilliseconds; // this value contains the song duration in milliseconds. Look at getDuration() method in MediaPlayer class
    private final Handler handler = new Handler();
    private ImageView mPlayerControl;
    private TextView tocadorTexto;
    static TextView tTitulo;
    static TextView tAutor;
    /**
     * Loaded from the baixar_hinos preference in definirPrefs. When true, playing a hymn with no
     * local file downloads it automatically for premium users instead of showing the download
     * button.
     */
    boolean baixarHinos = false;
    private ImageView ocultar, baixar;

    public FragmentHinos() {}

    /**
     * Stores the starting page under VP_POSITION, which onCreateView reads back into
     * posicaoHinoActual. It is an instance method, so it must be called on an existing fragment,
     * whose context becomes the static context.
     */
    public FragmentHinos newInstance(int vpPosition) {
        FragmentHinos fragmentFirst = new FragmentHinos();
        Bundle args = new Bundle();
        args.putInt("VP_POSITION", vpPosition);
        fragmentFirst.setArguments(args);
        context = getContext();
        return fragmentFirst;
    }

    int position = 0;
    static TextView tLirica;
    static TextView tNumero;
    /**
     * Lyrics text size shared by all pages. definirPrefs replaces the default of 15 with the
     * stored preference before the pager creates any page.
     */
    private static float textTam = 15;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_hinos, null);
        toolbar_fundo = (Toolbar) rootView.findViewById(R.id.inc_tb_fundo);
        context = getContext();
        AppCompatActivity activity = ((AppCompatActivity) getActivity());
        activity.getSupportActionBar().setTitle(Utils.getTitleItem(getContext(), MainActivity.mLastPositionAnterior));
        // Opened here and again in onResume, and closed in onPause.
        db = new HymnsDataSource(getContext());
        db.open();
        tocador = (Toolbar) rootView.findViewById(R.id.tocador_hinario);
        baixar = (ImageView) rootView.findViewById(R.id.baixar);
        mPlayerControl = (ImageView) rootView.findViewById(R.id.player_control);
        seekBarProgress = (SeekBar) rootView.findViewById(R.id.SeekBarTestPlay);
        tocadorTexto = (TextView) rootView.findViewById(R.id.tocadorTexto);
        ocultar = (ImageView) rootView.findViewById(R.id.ocultarBarra);


        // Must run after the views above are looked up, because night mode tints them, and before
        // the pager is built, because pages read textTam when they create their views.
        definirPrefs();

        // From API 33 registerReceiver accepts an exported flag, so that overload is used there;
        // older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        }

        // Hiding the player bar also ends playback. reset returns the player to its idle state, so
        // the next ouvirHino can set a new data source.
        ocultar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tocador.setVisibility(View.GONE);
                Util.limparTelaAcesa(getActivity());
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                    }
                    mMediaPlayer.reset();
                }
            }
        });

        // The view can be rebuilt while this fragment instance lives on, so any earlier player is
        // released before a new one is created.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        // Playback starts on its own: prepareAsync in ouvirHino ends here, and togglePlayPause
        // calls start because the player is not yet playing.
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                togglePlayPause();
            }
        });
        // When the track ends, the button goes back to play and the keep-screen-on flag set for
        // playback is cleared.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mPlayerControl.setImageResource(R.drawable.ic_play);
                Util.limparTelaAcesa(getActivity());
            }
        });

        // Routes SeekBar touches to onTouch, which seeks the player.
        seekBarProgress.setOnTouchListener(this);
        mPlayerControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
            }
        });

        // Sorts the shared list in place: by id when hOrdem is 0, by title when it is 1, and
        // leaves the current order for any other value. The page order and every index below
        // follow this order.
        if (HymnListFragment.hOrdem == 0)
            Collections.sort(MainActivity.hymns, Hymn.HymnIdComparator);
        else if (HymnListFragment.hOrdem == 1)
            Collections.sort(MainActivity.hymns, Hymn.HymnTitleComparator);

        hinos = MainActivity.hymns;
        lingua = MainActivity.mLingua;

        Bundle args = getArguments();
        // Starting page stored by newInstance. getArguments returns null if the fragment was
        // created without them.
        posicaoHinoActual = args.getInt("VP_POSITION");
        Log.i("HinariU", "Argumento = " + position);

        // Builds one page fragment per hymn up front, in list order, so fragment index equals hymn
        // index.
        List<Fragment> fragments = getFragments();


        // referencia a view do container do pagerview no frame
        mPager = (ViewPager) rootView.findViewById(R.id.pager);
        // instancia o adapter
        mPagerAdapter = new SlidePageAdapter(getChildFragmentManager(), fragments);
        // define o adapter que o pagerview deve usar
        mPager.setAdapter((SlidePageAdapter) mPagerAdapter);
        // vai para a pagina requerida pelo utilizador no frame anterior
        mPager.setCurrentItem(posicaoHinoActual, true);

        // Every callback hides the player bar and resets the player, so any swipe, including the
        // animated scroll from setCurrentItem, stops the hymn that was playing.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tocador.setVisibility(View.GONE);
                mMediaPlayer.reset();
            }

            @Override
            public void onPageSelected(int position) {
                // Menu item 3 is the favorite star; its icon is switched to match the favorito
                // flag (1 means favorite) of the newly selected hymn.
                if (hinos.get(position).getFavorito() == 1) {
                    toolbar_fundo.getMenu().getItem(3).setIcon(R.drawable.btn_star_big_on);
                } else {
                    toolbar_fundo.getMenu().getItem(3).setIcon(R.drawable.ic_action_star_0);
                }
                tocador.setVisibility(View.GONE);
                mMediaPlayer.reset();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                tocador.setVisibility(View.GONE);
                Util.limparTelaAcesa(getActivity());
                mMediaPlayer.reset();
            }
        });

        // Tells MainActivity which hymn is open so it can return to it.
        MainActivity.currentHymn = posicaoHinoActual;

        toolbar_fundo.inflateMenu(R.menu.menu_toolbar_fundo);

        // Menu item 4 is shown only for the Harpa Cristã.
        if (lingua == Linguas.HC) {
            toolbar_fundo.getMenu().getItem(4).setVisible(true);
        } else {
            toolbar_fundo.getMenu().getItem(4).setVisible(false);
        }

        toolbar_fundo.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {

                    case R.id.favorito:
                        // The index is taken from the pager at click time so the action applies to
                        // the visible page.
                        posicaoHinoActual = mPager.getCurrentItem();
                        // A true result shows the "added to favorites" message and false shows the
                        // "removed" one, with the hymn title in front.
                        if (db.actualizarFavorito(
                                hinos.get(posicaoHinoActual).getTitle(),
                                getTabela(hinos.get(posicaoHinoActual).getLingua()),
                                hinos.get(posicaoHinoActual).getFavorito()
                        )) {
                            Toast.makeText(
                                    getContext(),
                                    hinos.get(posicaoHinoActual).getTitle() + " " + getString(R.string.ad_favoritos),
                                    Toast.LENGTH_LONG
                            ).show();
                        } else
                            Toast.makeText(
                                    getContext(),
                                    hinos.get(posicaoHinoActual).getTitle() + " " + getString(R.string.rem_favoritos),
                                    Toast.LENGTH_LONG
                            ).show();
                        // Saves the current language in activity-private preferences, restarts
                        // MainActivity, sets its position fields and finishes this activity, so
                        // the next screen is rebuilt from the database with the changed flag.
                        SharedPreferences settings = getActivity().getPreferences(Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putInt("LINGUA_ACTUAL", lingua);

                        editor.commit();
                        startActivity(new Intent(getContext(), MainActivity.class));
                        MainActivity.mLastPosition = 6;
                        MainActivity.mLastPositionAnterior = 6;
                        MainActivity.currentHymn = posicaoHinoActual;

                        getActivity().finish();
                        break;
                    case R.id.partilhar:
                        partilharHino();
                        break;
                    case R.id.hino_anterior:
                        // getItem(-1) is the current page minus one. ViewPager clamps out-of-range
                        // indexes, so "previous" on page 0 stays on page 0 and "next" on the last
                        // page stays there; the star is then refreshed for whatever page is shown.
                        mPager.setCurrentItem(getItem(-1), true);
                        posicaoHinoActual = mPager.getCurrentItem();
                        MainActivity.currentHymn = posicaoHinoActual;
                        if (hinos.get(posicaoHinoActual).getFavorito() == 1) {
                            toolbar_fundo.getMenu().getItem(3).setIcon(R.drawable.btn_star_big_on);
                        } else
                            toolbar_fundo.getMenu().getItem(3).setIcon(R.drawable.ic_action_star_0);

                        break;
                    case R.id.hino_proximo:
                        mPager.setCurrentItem(getItem(+1), true);

                        posicaoHinoActual = mPager.getCurrentItem();
                        MainActivity.currentHymn = posicaoHinoActual;

                        if (hinos.get(posicaoHinoActual).getFavorito() == 1) {
                            toolbar_fundo.getMenu().getItem(3).setIcon(R.drawable.btn_star_big_on);
                        } else
                            toolbar_fundo.getMenu().getItem(3).setIcon(R.drawable.ic_action_star_0);
                        break;
                    case R.id.ouvir:
                        posicaoHinoActual = mPager.getCurrentItem();
                        System.out.println(hinos.get(posicaoHinoActual).getUrl());
                        // The description shown in the player bar is the id and title joined by "
                        // - ", for example "12 - Title"; the hymn's language string picks the
                        // local audio folder.
                        ouvirHino(hinos.get(posicaoHinoActual).getUrl(), hinos.get(posicaoHinoActual).getId() + " - " + hinos.get(posicaoHinoActual).getTitle(),
                                hinos.get(posicaoHinoActual).getLingua());
                        break;
                }
                return true;
            }
        });

        return rootView;
    }

    public void partilhar() {
        // Builds a plain-text share of the visible hymn and opens a chooser only when at least one
        // app can handle ACTION_SEND.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        int pos = mPager.getCurrentItem();

        // Header in the form "(12) Title » language name", with the id cast to int and the
        // language taken from MainActivity.mLingua rather than from the hymn itself.
        String cabecalho = "(" + (int) hinos.get(pos).getId() + ") " + hinos.get(pos).getTitle() + " \u00bB " + Linguas.getLingua(MainActivity.mLingua);


        shareIntent.putExtra(Intent.EXTRA_TEXT, cabecalho + "\n\n" + hinos.get(pos).getLiricas().trim());

        String chooserTitlte = getResources().getString(R.string.chooser_title);
        Intent sendIntent = Intent.createChooser(shareIntent, chooserTitlte);
        if (shareIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(sendIntent);
        }
    }

    /**
     * Like partilhar, but it adds a closing line that names the app as the source and opens the
     * chooser without first checking for a handler.
     */
    private void partilharHino() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        int pos = mPager.getCurrentItem();
        String cabecalho = "(" + (int) hinos.get(pos).getId() + ") " + hinos.get(pos).getTitle() + " \u00bB " + Linguas.getLingua(MainActivity.mLingua);
        sendIntent.putExtra(Intent.EXTRA_TEXT, cabecalho + "\n\n" + hinos.get(pos).getLiricas().trim() + "\n\n" + "Fonte: " + getString(R.string.app_name));
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, null));
    }


    public void apagarFavorito(Hymn h) {
    }

    // Procura na lista um hino com o mesmo título e a mesma língua
    public static boolean estaNaLista(ArrayList<Hymn> list, Hymn hymn) {
        boolean estaNaLista = false;//Assumindo falso
        // Matching compares title and language strings only, not ids; an empty list returns false
        // and the first match ends the scan.
        for (Hymn h : list) {
            if (h.getTitle().equals(hymn.getTitle()) && h.getLingua().equals(hymn.getLingua())) {
                //se encontrar o objecto no array
                //atribua verdadeiro
                estaNaLista = true;
                break;//saia do loop
            }
        }
// retorne o resultado da variavel
        return estaNaLista;
    }

    /**
     * Each page gets its own copy of the hymn's fields through arguments, so the pages do not hold
     * the Hymn objects from the list.
     */
    private List<Fragment> getFragments() {
        List<Fragment> fList = new ArrayList<>();
        int tamanho = hinos.size();
        for (int i = 0; i < tamanho; i++) {
            fList.add(SlidePageFragment.newInstance(hinos.get(i)));
        }

        return fList;
    }


    /**
     * Converts a relative step (-1 or +1) into an absolute pager index from the current page.
     */
    private int getItem(int i) {
        return i + mPager.getCurrentItem();
    }

    /**
     * Moves the pager with animation and records the index in MainActivity; the page listener then
     * hides and resets the player.
     */
    public void goToPage(int currentHymn) {
        Log.i("HinariU", "goToPage() = " + currentHymn);
        mPager.setCurrentItem(currentHymn, true);
        MainActivity.currentHymn = currentHymn;
    }

    /**
     * Looks up the table from MainActivity's current language rather than from the hymn, then lets
     * the data source update the row with the given title.
     */
    public boolean inserirFavorito(Hymn h) {
        return db.updateFavorito(h.getTitle(),
                getTabela(Linguas.getLingua(MainActivity.mLingua)));
    }


    /**
     * FragmentStatePagerAdapter keeps only saved state for pages far from the current one, while
     * this list holds every page instance for the whole session.
     */
    private class SlidePageAdapter extends FragmentStatePagerAdapter {
        //varíavel para conter os fragmentos
        private List<Fragment> fragments;

        //Construtor
        public SlidePageAdapter(FragmentManager fm, List<Fragment> frags) {
            super(fm);
            //definir lista de fragmentos
            fragments = frags;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            //retorna o numero de fragmentos na lista
            return fragments.size();
        }
    }


    /**
     * Maps a hymnal display name stored on each hymn to the name of its database table. An
     * unrecognized name returns null, and a null argument throws, because a switch on a String
     * dereferences it.
     */
    public static String getTabela(String lingua) {
        switch (lingua) {
            case "HU Português":
                return "hinos_pt";
            case "HU Nganguela":
                return "hinos_ng";
            case "Hinário Umbundu":
                return "humbundu";
            case "Hinário Adventista":
                return "adv";
            case "Hinário Adventista Cokwe":
                return "advc";
            case "HU Cokwe":
                return "hinos_ck";
            case "Cantor Cristão":
                return "cc";
            case "Harpa Cristã":
                return "hc";
            case "Hinário Metodista":
                return "hm";
            case "Viver Adorando":
                return "hinos_va";
            default:
                return null;
        }
    }

    /**
     * One page of the pager, showing a single hymn's number, title, language and lyrics.
     */
    public static class SlidePageFragment extends Fragment {

        private static boolean showBar = true;
        private Hymn hymn;


        /**
         * Copies the hymn into the arguments Bundle so the framework can recreate the page,
         * through the no-argument constructor, after its state has been saved.
         */
        public static SlidePageFragment newInstance(Hymn h) {
            SlidePageFragment slidePage = new SlidePageFragment();
            Bundle args = new Bundle();
            args.putLong("id", h.getId());
            args.putString("titulo", h.getTitle());
            args.putString("liricas", h.getLiricas());
            args.putInt("favorito", h.getFavorito());
            args.putString("codigo", h.getLingua());
            args.putString("url", h.getUrl());
            slidePage.setArguments(args);
            return slidePage;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Rebuilds the hymn from the arguments that newInstance stored, using the same keys.
            this.hymn = new Hymn();
            this.hymn.setId(getArguments().getLong("id"));
            this.hymn.setTitle(getArguments().getString("titulo"));
            this.hymn.setLiricas(getArguments().getString("liricas"));
            this.hymn.setFavorito(getArguments().getInt("favorito"));
            this.hymn.setLingua(getArguments().getString("codigo"));
            this.hymn.setUrl(getArguments().getString("url"));
        }


        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_hymn_page, container, false);
            // These views are written into static fields of the outer class, so each page that
            // builds its view overwrites them; they always refer to the most recently created
            // page, which can be a neighbour being preloaded.
            tLirica = (TextView) rootView.findViewById(R.id.textLyrics);
            tTitulo = (TextView) rootView.findViewById(R.id.textTitle);
            tAutor = (TextView) rootView.findViewById(R.id.textAuthor);
            tNumero = (TextView) rootView.findViewById(R.id.textNumber);
            View marcador = (View) rootView.findViewById(R.id.marcador);

            // Shows the bottom toolbar again, since ouvirHino hides it while the player bar is
            // visible.
            if (toolbar_fundo != null)
                toolbar_fundo.setVisibility(View.VISIBLE);


            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            String tipoLetra = sharedPrefs.getString("tipo_letra", "Gotham Book");
            sharedPrefs.getBoolean("modo_noite", false);
            String tema = sharedPrefs.getString("app_tema", "Padrão");

            // Only the "Escuro" theme changes colours here, turning the number and the marker
            // white.
            if (tema.equals("Escuro")) {
                tNumero.setTextColor(getContext().getResources().getColor(R.color.white));
                marcador.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            }

            // The stored typeface name picks the font for lyrics, number and title; an unknown
            // name leaves the layout's fonts in place. The author line is not changed.
            switch (tipoLetra) {
                case "Padrão":
                    tLirica.setTypeface(Typeface.DEFAULT);
                    tNumero.setTypeface(Typeface.DEFAULT);
                    tTitulo.setTypeface(Typeface.DEFAULT);
                    break;
                case "Roboto Light":
                    tLirica.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
                    tNumero.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
                    tTitulo.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
                    break;
                case "Gotham Book":
                    tLirica.setTypeface(TiposDeLetras.GMedium());
                    tNumero.setTypeface(TiposDeLetras.GMedium());
                    tTitulo.setTypeface(TiposDeLetras.GMedium());
                    break;
                case "Bookerly":
                    tLirica.setTypeface(TiposDeLetras.BOOKERLY());
                    tNumero.setTypeface(TiposDeLetras.BOOKERLY());
                    tTitulo.setTypeface(TiposDeLetras.BOOKERLY());
                    break;
                case "AvantGarde":
                    tLirica.setTypeface(TiposDeLetras.AVG());
                    tNumero.setTypeface(TiposDeLetras.AVG());
                    tTitulo.setTypeface(TiposDeLetras.AVG());
                    break;
                case "Segoe UI":
                    tLirica.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());
                    tNumero.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());
                    tTitulo.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());
                    break;
                default:
                    break;
            }


            String mNumero = String.valueOf(hymn.getId());
            String mLingua = hymn.getLingua();
            // The title is shown in upper case; the number is the hymn id as text.
            String mTitulo = hymn.getTitle().toUpperCase();
            String mLirica = hymn.getLiricas();
            hymn.getUrl();
            tNumero.setText(mNumero);
            tTitulo.setText(mTitulo);

            // The author field displays the hymn's language string.
            tAutor.setText(mLingua);
            tLirica.setText(mLirica);
            Log.i("HinariU", "Mudou os Hinos " + contador++ + " vezes");
            // Applies the shared size that definirPrefs loaded from preferences.
            tLirica.setTextSize(textTam);

            // mPager is static and set in the parent's onCreateView; while it is still unset this
            // block is skipped. Otherwise the current index and the favorite star are refreshed
            // from the parent's static list.
            if (mPager != null) {
                posicaoHinoActual = mPager.getCurrentItem();
                MainActivity.currentHymn = posicaoHinoActual;
                if (hinos.get(posicaoHinoActual).getFavorito() == 1) {
                    toolbar_fundo.getMenu().getItem(3).setIcon(R.drawable.btn_star_big_on);
                } else
                    toolbar_fundo.getMenu().getItem(3).setIcon(R.drawable.ic_action_star_0);
            }


            return rootView;
        }


    }

    /**
     * Closes the database opened in onCreateView and onResume, saves the current index under two
     * keys, stops audio by resetting the player and clears the keep-screen-on flag.
     */
    @Override
    public void onPause() {
        db.close();
        SharedPreferences settings = requireActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Both keys get the same value; commit writes synchronously before the fragment pauses.
        editor.putInt("VP_POSITION", posicaoHinoActual);
        editor.putInt("CURRENT_HYMN", posicaoHinoActual);
        editor.commit();

        if (mMediaPlayer != null) {
            mMediaPlayer.reset();

        }
        Util.limparTelaAcesa(getActivity());
        super.onPause();
    }

    /**
     * Reopens the database that onPause closed, so later favorite updates have an open connection.
     */
    @Override
    public void onResume() {
        db.open();
        super.onResume();
    }


    // CAPITULO FAVORITOS
    //retorna uma ArrayList<> dos favoritos guardados na base de dados
    public ArrayList<Hymn> pegarFavoritos() {
        // The local list shadows the static hinos field, so building favorites never changes the
        // pager's list. Columns are read by position: id, title, lyrics, favorite flag, language;
        // no URL is read.
        Cursor cursor = db.getFavoritos();
        ArrayList<Hymn> hinos = new ArrayList<>();
        // An empty cursor skips the loop and returns an empty list; the cursor is closed in either
        // case.
        if (cursor.getCount() > 0) {
            do {
                Hymn hymn = new Hymn();
                hymn.setId(cursor.getLong(0));
                hymn.setTitle(cursor.getString(1));
                hymn.setLiricas(cursor.getString(2));
                hymn.setFavorito(cursor.getInt(3));
                hymn.setLingua(cursor.getString(4));
                hinos.add(hymn);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return hinos;
    }

    /**
     * Registered in onCreateView and unregistered in onDestroy. Broadcasts for other downloads are
     * ignored by comparing ids.
     */
    private final BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            //Fetching the download id received with the broadcast
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            //Checking if the received broadcast is for our enqueued download by matching download id
            if (downloadID == id) {
                // The message names the hymn on the current page when the broadcast arrives.
                Toast.makeText(getActivity(), Html.fromHtml("<b>" + hinos.get(mPager.getCurrentItem()).getTitle() + "</b> baixado com sucesso!"), Toast.LENGTH_LONG).show();
            }
        }
    };


    /**
     * Plays a hymn's audio, taking a local file first, then streaming, and shows a snackbar when
     * there is neither a file nor a network.
     */
    public void ouvirHino(String source, String descr, String hinario) {

        String fileName = source.split("/")[3];
        String pathLocal = requireActivity().getApplicationContext().getExternalFilesDir(null) + "/audio/" + hinario + "/" + fileName;
        File file = new File(pathLocal);
        if (file.exists()) {
            tocador.setVisibility(View.VISIBLE);
            toolbar_fundo.setVisibility(View.GONE);
            tocadorTexto.setText(descr);
            // The player must be back in its idle state before setDataSource; on an IOException
            // the stack trace is printed and the bar stays visible with nothing playing.
            mMediaPlayer.reset();
            try {
                mMediaPlayer.setDataSource(pathLocal);
                mMediaPlayer.prepareAsync(); // might take long! (for buffering, etc)
                // Keeps the screen on during playback; the stop, completion, pause and page-change
                // paths clear this again.
                requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            if (isNetworkAvailable()) {

                // Auto-download needs the preference, a premium subscription and API 24 or later;
                // otherwise nothing is downloaded on this path.
                if (baixarHinos) {
                    if (new Prefs(context).getPremiumSubscription() == 1) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            beginDownload(source, descr, hinario);
                        }
                    }
                } else {
                    // Without auto-download, premium users see a download button, and its click
                    // handler captures this hymn's URL, description and language.
                    baixar.setVisibility((new Prefs(context).getPremiumSubscription() == 1) ? View.VISIBLE : View.GONE);

                    baixar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                beginDownload(source, descr, hinario);
                            }
                        }
                    });
                }

                // Streaming starts whether or not a download was started or offered, using the
                // remote URL as the data source.
                tocador.setVisibility(View.VISIBLE);
                toolbar_fundo.setVisibility(View.GONE);
                tocadorTexto.setText(descr);
                mMediaPlayer.reset();
                try {
                    mMediaPlayer.setDataSource(source);
                    mMediaPlayer.prepareAsync(); // might take long! (for buffering, etc)
                    requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Util.showSnackBarMessage(getView(), "Sem conexão de internet");
            }

        }

    }

    /**
     * Reads the active network through the static context; any exception, including a null
     * context, returns false.
     */
    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // All three conditions are required: a network must exist, be available and be
            // connected.
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            System.out.println("Veriv: " + e.getMessage());
            return false;
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
        seekBarProgress.setSecondaryProgress(i);
    }

    /**
     * Pauses when playing and starts otherwise, swapping the button icon. In both cases the
     * duration is read first, because the progress math divides by it.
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
            Handler mHandler = handler;
            // Clears every pending callback on the shared handler, including earlier progress
            // updates, so only one update chain runs after this call.
            mHandler.removeCallbacksAndMessages(null);
            // This runnable reposts itself every second while the player is playing and stops once
            // playback ends.
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (mMediaPlayer != null && mMediaPlayer.isPlaying())
                        mHandler.postDelayed(this, 1000);
                }
            });
            // The flag is set through MainActivity's static activity reference rather than
            // requireActivity.
            MainActivity.mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Called after both branches: after a pause it sets the bar once, after a start it begins
        // the one-second update chain.
        primarySeekBarProgressUpdater();
    }

    /**
     * Method which updates the SeekBar progress
     */
    private void primarySeekBarProgressUpdater() {
        if (mMediaPlayer != null) {
            // Progress is the played fraction times 100; for example, 61,000 ms played of 244,000
            // ms gives 0.25 × 100 = 25.
            seekBarProgress.setProgress((int) (((float) mMediaPlayer.getCurrentPosition() / mediaFileLengthInMilliseconds) * 100)); // This math construction give a percentage of "was playing"/"song length"
            // Reschedules itself only while playing, so pausing, completing or resetting ends the
            // chain on its next run.
            if (mMediaPlayer.isPlaying()) {
                Runnable notification = new Runnable() {
                    public void run() {
                        primarySeekBarProgressUpdater();
                    }
                };
                handler.postDelayed(notification, 1000);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        if (view.getId() == R.id.SeekBarTestPlay) {
            /** Seekbar onTouch event handler. Method which seeks MediaPlayer to seekBar primary progress position*/
            if (mMediaPlayer.isPlaying()) {
                SeekBar sb = (SeekBar) view;
                int playPositionInMillisecconds = (mediaFileLengthInMilliseconds / 100) * sb.getProgress();
                mMediaPlayer.seekTo(playPositionInMillisecconds);
            }
        }
        // Returning false lets the SeekBar handle the touch too, so its thumb still moves.
        return false;
    }

    /**
     * Loads the text size, night mode and auto-download preferences; night mode repaints the
     * bottom toolbar and player bar and tints the three player icons.
     */
    public void definirPrefs() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Falls back to FontsizeActivity.FONTSIZE_DEFAULT when no size has been saved.
        int tamanhoLetra = sharedPrefs.getInt("tamanho_letra", FontsizeActivity.FONTSIZE_DEFAULT);
        boolean modo = sharedPrefs.getBoolean("modo_noite", false);
        baixarHinos = sharedPrefs.getBoolean("baixar_hinos", false);


        if (modo) {
            toolbar_fundo.setBackground(getResources().getDrawable(R.color.canvas));
            ocultar.setImageTintList(ColorStateList.valueOf(getContext().getResources().getColor(R.color.texto_modo_escuro)));
            baixar.setImageTintList(ColorStateList.valueOf(getContext().getResources().getColor(R.color.texto_modo_escuro)));
            mPlayerControl.setImageTintList(ColorStateList.valueOf(getContext().getResources().getColor(R.color.texto_modo_escuro)));
            tocador.setBackground(getResources().getDrawable(R.color.canvas));


        }
        // Stored in the static field so every page created afterwards uses this size.
        textTam = tamanhoLetra;

    }

    /**
     * Unregisters the receiver registered in onCreateView, then stops and releases the player;
     * clearing the field makes the earlier null checks skip it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        requireActivity().unregisterReceiver(onDownloadComplete);
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();

            }
            mMediaPlayer.release();
            mMediaPlayer = null;

        }
    }

    private void beginDownload(String url, String descr, String hinario) {
        String destination = requireActivity().getApplicationContext().getExternalFilesDir(null) + "/audio/" + hinario;
        // Uses the same file name rule as ouvirHino, segment index 3 of the URL, so the downloaded
        // file lands on the path that ouvirHino checks.
        String fileName = url.split("/")[3];// obtém o nome do arquivo a partir da URL
        final File file = new File(destination, fileName);
        // The notification stays visible while downloading, and the download is allowed over
        // metered and roaming networks and without charging; setRequiresCharging needs API 24,
        // which matches the version checks before each call here.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle("A baixar " + hinario)
                .setDescription(descr)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                .setDestinationUri(Uri.fromFile(file))
                .setRequiresCharging(false)
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true);

        DownloadManager manager = (DownloadManager) requireActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        // Keeps the id so the onDownloadComplete receiver can recognize this download; starting
        // another one replaces it, so only the latest download triggers the message.
        downloadID = manager.enqueue(request);
    }
}
