/*
 * Shows a hymnal as swipeable pages and plays each hymn's audio. HymnFragment opens the module's
 * database, loads and sorts the hymns, and builds one SlidePageFragment per hymn for a ViewPager.
 * It wires a bottom toolbar for previous/next, favourite, share and listen. Static fields (the
 * hymn list, the pager, the current position, the text size, the bottom toolbar and the text
 * views) are shared with the nested page fragment, so HymnFragment.onCreateView must run before
 * any page builds its view. Audio plays from a local file under the app's external files directory
 * when one exists, and otherwise streams from the hymn URL, while DownloadManager fetches copies
 * and a broadcast receiver reports their completion.
 */
package com.brivilor.bibliateca.hinario.hymnal;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

public class HymnFragment extends Fragment implements View.OnTouchListener, MediaPlayer.OnBufferingUpdateListener {
    
    /**
     * Module database. It is opened only around the hymn read and the favourite update, and closed
     * after each.
     */
    ModuloDBAdapter db;
    private PagerAdapter mPagerAdapter;
    /**
     * Static so SlidePageFragment can read the current item. It holds the pager of the
     * HymnFragment whose view was created most recently.
     */
    private static ViewPager mPager;
    public static Context context;
    /**
     * Index into the sorted hinos list of the hymn on screen. It is mirrored into
     * MainActivity.currentHymn and saved in onPause.
     */
    private static int posicaoHinoActual;
    /**
     * Sorted hymn list. Pager page i shows hinos.get(i), so indices here, in the adapter and in
     * the menu handlers must stay in step.
     */
    private static ArrayList<Hymn> hinos;
    /**
     * Read from preference "baixar_hinos" in definirPrefs. When true, ouvirHino starts a download
     * by itself instead of offering the download button.
     */
    boolean baixarHinos = false;
    /**
     * Lyrics text size in sp, applied by every page when its view is created. It is 15 only until
     * definirPrefs overwrites it.
     */
    private static float textTam = 15;
    
    public static int lingua;
    /**
     * Each page overwrites these four views in its onCreateView, so they point at the page created
     * last, not necessarily the page on screen.
     */
    static TextView tNumero;
    static TextView tTitulo;
    static TextView tAutor;
    static TextView tLirica;
    Modulo modulo;
    
    public static final int MODE_READWRITE = 1;
    
    /**
     * Id of the last enqueued download. Each beginDownload overwrites it and tituloBaixado, so
     * only the latest download gets the toast.
     */
    private long downloadID;
    private String tituloBaixado;
    
