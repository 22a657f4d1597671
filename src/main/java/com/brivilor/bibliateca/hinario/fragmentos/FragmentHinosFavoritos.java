/*
 * Shows the user's favourite hymns as swipeable pages, with a bottom toolbar to step between them,
 * share one, and play its audio. onCreateView loads the favourites from the database into the
 * static list hinos, sorts them in definirPrefs, then builds one SlidePageFragment per hymn for
 * SlidePageAdapter. The static fields (hinos, mPager, toolbar_fundo, textTam and the text views)
 * are shared with the nested page fragment, so the outer view must exist before any page is
 * created. For audio, ouvirHino plays a downloaded file if one exists and otherwise streams the
 * URL; prepareAsync ends in togglePlayPause, which starts playback and a once-per-second seek bar
 * update.
 */
package com.brivilor.bibliateca.hinario.fragmentos;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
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
import com.brivilor.bibliateca.hinario.database.Hymn;
import com.brivilor.bibliateca.hinario.database.HymnsDataSource;
import com.brivilor.bibliateca.utils.TiposDeLetras;
import com.brivilor.bibliateca.utils.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Classe que exibe os hinos favoritos
 */
public class FragmentHinosFavoritos extends Fragment implements View.OnTouchListener, MediaPlayer.OnBufferingUpdateListener {

    /**
     * Counts how many page views have been created; SlidePageFragment post-increments it in its
     * log line, so the first message reports 0.
     */
    public static int contador = 0;
    private static Hymn paraFav;
    /**
     * Set from the pager's current page when the listen action runs, and used to index hinos for
     * that hymn's id, title and language.
     */
    private static int posicaoHinoActual = 0;
    public static Toolbar toolbar_fundo;
    /**
     * Each page's onCreateView overwrites these, so they point at whichever page's view was
     * created most recently; setShareIntent reads its text from them.
     */
    static TextView tTitulo, tLirica, tAutor, tNumero;
    public static FragmentHinosFavoritos hf;
    public static FragmentManager fragmentManager;
    public static FragmentTransaction fragmentTransaction;
    public static String linguaFavorito = "PADRAO";
    /**
     * Static so the nested SlidePageFragment can read it. It is replaced on every onCreateView,
     * and its order after sorting defines which hymn sits at each pager index.
     */
    private static ArrayList<Hymn> hinos;
    /**
     * Lyric text size in sp, applied when each page view is created; it keeps 15 only until
     * definirPrefs copies the stored preference into it.
     */
    private static float textTam = 15;
    private static ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    private HymnsDataSource db;
    private static LinearLayout bottombar;
    private ShareActionProvider mShareActionProvider;
    private Toolbar tocador;
    private ImageView baixar;
    private ArrayList<Hymn> hinosFavoritos;
    private TextView tocadorTexto;
    private ImageView ocultar;
    private MediaPlayer mMediaPlayer;
    private SeekBar seekBarProgress;
    private ImageView mPlayerControl;
    /**
     * Captured in togglePlayPause and used as the divisor when converting the play position to a
     * seek bar percentage.
     */
    private int mediaFileLengthInMilliseconds;
    private Animation animation;
    /**
     * Drives the repeated calls of primarySeekBarProgressUpdater; the handler is tied to the
     * thread that constructs the fragment.
     */
    private final Handler handler = new Handler();
    /**
     * Starting pager page, read from the "VP_POSITION" argument in onCreateView.
     */
    int position = 0;
    private static boolean isFavorito;
    /**
     * Id returned by DownloadManager.enqueue for the most recent download.
     */
    private long downloadID;

    /**
     * Stores the page to open under "VP_POSITION"; onCreateView reads it back and uses it as the
     * pager's starting item.
     */
    public FragmentHinosFavoritos newInstance(int posicao) {
        FragmentHinosFavoritos fragment = new FragmentHinosFavoritos();
        Bundle argumentos = new Bundle();
        argumentos.putInt("VP_POSITION", posicao);
        fragment.setArguments(argumentos);
        return fragment;
    }

