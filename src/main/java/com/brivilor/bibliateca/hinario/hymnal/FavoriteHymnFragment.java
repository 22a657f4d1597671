/*
 * Shows the user's favourite hymns, gathered from every hymnal module database, as swipeable pages
 * with a bottom toolbar for paging, sharing and listening, plus an audio player bar. onCreateView
 * loads the favourites, applies preferences and sort order through definirPrefs, then builds one
 * SlidePageFragment per hymn into a FragmentStatePagerAdapter. The static fields (hinos, mPager,
 * toolbar_fundo, textTam and the text views) are shared with the nested SlidePageFragment, which
 * reads them when a page view is created, so they must be set before the pager inflates pages. For
 * listening, ouvirHino plays a downloaded file if one exists and otherwise streams the URL,
 * optionally starting a download. The player's prepared callback then starts playback through
 * togglePlayPause, which keeps the SeekBar updated once a second.
 */
package com.brivilor.bibliateca.hinario.hymnal;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.FontsizeActivity;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.biblia.database.Modulo;
import com.brivilor.bibliateca.biblia.database.ModuloDBAdapter;
import com.brivilor.bibliateca.hinario.database.Hymn;
import com.brivilor.bibliateca.utils.Prefs;
import com.brivilor.bibliateca.utils.TiposDeLetras;
import com.brivilor.bibliateca.utils.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers itself as the SeekBar's touch listener and as the player's buffering listener, so
 * onTouch and onBufferingUpdate below act on that SeekBar and MediaPlayer.
 */
public class FavoriteHymnFragment extends Fragment implements View.OnTouchListener, MediaPlayer.OnBufferingUpdateListener {

    public static FragmentManager fragmentManager;

    public static FragmentTransaction fragmentTransaction;
    /**
     * Static so that each SlidePageFragment can make the bottom toolbar visible and toggle its
     * listen item without holding a reference to this fragment.
     */
    public static Toolbar toolbar_fundo;
    public static FavoriteHymnFragment hf;
    /**
     * Every page's onCreateView overwrites these, so they point at the views of whichever page was
     * inflated most recently; setShareIntent reads its text from them.
     */
    static TextView tTitulo, tLirica, tAutor, tNumero;
    /**
     * Counts page view creations; it is only used in a log message.
     */
    public static int contador;
    /**
     * Favourites from all modules in their final sorted order; pager page i always shows
     * hinos.get(i), and every position-based lookup depends on that match.
     */
    private static ArrayList<Hymn> hinos;
    private static ViewPager mPager;
    /**
     * Lyrics text size in sp; it stays 15 until definirPrefs replaces it with the saved
     * preference.
     */
    private static float textTam = 15;
    private static boolean isFavorito;
    private static LinearLayout bottombar;
    /**
     * Page index captured when the listen item is tapped, used to pick the hymn whose audio is
     * played.
     */
    private static int posicaoHinoActual;
    private MediaPlayer mMediaPlayer;
    private Animation animation;
    private SeekBar seekBarProgress;
    private Toolbar tocador;
    private ShareActionProvider mShareActionProvider;
    /**
     * Holds the id returned by DownloadManager.enqueue for the most recent download started here.
     */
    private long downloadID;
    private PagerAdapter mPagerAdapter;
    private ImageView baixar;
    private ImageView ocultar;
    private ImageView mPlayerControl;
    private TextView tocadorTexto;
    private int mediaFileLengthInMilliseconds; // this value contains the song duration in milliseconds. Look at getDuration() method in MediaPlayer class

    ModuloDBAdapter db;
    ArrayList<Modulo> items;
    int position = 0;
    /**
     * Posts the self-repeating SeekBar updates; created with the fragment, so the runnables run on
     * that thread's looper.
     */
    private final Handler handler = new Handler();
    /**
     * Read from the "baixar_hinos" preference; when true, ouvirHino starts a download by itself
     * instead of showing the download button.
     */
    boolean baixarHinos = false;


    /**
     * Builds a new fragment whose VP_POSITION argument becomes the initial page. onCreateView
     * reads the arguments without a null check, so the fragment must be created with an arguments
     * bundle.
     */
    public FavoriteHymnFragment newInstance(int position) {
        FavoriteHymnFragment f = new FavoriteHymnFragment();
        Bundle b = new Bundle();
        b.putInt("VP_POSITION", position);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_hinos, null);

