/*
 * Hosts the app's single main screen. It swaps fragments in one content frame and uses a
 * navigation drawer, a banner, rewarded and interstitial ads, in-app update checks, a rating
 * prompt and a daily reminder alarm. Every screen has an integer position code. mLastPosition
 * holds the code of the screen shown now and mLastPositionAnterior holds the code that Back
 * returns to. setFragmentList turns a code into a fragment, and onBackPressed reads both codes to
 * decide where to go. onCreate must run first: it sets the static fragmentManager, mContext and
 * btGestor, which later methods use. Before navigation, selectNavigationItem decides whether an ad
 * or an ad-consent dialog comes first.
 */
package com.brivilor.bibliateca.app.activity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.fragment.FragmentPreference;
import com.brivilor.bibliateca.app.modules.ModulosActivity;
import com.brivilor.bibliateca.app.subscription.RemoveAdsActivity;
import com.brivilor.bibliateca.app.utils.AlarmReceiver;
import com.brivilor.bibliateca.app.utils.BibliaTecaManager;
import com.brivilor.bibliateca.app.utils.StatusBarHelper;
import com.brivilor.bibliateca.biblia.database.BackupDB;
import com.brivilor.bibliateca.biblia.database.Modulo;
import com.brivilor.bibliateca.biblia.fragmentos.AOQRFragment;
import com.brivilor.bibliateca.biblia.fragmentos.AnotacoesFragment;
import com.brivilor.bibliateca.biblia.fragmentos.BibliaFragment;
import com.brivilor.bibliateca.biblia.fragmentos.BibliasFavoritosFragment;
import com.brivilor.bibliateca.biblia.fragmentos.DeusExisteFragment;
import com.brivilor.bibliateca.biblia.fragmentos.DevocionalDiaFragment;
import com.brivilor.bibliateca.biblia.fragmentos.DevocionalFragment;
import com.brivilor.bibliateca.biblia.fragmentos.DevocionalMoodyFragment;
import com.brivilor.bibliateca.biblia.fragmentos.DicAlmeidaFragment;
import com.brivilor.bibliateca.biblia.fragmentos.DicEvangelhosFragment;
import com.brivilor.bibliateca.biblia.fragmentos.DicNomesFragment;
import com.brivilor.bibliateca.biblia.fragmentos.DicWycliffeFragment;
import com.brivilor.bibliateca.biblia.fragmentos.DoutrinasFragment;
import com.brivilor.bibliateca.biblia.fragmentos.EnciclopediaFragment;
import com.brivilor.bibliateca.biblia.fragmentos.ListagemFragment;
import com.brivilor.bibliateca.biblia.fragmentos.ModulosFragment;
import com.brivilor.bibliateca.biblia.fragmentos.PalavraFragment;
import com.brivilor.bibliateca.biblia.fragmentos.ParabolasFragment;
import com.brivilor.bibliateca.biblia.fragmentos.PeregrinoFragment;
import com.brivilor.bibliateca.biblia.fragmentos.PesquisarFragment;
import com.brivilor.bibliateca.biblia.fragmentos.ProfeciasFragment;
import com.brivilor.bibliateca.biblia.fragmentos.ReformaFragment;
import com.brivilor.bibliateca.biblia.fragmentos.TextosLidosFragmentOld;
import com.brivilor.bibliateca.biblia.reading_progress.ReadingProgressFragment;
import com.brivilor.bibliateca.biblia.readingplan.ReadingPlanDetailFragment;
import com.brivilor.bibliateca.biblia.readingplan.ReadingPlansListFragment;
import com.brivilor.bibliateca.hinario.database.Hymn;
import com.brivilor.bibliateca.hinario.database.HymnsDataSource;
import com.brivilor.bibliateca.hinario.fragmentos.FragmentHinos;
import com.brivilor.bibliateca.hinario.hymnal.HymnFragment;
import com.brivilor.bibliateca.hinario.fragmentos.FragmentSobre;
import com.brivilor.bibliateca.hinario.hymnal.FavoriteHymnFragment;
import com.brivilor.bibliateca.hinario.hymnal.FavoritesFragment;
import com.brivilor.bibliateca.hinario.hymnal.HymnalListFragment;
import com.brivilor.bibliateca.utils.DataActual;
import com.brivilor.bibliateca.utils.Prefs;
import com.brivilor.bibliateca.utils.TiposDeLetras;
import com.brivilor.bibliateca.utils.Util;
import com.brivilor.bibliateca.utils.Utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