    /**
     * Steps run in a fixed order: bind views, set up the player, read favourites, sort them in
     * definirPrefs, and only then build the pages, because each page fragment copies the hymn at
     * its index when it is made.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_hinos, null);
        toolbar_fundo = rootView.findViewById(R.id.inc_tb_fundo);

        // The instance is not kept, so only its constructor's effects matter; the pages later call
        // the static TiposDeLetras typeface getters.
        new TiposDeLetras(getContext());

        // A fresh list each time the view is built, so returning to this fragment does not add the
        // favourites a second time.
        hinos = new ArrayList<>();
        db = new HymnsDataSource(getContext());
        db.open();

        tocador = rootView.findViewById(R.id.tocador_hinario);
        baixar = rootView.findViewById(R.id.baixar);

        mPlayerControl = rootView.findViewById(R.id.player_control);
        seekBarProgress = rootView.findViewById(R.id.SeekBarTestPlay);
        tocadorTexto = rootView.findViewById(R.id.tocadorTexto);

        ocultar = rootView.findViewById(R.id.ocultarBarra);

        // Hiding the player also stops and resets it; reset returns the MediaPlayer to its idle
        // state, which setDataSource requires on the next ouvirHino call.
        ocultar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tocador.setVisibility(View.GONE);
                Util.limparTelaAcesa(getActivity());
                if(mMediaPlayer != null){
                    if(mMediaPlayer.isPlaying())
                        mMediaPlayer.stop();

                    mMediaPlayer.reset();
                }
            }
        });

        // A recreated view on the same fragment instance would still hold the previous player, so
        // that one is released before being replaced.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        // ouvirHino only calls prepareAsync; playback actually starts here, because
        // togglePlayPause sees the player not playing and calls start.
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                togglePlayPause();
            }
        });

        // On completion the control shows the play icon again and the keep-screen-on flag is
        // cleared.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mPlayerControl.setImageResource(R.drawable.ic_play);
                Util.limparTelaAcesa(getActivity());
            }
        });

        // onTouch returns false, so the SeekBar still handles its own touch events.
        seekBarProgress.setOnTouchListener(this);

        mPlayerControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlayPause();
            }
        });

        // Preenchendo DOS Hinos
        Cursor c = db.getFavoritos();

        // The do/while reads the current row before moving, so it relies on getFavoritos returning
        // a cursor already on its first row; columns 0 to 4 are id, title, lyrics, favourite flag
        // and language.
        if (c.getCount() > 0) {
            do {
                Hymn hino = new Hymn();
                hino.setId(c.getLong(0));
                hino.setTitle(c.getString(1));
                hino.setLiricas(c.getString(2));
                hino.setFavorito(c.getInt(3));
                hino.setLingua(c.getString(4));

                hinos.add(hino);
            } while (c.moveToNext());
        }

        c.close();

        // The database is closed here; onResume, which runs after the view is created, opens it
        // again for the lookup in the listen action.
        db.close();

        // Must come after hinos is filled and before getFragments, because it sorts hinos in place
        // and page order follows that list.
        definirPrefs();

        // Estrutura do ViewPager
        position = getArguments().getInt("VP_POSITION");
        Log.i("HinariU", "Argumento = " + position);


        ((AppCompatActivity) (getActivity())).getSupportActionBar().setTitle(getString(R.string.hinos_favoritos));
        ((AppCompatActivity) (getActivity())).getSupportActionBar().setIcon(null);


        // Builds every page up front, one per favourite; an empty favourites list gives an adapter
        // with zero pages.
        List<Fragment> fragments = getFragments();

        mPager = rootView.findViewById(R.id.pager);
        mPagerAdapter = new SlidePageAdapter(getChildFragmentManager(), fragments);
        mPager.setAdapter((SlidePageAdapter) mPagerAdapter);
        mPager.setCurrentItem(position, true);
        // MainActivity.currentHymn mirrors the pager index so other screens can see which hymn is
        // showing.
        MainActivity.currentHymn = position;



        toolbar_fundo.setOnMenuItemClickListener(
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch(item.getItemId()){
                            case R.id.hino_anterior: {
                                // getItem here is the fragment's own helper, an offset from the
                                // current page. At the ends ViewPager clamps the page, and
                                // currentHymn is read back from the pager, so the two stay in step.
                                mPager.setCurrentItem(getItem(-1), true);
                                MainActivity.currentHymn = mPager.getCurrentItem();
                            }
                            break;
                            case R.id.hino_proximo: {
                                mPager.setCurrentItem(getItem(+1), true);
                                MainActivity.currentHymn = mPager.getCurrentItem();
                            }
                            break;
                            // The audio URL is column 5 of the full hymn record fetched by id,
                            // since the favourites cursor only carries columns 0 to 4.
                            case R.id.ouvir: {
                                posicaoHinoActual = mPager.getCurrentItem();
                                System.out.println(hinos.get(posicaoHinoActual).getUrl());
                                Cursor c = db.getHinoHC(hinos.get(posicaoHinoActual).getId());
                                // The description shown in the player and in the download
                                // notification is "id - title", for example "12 - Some Title".
                                ouvirHino(c.getString(5), hinos.get(posicaoHinoActual).getId() + " - " +
                                        hinos.get(posicaoHinoActual).getTitle(), hinos.get(posicaoHinoActual).getLingua());
                                c.close();
                            }
                            break;
                            case R.id.partilhar: {
                                partilharHino();
                            }
                            break;
                        }
                        return true;
                    }
                });

        // Menu items are addressed by position: index 3 is hidden for favourites, and each page
        // toggles index 4 depending on the hymn's language.
        toolbar_fundo.inflateMenu(R.menu.menu_toolbar_fundo);
       toolbar_fundo.getMenu().getItem(3).setVisible(false);

        return rootView;
    }

    /**
     * Loaded from the "baixar_hinos" preference; when true, ouvirHino queues a download
     * automatically, otherwise it shows the download button.
     */
    boolean baixarHinos = false;