        toolbar_fundo = view.findViewById(R.id.inc_tb_fundo);
        TiposDeLetras letras = new TiposDeLetras(getContext());

        // Rebuilt on every view creation, so a recreated view reflects favourites changed since
        // the last time.
        hinos = new ArrayList<>();

        Util util = new Util();
        items = util.getHymnalModules(getContext());

        // carregar os hinos favoritos de todos os hinários

        for (Modulo m : items) {
            // Each module is opened, its favourites are appended, and it is closed again. The list
            // keeps module order (and any duplicates) until definirPrefs sorts it.
            db = new ModuloDBAdapter(requireContext(), m.getCaminhoFicheiro(), HymnFragment.MODE_READWRITE);
            db.open();
            hinos.addAll(db.getFavoritos());
            db.close();
        }

        tocador = view.findViewById(R.id.tocador_hinario);
        baixar = view.findViewById(R.id.baixar);
        mPlayerControl = view.findViewById(R.id.player_control);
        seekBarProgress = view.findViewById(R.id.SeekBarTestPlay);
        tocadorTexto = view.findViewById(R.id.tocadorTexto);
        ocultar = view.findViewById(R.id.ocultarBarra);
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

        // Releases a player left from an earlier view of the same fragment instance before
        // replacing it, so the old native player is freed.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnBufferingUpdateListener(this);