/**
 * Navigation depends on the convention that a screen code is written with setLastPosition and
 * setLastPositionAnterior before setFragmentList runs. setFragmentList and setTitleFragments both
 * read mLastPosition, so setting the code after the fragment is built would give the wrong title.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    public static final int REQUEST_CODE_SELECT = 1001;

    /**
     * Days that must pass after the first recorded launch before showRater shows the rating
     * dialog. The value is multiplied into milliseconds in showRater.
     */
    private static final int DAYS_UNTIL_PROMPT = 3;
    /**
     * Number of onCreate runs counted by showRater before the rating dialog may appear. Together
     * with DAYS_UNTIL_PROMPT, both conditions must hold.
     */
    private static final int LAUNCHES_UNTIL_PROMPT = 3;
    private static final String NOME_PREF = "BibliaTecaPref";
    /**
     * 1000 * 60 * 10 = 600,000 ms, which is ten minutes. It is the minimum gap that adInterstitial
     * requires between interstitial ads.
     */
    private static final long TEN_MINUTES_IN_MILLIS = 1000 * 60 * 10;
    /**
     * 1000 * 60 * 20 = 1,200,000 ms, which is twenty minutes. It is the gap used both for rewarded
     * ads and for asking for ad consent again.
     */
    private static final long TWENTY_MINUTES_IN_MILLIS = 1000 * 60 * 20;

    /**
     * Stores the last opened entry of each reading section. Every getter used here returns -1 when
     * nothing is saved, and the navigation code branches on that.
     */
    private BibliaTecaManager btGestor;

    /**
     * Scratch code for the screen chosen in showNavigationMenuFirst. It is copied into the static
     * position fields right after being set.
     */
    int pos = 0;
    /**
     * isLoading stays true while a rewarded ad request is in flight, so loadRewardedAd cannot
     * start a second request. prefPressed is set when the settings screen opens.
     */
    private boolean prefPressed, isLoading;
    /**
     * Set by the first Back press in sair and cleared by a Handler two seconds later. A second
     * press inside that window closes the activity.
     */
    private boolean doubleBackToExitPressedOnce;
    SkuDetails mSkuDetails;
    BillingClient billingClient;

    AdView adView;
    AdRequest adRequestBanner;
    private InterstitialAd mInterstitialAd;
    private RewardedAd mRewardedAd;
    AdRequest adRequestInter;
    private static final int REQUEST_CODE_SIGN_IN = 1;
    public static final int NOTIFICATION_ID = 1;

    Bundle bundle;
    /**
     * Public and static, and reassigned in every onCreate. onBackPressed case 20 sets its title
     * directly.
     */
    public static Toolbar toolbar;
    private DrawerLayout drawer;
    private AppUpdateManager appUpdateManager;
    private static final int UPDADE_REQUEST_CODE = 100;

    DataActual dataRegistada;
    public static ArrayList<Hymn> hymns;
    private HymnsDataSource datasource;
    public static Context mContext;

    /**
     * Selects which hymnal Back returns to from position 20. It is loaded from private prefs with
     * a default of 4 and saved in onStop and in the instance state.
     */
    public static int mLingua;
    public static AppCompatActivity mActivity = new AppCompatActivity();
    public static int versaoB;
    public static String idExterior;
    /**
     * Code of the screen currently shown. Because it is static, it keeps its value across
     * recreation of the activity as long as the process lives, and the cold-start branch of
     * onCreate relies on that.
     */
    public static int mLastPosition;
    /**
     * Code of the screen Back should return to. Screens opened as a detail, such as position 18,
     * set this to the list they came from.
     */
    public static int mLastPositionAnterior;
    /**
     * Id of the last hymn opened. It is persisted under CURRENT_HYMN and passed to the hymn
     * favourites fragment for position 9.
     */
    public static int currentHymn;

    /**
     * Both are static and rewritten by most navigation paths. Position 38 and the Bible branch of
     * showNavigationMenuFirst use local variables of the same names, so they leave these statics
     * unchanged.
     */
    public static FragmentManager fragmentManager;
    public static Fragment mFragment;

    private boolean mSearchViewAdded = false;
    GoogleSignInClient mGoogleSignInClient;
    private NavigationView navigationView;
    LinearLayout llayout;
    Prefs prefs;
    ActivityResultLauncher<IntentSenderRequest> activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(),
            result -> Log.i("HinariU", "Update flow result: " + result.getResultCode()));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme must be applied before setContentView so the layout inflates with the chosen
        // styles. Unknown values keep the manifest theme.
        String tema = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("app_tema", "Padrão");
        switch (tema) {
            case "Padrão":
                setTheme(R.style.AppTheme_Light);
                break;
            case "Escuro":
                setTheme(R.style.ThemeEscuro);
                break;
            case "Rosa":
                setTheme(R.style.AppTheme_Mulher);
                break;
        }

        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        prefs = new Prefs(getApplicationContext());
        adView = (AdView) findViewById(R.id.adView);
        // Refreshes the module list file in the app's external files folder, but only when a
        // network is available. Without a network the copy from an earlier run stays in place.
        File ficheiroAtual = new File(getApplicationContext().getExternalFilesDir(null), "modules_links.json");
        if (Util.isNetworkAvailable(getApplicationContext())) {
            Util.downloadFile(Util.urlModulos(this, "https://modules.example/uploads/sources/modules_links.json"), ficheiroAtual);
        }

        setSupportActionBar(toolbar);
        // Only on the very first launch, both ad-choice flags are reset to false before the
        // welcome dialog opens. As a result, the first navigation that needs an ad ends in the
        // consent dialog. Every way of closing the welcome dialog clears FIRST_LAUNCH.
        if (prefs.getBoolean("FIRST_LAUNCH", true)) {
            prefs.setBoolean("adConsent", false);
            prefs.setBoolean("keepShowingAds", false);
            showStartDialog();
        }

        // The initialization callback does nothing, and the ad loads below do not wait for it to
        // finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Preloads a rewarded ad so showRewardedAdIfAvailable has one ready later. The method's
        // own guard stops duplicate requests.
        loadRewardedAd();

        // Users who removed ads never get a banner request. Everyone else loads one now, and
        // selectNavigationItem later shows or hides it per screen.
        if (prefs.isRemoveAd()) {
            adView.setVisibility(View.GONE);
            Log.i("ADS", "adview banner visibility GONE");
        } else {
            loadAd();
        }

        btGestor = new BibliaTecaManager(getApplicationContext());
        // These statics must be set before any fragment is built, since setFragmentList, gotoHymn
        // and the backup call below all read them.
        fragmentManager = getSupportFragmentManager();
        mContext = getApplicationContext();
        mActivity = this;
        new TiposDeLetras(MainActivity.mContext);

        drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's home button to the drawer. syncState shows the icon that
        // matches the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Any device language other than Portuguese swaps the header logo for the English one.
        View headerView = navigationView.inflateHeaderView(R.layout.nav_header_main);
        llayout = headerView.findViewById(R.id.llayout);
        ImageView bibliateca_logo = headerView.findViewById(R.id.imageView);
        if (!Locale.getDefault().getLanguage().equalsIgnoreCase("pt")) {
            bibliateca_logo.setImageResource(R.drawable.bibliateca_logo_en);
        }

        // From here to the end of onCreate, prefs is the activity's private SharedPreferences, not
        // the Prefs field. This file keeps CURRENT_HYMN, LINGUA_ACTUAL and data_registada there.
        SharedPreferences prefs = this.getPreferences(Context.MODE_PRIVATE);
        currentHymn = prefs.getInt("CURRENT_HYMN", 0);
        mLingua = prefs.getInt("LINGUA_ACTUAL", 4);
        // Must run after navigationView, llayout and toolbar are assigned, because definirPrefs
        // recolours them.
        definirPrefs();
        String dataReg = prefs.getString("data_registada", "");

        // onPause writes today's date under data_registada, and onCreate compares it with today's
        // date here. If the app was last paused on another day, or a devotional extra is present,
        // the app opens on position 0 instead of the last screen. For example, paused yesterday
        // and opened today sends the user to position 0.
        DataActual dataActual = new DataActual();
        String data = dataActual.DiaMesAno();
        int devocional = getIntent().getIntExtra("devocional", 0);

        // On recreation, such as a rotation, the saved bundle holds the codes written in
        // onSaveInstanceState. They are used only if the last pause was today and no devotional
        // extra came with the intent.
        if (savedInstanceState != null) {
            if (dataReg.equals(data) && devocional == 0) {
                Log.i("HinariU", "savedInstanceState NAO NULO");
                setLastPosition(savedInstanceState.getInt("LAST_POSITION")); // FRAGMENT ATUAL
                setLastPositionAnterior(savedInstanceState.getInt("LAST_POSITION_ANTERIOR"));
                setFragmentList(mLastPosition);
            } else {
                Log.i("HinariU", "savedInstanceState NULO");
                setLastPosition(0); // FRAGMENT ATUAL
                setLastPositionAnterior(0);
                setFragmentList(0);
            }
        } else {
            // Without a saved bundle, the static fields still hold the last codes if the process
            // survived. On a fresh process they are 0, so both branches reach position 0.
            if (dataReg.equals(data) && devocional == 0) {
                Log.i("HinariU", "savedInstanceState NULO");
                setLastPosition(mLastPosition); // FRAGMENT ATUAL
                setLastPositionAnterior(mLastPositionAnterior);
                setFragmentList(mLastPosition);
            } else {
                Log.i("HinariU", "savedInstanceState NULO");
                setLastPosition(0); // FRAGMENT ATUAL
                setLastPositionAnterior(0);
                setFragmentList(0);
                // An automatic database backup runs only on this fresh-start or new-day path, and
                // only when external storage write permission is already granted. No permission
                // request is made.
                if (ContextCompat.checkSelfPermission(MainActivity.mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    new BackupDB(MainActivity.mContext).autoBackup();
                }
            }
        }

        // showRater counts this launch. checkForUpdate creates appUpdateManager, which onResume
        // and onStop both use, so it has to run in onCreate.
        showRater();
        checkForUpdate();
    }

    /**
     * Asks Play for update info. If an update exists and the flexible type is allowed, the
     * flexible update flow starts with asset pack deletion turned off. The install-state listener
     * is registered here and unregistered in onStop.
     */
    public void checkForUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(this);
        // Checks that the platform will allow the specified type of update.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(result -> {
            if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && result.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                appUpdateManager.startUpdateFlowForResult(
                        result,
                        activityResultLauncher,
                        AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE).setAllowAssetPackDeletion(false).build());
            }
        });
        // Register a listener for install state updates.
        appUpdateManager.registerListener(listener);
    }

    /**
     * Called for every install state change. Only the DOWNLOADED state matters: it offers to
     * finish the install.
     */
    InstallStateUpdatedListener listener = state -> {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            // After the update is downloaded, show a notification
            // and request user confirmation to restart the app.
            popupSnackbarForCompleteUpdate();
        }
    };

    /* Displays the snackbar notification and call to action. */
    private void popupSnackbarForCompleteUpdate() {
        // The snackbar is indefinite, so it stays until the user acts. Its action calls
        // completeUpdate on the same manager that downloaded the update.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Uma actualização foi baixada.", Snackbar.LENGTH_INDEFINITE);

        snackbar.setAction("INSTALAR", view -> appUpdateManager.completeUpdate());

        snackbar.setActionTextColor(getResources().getColor(R.color.blue_dark));
        snackbar.show();
    }

    /**
     * Builds a new plain request for each call and loads it into the banner from the layout.
     */
    void loadAd() {
        adRequestBanner = new AdRequest.Builder().build();
        adView.loadAd(adRequestBanner);
    }

    /**
     * Shows an interstitial no more often than every 600,000 ms. The gap is measured from
     * lastAdTimeInter, which is 0 on a first run, so the first check always passes.
     */
    void adInterstitial() {
        // Verifica quando foi mostrada a última publicidade
        long lastAdTime = prefs.getLong("lastAdTimeInter", 0);
        long currentTime = System.currentTimeMillis();
        // For example, an ad at 10:00 and a call at 10:06 gives 360,000 ms, which is under
        // 600,000, so nothing is loaded or shown.
        long timeSinceLastAd = currentTime - lastAdTime;
        // Verifica se já passaram pelo menos 10 minutos desde a última publicidade
        if (timeSinceLastAd >= TEN_MINUTES_IN_MILLIS) {
            adRequestInter = new AdRequest.Builder().build();
            // The load is asynchronous. The callbacks only set mInterstitialAd for a later call;
            // on failure it is cleared.
            InterstitialAd.load(this, getString(R.string.intercalar_unit_id), adRequestInter, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    mInterstitialAd = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    mInterstitialAd = null;
                }
            });
            // This test runs right after the request is sent, so it sees an ad delivered by an
            // earlier call, not the one just requested. The timestamp moves only when an ad is
            // actually shown.
            if (mInterstitialAd != null) {
                // Mostra o anúncio
                mInterstitialAd.show(MainActivity.this);
                // Atualiza o estado
                prefs.setLong("lastAdTimeInter", System.currentTimeMillis());
            }
        }
    }

    /**
     * Picks the Back action from the current screen code. Top-level screens exit through sair's
     * double-press rule, while detail screens go back to a list or to mLastPositionAnterior. After
     * any case, the action bar is shown again if a fragment had hidden it.
     */
    @Override
    public void onBackPressed() {
        switch (mLastPosition) {
            // All these codes are treated as top level: Back either closes the open drawer or
            // starts the double-press exit.
            case 0:
            case 1:
            case 2:
            case 3:
            case 6:
            case 8:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 19:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
                sair();
                break;
            // Settings are opened without changing mLastPositionAnterior, so this returns to
            // whatever screen was shown before settings. Both codes then point at that screen.
            case 4:
                drawer = findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    setLastPosition(mLastPositionAnterior);
                    setLastPositionAnterior(mLastPositionAnterior);
                    setFragmentList(mLastPositionAnterior);
                }
                break;
            // Leaving annotations resets pos_anotacao to 0 in private prefs, then follows the
            // normal exit rule. If the drawer is open, it is only closed and the saved position
            // stays.
            case 7:
                drawer = findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                    sair();
                } else {
                    SharedPreferences preferences = this.getPreferences(Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("pos_anotacao", 0);
                    editor.commit();
                    sair();
                }
                break;
            // Position 9, the hymn favourites detail, always returns to the favourites list at
            // code 8.
            case 9:
                drawer = findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    setLastPosition(8);
                    setLastPositionAnterior(8);
                    setFragmentList(8);
                }
                break;
            // Position 18 is a single opened entry, and anterior says which list opened it. The
            // list at code 20 is handled separately because it needs AOQRFragment built with the
            // true flag, not the plain instance that setFragmentList builds.
            case 18:
                drawer = findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    if (mLastPositionAnterior != 20) {
                        setLastPosition(mLastPositionAnterior);
                        setLastPositionAnterior(mLastPositionAnterior);
                        setFragmentList(mLastPositionAnterior);
                    } else {
                        // The title comes from code 20, while the fragment is swapped directly
                        // without going through setFragmentList.
                        mFragment = new AOQRFragment().newInstance(true);
                        if (mFragment != null) {
                            setLastPosition(20);
                            setLastPositionAnterior(20);
                            setTitleFragments(mLastPositionAnterior);
                            fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
                        }
                    }
                }
                break;
            // This reads AOQRFragment's static layouts. If the list layout is visible, its other
            // layout is shown and the screen reloads as code 20. If that layout is already
            // visible, Back leaves toward the hymnal chosen by mLingua.
            case 20:
                if (AOQRFragment.layoutLis.isShown()) {
                    AOQRFragment.layoutAp.setVisibility(View.VISIBLE);
                    toolbar.setTitle("O Que Respondi");
                    setLastPosition(20);
                    setLastPositionAnterior(20);
                    setFragmentList(20);
                } else if (AOQRFragment.layoutAp.isShown()) {
                    drawer = findViewById(R.id.drawer_layout);
                    if (drawer.isDrawerOpen(GravityCompat.START)) {
                        drawer.closeDrawer(GravityCompat.START);
                    } else {
                        // Maps mLingua to the hymnal screen code: 0→1, 1→2, 2→3, 4→12, 5→13, 6→17,
                        // 7→11, 8→27, 9→30, 10→31. Any other value, including 3, goes to position
                        // 0.
                        switch (mLingua) {
                            case 0:
                                setLastPosition(1);
                                setLastPositionAnterior(1);
                                setFragmentList(1);
                                mLingua = 0;
                                break;
                            case 1:
                                setLastPosition(2);
                                setLastPositionAnterior(2);
                                setFragmentList(2);
                                mLingua = 1;
                                break;
                            case 2:
                                setLastPosition(3);
                                setLastPositionAnterior(3);
                                setFragmentList(3);
                                mLingua = 2;
                                break;
                            case 4:
                                setLastPosition(12);
                                setLastPositionAnterior(12);
                                setFragmentList(12);
                                mLingua = 4;
                                break;
                            case 5:
                                setLastPosition(13);
                                setLastPositionAnterior(13);
                                setFragmentList(13);
                                mLingua = 5;
                                break;
                            case 6:
                                setLastPosition(17);
                                setLastPositionAnterior(17);
                                setFragmentList(17);
                                mLingua = 6;
                                break;
                            case 7:
                                setLastPosition(11);
                                setLastPositionAnterior(11);
                                setFragmentList(11);
                                mLingua = 7;
                                break;
                            case 8:
                                setLastPosition(27);
                                setLastPositionAnterior(27);
                                setFragmentList(27);
                                mLingua = 8;
                                break;
                            case 9:
                                setLastPosition(30);
                                setLastPositionAnterior(30);
                                setFragmentList(30);
                                mLingua = 9;
                                break;
                            case 10:
                                setLastPosition(31);
                                setLastPositionAnterior(31);
                                setFragmentList(31);
                                mLingua = 10;
                                break;
                            default:
                                setLastPosition(0);
                                setLastPositionAnterior(0);
                                setFragmentList(0);
                                break;
                        }
                    }
                }
                break;
            // For the Bible reader, Back goes to the screen recorded before it. When that was the
            // reader itself, the double-press exit is also triggered, so two presses leave the
            // app.
            case 38:
                drawer = findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    setLastPosition(mLastPositionAnterior);
                    setLastPositionAnterior(mLastPositionAnterior);
                    setFragmentList(mLastPositionAnterior);
                    if (mLastPositionAnterior == 38) {
                        sair();
                    }
                }
                break;
            // Back from Bible favourites reopens the reader at the book, chapter and verse that
            // btGestor stored. After this, anterior is 0, so the next Back leads to position 0. A
            // -1 book means nothing was stored, and the reader opens with only the version.
            case 39:
                versaoB = prefs.getInt("VERSAO_BIBLIA", 0);
                int[] texto = btGestor.getBibliaTexto();
                if (texto[0] != -1) {
                    setLastPosition(38);
                    setLastPositionAnterior(0);
                    mFragment = new BibliaFragment().newInstance();
                    if (mFragment != null) {
                        setTitleFragments(mLastPosition);
                        Bundle bundle = new Bundle();
                        bundle.putInt("livro", btGestor.getBibliaTexto()[0]);
                        bundle.putInt("VERSAO_BIBLIA", versaoB);
                        bundle.putInt("capitulo", btGestor.getBibliaTexto()[1]);
                        bundle.putInt("versiculo", btGestor.getBibliaTexto()[2]);
                        mFragment.setArguments(bundle);
                        fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
                    }
                } else {
                    mFragment = new BibliaFragment().newInstance();
                    if (mFragment != null) {
                        setTitleFragments(mLastPosition);
                        Bundle bundle = new Bundle();
                        bundle.putInt("VERSAO_BIBLIA", versaoB);
                        mFragment.setArguments(bundle);
                        fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
                    }
                }
                break;
            // Back on the reading-plan list reloads the list itself instead of leaving the app.
            case 43:
                drawer = findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    setLastPosition(43);
                    setLastPositionAnterior(43);
                    setFragmentList(43);
                }
                break;
            // Looks up the plan whose name was saved under readingPlanName and opens its detail.
            // It then sets code 43 so the following Back lands on the list. If no name is saved or
            // no module matches, nothing is shown.
            case 44:
                drawer = findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    String rp = prefs.getString("readingPlanName", null);
                    System.out.println("rp: " + rp);
                    Modulo readingPlan = null;
                    if (rp != null) {
                        Util util = new Util();
                        ArrayList<Modulo> readingPlans = util.getReadingPlanModules(getApplicationContext());
                        // The loop does not stop at the first match, so with duplicate names the
                        // last module in the list is used.
                        for (Modulo module : readingPlans) {
                            if (module.getNomeFicheiro().replace(".SQLite3", "").equals(rp)) {
                                readingPlan = module;
                            }
                        }

                        if (readingPlan != null) {
                            mFragment = new ReadingPlanDetailFragment().newInstance(readingPlan);
                            fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
                            mLastPosition = 43;
                        }
                    }
                }
                break;
        }
        // Runs after every case, because some fragments hide the action bar.
        if (!getSupportActionBar().isShowing()) {
            getSupportActionBar().show();
        }
    }

    /**
     * Implements exit by double Back. An open drawer is only closed. The first press shows a toast
     * and sets the flag, and a second press within 2000 ms passes Back to the framework, which
     * finishes the activity.
     */
    public void sair() {
        drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // For example, a press at t=0 sets the flag, and a press at t=1.5 s arrives while it
            // is still true, so the activity closes. A press at t=2.5 s comes after the reset and
            // only shows the toast again.
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }

            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, getString(R.string.click_back_message), Toast.LENGTH_SHORT).show();

            // The Handler is created on the UI thread, so the reset runs there as well.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The settings item does nothing here. The search item only closes the drawer if it is open,
     * and the event still goes on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {

        } else if (id == R.id.menu_search) {
            drawer = findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps the action bar visible for most items. The five listed items skip the forced show and
     * manage the bar themselves.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        if (item.getItemId() != R.id.nav_devocional && item.getItemId() != R.id.nav_livros_def && item.getItemId() != R.id.nav_dicionarios_def
                && item.getItemId() != R.id.nav_sobre && item.getItemId() != R.id.hinarios) {
            getSupportActionBar().show();
        }
        SharedPreferences prefs = this.getPreferences(Context.MODE_PRIVATE);
        prefs.edit();
        selectNavigationItem(item.getItemId());
        return true;
    }

    /**
     * Decides the banner and ad gating first and navigates second. Removed ads means no banner and
     * direct navigation, and the listed screens also hide the banner. Otherwise, any item outside
     * the exempt list goes through the consent flags: rewarded if consent was given, interstitial
     * if the user chose to keep ads, and otherwise the twenty-minute check. Always ends by closing
     * the drawer.
     */
    public void selectNavigationItem(int id) {
        if (prefs.isRemoveAd()) {
            adView.setVisibility(View.GONE);
            Log.i("ADS", "adview banner visibility GONE");
        } else if (id == R.id.nav_dicionarios_def || id == R.id.nav_livros_def || id == R.id.nav_anotacoes || id == R.id.menu_reading_plan ||
                id == R.id.hinarios || id == R.id.nav_favoritos || id == R.id.nav_biblia_pesquisar || id == R.id.nav_pela_graca) {
            adView.setVisibility(View.GONE);
            Log.i("ADS", "adview banner visibility GONE");
        } else {
            adView.setVisibility(View.VISIBLE);
            Log.i("ADS", "adview banner visibility VISIBLE");
        }

        // Screens in this exempt list open without any full-screen ad, even for users who have not
        // removed ads.
        if (prefs.isRemoveAd()) {
            showNavigationMenuFirst(id);
        } else if (id == R.id.nav_conf || id == R.id.nav_sair || id == R.id.nav_sobre || id == R.id.nav_dicionarios_def || id == R.id.nav_livros_def
                || id == R.id.hinarios || id == R.id.nav_devocional || id == R.id.nav_palavra_dia || id == R.id.menu_premium
                || id == R.id.nav_favoritos || id == R.id.nav_biblia_pesquisar || id == R.id.nav_pela_graca || id == R.id.nav_anotacoes) {
            showNavigationMenuFirst(id);
            Log.i("ADS", "not showing Rewarded nor Interstitial ADS");
        } else {
            // With consent, the rewarded ad is attempted first. Because showing is handled by the
            // ad SDK, navigation below happens right after the request to show. A new ad is then
            // preloaded.
            if (prefs.getBoolean("adConsent", false)) {
                showRewardedAdIfAvailable();
                showNavigationMenuFirst(id);
                loadRewardedAd();
                Log.i("ADS", "showing Rewarded ADS");
            } else if (prefs.getBoolean("keepShowingAds", false)) {
                adInterstitial();
                showNavigationMenuFirst(id);
                Log.i("ADS", "showing Interstitial ADS");
            } else {
                /** Verifica quando foi mostrada a última publicidade*/
                long lastAdTime = prefs.getLong("lastAdTime", 0);
                /** Tempo atual*/
                long currentTime = System.currentTimeMillis();
                /** Calcula o tempo desde a última publicidade*/
                long timeSinceLastAd = currentTime - lastAdTime;

                /** Verifica se já passaram mais de 20 minutos desde a última publicidade*/
                if (timeSinceLastAd < TWENTY_MINUTES_IN_MILLIS) {
                    // No choice has been made yet. Within 1,200,000 ms of the last rewarded ad,
                    // navigation goes through and an ad is preloaded. lastAdTime defaults to 0, so
                    // a first run always reaches the consent dialog.
                    loadRewardedAd();
                    showNavigationMenuFirst(id);
                } else {
                    // In this branch the chosen item is not opened; the dialog's buttons set the
                    // consent flags instead.
                    showAdConsentDialog();
                }
                Log.i("ADS", "not showing Rewarded nor Interstitial ADS");
            }
        }
        // A local lookup; it also closes the drawer for items that open another activity.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Maps a drawer item id to a screen. Most items set both position codes to the screen's code
     * and call setFragmentList. Reading sections first check btGestor for a saved entry and open
     * it as position 18, with anterior set to the section's list code so Back returns there. Items
     * that start another activity leave the codes at 0.
     */
    public void showNavigationMenuFirst(int id) {
        // The hymnal list is swapped in directly, and only the title uses code 6; the position
        // fields are not changed here.
        if (id == R.id.hinarios) {
            fragmentManager = getSupportFragmentManager();
            mFragment = new HymnalListFragment().newInstance();
            fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
            setTitleFragments(6);
            if (!getSupportActionBar().isShowing()) getSupportActionBar().show();
        } else if (id == R.id.menu_backup) {
            // Backup opens its own activity over this one, and the codes reset to 0 so the user
            // comes back to position 0.
            pos = 0;
            startActivity(new Intent(this, BackupActivity.class));
            setLastPosition(pos);
            setLastPositionAnterior(pos);
        } else if (id == R.id.nav_va_comp) {
            pos = 17;
            setLastPosition(pos);
            setLastPositionAnterior(pos);
            setFragmentList(mLastPosition);
        } else if (id == R.id.menu_modules) {
            // Modules and premium finish this activity after starting the new one, so coming back
            // means a fresh onCreate.
            pos = 0;
            startActivity(new Intent(this, ModulosActivity.class));
            setLastPosition(pos);
            setLastPositionAnterior(pos);
            finish();
        } else if (id == R.id.menu_premium) {
            pos = 0;
            startActivity(new Intent(this, RemoveAdsActivity.class));
            setLastPosition(pos);
            setLastPositionAnterior(pos);
            finish();
        } else if (id == R.id.menu_reading_plan) {
            pos = 43;
            setLastPosition(pos);
            setLastPositionAnterior(pos);
            setFragmentList(mLastPosition);
            if (!getSupportActionBar().isShowing()) getSupportActionBar().show();
        } else if (id == R.id.menu_reading_progress) {
            pos = 45;
            setLastPosition(pos);
            setLastPositionAnterior(pos);
            setFragmentList(mLastPosition);
            if (!getSupportActionBar().isShowing()) getSupportActionBar().show();
        } else if (id == R.id.nav_anotacoes) {
            pos = 7;
            setLastPosition(pos);
            setLastPositionAnterior(pos);
            setFragmentList(mLastPosition);
        } else if (id == R.id.nav_biblia_acf) {
            // Only mLastPosition becomes 38, and anterior keeps the previous screen for Back. The
            // reader opens at the stored book, chapter and verse, or with only the version when
            // the stored book is -1.
            pos = 38;
            setLastPosition(pos);
            versaoB = prefs.getInt("VERSAO_BIBLIA", 0);
            int[] texto = btGestor.getBibliaTexto();
            if (texto[0] != -1) {
                if (mLastPosition == 10) {
                    setLastPosition(0);
                }
                // These locals shadow the static fragmentManager and mFragment, so the statics
                // still refer to the previous screen.
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment mFragment = new BibliaFragment().newInstance();
                if (mFragment != null) {
                    setTitleFragments(mLastPosition);
                    Bundle bundle = new Bundle();
                    bundle.putInt("livro", btGestor.getBibliaTexto()[0]);
                    bundle.putInt("VERSAO_BIBLIA", versaoB);
                    bundle.putInt("capitulo", btGestor.getBibliaTexto()[1]);
                    bundle.putInt("versiculo", btGestor.getBibliaTexto()[2]);
                    mFragment.setArguments(bundle);
                    fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
                }
            } else {
                System.out.println("NULO");
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment mFragment = new BibliaFragment().newInstance();
                if (mFragment != null) {
                    setTitleFragments(mLastPosition);
                    Bundle bundle = new Bundle();
                    bundle.putInt("VERSAO_BIBLIA", versaoB);
                    mFragment.setArguments(bundle);
                    fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
                }
            }
        } else if (id == R.id.nav_biblia_dicionario_almeida) {
            // A saved Almeida entry opens directly at position 18 with anterior 14. With none
            // saved, the code is set to 14 and setFragmentList runs with it.
            if (btGestor.getAlmeida() != -1) {
                mFragment = new PalavraFragment().newInstance(btGestor.getAlmeida());
                if (mFragment != null) {
                    setLastPosition(18);
                    setLastPositionAnterior(14);
                    fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
                }
            } else {
                pos = 14;
                setLastPosition(pos);
                setLastPositionAnterior(pos);
                setFragmentList(mLastPosition);
            }
        } else if (id == R.id.nav_biblia_dicionario_evangelho) {
            if (btGestor.getEvangelhos() != -1) {
                mFragment = new PalavraFragment().newInstance(btGestor.getEvangelhos());
                if (mFragment != null) {
                    setLastPosition(18);
                    setLastPositionAnterior(15);
                    fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
                }
            } else {
                pos = 15;
                setLastPosition(pos);
                setLastPositionAnterior(pos);
                setFragmentList(mLastPosition);
            }
        } else if (id == R.id.nav_biblia_dicionario_nomes) {
            if (btGestor.getNomes() != -1) {
                mFragment = new PalavraFragment().newInstance(btGestor.getNomes());
                if (mFragment != null) {
                    setLastPosition(18);
                    setLastPositionAnterior(19);
                    fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
                }
            } else {
                pos = 19;
                setLastPosition(pos);
                setLastPositionAnterior(pos);
                setFragmentList(mLastPosition);
            }
        } else if (id == R.id.nav_pela_graca) {
            pos = 29;
            setLastPosition(pos);
            setLastPositionAnterior(pos);
            setFragmentList(mLastPosition);
        } else if (id == R.id.nav_biblia_dicionario_wycliffe) {
            if (btGestor.getWycliffe() != -1) {
                mFragment = new PalavraFragment().newInstance(btGestor.getWycliffe(), btGestor.getWCScroll());
                if (mFragment != null) {
                    setLastPosition(18);
                    setLastPositionAnterior(28);
                    fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
                }
            } else {
                pos = 28;
                setLastPosition(pos);
                setLastPositionAnterior(pos);
                setFragmentList(mLastPosition);
            }
        } else if (id == R.id.nav_biblia_oqr) {
            // getOQR returns an array; index 0 is checked for -1, and indexes 1 and 0 are passed
            // to PalavraFragment in that order.
            int[] oqr = btGestor.getOQR();
            if (oqr[0] != -1) {
                mFragment = new PalavraFragment().newInstance(oqr[1], oqr[0]);
                if (mFragment != null) {
                    setLastPosition(18);
                    setLastPositionAnterior(20);
                    fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
                }
            } else {
                pos = 20;
                setLastPosition(pos);
                setLastPositionAnterior(pos);
                setFragmentList(mLastPosition);
            }
        } else if (id == R.id.nav_biblia_parabolas) {
            if (btGestor.getParabola() != -1) {
                mFragment = new PalavraFragment().newInstance(btGestor.getParabola(), btGestor.getParaScroll());
                if (mFragment != null) {
                    setLastPosition(18);
                    setLastPositionAnterior(16);
                    fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
                }
            } else {
                pos = 16;
                setLastPosition(pos);
                setLastPositionAnterior(pos);
                setFragmentList(mLastPosition);
            }
        } else if (id == R.id.nav_biblia_pesquisar) {
            pos = 10;
            setLastPosition(pos);
            setLastPositionAnterior(pos);
            setFragmentList(mLastPosition);
        } else if (id == R.id.nav_biblia_profecias) {
            if (btGestor.getProfecias() != -1) {
                mFragment = new PalavraFragment().newInstance(btGestor.getProfecias(), btGestor.getProScroll());
                if (mFragment != null) {
                    setLastPosition(18);
                    setLastPositionAnterior(25);
                    fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
                }
            } else {
                pos = 25;
                setLastPosition(pos);
                setLastPositionAnterior(pos);
                setFragmentList(mLastPosition);
            }
        } else if (id == R.id.nav_biblias) {
            pos = 33;
            setLastPosition(pos);
            setLastPositionAnterior(pos);
            setFragmentList(mLastPosition);
        } else if (id == R.id.nav_cc) {
            pos = 12;
            setLastPosition(pos);
            setLastPositionAnterior(pos);
            setFragmentList(mLastPosition);
        } else if (id == R.id.nav_ck) {
            mLingua = 2;
            pos = 3;
            setLastPosition(pos);
            setLastPositionAnterior(pos);
            setFragmentList(mLastPosition);
        } else if (id == R.id.nav_comentarios) {
            pos = 34;
            setLastPosition(pos);
            setLastPositionAnterior(pos);
            setFragmentList(mLastPosition);
        } else if (id == R.id.nav_conf) {
            // Only the current code changes, which is what lets Back from settings return to the
            // earlier screen.
            pos = 4;
            setLastPosition(pos);
            setFragmentList(mLastPosition);
        } else if (id == R.id.nav_deus_existe) {
            if (btGestor.getDex() != -1) {
                mFragment = new PalavraFragment().newInstance(btGestor.getDex());
                if (mFragment != null) {
                    setLastPosition(18);
                    setLastPositionAnterior(24);
                    fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
                }
            } else {
                pos = 24;
                setLastPosition(pos);
                setLastPositionAnterior(pos);
                setFragmentList(mLastPosition);
            }
        } else if (id == R.id.nav_devocional) {
            // A two-item chooser: item 0 opens code 32 and item 1 opens code 37. Dismissing it
            // changes nothing.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("DEVOCIONAL");
            String[] opcao = getResources().getStringArray(R.array.opcao_devocional);
            builder.setItems(opcao, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    if (paramInt == 0) {
                        pos = 32;
                        setLastPosition(pos);
                        setLastPositionAnterior(pos);
                        setFragmentList(mLastPosition);
                    } else if (paramInt == 1) {
                        pos = 37;
                        setLastPosition(pos);
                        setLastPositionAnterior(pos);
                        setFragmentList(mLastPosition);
                    }
                    if (!getSupportActionBar().isShowing()) getSupportActionBar().show();
                }
            });
            builder.create().show();
        } else if (id == R.id.nav_dicionarios) {
            pos = 36;
            setLastPosition(pos);
            setLastPositionAnterior(pos);
            setFragmentList(mLastPosition);
        } else if (id == R.id.nav_dicionarios_def) {
            // Shows the dictionaries list with menu flag 1, and the books list below uses flag 2.
            // Only the title code changes (40 and 41); the position fields keep their values.
            String[] opcao = getResources().getStringArray(R.array.opcao_dicionarios);
            fragmentManager = getSupportFragmentManager();
            mFragment = new ListagemFragment().newInstance();
            bundle = new Bundle();
            bundle.putStringArray("lista", opcao);
            bundle.putInt("menu", 1);
            mFragment.setArguments(bundle);
            fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
            setTitleFragments(40);
            if (!getSupportActionBar().isShowing()) getSupportActionBar().show();
        } else if (id == R.id.nav_dtreformada) {
            pos = 22;
            setLastPosition(pos);
            setLastPositionAnterior(pos);
            setFragmentList(mLastPosition);
        } else if (id == R.id.nav_doutrinas) {
            if (btGestor.getDoutrinas() != -1) {
                mFragment = new PalavraFragment().newInstance(btGestor.getDoutrinas(), btGestor.getDoutScroll());
                if (mFragment != null) {
                    setLastPosition(18);
                    setLastPositionAnterior(21);
                    fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
                }
            } else {
                pos = 21;
                setLastPosition(pos);
                setLastPositionAnterior(pos);
                setFragmentList(mLastPosition);
            }
        } else if (id == R.id.nav_enciclopedia) {
            if (btGestor.getEnc() != -1) {
                mFragment = new PalavraFragment().newInstance(btGestor.getEnc(), btGestor.getEncScroll());
                if (mFragment != null) {
                    setLastPosition(18);
                    setLastPositionAnterior(23);
                    fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
                }
            } else {
                pos = 23;
                setLastPosition(pos);
                setLastPositionAnterior(pos);
                setFragmentList(mLastPosition);
            }
        } else if (id == R.id.nav_favoritos) {
            pos = 8;
            setLastPosition(pos);
            setLastPositionAnterior(pos);
            setFragmentList(mLastPosition);
        } else if (id == R.id.nav_hc) {
            mLingua = 9;
            pos = 30;
            setLastPosition(pos);
            setLastPositionAnterior(pos);
            setFragmentList(mLastPosition);
        } else if (id == R.id.nav_hu) {
            mLingua = 8;
            pos = 27;
            setLastPosition(pos);
            setLastPositionAnterior(pos);
            setFragmentList(mLastPosition);
        } else if (id == R.id.nav_livros) {
            pos = 35;
            setLastPosition(pos);
            setLastPositionAnterior(pos);
            setFragmentList(mLastPosition);
        } else if (id == R.id.nav_livros_def) {
            String[] opcao = getResources().getStringArray(R.array.opcao_livros);
            fragmentManager = getSupportFragmentManager();
            mFragment = new ListagemFragment().newInstance();
            bundle = new Bundle();
            bundle.putStringArray("lista", opcao);
            bundle.putInt("menu", 2);
            mFragment.setArguments(bundle);
            fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
            setTitleFragments(41);
            if (!getSupportActionBar().isShowing()) getSupportActionBar().show();
        } else if (id == R.id.nav_hm) {
            pos = 11;
            setLastPosition(pos);
            setLastPositionAnterior(pos);
            setFragmentList(mLastPosition);
        } else if (id == R.id.nav_ng) {
            mLingua = 1;
            pos = 2;
            setLastPosition(pos);
            setLastPositionAnterior(pos);
            setFragmentList(mLastPosition);
        } else if (id == R.id.nav_operegrino) {
            if (btGestor.getPeregrino() != -1) {
                mFragment = new PalavraFragment().newInstance(btGestor.getPeregrino(), btGestor.getPeregrinoScroll());
                if (mFragment != null) {
                    setLastPosition(18);
                    setLastPositionAnterior(26);
                    fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
                }
            } else {
                pos = 26;
                setLastPosition(pos);
                setLastPositionAnterior(pos);
                setFragmentList(mLastPosition);
            }
        } else if (id == R.id.nav_palavra_dia) {
            pos = 0;
            setLastPosition(pos);
            setLastPositionAnterior(pos);
            setFragmentList(mLastPosition);
        } else if (id == R.id.nav_pt) {
            mLingua = 0;
            pos = 1;
            setLastPosition(pos);
            setLastPositionAnterior(pos);
            setFragmentList(mLastPosition);
        } else if (id == R.id.nav_sair) {
            // Despite the item id, this opens a share chooser with the app's share text instead of
            // leaving.
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, getString(R.string.text_share));
            startActivity(Intent.createChooser(share, getString(R.string.app_name)));
        } else if (id == R.id.nav_sobre) {
            // Opens BottomActivity; pos is set to 5 but the position fields are left as they were.
            pos = 5;
            startActivity(new Intent(this, BottomActivity.class));
        }
    }

    /**
     * Builds the fragment for a screen code and replaces the content frame. The title is set from
     * mLastPosition, not from the argument, so callers set the code first. Codes without a branch
     * here leave the content frame unchanged, and fragmentManager is refreshed on every call.
     */
    private void setFragmentList(int pos) {
        fragmentManager = getSupportFragmentManager();
        if (pos == 0) {
            mFragment = new DevocionalDiaFragment().newInstance();
            if (mFragment != null) {
                setTitleFragments(mLastPosition);
                fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
            }
        } else if (pos == 1 || pos == 2 || pos == 3 || pos == 11 || pos == 12 || pos == 13 || pos == 17
                || pos == 27 || pos == 30 || pos == 31) {
            // The per-hymnal codes open the list of installed hymnals, where each hymnal is picked.
            mFragment = new HymnalListFragment().newInstance();
            setTitleFragments(mLastPosition);
            fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
        } else if (pos == 4) {
            // Unlike the other branches, the settings fragment is built with its constructor and
            // needs no null check.
            mFragment = new FragmentPreference();
            prefPressed = true;
            setTitleFragments(mLastPosition);
            fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
        } else if (pos == 5) {
            mFragment = new FragmentSobre().newInstance();
            if (mFragment != null) {
                setTitleFragments(mLastPosition);
                fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
            }
        } else if (pos == 7) {
            mFragment = new AnotacoesFragment().newInstance();
            if (mFragment != null) {
                setTitleFragments(mLastPosition);
                fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
            }
        } else if (pos == 8) {
            mFragment = new FavoritesFragment().newInstance();
            if (mFragment != null) {
                setTitleFragments(mLastPosition);
                fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
            }
        } else if (pos == 9) {
            mFragment = new FavoriteHymnFragment().newInstance(currentHymn);
            if (mFragment != null) {
                setTitleFragments(mLastPosition);
                fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
            }
        } else if (pos == 10) {
            mFragment = new PesquisarFragment().newInstance();
            if (mFragment != null) {
                setTitleFragments(mLastPosition);
                fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
            }
        } else if (pos == 14) {
            mFragment = new DicAlmeidaFragment().newInstance();
            if (mFragment != null) {
                setTitleFragments(mLastPosition);
                fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
            }
        } else if (pos == 15) {
            mFragment = new DicEvangelhosFragment().newInstance();
            if (mFragment != null) {
                setTitleFragments(mLastPosition);
                fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
            }
        } else if (pos == 16) {
            mFragment = new ParabolasFragment().newInstance();
            if (mFragment != null) {
                setTitleFragments(mLastPosition);
                fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
            }
        } else if (pos == 19) {
            mFragment = new DicNomesFragment().newInstance();
            if (mFragment != null) {
                setTitleFragments(mLastPosition);
                fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
            }
        } else if (pos == 20) {
            mFragment = new AOQRFragment().newInstance();
            if (mFragment != null) {
                setTitleFragments(mLastPosition);
                fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
            }
        } else if (pos == 21) {
            mFragment = new DoutrinasFragment().newInstance();
            if (mFragment != null) {
                setTitleFragments(mLastPosition);
                fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
            }
        } else if (pos == 22) {
            mFragment = new ReformaFragment().newInstance();
            if (mFragment != null) {
                setTitleFragments(mLastPosition);
                fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
            }
        } else if (pos == 23) {
            mFragment = new EnciclopediaFragment().newInstance();
            if (mFragment != null) {
                setTitleFragments(mLastPosition);
                fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
            }
        } else if (pos == 24) {
            mFragment = new DeusExisteFragment().newInstance();
            if (mFragment != null) {
                setTitleFragments(mLastPosition);
                fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
            }
        } else if (pos == 25) {
            mFragment = new ProfeciasFragment().newInstance();
            if (mFragment != null) {
                setTitleFragments(mLastPosition);
                fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
            }
        } else if (pos == 26) {
            mFragment = new PeregrinoFragment().newInstance();
            if (mFragment != null) {
                setTitleFragments(mLastPosition);
                fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
            }
        } else if (pos == 28) {
            mFragment = new DicWycliffeFragment().newInstance();
            if (mFragment != null) {
                setTitleFragments(mLastPosition);
                fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
            }
        } else if (pos == 29) {
            mFragment = new TextosLidosFragmentOld().newInstance();
            if (mFragment != null) {
                setTitleFragments(mLastPosition);
                fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
            }
        } else if (pos == 32) {
            mFragment = new DevocionalFragment().newInstance();
            if (mFragment != null) {
                setTitleFragments(mLastPosition);
                fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
            }
        } else if (pos == 33) {
            mFragment = new ModulosFragment().newInstance("biblias");
            if (mFragment != null) {
                setTitleFragments(mLastPosition);
                fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
            }
        } else if (pos == 34) {
            mFragment = new ModulosFragment().newInstance("comentarios");
            if (mFragment != null) {
                setTitleFragments(mLastPosition);
                fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
            }
        } else if (pos == 35) {
            mFragment = new ModulosFragment().newInstance("livros");
            if (mFragment != null) {
                setTitleFragments(mLastPosition);
                fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
            }
        } else if (pos == 36) {
            mFragment = new ModulosFragment().newInstance("dicionarios");
            if (mFragment != null) {
                setTitleFragments(mLastPosition);
                fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
            }
        } else if (pos == 37) {
            mFragment = new DevocionalMoodyFragment().newInstance();
            if (mFragment != null) {
                System.out.println("clicou");
                setTitleFragments(mLastPosition);
                fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
            }
        } else if (pos == 39) {
            // Bible favourites need the stored version index to fall inside the module list. For
            // example, with 2 modules and a stored index of 3, index 0 is used, so modulos.get
            // cannot go out of range as long as at least one module exists.
            versaoB = prefs.getInt("VERSAO_BIBLIA", 0);
            final Util util = new Util();
            ArrayList<Modulo> modulos = util.getModulosDir(MainActivity.mContext);
            if (versaoB >= modulos.size()) {
                versaoB = 0;
            }
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            Fragment fragment = new BibliasFavoritosFragment().newInstance();
            if (fragment != null) {
                setTitleFragments(mLastPosition);
                Bundle bundle = new Bundle();
                bundle.putInt("VERSAO_BIBLIA", versaoB);
                bundle.putString("caminho", modulos.get(versaoB).getCaminhoFicheiro());
                fragment.setArguments(bundle);
                supportFragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
            }
        } else if (pos == 43) {
            // Codes 43 and 45 pass empty argument bundles and do not update the title.
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            Fragment fragment = new ReadingPlansListFragment().newInstance();
            bundle = new Bundle();
            fragment.setArguments(bundle);
            supportFragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
        } else if (pos == 45) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            Fragment fragment = new ReadingProgressFragment().newInstance();
            bundle = new Bundle();
            fragment.setArguments(bundle);
            supportFragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
        }
    }

    /**
     * The title text comes from Utils.getTitleItem for the given screen code.
     */
    private void setTitleFragments(final int pos) {
        getSupportActionBar().setTitle(Utils.getTitleItem(getApplicationContext(), pos));
    }

    /**
     * Only writes the static field; no screen change happens until setFragmentList or a direct
     * transaction runs.
     */
    public void setLastPosition(int pos) {
        mLastPosition = pos;
    }

    public void setLastPositionAnterior(int pos) {
        mLastPositionAnterior = pos;
    }

    /**
     * Preloads a rewarded ad on every resume. It also checks whether a flexible update already
     * finished downloading while the app was away and offers to install it. appUpdateManager is
     * set in onCreate, which always runs before onResume.
     */
    @Override
    protected void onResume() {
        loadRewardedAd();
        Log.i("HinariU", "Resumindo MainActivity");
        Log.i("HinariU", "Posicao Corrente: " + mLastPosition);
        Log.i("HinariU", "Posicao Corrente Anterior: " + mLastPositionAnterior);
        Log.i("HinariU", "Hino Corrente: " + currentHymn);

        // Checks that the update is not stalled during 'onResume()'.
        appUpdateManager
                .getAppUpdateInfo()
                .addOnSuccessListener(
                        appUpdateInfo -> {
                            // If the update is downloaded but not installed,
                            // notify the user to complete the update.
                            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                                popupSnackbarForCompleteUpdate();
                            }
                        });
        super.onResume();
    }

    /**
     * Stores today's date on every pause. onCreate compares it with the current date to decide
     * between restoring the last screen and opening position 0.
     */
    @Override
    protected void onPause() {
        dataRegistada = new DataActual();
        SharedPreferences prefs = this.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("data_registada", dataRegistada.DiaMesAno());
        editor.commit();
        super.onPause();
    }

    /**
     * Removes the install-state listener that checkForUpdate registered. It then saves the hymn,
     * both position codes and the language to private prefs with a blocking commit.
     */
    @Override
    protected void onStop() {
        super.onStop();
        //Removing the Install state update
        appUpdateManager.unregisterListener(listener);
        SharedPreferences prefs = this.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("CURRENT_HYMN", MainActivity.currentHymn);
        editor.putInt("LAST_POSITION", mLastPosition);
        editor.putInt("LAST_POSITION_ANTERIOR", mLastPositionAnterior);
        editor.putInt("LINGUA_ACTUAL", MainActivity.mLingua);
        editor.commit();
    }

    /**
     * Opens the hymn with the given id as code 6 through the static fragmentManager set in
     * onCreate. Back from code 6 follows the top-level exit rule.
     */
    public void gotoHymn(int id) {
        Log.i("HinariU", "gotoHymn() - ID = " + id);
        FragmentHinos fragment = new FragmentHinos().newInstance(id);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        transaction.commit();
        setLastPosition(6);
        setLastPositionAnterior(6);
        setTitleFragments(mLastPosition);
    }

    /**
     * These keys match the ones onCreate and onRestoreInstanceState read back after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the current position
        savedInstanceState.putInt("LAST_POSITION", mLastPosition);   // FRAGMENT CORRENTE
        savedInstanceState.putInt("LAST_POSITION_ANTERIOR", mLastPositionAnterior);
        savedInstanceState.putInt("HYMN_ID", currentHymn);    // HYMN CORRENTE
        savedInstanceState.putInt("LINGUA_ACTUAL", mLingua);
    }

    /**
     * Runs after onCreate, so it overwrites the statics with the saved values after onCreate has
     * already built a screen from them.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.i("HinariU", "Restaudando Dados");
        mLastPosition = savedInstanceState.getInt("LAST_POSITION");
        mLastPositionAnterior = savedInstanceState.getInt("LAST_POSITION_ANTERIOR");
        currentHymn = savedInstanceState.getInt("HYMN_ID");
        mLingua = savedInstanceState.getInt("LINGUA_ACTUAL");

        // Copies the hymn id into the current intent so later getIntent reads can find it.
        getIntent().putExtra("HYMN_ID", savedInstanceState.getInt("HYMN_ID"));
    }

    private void setTextViewDrawableColor(TextView textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(textView.getContext(), color), PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Applies the user's display settings from the default preferences. It colours the toolbar,
     * status bar, drawer and header for the chosen theme, sets the fullscreen and keep-screen-on
     * window flags, and schedules a daily reminder broadcast to AlarmReceiver when the
     * notificacao_cafe preference is on, which it is by default.
     */
    public void definirPrefs() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        boolean tela_aceza = sharedPref.getBoolean("tela_acesa", false);
        boolean tela_completa = sharedPref.getBoolean("tela_completa", false);
        boolean modo_noite = sharedPref.getBoolean("modo_noite", false);
        boolean notif_cafe = sharedPref.getBoolean("notificacao_cafe", true);

        String tema = sharedPref.getString("app_tema", "Padrão");
        versaoB = prefs.getInt("VERSAO_BIBLIA", 0);

        // Each theme colours a different set of views: the dark theme repaints the toolbar, window
        // background and drawer, while the others change item tints, the status bar and, for Rosa,
        // the header.
        switch (tema) {
            case "Padrão":
                setTheme(R.style.AppTheme_Light);
                navigationView.setItemTextColor(ColorStateList.valueOf(getResources().getColor(R.color.canvas)));
                navigationView.setItemIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.navigation_item)));
                StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.colorPrimary));
                break;
            case "Escuro":
                toolbar.setBackgroundColor(getResources().getColor(R.color.canvas));
                getWindow().setStatusBarColor(getResources().getColor(R.color.page_indicator));
                setTheme(R.style.ThemeEscuro);
                getWindow().setBackgroundDrawableResource(R.color.colorBackground);
                navigationView.setBackgroundColor(getResources().getColor(R.color.canvas));
                llayout.setBackground(getResources().getDrawable(R.drawable.side_nav_bar_black));
                navigationView.setItemTextColor(ColorStateList.valueOf(getResources().getColor(R.color.texto_modo_escuro)));
                navigationView.setItemIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                break;
            case "Rosa":
                setTheme(R.style.AppTheme_Mulher);
                navigationView.setItemIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.pink)));
                StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.pink));
                llayout.setBackground(getResources().getDrawable(R.drawable.side_nav_bar_rosa));
                break;
        }

        // Exactly one of the two fullscreen flags is added, depending on the tela_completa
        // preference.
        if (tela_completa)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        if (tela_aceza) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The calendar keeps the current seconds and milliseconds, and only the hour and minute
        // become 05:30, moved to the next day once that time has passed. The alarm then repeats
        // every AlarmManager.INTERVAL_DAY.
        if (notif_cafe) {
            // Daily reminder at 05:30
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 5);
            calendar.set(Calendar.MINUTE, 30);
            if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }

            Intent intent = new Intent(this, AlarmReceiver.class);
            PendingIntent pendingIntent;
            // From Android S on, a PendingIntent must declare mutability, so FLAG_IMMUTABLE is
            // used there. Older versions use FLAG_UPDATE_CURRENT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // Request code 0 and the same intent are used on every call, so each run of
            // definirPrefs schedules the same PendingIntent again instead of adding a new alarm.
            AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }

    /**
     * The hardware menu key toggles the bottom toolbar of the hymn pager (code 6) or of the hymn
     * favourites (code 9) through their static views. On every other screen it opens or closes the
     * drawer, and it consumes the key.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (mLastPosition == 6) {
                if (HymnFragment.toolbar_fundo.getVisibility() == View.VISIBLE)
                    HymnFragment.toolbar_fundo.setVisibility(View.GONE);
                else HymnFragment.toolbar_fundo.setVisibility(View.VISIBLE);
            } else if (mLastPosition == 9) {
                if (FavoriteHymnFragment.toolbar_fundo.getVisibility() == View.VISIBLE)
                    FavoriteHymnFragment.toolbar_fundo.setVisibility(View.GONE);
                else FavoriteHymnFragment.toolbar_fundo.setVisibility(View.VISIBLE);
            } else {
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Scans all installed applications for this app's package name and returns its sourceDir, the
     * path of its installed package file. It returns null if the package is not found.
     */
    public String obterAPK() {
        List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(0);

        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(getPackageName())) {
                Log.i("HinariU", "package: " + packageInfo.packageName + ", sourceDir: " + packageInfo.sourceDir);
                return packageInfo.sourceDir;
            }
        }
        return null;
    }

    private static void downloadFile(String url, File outputFile) {
        try {
            URL u = new URL(url);
            URLConnection conn = u.openConnection();
            int contentLength = conn.getContentLength();
            DataInputStream stream = new DataInputStream(u.openStream());
            byte[] buffer = new byte[contentLength];
            stream.readFully(buffer);
            stream.close();
            DataOutputStream fos = new DataOutputStream(new FileOutputStream(outputFile));
            fos.write(buffer);
            fos.flush();
            fos.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Counts launches in the BibliaTecaPref file and records the first launch time. It shows the
     * rating dialog once both the launch count and the day limit are reached, until dontshowagain
     * is set, and the edits are committed even when the dialog is shown.
     */
    public void showRater() {
        SharedPreferences prefs = mContext.getSharedPreferences(NOME_PREF, Context.MODE_PRIVATE);
        Boolean dontShowAgain = prefs.getBoolean("dontshowagain", false);
        Long mLaunchCount;
        Long mDateFirstLaunch;
        if (dontShowAgain) return;

        SharedPreferences.Editor editor = prefs.edit();
        // The counter is incremented before the check, so the third launch is the first one that
        // can reach the dialog.
        mLaunchCount = prefs.getLong("launch_count", 0L) + 1;
        editor.putLong("launch_count", mLaunchCount);
        mDateFirstLaunch = prefs.getLong("date_firstlaunch", 0L);

        // A stored value of 0 means no first-launch time yet, so the current time becomes the
        // starting point.
        if (mDateFirstLaunch == 0L) {
            mDateFirstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", mDateFirstLaunch);
        }
        if (mLaunchCount >= LAUNCHES_UNTIL_PROMPT) {
            // 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which still fits an int before it is added
            // to the long. A first launch at time T therefore allows the dialog from T +
            // 259,200,000 on.
            if (System.currentTimeMillis() >= mDateFirstLaunch + DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000) {
                showRaterAlert();
            }
        }
        editor.commit();
    }

    /**
     * Shows a rating bar whose rounded value sets the title and button text. On click, 4 and 5
     * stars go to the Play Store and lower non-zero ratings open a feedback email. A zero rating
     * keeps the button disabled.
     */
    private void showRaterAlert() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.app_rate, null);
        final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingbar);
        final Button btAvaliar = (Button) view.findViewById(R.id.bt_avaliar);
        final TextView titulo = (TextView) view.findViewById(R.id.titulo);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float mRating, boolean fromUser) {
                // Math.round makes a rating such as 3.5 read as 4 for the labels.
                int rating = Math.round(ratingBar.getRating());
                if (rating > 0) {
                    btAvaliar.setEnabled(true);
                    switch (rating) {
                        case 1:
                            btAvaliar.setText(R.string.avaliacao);
                            titulo.setText(R.string.rate_1);
                            break;
                        case 2:
                            btAvaliar.setText(R.string.avaliacao);
                            titulo.setText(R.string.rate_2);
                            break;
                        case 3:
                            btAvaliar.setText(R.string.avaliacao);
                            titulo.setText(R.string.rate_3);
                            break;
                        case 4:
                            titulo.setText(R.string.rate_4);
                            btAvaliar.setText(R.string.avaliacao_google_play);
                            break;
                        case 5:
                            titulo.setText(R.string.rate_5);
                            btAvaliar.setText(R.string.avaliacao_google_play);
                            break;
                    }
                } else {
                    btAvaliar.setEnabled(false);
                    btAvaliar.setText(R.string.avaliacao);
                    titulo.setText(R.string.esta_gostando);
                }
            }
        });
        // The dialog is shown before the click listener is attached. This still works because the
        // button belongs to the same inflated view.
        builder.setView(view).show();
        btAvaliar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact texts 4.0 and 5.0 open the store, and 0.0 does nothing. Any other
                // value, including half stars, opens the feedback form.
                String avaliacao = String.valueOf(ratingBar.getRating());
                if (avaliacao.equals("4.0") || avaliacao.equals("5.0")) {
                    playStoreIntent();
                } else if (!avaliacao.equals("0.0")) {
                    feedbackForm();
                }
            }
        });
    }

    /**
     * Builds a mailto intent addressed to the app's contact email resource with a fixed subject.
     * dontshowagain is set just before the chooser starts, so the rating prompt stops only when a
     * mail app exists.
     */
    private void feedbackForm() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.JACRIATIVOS_EMAIL_CONTACT)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.avaliacao_bibliateca));
        try {
            // When no app can handle the intent, nothing happens and no message is shown. The
            // catch covers a chooser start that fails.
            if (emailIntent.resolveActivity(getPackageManager()) != null) {
                Intent chooser = Intent.createChooser(emailIntent, getString(R.string.give_opinion));
                SharedPreferences prefs = mContext.getSharedPreferences(NOME_PREF, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("dontshowagain", true);
                editor.commit();
                startActivity(chooser);
            }
        } catch (ActivityNotFoundException ex) {
            showMessage(getString(R.string.email_app));
        }
    }

    /**
     * Opens the Play Store details page for the package-name resource and sets dontshowagain
     * first, so the rating prompt stops appearing.
     */
    private void playStoreIntent() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + getResources().getString(R.string.package_name)));
        SharedPreferences prefs = mContext.getSharedPreferences(NOME_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("dontshowagain", true);
        editor.commit();
        startActivity(intent);
    }

    /**
     * Requests one rewarded ad and keeps it in mRewardedAd. isLoading is cleared by both
     * callbacks, so a failed load allows the next call to try again.
     */
    private void loadRewardedAd() {
        // Returns early while a request is in flight or an ad is already held, which keeps the
        // calls from onCreate, onResume and navigation from loading more than one ad at once.
        if (isLoading || mRewardedAd != null) {
            return;
        }
        isLoading = true;
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, getString(R.string.reward_unit_id), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mRewardedAd = null;
                isLoading = false;
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                mRewardedAd = rewardedAd;
                isLoading = false;
            }
        });
    }

    /**
     * Shows the held rewarded ad when consent is given and at least 1,200,000 ms have passed since
     * lastAdTime. With no ad loaded, it starts a load instead, and nothing is shown this time.
     */
    private void showRewardedAdIfAvailable() {
        long lastAdTime = prefs.getLong("lastAdTime", 0);
        long currentTime = System.currentTimeMillis();

        // Unlike the other reads of adConsent, this one defaults to true when the key is missing.
        if (prefs.getBoolean("adConsent", true)) {
            /** Verifica se já passaram mais de 20 minutos desde a última publicidade*/
            if ((currentTime - lastAdTime) >= TWENTY_MINUTES_IN_MILLIS) {
                if (mRewardedAd != null) {
                    mRewardedAd.show(this, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            // The timestamp is stored only when the reward is earned. If the ad is
                            // closed early, the next eligible navigation tries to show an ad
                            // again.
                            prefs.setLong("lastAdTime", System.currentTimeMillis());
                        }
                    });
                    mRewardedAd = null;
                } else {
                    loadRewardedAd();
                }
            }
        }
    }

    /**
     * Asks the user to pick between rewarded ads, buying ad removal, or regular ads. Each button
     * writes the matching flag in Prefs that selectNavigationItem reads. Cancelling the dialog
     * writes nothing, so it returns on the next eligible navigation.
     */
    private void showAdConsentDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.add_consent));
        builder.setMessage(R.string.add_consent_msg);
        // Choosing rewarded ads stores adConsent and then shows an explanation that cannot be
        // cancelled. Its OK button tries to show a rewarded ad at once.
        builder.setPositiveButton(getString(R.string.see_reward_ads), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                prefs.setBoolean("adConsent", true);
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setMessage(R.string.see_reward_ads_msg);
                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        paramDialogInterface.dismiss();
                        showRewardedAdIfAvailable();
                    }
                });
                builder.setCancelable(false);
                builder.show();
            }
        });
        // Opens the ad-removal screen and finishes this activity, so no flag changes.
        builder.setNeutralButton(getString(R.string.remover_ads), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                Intent intent = new Intent(MainActivity.this, RemoveAdsActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Choosing to keep ads sets keepShowingAds and clears adConsent, moving later navigation
        // to the interstitial path.
        builder.setNegativeButton(getString(R.string.keep_showing_ads), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                prefs.setBoolean("keepShowingAds", true);
                prefs.setBoolean("adConsent", false);
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setMessage(R.string.keep_showing_ads_msg);
                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        paramDialogInterface.dismiss();
                    }
                });
                builder.show();
            }
        });
        builder.show();
    }

    /**
     * Welcome dialog for the first launch. Every way of closing it clears FIRST_LAUNCH in Prefs,
     * so it appears only once.
     */
    private void showStartDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.wellcome).toUpperCase());
        builder.setMessage(R.string.wellcome_message);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                prefs.setBoolean("FIRST_LAUNCH", false);
            }
        });
        // The second button also jumps to the modules screen and finishes this activity.
        builder.setNegativeButton(getString(R.string.btn_baixar_modulos), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                prefs.setBoolean("FIRST_LAUNCH", false);
                Intent intent = new Intent(MainActivity.this, ModulosActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Back or a tap outside the dialog also counts as seen, so cancelling does not bring the
        // dialog back on the next launch.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                prefs.setBoolean("FIRST_LAUNCH", false);
            }
        });
        builder.show();
    }
}