    /**
     * Registered in onCreateView and unregistered in onDestroy. DownloadManager broadcasts the
     * completion of every download, not just ours.
     */
    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //Fetching the download id received with the broadcast
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            //Checking if the received broadcast is for our enqueued download by matching download id
            if (downloadID == id) {
                // The title is shown in bold because the message is built as HTML.
                Toast.makeText(getActivity(), Html.fromHtml("<b>" + tituloBaixado + "</b> baixado com sucesso!"), Toast.LENGTH_LONG).show();
            }
        }
    };
    
    private SeekBar seekBarProgress;
    private ImageView baixar, ocultar;
    private TextView tocadorTexto;
    private MediaPlayer mMediaPlayer;
    /**
     * Duration read on each togglePlayPause. onTouch and the progress updater both scale the seek
     * bar by it.
     */
    private int mediaFileLengthInMilliseconds;
    /**
     * Posts the recurring seek-bar refresh on the thread that created the fragment.
     */
    private final android.os.Handler handler = new android.os.Handler();
    private Toolbar tocador;
    private ImageView mPlayerControl;
    
    /**
     * Bottom toolbar. Menu item 3 is the favourite star and item 4 the listen action; both are
     * found by position, so the item order in menu_toolbar_fundo must match these indices.
     */
    public static Toolbar toolbar_fundo;
    int position = 0;
    public static final int NOTIFICATION_ID = 1;
    
    /**
     * Instance method used as a factory on a throwaway HymnFragment. The position is used as an
     * index into the list after the sort in onCreateView, so callers must count it in that same
     * order.
     */
    public HymnFragment newInstance(int position, Modulo modulo) {
        HymnFragment fragment = new HymnFragment();
        Bundle b = new Bundle();
        
        //    - Adiciona variaveis em Bundle
        b.putInt("VP_POSITION", position);
        b.putSerializable("modulo", modulo);
        
        //    - Atribui bundle ao fragmento
        fragment.setArguments(b);
        // Stores the calling fragment's context in the shared static field, since the new fragment
        // has no context until it is attached.
        context = getContext();
        
        return fragment;
    }
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //    - Cria View do Fragmento
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_hinos, null);
        toolbar_fundo = root.findViewById(R.id.inc_tb_fundo);
        context = getContext();
        // The "modulo" argument is required. A fragment made without newInstance gets null here
        // and fails on the next line.
        modulo = (Modulo) getArguments().getSerializable("modulo");
        
        db = new ModuloDBAdapter(requireContext(), modulo.getCaminhoFicheiro(), MODE_READWRITE);
        db.open();
        
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(modulo.getNome());
        
        tocador = root.findViewById(R.id.tocador_hinario);
        baixar = root.findViewById(R.id.baixar);
        mPlayerControl = root.findViewById(R.id.player_control);
        seekBarProgress = root.findViewById(R.id.SeekBarTestPlay);
        tocadorTexto = root.findViewById(R.id.tocadorTexto);
        ocultar = root.findViewById(R.id.ocultarBarra);
        
        // Must follow the findViewById calls, because definirPrefs tints these views and reads
        // toolbar_fundo.
        definirPrefs();
        
        
        // From Android 13 a dynamically registered receiver must declare whether it is exported.
        // The completion broadcast comes from the system download service, so the receiver is
        // registered as exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
        
        // Hiding the player bar also stops and resets the player and clears the keep-screen-on
        // state, so audio does not keep playing behind a hidden bar.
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
                Util.limparTelaAcesa(getActivity());
            }
        });
        
        // MEDIA PLAYER
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        // prepareAsync in ouvirHino ends here. The player is not yet playing, so togglePlayPause
        // takes its start branch and playback begins.
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mMediaPlayer) {
                togglePlayPause();
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mMediaPlayer) {
                mPlayerControl.setImageResource(R.drawable.ic_play);
                Util.limparTelaAcesa(getActivity());
            }
        });
        
        // A touch listener, not a change listener, so onTouch can seek only while audio is
        // playing.
        seekBarProgress.setOnTouchListener(this);
        
        mPlayerControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
            }
        });
        
        
        //    - Gera Lista Hinos da DB para passar ao adaptador das páginas dos
        //    hinos
        hinos = db.getHymnal();
        lingua = MainActivity.mLingua;
        
        db.close();
        
        // hOrdem 0 sorts by id and 1 by title. Any other value keeps the database order.
        if (HymnListFragment.hOrdem == 0) {
            Collections.sort(hinos, Hymn.HymnIdComparator);
        } else if (HymnListFragment.hOrdem == 1) {
            Collections.sort(hinos, Hymn.HymnTitleComparator);
        }
        
        //    - Argumento recebido de Fragmento de lista para determinar a posicao
        //    a carregar
        posicaoHinoActual = getArguments().getInt("VP_POSITION");
        Log.i("HinariU", "Argumento = " + position);
        
        //    - Gera Fragmentos para passar ao adaptador
        List<Fragment> fragments = getFragments();
        
        // INICIA VARIÁVEL DE VIEWPAGER E ADAPTADOR (FRAGMENT STATE PAGER ADAPTER)
        mPager = root.findViewById(R.id.pager);
        // The child fragment manager ties the page fragments' lifecycle to this fragment.
        mPagerAdapter = new SlidePageAdapter(getChildFragmentManager(), fragments);
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(posicaoHinoActual, true);
        // Any scroll, selection or scroll-state change hides the player and resets it, so audio
        // stops as soon as the user starts to swipe.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                tocador.setVisibility(View.GONE);
                mMediaPlayer.reset();
            }
            
            @Override
            public void onPageSelected(int i) {
                // The listen action shows only when the new page's hymn has a URL. The star is lit
                // only when the favourite flag is exactly 1.
                toolbar_fundo.getMenu().getItem(4).setVisible(hinos.get(i).getUrl() != null);
                if (hinos.get(i).getFavorito() == 1) {
                    toolbar_fundo.getMenu().getItem(3).setIcon(R.drawable.btn_star_big_on);
                    
                } else {
                    toolbar_fundo.getMenu().getItem(3).setIcon(R.drawable.ic_action_star_0);
                    
                }
                
                tocador.setVisibility(View.GONE);
                mMediaPlayer.reset();
            }
            
            @Override
            public void onPageScrollStateChanged(int i) {
                tocador.setVisibility(View.GONE);
                mMediaPlayer.reset();
            }
        });
        
        
        MainActivity.currentHymn = posicaoHinoActual;
        
        // The menu must be inflated before the getItem(4) call below.
        toolbar_fundo.inflateMenu(R.menu.menu_toolbar_fundo);
        
        
        toolbar_fundo.getMenu().getItem(4).setVisible(hinos.get(posicaoHinoActual).getUrl() == null ? false : true);
        
        toolbar_fundo.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.hino_anterior:
                        // getItem(-1) on page 0 gives -1, and ViewPager clamps it to 0; past the
                        // last page it clamps the same way. The position is then read back from
                        // the pager rather than computed.
                        mPager.setCurrentItem(getItem(-1), true);
                        posicaoHinoActual = mPager.getCurrentItem();
                        MainActivity.currentHymn = posicaoHinoActual;
                        if (hinos.get(posicaoHinoActual).getFavorito() == 1) {
                            toolbar_fundo.getMenu().getItem(3).setIcon(R.drawable.btn_star_big_on);
                        } else {
                            toolbar_fundo.getMenu().getItem(3).setIcon(R.drawable.ic_action_star_0);
                        }
                        
                        break;
                    case R.id.hino_proximo:
                        mPager.setCurrentItem(getItem(+1), true);
                        posicaoHinoActual = mPager.getCurrentItem();
                        MainActivity.currentHymn = posicaoHinoActual;
                        if (hinos.get(posicaoHinoActual).getFavorito() == 1) {
                            toolbar_fundo.getMenu().getItem(3).setIcon(R.drawable.btn_star_big_on);
                        } else {
                            toolbar_fundo.getMenu().getItem(3).setIcon(R.drawable.ic_action_star_0);
                        }
                        break;
                    case R.id.favorito:
                        posicaoHinoActual = mPager.getCurrentItem();
                        db.open();
                        // Passes the hymn's current flag. A true result shows the ad_favoritos
                        // message and false shows the rem_favoritos one.
                        if (db.actualizarFavorito(hinos.get(posicaoHinoActual).getTitle(), hinos.get(posicaoHinoActual).getFavorito())) {
                            Util.showSnackBarMessage(getView(), hinos.get(posicaoHinoActual).getTitle() + " " + getString(R.string.ad_favoritos));
                            
                        } else {
                            Util.showSnackBarMessage(getView(), hinos.get(posicaoHinoActual).getTitle() + " " + getString(R.string.rem_favoritos));
                            
                        }
                        db.close();
                        // Replaces this fragment with a fresh instance at the same position, so
                        // the list, and with it the star icon, is reloaded from the database with
                        // the new flag.
                        MainActivity.mFragment = new HymnFragment().newInstance(posicaoHinoActual, modulo);
                        
                        MainActivity.fragmentManager.beginTransaction().replace(R.id.content_frame, MainActivity.mFragment).commit();
                        
                        MainActivity.mLastPosition = 6;
                        MainActivity.mLastPositionAnterior = 6;
                        MainActivity.currentHymn = posicaoHinoActual;
                        
                        // Saved in the activity's own private preferences; commit writes
                        // synchronously before the menu handler returns.
                        SharedPreferences.Editor editor = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
                        editor.putInt("LINGUA_ACTUAL", HymnFragment.lingua);
                        editor.commit(); //commit changes
                        
                        break;
                    case R.id.partilhar:
                        partilharHino();
                        break;
                    case R.id.ouvir:
                        posicaoHinoActual = mPager.getCurrentItem();
                        System.out.println(hinos.get(posicaoHinoActual).getUrl());
                        // Passes "id - title" as the player label and the hymn's language as the
                        // audio folder name.
                        ouvirHino(hinos.get(posicaoHinoActual).getUrl(), hinos.get(posicaoHinoActual).getId() + " - " + hinos.get(posicaoHinoActual).getTitle(), hinos.get(posicaoHinoActual).getLingua());
                        break;
                    default:
                        break;
                    
                }
                return true;
            }
        });
        
        return root;
    }
    
    /**
     * Shares "(id) title » language", then a blank line and the trimmed lyrics. For example, hymn
     * 12 titled "Title" in "HU Português" starts with "(12) Title » HU Português". The chooser
     * opens only if some activity can take plain text.
     */
    public void partilhar() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        
        int i = mPager.getCurrentItem();
        String str = "(" + (int) hinos.get(i).getId() + ") " + hinos.get(i).getTitle() + " \u00bb " + hinos.get(i).getLingua() + "\n\n" + hinos.get(i).getLiricas().trim();
        
        sendIntent.putExtra(Intent.EXTRA_TEXT, str);
        
        Intent chooser = Intent.createChooser(sendIntent, getResources().getString(R.string.chooser_title));
        
        // Só abre o seletor se houver uma aplicação que possa partilhar o texto
        if (sendIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(chooser);
        }
    }
    
    
    /**
     * Same text as partilhar plus a final line naming the app as the source. It starts the chooser
     * with no title and without first checking for a handler.
     */
    private void partilharHino() {
        Intent txtIntent = new Intent(android.content.Intent.ACTION_SEND).setType("text/plain");
        int i = mPager.getCurrentItem();
        
        String str = "(" + (int) hinos.get(i).getId() + ") " + hinos.get(i).getTitle() + " \u00bb " + hinos.get(i).getLingua()
                + "\n\n" + hinos.get(i).getLiricas().trim() + "\n\n" + getString(R.string.source) + ": " + getString(R.string.app_name);
        
        txtIntent.putExtra(android.content.Intent.EXTRA_TEXT, str);
        
        startActivity(Intent.createChooser(txtIntent, null));
    }
    
    
    /**
     * Builds one page per hymn in list order. Each page receives a copy of its hymn's fields in
     * its arguments.
     */
    private List<Fragment> getFragments() {
        List<Fragment> fList = new ArrayList<>();
        int size = hinos.size();
        
        for (int i = 0; i < size; i++) {
            fList.add(SlidePageFragment.newInstance(hinos.get(i)));
        }
        
        
        return fList;
    }
    
    /**
     * Target index relative to the current page. It is not bounded here; ViewPager bounds it.
     */
    private int getItem(int i) {
        return mPager.getCurrentItem() + i;
    }
    
    /**
     * Moves the pager and records the position in MainActivity. It does not update
     * posicaoHinoActual or the star icon itself.
     */
    public void goToPage(int position) {
        
        Log.i("HinariU", "goToPage() = " + position);
        mPager.setCurrentItem(position, true);
        MainActivity.currentHymn = position;
        
    }
    
    /**
     * Returning false lets the SeekBar still handle the touch and move its thumb.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.SeekBarTestPlay) {
            
            /** Seekbar onTouch event handler. Method which seeks MediaPlayer to seekBar primary progress position*/
            if (mMediaPlayer.isPlaying()) {
                SeekBar sb = (SeekBar) v;
                // Treats progress as a percentage and divides the length by 100 first. For
                // example, 180000 ms at progress 50 gives 1800 * 50 = 90000 ms. The integer
                // division drops the remainder, so a 1999 ms file moves in 19 ms steps.
                int playPositionInMillisecconds = (mediaFileLengthInMilliseconds / 100) * sb.getProgress();
                mMediaPlayer.seekTo(playPositionInMillisecconds);
                
            }
            
            
        }
        return false;
    }
    
    /**
     * Only the "Escuro" theme changes colours here; any other value keeps the layout's colours. Of
     * the values read, only the text size and the download flag are stored.
     */
    public void definirPrefs() {
        
        //todas as chaves com retorno de valores padrão
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int tamanhoLetra = prefs.getInt("tamanho_letra", FontsizeActivity.FONTSIZE_DEFAULT);
        boolean modoNoite = prefs.getBoolean("modo_noite", false);
        baixarHinos = prefs.getBoolean("baixar_hinos", false);
        
        String temaActual = prefs.getString("app_tema", "Padrão");
        
        if (temaActual.equals("Escuro")) {
            toolbar_fundo.setBackground(getResources().getDrawable(R.color.canvas));
            ocultar.setImageTintList(ColorStateList.valueOf(getContext().getResources().getColor(R.color.texto_modo_escuro)));
            baixar.setImageTintList(ColorStateList.valueOf(getContext().getResources().getColor(R.color.texto_modo_escuro)));
            mPlayerControl.setImageTintList((ColorStateList.valueOf(getContext().getResources().getColor(R.color.texto_modo_escuro))));
            tocador.setBackground(getResources().getDrawable(R.color.canvas));
            
        }
        
        // Stored in the static field so pages created afterwards pick it up.
        textTam = tamanhoLetra;
    }
    
    /**
     * A match needs both an equal title and an equal language. The loop stops at the first match,
     * and an empty list gives false.
     */
    public static boolean estaNaLista(ArrayList<Hymn> a, Hymn p0) {
        boolean getting = false;
        
        for (Hymn hymn : a) {
            if (hymn.getTitle().equals(p0.getTitle()) && hymn.getLingua().equals(p0.getLingua())) {
                getting = true;
                break;
            }
        }
        
        return getting;
    }
    
    
    /**
     * Maps a hymnal display name to its table code. An unrecognised name returns null, and a null
     * argument makes the string switch throw NullPointerException.
     */
    public static String getTabela(String lingua) {
        String tabela = null;
        switch (lingua) {
            case "Cantor Cristão":
                tabela = "cc";
                break;
            case "HU Português":
                tabela = "hinos_pt";
                break;
            case "HU Cokwe":
                tabela = "hinos_ck";
                break;
            case "HU Nganguela":
                tabela = "hinos_ng";
                break;
            case "Hinário Adventista":
                tabela = "adv";
                break;
            case "Harpa Cristã":
                tabela = "hc";
                break;
            case "Viver Adorando":
                tabela = "hinos_va";
                break;
            case "Hinário Umbundu":
                tabela = "humbundu";
                break;
            case "Hinário Adventista Cokwe":
                tabela = "advc";
                break;
            
            case "Hinário Metodista":
                tabela = "hm";
                break;
            
        }
        return tabela;
    }
    
    //ADAPTADOR DE PÁGINAS
    private class SlidePageAdapter extends FragmentStatePagerAdapter {
        /**
         * Every page fragment is created up front, and getItem hands back the stored instance for
         * its position.
         */
        private List<Fragment> fragments;
        
        public SlidePageAdapter(FragmentManager fm, List<Fragment> slidePageFragment) {
            super(fm);
            this.fragments = slidePageFragment;
        }
        
        @Override
        public Fragment getItem(int pos) {
            return fragments.get(pos);
        }
        
        @Override
        public int getCount() {
            return fragments.size();
        }
    }
    
    
    //             PÁGINAS DE HINOS
    public static class SlidePageFragment extends Fragment {
        private static boolean showBar = true;
        /**
         * Rebuilt in onCreate from the argument bundle.
         */
        private Hymn hymn;
        
        /**
         * Copies each field into the arguments instead of storing the Hymn, so the page can be
         * recreated from its arguments alone.
         */
        public static SlidePageFragment newInstance(Hymn hinos) {
            SlidePageFragment f = new SlidePageFragment();
            Bundle b = new Bundle();
            
            b.putLong("id", hinos.getId());
            b.putString("titulo", hinos.getTitle());
            b.putString("liricas", hinos.getLiricas());
            b.putInt("favorito", hinos.getFavorito());
            b.putString("codigo", hinos.getLingua());
            b.putString("url", hinos.getUrl());
            
            
            f.setArguments(b);
            
            return f;
        }
        
        /**
         * Reads back the same keys newInstance wrote; the two sets of keys must match.
         */
        public void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            
            //Obtem hinos do Bundle
            hymn = new Hymn();
            hymn.setId(getArguments().getLong("id"));
            hymn.setTitle(getArguments().getString("titulo"));
            hymn.setLiricas(getArguments().getString("liricas"));
            hymn.setFavorito(getArguments().getInt("favorito"));
            hymn.setLingua(getArguments().getString("codigo"));
            hymn.setUrl(getArguments().getString("url"));
            
        }
        
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_hymn_page, container, false);
            
            tLirica = root.findViewById(R.id.textLyrics);
            tTitulo = root.findViewById(R.id.textTitle);
            tAutor = root.findViewById(R.id.textAuthor);
            tNumero = root.findViewById(R.id.textNumber);
            View marcador = root.findViewById(R.id.marcador);
            
            // Shows the bottom toolbar again, since ouvirHino hides it while the player bar is
            // visible.
            if (toolbar_fundo != null) {
                toolbar_fundo.setVisibility(View.VISIBLE);
            }
            
            //OBTEM E CONFIGURA AS PREFERÊNCIAS DA APLICAÇÃO
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            String fontLetra = prefs.getString("tipo_letra", "Gotham Book");
            
            boolean modoNoite = prefs.getBoolean("modo_noite", false);
            
            String temaActual = prefs.getString("app_tema", "Padrão");
            
            if (temaActual.equals("Escuro")) {
                tNumero.setTextColor(getContext().getResources().getColor(R.color.white));
                marcador.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                
                
            }
            
            // An unrecognised font name keeps the layout's typeface. "Gotham Book", the default,
            // maps to GMedium.
            switch (fontLetra) {
                case "Padrão":
                    tLirica.setTypeface(Typeface.DEFAULT);
                    tNumero.setTypeface(Typeface.DEFAULT);
                    tTitulo.setTypeface(Typeface.DEFAULT);
                    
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
                case "Roboto Light":
                    tLirica.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
                    tNumero.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
                    tTitulo.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
                    break;
                case "Segoe UI":
                    tLirica.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());
                    tNumero.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());
                    tTitulo.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());
                    break;
                case "AvantGarde":
                    tLirica.setTypeface(TiposDeLetras.AVG());
                    tNumero.setTypeface(TiposDeLetras.AVG());
                    tTitulo.setTypeface(TiposDeLetras.AVG());
                    break;
            }
            //Define vals
            String numero = hymn.getId() + "";
            String autor = hymn.getLingua();
            String titulo = hymn.getTitle().toString().toUpperCase();
            String lirica = hymn.getLiricas();
            String url = hymn.getUrl();
            
            tNumero.setText(numero);
            tTitulo.setText(titulo);
            tAutor.setText(autor);
            tLirica.setText(lirica);
            
            Log.i("HinariU", "Mudou os Hinos " + contador++ + " vezes");
            
            // Only the lyrics take the stored size; the title and number keep their layout sizes.
            tLirica.setTextSize(textTam);
            
            // mPager is null before any HymnFragment view exists. Otherwise this syncs the shared
            // position and the star with the pager's current item, which can differ from this page
            // because neighbouring pages are created too.
            if (mPager != null) {
                posicaoHinoActual = mPager.getCurrentItem();
                MainActivity.currentHymn = posicaoHinoActual;
                if (hinos.get(posicaoHinoActual).getFavorito() == 1) {
                    toolbar_fundo.getMenu().getItem(3).setIcon(R.drawable.btn_star_big_on);
                } else {
                    toolbar_fundo.getMenu().getItem(3).setIcon(R.drawable.ic_action_star_0);
                }
            }
            
            
            return root;
            
        }
        
        
    }
    
    
    /**
     * Counts page views created across all pages; used only by the log line above.
     */
    public static int contador;
    
    
    /**
     * Saves the position under both keys in the activity's private preferences, so the two keys
     * always hold the same value. It then resets the player and clears keep-screen-on.
     */
    @Override
    public void onPause() {
        
        SharedPreferences.Editor editor = requireActivity().getPreferences(Context.MODE_PRIVATE).edit();
        editor.putInt("VP_POSITION", posicaoHinoActual);
        editor.putInt("CURRENT_HYMN", posicaoHinoActual);
        editor.commit();
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
        Util.limparTelaAcesa(getActivity());
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    
    public void ouvirHino(String url, String titulo, String lingua) {
        String[] urlPathSegment = url.split("/");
        String fileName = urlPathSegment[3];
        // This is the same path beginDownload writes to, so a finished download is found here on
        // the next play.
        String path = requireActivity().getApplicationContext().getExternalFilesDir(null) + "/" + "audio" + "/" + lingua + "/" + fileName;
        File ficheiro = new File(path);
        
        
        if (ficheiro.exists()) {
            tocador.setVisibility(View.VISIBLE);
            toolbar_fundo.setVisibility(View.GONE);
            tocadorTexto.setText(titulo);
            
            //fecha todos os recursos usados pelo mediaplayer
            mMediaPlayer.reset();
            try {
                mMediaPlayer.setDataSource(path);
                mMediaPlayer.prepareAsync();
                requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } catch (IOException e) {
                e.printStackTrace();
            }
            
        } else {
            if (isNetworkAvailable()) {
                if (baixarHinos == true) {
                    //baixarHino
                    Prefs prefs = new Prefs(context);
                    // Downloads by itself only when the premium value is 1 and the device runs
                    // Android 7.0 or later. Otherwise nothing is downloaded, but the hymn still
                    // streams below.
                    if (prefs.getPremiumSubscription() == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        beginDownload(url, titulo, lingua);
                    }
                    
                } else {
                    //mostrar botão
                    int visibilidade = new Prefs(context).getPremiumSubscription() == 1 ? View.VISIBLE : View.GONE;
                    baixar.setVisibility(visibilidade);
                    baixar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                beginDownload(url, titulo, lingua);
                            }
                            
                        }
                    });
                    
                }
                // Streaming starts whether or not a download was started above.
                tocador.setVisibility(View.VISIBLE);
                toolbar_fundo.setVisibility(View.GONE);
                tocadorTexto.setText(titulo);
                
                //fecha todos os recursos usados pelo mediaplayer
                mMediaPlayer.reset();
                try {
                    mMediaPlayer.setDataSource(url);
                    mMediaPlayer.prepareAsync();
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
     * Requires the active network to be both available and connected. Any exception, such as a
     * null context, yields false.
     */
    public boolean isNetworkAvailable() {
        boolean isAvailable = false;
        
        try {
            ConnectivityManager conMng;
            
            conMng = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            
            NetworkInfo activeNetwork = conMng.getActiveNetworkInfo();
            
            isAvailable = activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
            
            
        } catch (Exception e) {
            
            System.out.println("Veriv: " + e.getMessage());
        }
        
        return isAvailable;
    }
    
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        seekBarProgress.setSecondaryProgress(percent);
    }
    
    
    /**
     * Called from onPrepared and from the play/pause button. The duration is refreshed before each
     * use.
     */
    private void togglePlayPause() {
        
        mediaFileLengthInMilliseconds = mMediaPlayer.getDuration();
        
        if (!mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            mPlayerControl.setImageResource(R.drawable.selector_pause);
            
            final android.os.Handler mHandler = new android.os.Handler();
            
            //Make sure you update Seekbar on UI thread
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        mHandler.postDelayed(this, 1000);
                    }
                }
            });
            
            
            // Keeps the screen on through MainActivity's activity window; pausing, completion,
            // hiding the bar and onPause clear it again.
            MainActivity.mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            
        } else {
            mMediaPlayer.pause();
            mPlayerControl.setImageResource(R.drawable.selector_play);
            Util.limparTelaAcesa(getActivity());
        }
        
        // Runs in both branches. After a pause it draws the position once and does not reschedule.
        primarySeekBarProgressUpdater();
    }
    
    //Handle progress bar
    private void primarySeekBarProgressUpdater() {
        if (mMediaPlayer != null) {
            // For example, 45000 ms of 180000 ms gives 0.25 * 100 = 25. The float cast keeps the
            // ratio from truncating to 0.
            seekBarProgress.setProgress((int) (((float) mMediaPlayer.getCurrentPosition() / mediaFileLengthInMilliseconds) * 100)); // This math construction give a percentage of "was playing"/"song length"
            if (mMediaPlayer.isPlaying()) {
                // Reschedules itself every 1000 ms through the shared handler until playback stops
                // or the player is null.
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
     * Unregisters the receiver registered in onCreateView, then stops, releases and nulls the
     * player so later checks see null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        requireActivity().unregisterReceiver(onDownloadComplete);
        
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying())
                mMediaPlayer.stop();
            
            mMediaPlayer.release();
            
            mMediaPlayer = null;
            
        }
        
    }
    
    
    private void beginDownload(String link, String titulo, String tabela) {
        String path = requireActivity().getApplicationContext().getExternalFilesDir(null) + "/" + "audio" + "/" + tabela;
        String[] urlPathSegment = link.split("/");
        String fileName = urlPathSegment[3];
        File file = new File(path, fileName);
        
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(link))
                .setTitle("A baixar " + tabela)
                .setDescription(titulo)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                .setDestinationUri(Uri.fromFile(file))
                .setRequiresCharging(false)
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true);
        
        // Enqueue the request.
        DownloadManager dm = (DownloadManager) requireActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        // Keeps the id and title for the completion receiver.
        downloadID = dm.enqueue(request);
        tituloBaixado = titulo;
        
    }
    
    
}