        // Playback starts on its own once prepareAsync finishes, because togglePlayPause sees a
        // stopped player and calls start.
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                togglePlayPause();
            }
        });

        // Resets the button to the play icon when a track ends, so the next tap restarts through
        // togglePlayPause.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mPlayerControl.setImageResource(R.drawable.ic_play);
            }
        });

        // onTouch returns false, so the SeekBar still handles its own touch events.
        seekBarProgress.setOnTouchListener(this);
        mPlayerControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
            }
        });

        // Must run before getFragments, because it sorts hinos and the pages are built in that
        // order.
        definirPrefs();

        position = getArguments().getInt("VP_POSITION");

        Log.i("HinariU", "Argumento = " + position);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.hinos_favoritos));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(null);

        List<Fragment> fragments = this.getFragments();
        mPager = view.findViewById(R.id.pager);
        mPagerAdapter = new SlidePageAdapter(getChildFragmentManager(), fragments);
        mPager.setAdapter(mPagerAdapter);
        // ViewPager clamps the requested index to 0..count-1. For example, position 7 with only 5
        // favourites lands on page 4, while currentHymn below still records 7.
        mPager.setCurrentItem(position, true);
        MainActivity.currentHymn = position;
        // Index 4 of the bottom menu is the listen item; it is shown only when the selected hymn
        // has an audio URL. The lookup depends on the item order in menu_toolbar_fundo.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int pagina) {
                toolbar_fundo.getMenu().getItem(4).setVisible(hinos.get(pagina).getUrl() != null);
            }
        });

        // Metodo de manipulação dos eventos da toolbar
        toolbar_fundo.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.hino_proximo:
                        // getItem(+1) is an offset from the current page, not an adapter lookup.
                        // currentHymn is read back from the pager, so it stays put when the pager
                        // is already at an edge and does not move.
                        mPager.setCurrentItem(getItem(+1), true);
                        MainActivity.currentHymn = mPager.getCurrentItem();
                        break;
                    case R.id.hino_anterior:
                        mPager.setCurrentItem(getItem(-1), true);
                        MainActivity.currentHymn = mPager.getCurrentItem();
                        break;
                    case R.id.ouvir:
                        // The label passed on is "id - title", and the hymn's language string
                        // doubles as the audio subfolder name.
                        posicaoHinoActual = mPager.getCurrentItem();
                        System.out.println(hinos.get(posicaoHinoActual).getUrl());
                        ouvirHino(hinos.get(posicaoHinoActual).getUrl(), hinos.get(posicaoHinoActual).getId() + " - " + hinos.get(posicaoHinoActual).getTitle(), hinos.get(posicaoHinoActual).getLingua());
                        break;
                    case R.id.partilhar:
                        partilharHino();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // Ir buscar menu da toolbar

        toolbar_fundo.inflateMenu(R.menu.menu_toolbar_fundo);
        // The menu is inflated here, before the view is returned, so it exists by the time
        // onPageSelected or SlidePageFragment look up items 3 and 4.
        toolbar_fundo.getMenu().getItem(3).setVisible(false);

        return view;
    }

    /**
     * Shares the current page's hymn as plain text using localized labels. For a hymn with id 12
     * the text begins "<hymn> nº 12 | <language>", followed by the title, the lyrics and a source
     * line.
     */
    public void partilhar() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        int id = mPager.getCurrentItem();

        String msg = getString(R.string.hymn) + " nº " + (int) hinos.get(id).getId() + " | " + hinos.get(id).getLingua() + "\n"
                + hinos.get(id).getTitle() + "\n\n" + hinos.get(id).getLiricas()
                + "\n\n" + getString(R.string.source) + ": " + getString(R.string.app_name);

        // Add data to the intent, the receiving app will decide what to do with it.
        shareIntent.putExtra(Intent.EXTRA_TEXT, msg);

        Intent chooser = Intent.createChooser(shareIntent, getResources().getString(R.string.chooser_title));

        // Verify that the intent will resolve to an activity
        if (shareIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // The chooser is started only when some activity can handle ACTION_SEND; otherwise
            // nothing happens.
            startActivity(chooser);
        }
    }

    /**
     * Used by the toolbar's share item; same text as partilhar but with fixed Portuguese labels,
     * and it opens the chooser without checking for a handler.
     */
    private void partilharHino() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        int id = mPager.getCurrentItem();

        String msg = "Hino nº " + (int) hinos.get(id).getId() + " | " + hinos.get(id).getLingua() + "\n"
                + hinos.get(id).getTitle() + "\n\n" + hinos.get(id).getLiricas()
                + "\n\n" + "Fonte: " + getString(R.string.app_name);

        // Add data to the intent, the receiving app will decide what to do with it.
        shareIntent.putExtra(Intent.EXTRA_TEXT, msg);

        startActivity(Intent.createChooser(shareIntent, getString(R.string.app_name)));
    }

    /**
     * Creates one page per hymn, in the same order as hinos, so adapter position and list index
     * coincide.
     */
    private List<Fragment> getFragments() {
        List<Fragment> fList = new ArrayList<>();

        for (int i = 0; i < hinos.size(); i++) {
            fList.add(SlidePageFragment.newInstance(hinos.get(i)));
        }

        return fList;
    }

    private int getItem(int i) {
        return mPager.getCurrentItem() + i;
    }

    /**
     * Moves to page n and records n as the current hymn; if the pager clamps n, currentHymn keeps
     * the unclamped value.
     */
    public void goToPage(int n) {
        Log.i("HinariU", "goToPage() = " + n);
        mPager.setCurrentItem(n, true);
        MainActivity.currentHymn = n;
    }

    /**
     * Does nothing unless a share provider has been set; the text comes from the static text
     * views, that is, the last page inflated.
     */
    private void setShareIntent() {
        if (mShareActionProvider != null) {
            Intent shareintent = new Intent(Intent.ACTION_SEND);
            shareintent.setType("text/plain");

            String msg = tNumero.getText().toString() + "\n" + tTitulo.getText().toString() + "\n" + tLirica.getText().toString()
                    + "\n\n" + getString(R.string.source) + ": " + getString(R.string.app_name);

            // Add data to the intent, the receiving app will decide what to do with it.
            shareintent.putExtra(Intent.EXTRA_TEXT, msg);

            mShareActionProvider.setShareIntent(shareintent);
        }
    }

    /**
     * setHasOptionsMenu lets this fragment take part in building the activity's options menu.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tells the system that this fragment would like to participate in populating the options menu
        setHasOptionsMenu(true);
    }

    /**
     * findItem returns null for an id the menu does not contain, so R.menu.main must define all
     * three items or the setVisible calls throw.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Inflate the fragment's menu
        menuInflater.inflate(R.menu.main, menu);
        // Variables of each item in the menu
        MenuItem menuBuscar = menu.findItem(R.id.menu_search);
        MenuItem menuFiltro = menu.findItem(R.id.menu_sort);
        MenuItem menuActionSettings = menu.findItem(R.id.action_settings);

        // Hide these items while this fragment is shown
        menuBuscar.setVisible(false);
        menuFiltro.setVisible(false);
        menuActionSettings.setVisible(false);

    }

    /*
    Aplicar as preferências: tamanho da letra, tema e ordem dos hinos
     */
    public void definirPrefs() {
        // Size, download and theme come from the default shared preferences. The sort order comes
        // from the activity's own private preferences file, a separate store.
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getContext());
        int tamanho = p.getInt("tamanho_letra", FontsizeActivity.FONTSIZE_DEFAULT);
        baixarHinos = p.getBoolean("baixar_hinos", false);
        String tema = p.getString("app_tema", "Padrão");

        // Only the "Escuro" theme changes anything here; any other value keeps the layout's
        // colours.
        if (tema.equals("Escuro")) {
            baixar.setImageTintList(ColorStateList.valueOf(getContext().getResources().getColor(R.color.texto_modo_escuro)));
            mPlayerControl.setImageTintList(ColorStateList.valueOf(getContext().getResources().getColor(R.color.texto_modo_escuro)));
            ocultar.setImageTintList(ColorStateList.valueOf(getContext().getResources().getColor(R.color.texto_modo_escuro)));
            toolbar_fundo.setBackground(getResources().getDrawable(R.color.canvas));
            tocador.setBackground(getResources().getDrawable(R.color.canvas));
        }

        // Pages read textTam when their view is created, so a page already created keeps the size
        // it had.
        textTam = tamanho;

        SharedPreferences pref = getActivity().getPreferences(Context.MODE_PRIVATE);
        // ORDEM_HINOS 0 sorts by id, 1 by title and 2 by language; any other value leaves the
        // order in which the modules were loaded.
        if (pref.getInt("ORDEM_HINOS", 0) == 0) {
            Collections.sort(hinos, Hymn.HymnIdComparator);
        } else if (pref.getInt("ORDEM_HINOS", 0) == 1) {
            Collections.sort(hinos, Hymn.HymnTitleComparator);
        } else if (pref.getInt("ORDEM_HINOS", 0) == 2) {
            Collections.sort(hinos, Hymn.HymnLinguaComparator);
        }

    }

    /*
     O sistema chama esse método quando o usuário deixa o fragmento.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void apagarFavorito(Hymn h) {

    }

    public void inserirFavorito(Hymn h) {

    }

    /**
     * Plays a hymn's audio. It prefers a file downloaded earlier under
     * externalFiles/audio/<hinario>/; otherwise it streams src when a network is available and
     * shows a message when none is.
     */
    public void ouvirHino(final String src, final String titulo, final String hinario) {

        String destino = src.split("/")[3];
        String pathAudio = getContext().getExternalFilesDir(null) + "/audio/" + hinario + "/" + destino;

        File mp3Destino = new File(pathAudio);
        // A local copy is played without any network check.
        if (mp3Destino.exists()) {
            tocador.setVisibility(View.VISIBLE);
            toolbar_fundo.setVisibility(View.GONE);
            tocadorTexto.setText(titulo);

            // reset returns the player to the idle state; setDataSource is only valid from idle,
            // so a second hymn could not load without it.
            mMediaPlayer.reset();

            try {
                mMediaPlayer.setDataSource(pathAudio);
                mMediaPlayer.prepareAsync();
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Streaming needs a connection, so without one only a snackbar is shown.
            if (isNetworkAvailable()) {

                // An automatic download starts only for premium users on API 24 or higher.
                // Otherwise the download button is shown to premium users only, and its tap also
                // requires API 24. Either way, the audio is streamed below.
                if (baixarHinos) {
                    if (new Prefs(requireContext()).getPremiumSubscription() == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        beginDownload(src, titulo, hinario);
                    }
                } else {

                    // Mostrar botão de baixar
                    baixar.setVisibility(new Prefs(requireContext()).getPremiumSubscription() == 1 ? View.VISIBLE : View.GONE);
                    baixar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                beginDownload(src, titulo, hinario);
                            }
                        }
                    });
                }

                // Streams from src at once, even while a download of the same file may be running.
                tocador.setVisibility(View.VISIBLE);
                toolbar_fundo.setVisibility(View.GONE);
                tocadorTexto.setText(titulo);
                mMediaPlayer.reset();

                try {
                    mMediaPlayer.setDataSource(src);
                    mMediaPlayer.prepareAsync();
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Util.showSnackBarMessage(getView(), getString(R.string.conexao_internet));
            }
        }
    }

    /**
     * Returns true only when an active network exists and is both available and connected. Any
     * exception, such as a missing context, yields false.
     */
    public boolean isNetworkAvailable() {

        try {
            ConnectivityManager conMan = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMan.getActiveNetworkInfo();
            boolean disponivel = false;

            if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
                disponivel = true;
            }

            return disponivel;
        } catch (Exception e) {
            System.out.println("Veriv: " + e.getMessage());
        }
        return false;
    }


    /**
     * percent is how much of the stream has buffered, shown as secondary progress on the same
     * 0–100 scale that primarySeekBarProgressUpdater uses.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        seekBarProgress.setSecondaryProgress(percent);
    }


    /**
     * Returning false marks the event as not consumed, so the SeekBar's own handling still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }


    /**
     * Reads the duration on every call because a new source may have been prepared. It starts the
     * player if it is stopped and pauses it if it is playing, then refreshes the progress.
     */
    private void togglePlayPause() {
        mediaFileLengthInMilliseconds = mMediaPlayer.getDuration(); // gets the song length in milliseconds

        if (!mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();

            mPlayerControl.setImageResource(R.drawable.selector_pause);
            final Handler mHandler = new Handler();
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        mHandler.postDelayed(this, 1000);
                    }
                }
            });


            // Keeps the screen on through MainActivity's static activity reference rather than
            // this fragment's activity.
            MainActivity.mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        } else {
            mMediaPlayer.pause();
            mPlayerControl.setImageResource(R.drawable.selector_play);
        }

        // After a pause this sets the progress once and schedules nothing, because the updater
        // reposts only while playing.
        primarySeekBarProgressUpdater();
    }

    /**
     * This method updates the SeekBar progress.
     */
    private void primarySeekBarProgressUpdater() {

        // The null check lets pending updates stop quietly after onDestroy has released the player
        // and set the field to null.
        if (mMediaPlayer != null) {
            // Float division keeps the fraction. For example, 45000 ms into a 180000 ms track
            // gives 0.25, so progress is set to 25.
            seekBarProgress.setProgress((int) (((float) mMediaPlayer.getCurrentPosition() / mediaFileLengthInMilliseconds) * 100)); // This math construction give a percentage of "was playing"/"song length"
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

    /**
     * Stops and releases the native player, then nulls the field so that pending runnables and
     * callbacks which check for null stop.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    // Baixar o áudio do hino para a pasta do hinário
    private void beginDownload(String url, String titulo, String hinario) {
        // Builds the same folder and file name that ouvirHino checks, so once the download
        // finishes the next listen plays the local copy.
        String pasta = getContext().getExternalFilesDir(null) + "/audio/" + hinario;
        String nomeFicheiro = url.split("/")[3];
        File ficheiro = new File(pasta, nomeFicheiro);

        // setRequiresCharging needs API 24, which is why both callers check for
        // Build.VERSION_CODES.N first. The download may run over metered and roaming networks and
        // shows a visible notification.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle("A baixar " + hinario)
                .setDescription(titulo)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                .setDestinationUri(Uri.fromFile(ficheiro))
                .setRequiresCharging(false)
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true);

        DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        downloadID = downloadManager.enqueue(request);
    }

    /**
     * Hands out the prebuilt page fragments from the list by position; FragmentStatePagerAdapter
     * may save and destroy their state as the user swipes away.
     */
    private class SlidePageAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> fragments;

        public SlidePageAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }
    }

    /**
     * Shows one hymn. Its id, title, lyrics and language travel in the arguments so the framework
     * can recreate it; the audio URL does not, so the listen item is decided from the outer hinos
     * list.
     */
    public static class SlidePageFragment extends Fragment {
        private Hymn hymn;
        private static boolean showBar = true;

        /**
         * The framework needs a public no-argument constructor to recreate the fragment, and the
         * data is then rebuilt from the arguments.
         */
        public SlidePageFragment() {
        }

        /**
         * Only the four fields put into the bundle survive, and onCreate reads back exactly these
         * keys.
         */
        public static SlidePageFragment newInstance(Hymn hymn) {
            SlidePageFragment sf = new SlidePageFragment();
            Bundle b = new Bundle();
            b.putLong("id", hymn.getId());
            b.putString("titulo", hymn.getTitle());
            b.putString("liricas", hymn.getLiricas());
            b.putString("codigo", hymn.getLingua());
            sf.setArguments(b);

            return sf;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Rebuilds a detached Hymn from the arguments, so the page does not depend on the
            // outer list for its text.
            hymn = new Hymn();
            hymn.setId(getArguments().getLong("id"));
            hymn.setTitle(getArguments().getString("titulo"));
            hymn.setLiricas(getArguments().getString("liricas"));
            hymn.setLingua(getArguments().getString("codigo"));
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_hymn_page, container, false);

            // Assigns the outer static fields, replacing whatever page set them before.
            tLirica = view.findViewById(R.id.textLyrics);
            tTitulo = view.findViewById(R.id.textTitle);
            tAutor = view.findViewById(R.id.textAuthor);
            tNumero = view.findViewById(R.id.textNumber);
            View marcador = view.findViewById(R.id.marcador);

            // Each page creation makes the bottom toolbar visible again, undoing the hiding done
            // when the player bar opens.
            toolbar_fundo.setVisibility(View.VISIBLE);
            tNumero.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());

            // The font name picks a typeface; a name not in the switch leaves the layout's
            // typeface.
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getContext());
            String fonte = p.getString("tipo_letra", "Gotham Book");
            boolean modoNoite = p.getBoolean("modo_noite", false);
            String tema = p.getString("app_tema", "Padrão");

            if (tema.equals("Escuro")) {
                tNumero.setTextColor(getContext().getResources().getColor(R.color.white));
                marcador.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            }

            switch (fonte) {
                case "Gotham Book":
                    tLirica.setTypeface(TiposDeLetras.GMedium());
                    tNumero.setTypeface(TiposDeLetras.GMedium());
                    tTitulo.setTypeface(TiposDeLetras.GMedium());
                    break;
                case "Roboto Light":
                    tLirica.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
                    tNumero.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
                    tTitulo.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
                    break;
                case "Padrão":
                    tLirica.setTypeface(Typeface.DEFAULT);
                    tNumero.setTypeface(Typeface.DEFAULT);
                    tTitulo.setTypeface(Typeface.DEFAULT);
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
                case "Bookerly":
                    tLirica.setTypeface(TiposDeLetras.BOOKERLY());
                    tNumero.setTypeface(TiposDeLetras.BOOKERLY());
                    tTitulo.setTypeface(TiposDeLetras.BOOKERLY());
                    break;
            }

            // The number comes from the id, the title is shown in upper case, and the author view
            // displays the language.
            String numero = String.valueOf(hymn.getId()),
                    lingua = hymn.getLingua(),
                    titulo = hymn.getTitle().toUpperCase(),
                    liricas = hymn.getLiricas();

            tNumero.setText(numero);
            tTitulo.setText(titulo);
            tAutor.setText(lingua);
            tLirica.setText(liricas);

            // The post-increment logs the count before adding one, so the first page logs 0.
            Log.i("HinariU", "Mudou os Hinos " + contador++ + " vezes");

            // Only the lyrics take the saved size; the title and number keep their layout sizes.
            tLirica.setTextSize(textTam);

            // mostrar a opção de ouvir só quando o hino tem áudio

            String comp = hinos.get(mPager.getCurrentItem()).getLingua();
            // Decided from the pager's current item in the outer list, not from this page's own
            // hymn, whose arguments carry no URL.
            toolbar_fundo.getMenu().getItem(4).setVisible(hinos.get(mPager.getCurrentItem()).getUrl() != null);

            // Records the pager's current page as the current hymn each time a page view is
            // created.
            if (mPager != null) {
                MainActivity.currentHymn = mPager.getCurrentItem();
            }

            return view;
        }

    }
}