    /**
     * Builds the share text from the current page, for example "Hino nº 12 |
     * <language>\n<title>\n\n<lyrics>\n\nFonte: <app name>"; the long id is cast to int. The
     * chooser starts only if some activity can handle a plain-text send.
     */
    public void partilhar() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        int posicaoHinoActual = mPager.getCurrentItem();

        intent.putExtra(Intent.EXTRA_TEXT,
                "Hino nº " + (int) hinos.get(posicaoHinoActual).getId() + " | " + hinos.get(posicaoHinoActual).getLingua()
                        + "\n" + hinos.get(posicaoHinoActual).getTitle() + "\n\n" + hinos.get(posicaoHinoActual)
                        .getLiricas() + "\n\nFonte: " + getString(R.string.app_name));

        Intent shareChooser = Intent.createChooser(intent, getResources().getString(R.string.chooser_title));

        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(shareChooser);
        }

    }

    /**
     * Same text as partilhar, used by the bottom toolbar; it opens the chooser with the app name
     * as its title and without the resolveActivity check.
     */
    private void partilharHino() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        int posicaoHinoActual = mPager.getCurrentItem();

        shareIntent.putExtra(Intent.EXTRA_TEXT,
                "Hino nº " + (int) hinos.get(posicaoHinoActual).getId() + " | " + hinos.get(posicaoHinoActual).getLingua()
                        + "\n" + hinos.get(posicaoHinoActual).getTitle() + "\n\n" + hinos.get(posicaoHinoActual)
                        .getLiricas() + "\n\nFonte: " + getString(R.string.app_name));

        startActivity(Intent.createChooser(shareIntent, getString(R.string.app_name)));
    }

    /**
     * Page i wraps hinos.get(i), so pager index i and list index i always refer to the same hymn.
     */
    private List<Fragment> getFragments() {
        List<Fragment> list = new ArrayList<Fragment>();

        int endIndex = hinos.size();


        for (int con = 0; con < endIndex; con++) {
            list.add(SlidePageFragment.newInstance(hinos.get(con)));
        }

        return list;
    }

    /**
     * For example, with page 4 showing, getItem(-1) gives 3 and getItem(+1) gives 5.
     */
    private int getItem(int i) {
        return i + mPager.getCurrentItem();
    }

    /**
     * Moves the pager with animation and records the requested index as the current hymn.
     */
    public void goToPage(int position) {
        Log.i("HinariU", "goToPage() = " + position);
        mPager.setCurrentItem(position, true);
        MainActivity.currentHymn = position;
    }

    /**
     * Does nothing while mShareActionProvider is null; otherwise the shared text comes from the
     * static page views rather than from hinos.
     */
    private void setShareIntent() {
        if (mShareActionProvider != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    tNumero.getText().toString() + "\n"
                            + tTitulo.getText().toString() + "\n"
                            + tLirica.getText().toString() + "\n\nFonte: " + getString(R.string.app_name));
            mShareActionProvider.setShareIntent(shareIntent);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Needed for onCreateOptionsMenu below to be called for this fragment.
        setHasOptionsMenu(true);

    }

    /**
     * Reuses the app's main menu but hides search, sort and settings on this screen.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.main, menu);
        menu.findItem(R.id.menu_search).setVisible(false);
        menu.findItem(R.id.menu_sort).setVisible(false);
        menu.findItem(R.id.action_settings).setVisible(false);

    }

    /**
     * Reads font size, night mode and the auto-download flag from the default preferences, tints
     * the player controls in night mode, then sorts hinos by the activity's "ORDEM_HINOS" value: 0
     * by id, 1 by title, 2 by language; any other value leaves the database order.
     */
    public void definirPrefs() {
        boolean modoNoite = false;
        int TamanhoLetra = 0;

        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(getContext());

        TamanhoLetra = sharedPrefs.getInt("tamanho_letra", FontsizeActivity.FONTSIZE_DEFAULT);
        modoNoite = sharedPrefs.getBoolean("modo_noite", false);
        baixarHinos = sharedPrefs.getBoolean("baixar_hinos", false);

        if (modoNoite) {
            baixar.setImageTintList(ColorStateList.valueOf(getContext().getResources().getColor(R.color.texto_modo_escuro)));
            mPlayerControl.setImageTintList(ColorStateList.valueOf(getContext().getResources().getColor(R.color.texto_modo_escuro)));
            ocultar.setImageTintList(ColorStateList.valueOf(getContext().getResources().getColor(R.color.texto_modo_escuro)));
            toolbar_fundo.setBackground(getResources().getDrawable(R.color.canvas));
            tocador.setBackground(getResources().getDrawable(R.color.canvas));
        }

        // The stored int size becomes the float used by setTextSize on each page.
        textTam = TamanhoLetra;

        // Mode 0 is Context.MODE_PRIVATE; these are the activity's own preferences, separate from
        // the default shared preferences read above.
        SharedPreferences prefs = getActivity().getPreferences(0);

        // With no stored value the default 0 applies, so the list is sorted by id.
        if (prefs.getInt("ORDEM_HINOS", 0) == 0)
            Collections.sort(hinos, Hymn.HymnIdComparator);
        else if (prefs.getInt("ORDEM_HINOS", 0) == 1)
            Collections.sort(hinos, Hymn.HymnTitleComparator);
        else if (prefs.getInt("ORDEM_HINOS", 0) == 2)
            Collections.sort(hinos, Hymn.HymnLinguaComparator);

    }

    /**
     * Closing on pause and reopening on resume keeps the database open only while the fragment is
     * in the foreground.
     */
    @Override
    public void onPause() {
        db.close();
        super.onPause();
    }

    @Override
    public void onResume() {
        db.open();
        super.onResume();
    }

    public void ouvirHino(String url, String descricao, String lingua) {
        String temp[] = url.split("/");
        String audio = temp[3];

        String SDCARD = String.valueOf(getContext().getExternalFilesDir(null));
        File audioFolder = new File(SDCARD + "/audio/" + lingua + "/");

        // Checando se o audio já existe
        String tail = audioFolder + "/" + audio;
        File f = new File(tail);

        // A downloaded copy plays offline and skips the network check entirely.
        if (f.exists()) {
            tocador.setVisibility(View.VISIBLE);
            toolbar_fundo.setVisibility(View.GONE);
            tocadorTexto.setText(descricao);
            // reset is required because setDataSource is only accepted while the player is idle.
            mMediaPlayer.reset();

            try {
                mMediaPlayer.setDataSource(tail);
                // Preparation is asynchronous; the onPrepared listener set in onCreateView starts
                // playback.
                mMediaPlayer.prepareAsync();
                getActivity().getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            if(isNetworkAvailable()){
                // With auto-download on, the file is queued in the background while the URL is
                // streamed at the same time below; downloads only start on API 24 and above.
                if(baixarHinos){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        beginDownload(url, descricao, lingua);
                    }
                }else{
                    // Each call replaces the button's listener, so it always downloads the hymn
                    // most recently requested.
                    baixar.setVisibility(View.VISIBLE);
                    baixar.setOnClickListener(o ->{
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            beginDownload(url, descricao, lingua);
                        }
                    });
                }
                tocador.setVisibility(View.VISIBLE);
                toolbar_fundo.setVisibility(View.GONE);
                tocadorTexto.setText(descricao);
                mMediaPlayer.reset();

                try {
                    mMediaPlayer.setDataSource(url);
                    mMediaPlayer.prepareAsync();
                    getActivity().getWindow().addFlags(
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }else{
                // Without a network and without a local file, only a message is shown and the
                // player stays hidden.
                Util.showSnackBarMessage(getView(), "Sem conexão de internet");
            }

        }
    }

    /**
     * Returns true only when there is an active network that reports both available and connected;
     * a missing network or any exception gives false.
     */
    public boolean isNetworkAvailable() {
        boolean isAva = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null) {
                if (ni.isAvailable() && ni.isConnected()) {
                    isAva = true;

                    return isAva;
                } else {
                    return isAva;
                }
            } else {
                return isAva;
            }
        } catch (Exception e) {
            System.out.println("Veriv: " + e.getMessage());
            return false;
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        /**
         * Method which updates the SeekBar secondary progress by current song
         * loading from URL position
         */
        seekBarProgress.setSecondaryProgress(percent);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    private void togglePlayPause() {
        /**
         * This method is called when the player toggle button is clicked.
         * Player will toggle between play/pause
         */
        mediaFileLengthInMilliseconds = mMediaPlayer.getDuration();
        if (!mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            mPlayerControl.setImageResource(R.drawable.selector_pause);

            final Handler mHandler = new Handler();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This runnable only reposts itself every second while playing and does nothing
                    // else; the seek bar is driven by primarySeekBarProgressUpdater.
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying())
                        mHandler.postDelayed(this, 1000);
                }
            });

            // The keep-screen-on flag is set on MainActivity's window; the hide button, completion
            // and onDestroy clear it through Util.limparTelaAcesa.
            MainActivity.mActivity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            mMediaPlayer.pause();

            mPlayerControl.setImageResource(R.drawable.selector_play);

        }

        // Runs on both branches: while playing it starts the repeating update, and after a pause
        // it sets the progress once and does not repost.
        primarySeekBarProgressUpdater();
    }

    /**
     * For example, position 30000 ms of 120000 ms gives 0.25 times 100 = 25; the float cast avoids
     * integer division, which would give 0. It reposts itself every 1000 ms while playing and
     * stops as soon as the player is paused or finished.
     */
    private void primarySeekBarProgressUpdater() {

        if (mMediaPlayer != null) {
            seekBarProgress.setProgress((int) (((float) mMediaPlayer.getCurrentPosition() / mediaFileLengthInMilliseconds) * 100)); // This math construction give a percentage of "mediaplayerCurrentPosition" depending on the "seekBarProgress"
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
     * Stops and releases the player and sets it to null, so the null checks elsewhere see no
     * player after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying())
                mMediaPlayer.stop();

            mMediaPlayer.release();
            mMediaPlayer = null;
            Util.limparTelaAcesa(getActivity());
        }
    }


    /**
     * Serves the prebuilt page list; the page count equals the number of favourites loaded.
     */
    private class SlidePageAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments;

        public SlidePageAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }


    /**
     * The hymn travels in the arguments bundle, so the fragment manager can recreate the page from
     * it, but the view still reads the outer class's static fields.
     */
    public static class SlidePageFragment extends Fragment {
        private Hymn hymn;
        private static boolean showBar = true;

        /**
         * Only id, title, lyrics and language (under "codigo") are stored; the favourite flag is
         * not carried into the page.
         */
        public static SlidePageFragment newInstance(Hymn hymn) {
            SlidePageFragment fragment = new SlidePageFragment();
            Bundle argumentos = new Bundle();
            argumentos.putLong("id", hymn.getId());
            argumentos.putString("titulo", hymn.getTitle());
            argumentos.putString("liricas", hymn.getLiricas());
            argumentos.putString("codigo", hymn.getLingua());
            fragment.setArguments(argumentos);
            return fragment;
        }

        /**
         * Rebuilds the page's Hymn from its arguments, which are also available after the fragment
         * is recreated.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            hymn = new Hymn();
            hymn.setId(getArguments().getLong("id"));
            hymn.setTitle(getArguments().getString("titulo"));
            hymn.setLiricas(getArguments().getString("liricas"));
            hymn.setLingua(getArguments().getString("codigo"));
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            ViewGroup rootView = (ViewGroup) inflater.inflate(
                    R.layout.fragment_hymn_page, container, false);

            // These assignments replace the outer class's static views with this page's widgets.
            tLirica = (TextView) rootView.findViewById(R.id.textLyrics);
            tTitulo = (TextView) rootView.findViewById(R.id.textTitle);
            tAutor = (TextView) rootView.findViewById(R.id.textAuthor);
            tNumero = (TextView) rootView.findViewById(R.id.textNumber);
            View marcador = (View) rootView.findViewById(R.id.marcador);

            SharedPreferences sharedPrefs = PreferenceManager
                    .getDefaultSharedPreferences(getContext());

            // ouvirHino hides this toolbar while the player shows, so creating any new page makes
            // it visible again.
            toolbar_fundo.setVisibility(View.VISIBLE);
            tNumero.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());

            // An unrecognised font name matches no case below, leaving the layout defaults, except
            // that the number keeps the Segoe UI face set just above.
            String tipo_letra = sharedPrefs.getString("tipo_letra", "Gotham Book");
            sharedPrefs.getBoolean("modo_noite", false);
            // Only the "Escuro" theme turns the number and the marker white.
            String tema = sharedPrefs.getString("app_tema", "Padrão");

            if (tema.equals("Escuro")) {
                tNumero.setTextColor(getContext().getResources().getColor(R.color.white));
                marcador.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            }

            switch (tipo_letra) {
                case "Gotham Book":
                    tLirica.setTypeface(TiposDeLetras.GMedium());
                    tNumero.setTypeface(TiposDeLetras.GMedium());
                    tTitulo.setTypeface(TiposDeLetras.GMedium());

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

                case "AvantGarde":
                    tLirica.setTypeface(TiposDeLetras.AVG());
                    tNumero.setTypeface(TiposDeLetras.AVG());
                    tTitulo.setTypeface(TiposDeLetras.AVG());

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

            }

            String numero = String.valueOf(hymn.getId());
            String lingua = hymn.getLingua();
            String titulo = hymn.getTitle().toUpperCase();
            String lirica = hymn.getLiricas();

            tNumero.setText(numero);
            tTitulo.setText(titulo);
            // The author field is used to show the hymn's language.
            tAutor.setText(lingua);
            tLirica.setText(lirica);

            Log.i("HinariU", "Mudou os Hinos " + contador++ + " vezes");


            // Only the lyrics get the preferred size; title and number keep their layout sizes.
            tLirica.setTextSize(textTam);

            // The fifth menu item is shown only when the hymn at the pager's current index has the
            // language "Harpa Cristã".
            if (hinos.get(mPager.getCurrentItem()).getLingua().equals("Harpa Cristã")) {
                toolbar_fundo.getMenu().getItem(4).setVisible(true);
            } else {
                toolbar_fundo.getMenu().getItem(4).setVisible(false);
            }

            if (mPager != null) {
                MainActivity.currentHymn = mPager.getCurrentItem();
            }


            return rootView;
        }





    }

    private void beginDownload(String url, String descricao, String lingua) {
        String SDCARD = String.valueOf(getContext().getExternalFilesDir(null));
        File audioFolder = new File(SDCARD + "/audio/" + lingua + "/");
        String temp[] = url.split("/");
        String audio = temp[3];
        File file = new File(audioFolder, audio);

        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(url))
                .setTitle("A baixar " + lingua)
                .setDescription(descricao)
                .setNotificationVisibility(
                        DownloadManager.Request.VISIBILITY_VISIBLE).setDestinationUri(
                        Uri.fromFile(file))
                .setRequiresCharging(false)
                .setAllowedOverMetered(true).setAllowedOverRoaming(true);

        DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once; the transfer runs in the system download service with a visible
        // notification.
        downloadID = dm.enqueue(request);
    }

    public void apagarFavorito(Hymn hino) {
        return;
    }

    public void inserirFavorito(Hymn hino) {
        return;
    }
}
