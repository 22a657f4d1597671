/*
 * Runs the app's single main screen: a navigation drawer plus one content frame whose screen is
 * named by an integer position code, with navigation, back handling and restore all working
 * through that code. Static fields hold the shared navigation state: currentPosition,
 * previousPosition, the hymn id and a language code that picks the active hymn table. Other
 * screens and the fragments can read these fields. onCreate applies the user's display
 * preferences, loads the hymn list, schedules a daily repeating alarm and picks the first screen
 * from the saved date. It also counts launches so it can offer a rating dialog. Drawer taps and
 * back presses change the position fields and call loadFragment, which builds the matching
 * fragment, reopens the database when the hymn table changes and updates the toolbar. onPause,
 * onStop and onSaveInstanceState store the position, hymn, language and date that the next
 * onCreate reads back.
 */
package com.brivilor.bibliateca.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.biblia.actividades.BibliasInicioActivity;
import com.brivilor.bibliateca.biblia.actividades.ResultadosTextoActivity;
import com.brivilor.bibliateca.biblia.dados.BackupManager;
import com.brivilor.bibliateca.biblia.fragmentos.AlmeidaDictionaryFragment;
import com.brivilor.bibliateca.biblia.fragmentos.AnswersFragment;
import com.brivilor.bibliateca.biblia.fragmentos.BibleBookFragment;
import com.brivilor.bibliateca.biblia.fragmentos.DictionaryFragment;
import com.brivilor.bibliateca.biblia.fragmentos.DoctrinesFragment;
import com.brivilor.bibliateca.biblia.fragmentos.EncyclopediaFragment;
import com.brivilor.bibliateca.biblia.fragmentos.GodExistsFragment;
import com.brivilor.bibliateca.biblia.fragmentos.GospelDictionaryFragment;
import com.brivilor.bibliateca.biblia.fragmentos.NamesDictionaryFragment;
import com.brivilor.bibliateca.biblia.fragmentos.NotesFragment;
import com.brivilor.bibliateca.biblia.fragmentos.PelaGracaFragment;
import com.brivilor.bibliateca.biblia.fragmentos.PilgrimFragment;
import com.brivilor.bibliateca.biblia.fragmentos.ProphecyFragment;
import com.brivilor.bibliateca.biblia.fragmentos.ReformedDoctrineFragment;
import com.brivilor.bibliateca.biblia.fragmentos.SearchFragment;
import com.brivilor.bibliateca.biblia.fragmentos.WelcomeFragment;
import com.brivilor.bibliateca.biblia.fragmentos.WycliffeFragment;
import com.brivilor.bibliateca.hinario.dados.Hymn;
import com.brivilor.bibliateca.hinario.dados.HymnalDatabase;
import com.brivilor.bibliateca.hinario.dados.HymnalDbConstants;
import com.brivilor.bibliateca.hinario.dados.HymnalTableNames;
import com.brivilor.bibliateca.hinario.actividades.ConteudosActivity;
import com.brivilor.bibliateca.hinario.fragmentos.AboutFragment;
import com.brivilor.bibliateca.hinario.fragmentos.HymnFragment;
import com.brivilor.bibliateca.hinario.fragmentos.HymnIndexFragment;
import com.brivilor.bibliateca.hinario.fragmentos.HymnListFragment;
import com.brivilor.bibliateca.hinario.fragmentos.HymnTitlesFragment;
import com.brivilor.bibliateca.hinario.fragmentos.HymnsStartFragment;
import com.brivilor.bibliateca.utils.ActivityHelper;
import com.brivilor.bibliateca.utils.BibleUtils;
import com.brivilor.bibliateca.utils.DateHelper;
import com.brivilor.bibliateca.utils.DrawerItemResources;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements the drawer's item listener; onCreate registers this activity on the NavigationView,
 * so every drawer tap arrives in onNavigationItemSelected.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    //Variaveis para obter deata registada no savedpreferences
    private static final String DATA_REGISTADA = "data_registada";
    /**
     * Position code of the screen now in content_frame: 0 to 31 map to fragments in loadFragment,
     * and 18 marks a DictionaryFragment entry placed directly by the drawer handler. Because the
     * field is static, it keeps its value across activity recreation while the process lives, and
     * onCreate's same-day branch relies on that.
     */
    public static int currentPosition;
    /**
     * Screen to return to. The position-18 back handler reloads it (or the answers list when it is
     * 20), and the settings back handler copies it into currentPosition before restarting.
     */
    public static int previousPosition;
    /**
     * Hymn shown at position 6 and handed to the titles screen at position 9. It is read from the
     * private preference CURRENT_HYMN in onCreate and written back in onStop.
     */
    public static int hymnId;
    /**
     * Bible version code 1 to 4, chosen in onCreate from the versao_biblia preference string and
     * passed as the VERSAO_BIBLIA extra when the reader activity starts.
     */
    public static int bibleVersion;

    /**
     * Hymnal code: loadFragment maps 0 hinos_pt, 1 hinos_ng, 2 hinos_ck, 4 cc, 5 adv, 6 hinos_va,
     * 7 hm, 8 humbundu, 9 hc and 10 advc. No code 3 is handled. onCreate defaults it to 4 when
     * nothing is saved.
     */
    public static int language;
    /**
     * Replaced by the running activity in onCreate, so after that it refers to this screen.
     */
    public static AppCompatActivity instance = new AppCompatActivity();

    /**
     * Set from the layout in onCreate; updateToolbarLogo and the answers back handler change its
     * logo and title.
     */
    public static Toolbar toolbar;
    /**
     * Application context, stored in onCreate for static access.
     */
    public static Context appContext;

    /**
     * Last fragment placed in content_frame, either by loadFragment or directly by the drawer and
     * back handlers for positions 18 and 20.
     */
    public static Fragment currentFragment;

    /**
     * Taken again from a_() at the start of every loadFragment call, and once in onCreate before
     * any fragment is loaded.
     */
    public static FragmentManager fragmentManager;

    private NavigationView navigationView;


    /**
     * Saved reading places. A value of -1 from any getter means nothing is saved, and that sends
     * the drawer handler to the list screen instead of reopening an entry.
     */
    private PositionStore positionStore;

    /**
     * Holds the date object used in onPause to write today's date under DATA_REGISTADA.
     */
    DateHelper lastSeenDate;
    private boolean dirty = false;
    private boolean settingsShown;
    /**
     * Open hymnal database. Each table switch in loadFragment closes the old helper and replaces
     * this with a new instance opened on the new table.
     */
    private HymnalDatabase hymnDatabase;

    /*
     * List holding all available hymns
     */
    public static ArrayList<Hymn> hymns;

    /*
     * Drawer objects
     */
    private DrawerLayout drawerLayout;



    // Handle exit confirm message back button
    private boolean exitPending;
    /**
     * Written only by the drawer handler, each time just before being copied into currentPosition.
     */
    int pendingPosition = 0;

    /**
     * Order matters here: theme, layout, toolbar, shared statics, drawer, stored hymn and
     * language, preference-driven window flags, the alarm, choice of the first screen, and then
     * the rating prompt.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before setContentView, because the layout takes its colours from the
        // theme active when it is inflated.
        if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("modo_noite", false)) {
            setTheme(R.style.ThemeEscuro);
        } else {
            setTheme(R.style.AppTheme_Light);
        }
        super.onCreate(savedInstanceState);
        // Views such as the toolbar, drawer and navigation view exist only after this call, so
        // every findViewById below depends on it.
        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Setting the toolbar as the action bar lets updateToolbarLogo set its logo and title
        // later.
        setSupportActionBar(toolbar);
        // Built on the application context so it does not hold a reference to this activity.
        positionStore = new PositionStore(getApplicationContext());

        /*
         Get an instance of Fragment Manager
        */
        fragmentManager = a_();

        // Both statics are replaced on every onCreate, so after a recreation they point at the new
        // instance.
        MainActivity.appContext = getApplicationContext();
        MainActivity.instance = this;

        new ActivityHelper(getApplicationContext());

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Links the toolbar's navigation button to the drawer. syncState makes the indicator match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Routes drawer taps to onNavigationItemSelected below.
        navigationView.setNavigationItemSelectedListener(this);

        // Activity-private preference file, separate from the default shared preferences used for
        // user settings. CURRENT_HYMN, LINGUA_ACTUAL and DATA_REGISTADA live here and are written
        // in onStop and onPause.
        SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);

        // Defaults apply on first run: hymn 0 and language 4, which loadFragment ties to table cc.
        hymnId = sharedPreferences.getInt("CURRENT_HYMN", 0);
        language = sharedPreferences.getInt("LINGUA_ACTUAL", 4);

        // Load Data into HYMN Array
        hymnDatabase = new HymnalDatabase(this);
        // The database must be open before any query; onPause closes its helper and onResume opens
        // it again.
        hymnDatabase.open();

        switch (language) {
            case 0:
                HymnalDatabase db0 = hymnDatabase;
                ArrayList<Hymn> hymnList = new ArrayList<Hymn>();

                // Reads every row of table adv with the database's column list and no filter or
                // ordering. Each row is turned into a Hymn by HymnalDatabase.fromCursor.
                Cursor res0 = db0.database.query("adv", db0.columns,
                        null, null, null, null, null);
                // On an empty table moveToFirst leaves the cursor after the last row, so the while
                // loop does not run and the list stays empty.
                res0.moveToFirst();
                while(!res0.isAfterLast()) {
                    Hymn hymn = HymnalDatabase.fromCursor(res0);
                    hymnList.add(hymn);
                    res0.moveToNext();
                }
                // Closing the cursor frees its window; after this the cursor cannot be read.
                res0.close();
                hymns = hymnList;
                break;
            case 1:
                hymns = hymnDatabase.getNgHymns();
                break;
            case 2:
                hymns = hymnDatabase.getCkHymns();
                break;
            case 4:
                hymns = hymnDatabase.getCcHymns();
                break;
            case 5:
                hymns = hymnDatabase.getAdvHymns();
                break;
            case 6:
                hymns = hymnDatabase.getVaHymns();
                break;
            case 7:
                hymns = hymnDatabase.getHmHymns();
                break;
            case 8:
                hymns = hymnDatabase.getHumbunduHymns();
                break;
            case 9:
                hymns = hymnDatabase.getHcHymns();
                break;
            case 10:
                hymns = hymnDatabase.getAdvcHymns();
                break;
        }

        hymns = hymnDatabase.getHymns();
        // Default shared preferences hold the user settings (tela_acesa, tela_completa,
        // modo_noite, notificacao_cafe, versao_biblia). The settings screen is expected to write
        // them under the same keys.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

/*
Retrieving shared preferences to check if certain features are set, then set up the app respectively
 */

        boolean telaAcesa = sharedPrefs.getBoolean("tela_acesa", false);
        boolean telaCompleta = sharedPrefs.getBoolean("tela_completa", false);
        boolean modoNoite = sharedPrefs.getBoolean("modo_noite", false);
        // The daily notification is on by default; the other three switches default to off.
        boolean notificacaoCafe = sharedPrefs.getBoolean("notificacao_cafe", true);
        String versao = sharedPrefs.getString("versao_biblia", "Almeida Corrigida Fiel");

        // Exact string match. The four version names give codes 1 to 4 in order, and any other
        // string leaves bibleVersion as it was, which is 0 in a fresh process.
        switch (versao) {
            case "Almeida Corrigida Fiel":
                bibleVersion = 1;
                break;
            case "King James Actualizada":
                bibleVersion = 2;
                break;
            case "Nova Versão Internacional":
                bibleVersion = 3;
                break;
            case "Nova Tradução na Linguagem de Hoje":
                bibleVersion = 4;
                break;

        }


        // Ecra completo - feature dependita das definicoes do utilizador
        if (telaCompleta) // Se verdadeiro adiciona
        {
            // Fullscreen hides the status bar for this window.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else  // se falso remove
        {
            // When fullscreen is off, the opposite flag is added so the status bar stays visible.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }

        // Manter ecra aceso - feature dependita das definicoes do utilizador
        if (telaAcesa) // Se verdadeiro adiciona
        {
            // Keeps the display on while this window is visible.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Modo noite - feature dependita das definicoes do utilizador
        if (modoNoite) // se verdadeiro adiciona
        {
            // Night mode recolours the toolbar, drawer background, item text and icon tint in
            // code, on top of the theme chosen before inflation.
            toolbar.setBackgroundColor(getResources().getColor(R.color.canvas));
            // setStatusBarColor exists only from API 21, so older devices keep their default
            // status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.page_indicator));
            }

            setTheme(R.style.ThemeEscuro);

            getWindow().setBackgroundDrawableResource(R.color.colorBackground);
            // dark colours for the navigation drawer
            navigationView.setBackgroundColor(getResources().getColor(R.color.canvas));

            navigationView.setItemTextColor(ColorStateList.valueOf(getResources().getColor(R.color.texto_modo_escuro)));
            // Icons get a white tint so they stay visible on the dark drawer background.
            navigationView.setItemIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));

        } else { // se for falso da set tema claro
            setTheme(R.style.AppTheme_Light);
            // In light mode only the item text colour is set; the background and icon tint come
            // from the theme.
            navigationView.setItemTextColor(ColorStateList.valueOf(getResources().getColor(R.color.canvas)));
        }

        // notificacao diaria do BibleTeca
        if (notificacaoCafe) {
            // Starts from the current time and moves only the hour and minute to 05:30, so date,
            // seconds and milliseconds stay as they are now.
            Calendar hora = Calendar.getInstance();
            hora.set(Calendar.HOUR_OF_DAY, 5);
            hora.set(Calendar.MINUTE, 30);
            if (hora.before(Calendar.getInstance())) {
                hora.add(Calendar.DAY_OF_MONTH, 1);
            }
            // The repeating alarm sends a broadcast to AlarmReceiver.
            Intent intentAlarme = new Intent(this, AlarmReceiver.class);
            PendingIntent intentRecorrente = PendingIntent.getBroadcast(this, 0, intentAlarme, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // The first trigger is the next 05:30 local time, with seconds and milliseconds left
            // as they were at launch. If the app opens after that hour, for example at 09:00, the
            // start time moves to tomorrow, and the alarm then repeats every INTERVAL_DAY after
            // that. Request code 0 with FLAG_UPDATE_CURRENT matches the
            // same PendingIntent on every launch, so each onCreate replaces the one repeating
            // alarm instead of adding another.
            manager.setRepeating(AlarmManager.RTC_WAKEUP, hora.getTimeInMillis(), AlarmManager.INTERVAL_DAY, intentRecorrente);
        }

        /*
        Get the last date registered by the User
         */


        String dataRegisto = sharedPreferences.getString(DATA_REGISTADA, "");
        // Both dates come from DateHelper.today and are compared as strings. onPause stores the
        // date on every pause, so only the first onCreate on a new calendar day sees them differ.
        String dataActual = new DateHelper().today();

        /*
        If the dates are different update the global preferences variables
         */
        if (savedInstanceState != null) {



            // The activity is being recreated, but the day has changed since the last pause, so
            // the saved position is dropped and the welcome screen (0) loads.
            if (!dataRegisto.equals(dataActual)) {
                Log.i("HinariU", "savedInstanceState NULO");
                // LOAD DEFAULT THEME
                currentPosition = 0;
                previousPosition = 0;
                loadFragment(0);
            } else {
                Log.i("HinariU", "savedInstanceState NAO NULO");
                // Same day: restore both positions from the keys onSaveInstanceState wrote and
                // show the saved screen.
                currentPosition = savedInstanceState.getInt("LAST_POSITION");
                previousPosition = savedInstanceState.getInt("LAST_POSITION_ANTERIOR");
                loadFragment(currentPosition);
            }

        } else if (!dataRegisto.equals(dataActual)) {
            // Fresh start on a new day: reset to the welcome screen and run the backup once. Later
            // launches that day take the next branch because onPause rewrites the date.
            Log.i("HinariU", "savedInstanceState NULO");
            currentPosition = 0;
            previousPosition = 0;
            loadFragment(0);

            // Run BackupManager
            // This will run the first time the app is started on a new day
            BackupManager backupManager = new BackupManager(getApplicationContext());
            backupManager.backup();

        } else {
            Log.i("HinariU", "savedInstanceState NULO");
            // Fresh start on the same day uses the static currentPosition. That value survives
            // while the process is alive and is 0 in a new process.
            loadFragment(currentPosition);
        }

        /*
         Rate App
        */

        final String PREFS_NAME = "BibliaTecaPref";
        // Keys in the BibliaTecaPref file: an opt-out flag, a launch counter and the first-launch
        // time in milliseconds.
        final String DONT_SHOW_AGAIN = "dontshowagain";
        final String LAUNCH_COUNT = "launch_count";
        final String DATE_FIRST_LAUNCH = "date_firstlaunch";

        // Both thresholds must be met. For example, a first launch at day 0 and a third launch on
        // day 2 show nothing, and the next launch after day 3 shows the prompt.
        final int DAYS_UNTIL_PROMPT = 3;
        final int LAUNCHES_UNTIL_PROMPT = 3;
        // 86,400,000 fits in an int, but DAYS_UNTIL_PROMPT times this is also computed in int. Up
        // to 24 days (2,073,600,000) it fits; 25 days (2,160,000,000) would overflow before it is
        // added to the long.
        final int DAYS_TO_MSECS = 24 * 60 * 60 * 1000;

        // A named preference file separate from the activity and default preferences, so the
        // prompt state is kept apart from navigation and settings.
        final SharedPreferences prefs = getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);

        // Don't show if disabled by user
        if (!prefs.getBoolean(DONT_SHOW_AGAIN, false)) {
            final SharedPreferences.Editor editor = prefs.edit();

            // Get launch count
            long launch_count = prefs.getLong(LAUNCH_COUNT, 0) + 1;
            editor.putLong(LAUNCH_COUNT, launch_count);

            // Get date first launched
            Long date_first_launch = prefs.getLong(
                    DATE_FIRST_LAUNCH, 0);

            // On first launch setup for display later
            if (date_first_launch == 0) {
                date_first_launch = System.currentTimeMillis();
                editor.putLong(DATE_FIRST_LAUNCH, date_first_launch);
            }

            /*
            show if
                more than defined launches
                has been x days since first launch
             */
            if (launch_count >= LAUNCHES_UNTIL_PROMPT)
                if (System.currentTimeMillis() >= date_first_launch + (DAYS_UNTIL_PROMPT * DAYS_TO_MSECS)) {

                    /*
                    Setup dialog
                     */
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.b("Se você gosta de usar a BíbliaTeca, por favor, tire um momento para avaliá-la. Obrigado pelo suporte!");

                    // Rate now
                    builder.a("Avaliar BíbliaTeca", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // navigate user to play store rate page
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.brivilor.bibliateca"));
                            startActivity(intent);

                            // Dismiss the dialog
                            dialog.dismiss();
                        }
                    });

                    // Remind later
                    builder.b("Lembra-me mais tarde", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Dismiss the dialog
                            dialog.dismiss();
                        }
                    });

                    // Don't ask again
                    builder.c("Não, obrigado", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // Uses the same editor as the launch count, so the opt-out flag is
                            // committed together with any pending changes, and later launches skip
                            // the whole block.
                            editor.putBoolean(DONT_SHOW_AGAIN, true);
                            editor.commit();

                            // Dismiss the dialog
                            dialog.dismiss();
                        }
                    });

                    // Show dialog
                    AlertDialog dialog = builder.a();
                    // show returns at once, so the commit below runs before the user answers the
                    // dialog.
                    dialog.show();
                }

            // Commit changes
            editor.commit();
        }

        // End Rate App

    }

    /**
     * Each drawer item either sets a position code and calls loadFragment, shows a saved
     * dictionary entry directly as position 18, or starts another activity. A tap always returns
     * true.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        if (!d().a().e()) {
            d().a().c();
        }
        // editor is obtained but never used
        getPreferences(Context.MODE_PRIVATE).edit();
        // Items are matched by resource id; an id not listed below changes nothing.
        int id = item.getItemId();

        switch (id) {
            // A chooser dialog lists the entries of opcao_hinario_adv. Choice 0 opens list
            // position 13 (table adv) and choice 1 opens position 31 (table advc); any other index
            // is ignored.
            case R.id.nav_adv: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.a(R.string.hinario_adv);
                builder.setItems(getResources().getStringArray(R.array.opcao_hinario_adv),
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            pendingPosition = 13;
                            currentPosition = pendingPosition;
                            previousPosition = pendingPosition;
                            loadFragment(currentPosition);
                            return;
                        }
                        if (which == 1) {
                            pendingPosition = 31;
                            currentPosition = pendingPosition;
                            previousPosition = pendingPosition;
                            loadFragment(currentPosition);
                        }
                    }
                });
                builder.a().show();
                break;
            }
            // Notes leave previousPosition unchanged; loadFragment case 7 commits its own
            // transaction and returns.
            case R.id.nav_anotacoes:
                pendingPosition = 7;
                currentPosition = pendingPosition;
                loadFragment(currentPosition);
                break;
            // A stored book other than -1 reopens the reader at the saved book, chapter and verse.
            // Otherwise the Bible start screen opens. Both receive the current bibleVersion.
            case R.id.nav_biblia_acf: {
                Intent intent;
                if (positionStore.getLastBibleReference()[0] != -1) {
                    // Leaving from the search screen (10) stores 0, so the static position no
                    // longer points at search once this activity has finished.
                    if (currentPosition == 10) {
                        currentPosition = 0;
                    }
                    intent = new Intent(this, ResultadosTextoActivity.class);
                    intent.putExtra("livro", positionStore.getLastBibleReference()[0]);
                    intent.putExtra("VERSAO_BIBLIA", bibleVersion);
                    intent.putExtra("capitulo", positionStore.getLastBibleReference()[1]);
                    intent.putExtra("versiculo", positionStore.getLastBibleReference()[2]);
                } else {
                    intent = new Intent(this, BibliasInicioActivity.class);
                    intent.putExtra("VERSAO_BIBLIA", bibleVersion);
                }
                startActivity(intent);
                // This activity finishes after starting the reader, so coming back goes through
                // onCreate again.
                finish();
                break;
            }
            // Saved-entry pattern: with a stored entry the DictionaryFragment is shown directly as
            // position 18, with previousPosition set to the list screen (14 here) so back returns
            // to that list. Without an entry the list itself loads.
            case R.id.nav_biblia_dicionario_almeida:
                if (positionStore.getAlmeidaPosition() != -1) {
                    new DictionaryFragment();
                    currentFragment = DictionaryFragment.forEntry(positionStore.getAlmeidaPosition());
                    currentPosition = 18;
                    previousPosition = 14;
                    // This path skips loadFragment, so updateToolbarLogo is not called and the
                    // toolbar keeps its previous logo and title.
                    fragmentManager.a().b(R.id.content_frame, currentFragment).a();
                } else {
                    pendingPosition = 14;
                    currentPosition = pendingPosition;
                    previousPosition = pendingPosition;
                    loadFragment(currentPosition);
                }
                break;
            case R.id.nav_biblia_dicionario_evangelho:
                // Same pattern as above, with list position 15 as the back target.
                if (positionStore.getGospelDictionaryPosition() != -1) {
                    new DictionaryFragment();
                    currentFragment = DictionaryFragment.forEntry(positionStore.getGospelDictionaryPosition());
                    currentPosition = 18;
                    previousPosition = 15;
                    fragmentManager.a().b(R.id.content_frame, currentFragment).a();
                } else {
                    pendingPosition = 15;
                    currentPosition = pendingPosition;
                    previousPosition = pendingPosition;
                    loadFragment(currentPosition);
                }
                break;
            case R.id.nav_biblia_dicionario_nomes:
                // Same pattern, with names list position 19 as the back target.
                if (positionStore.getNamesDictionaryPosition() != -1) {
                    new DictionaryFragment();
                    currentFragment = DictionaryFragment.forEntry(positionStore.getNamesDictionaryPosition());
                    currentPosition = 18;
                    previousPosition = 19;
                    fragmentManager.a().b(R.id.content_frame, currentFragment).a();
                } else {
                    pendingPosition = 19;
                    currentPosition = pendingPosition;
                    previousPosition = pendingPosition;
                    loadFragment(currentPosition);
                }
                break;
            case R.id.nav_biblia_dicionario_wycliffe:
                // Same pattern, but the entry opens at the scroll value stored under WCScroll, or
                // -1 when none is stored.
                if (positionStore.getWycliffePosition() != -1) {
                    new DictionaryFragment();
                    currentFragment = DictionaryFragment.forEntryAt(positionStore.getWycliffePosition(),
                            positionStore.preferences.getInt("WCScroll", -1));
                    currentPosition = 18;
                    previousPosition = 28;
                    fragmentManager.a().b(R.id.content_frame, currentFragment).a();
                } else {
                    pendingPosition = 28;
                    currentPosition = pendingPosition;
                    previousPosition = pendingPosition;
                    loadFragment(currentPosition);
                }
                break;
            case R.id.nav_biblia_oqr:
                // Index 1 of the saved answer position is passed as the entry, and index 0 goes
                // where other cases pass a stored scroll value. Index 0 being -1 means nothing is
                // saved.
                if (positionStore.getAnswerPosition()[0] != -1) {
                    new DictionaryFragment();
                    currentFragment = DictionaryFragment.forEntryAt(positionStore.getAnswerPosition()[1],
                            positionStore.getAnswerPosition()[0]);
                    currentPosition = 18;
                    previousPosition = 20;
                    fragmentManager.a().b(R.id.content_frame, currentFragment).a();
                } else {
                    pendingPosition = 20;
                    currentPosition = pendingPosition;
                    previousPosition = pendingPosition;
                    loadFragment(currentPosition);
                }
                break;
            case R.id.nav_biblia_parabolas:
                // Parables: entry plus the ParabolaScroll value, returning to position 16.
                if (positionStore.getParablesPosition() != -1) {
                    new DictionaryFragment();
                    currentFragment = DictionaryFragment.forEntryAt(positionStore.getParablesPosition(),
                            positionStore.preferences.getInt("ParabolaScroll", -1));
                    currentPosition = 18;
                    previousPosition = 16;
                    fragmentManager.a().b(R.id.content_frame, currentFragment).a();
                } else {
                    pendingPosition = 16;
                    currentPosition = pendingPosition;
                    previousPosition = pendingPosition;
                    loadFragment(currentPosition);
                }
                break;
            // Search is position 10; back from there goes to the current hymnal list.
            case R.id.nav_biblia_pesquisar:
                pendingPosition = 10;
                currentPosition = pendingPosition;
                previousPosition = pendingPosition;
                loadFragment(currentPosition);
                break;
            case R.id.nav_biblia_profecias:
                // Prophecies: entry plus the ProfeciasScroll value, returning to position 25.
                if (positionStore.getProphecyPosition() != -1) {
                    new DictionaryFragment();
                    currentFragment = DictionaryFragment.forEntryAt(positionStore.getProphecyPosition(),
                            positionStore.preferences.getInt("ProfeciasScroll", -1));
                    currentPosition = 18;
                    previousPosition = 25;
                    fragmentManager.a().b(R.id.content_frame, currentFragment).a();
                } else {
                    pendingPosition = 25;
                    currentPosition = pendingPosition;
                    previousPosition = pendingPosition;
                    loadFragment(currentPosition);
                }
                break;
            // No language is set here, because loadFragment case 12 sets language to 4 itself.
            case R.id.nav_cc:
                pendingPosition = 12;
                currentPosition = pendingPosition;
                previousPosition = pendingPosition;
                loadFragment(currentPosition);
                break;
            case R.id.nav_ck:
                // language is set before loading, and loadFragment case 3 assigns the same value
                // again.
                language = 2;
                pendingPosition = 3;
                currentPosition = pendingPosition;
                previousPosition = pendingPosition;
                loadFragment(currentPosition);
                break;
            // Settings do not update previousPosition. Back from settings relies on the value left
            // by the last screen and restarts the activity.
            case R.id.nav_conf:
                pendingPosition = 4;
                currentPosition = pendingPosition;
                loadFragment(currentPosition);
                break;
            case R.id.nav_deus_existe:
                // God-exists entry without a scroll value, returning to position 24.
                if (positionStore.getGodExistsPosition() != -1) {
                    new DictionaryFragment();
                    currentFragment = DictionaryFragment.forEntry(positionStore.getGodExistsPosition());
                    currentPosition = 18;
                    previousPosition = 24;
                    fragmentManager.a().b(R.id.content_frame, currentFragment).a();
                } else {
                    pendingPosition = 24;
                    currentPosition = pendingPosition;
                    previousPosition = pendingPosition;
                    loadFragment(currentPosition);
                }
                break;
            case R.id.nav_doutrinas:
                // Doctrines: entry plus the DoutrinasScroll value, returning to position 21.
                if (positionStore.getDoctrinesPosition() != -1) {
                    new DictionaryFragment();
                    currentFragment = DictionaryFragment.forEntryAt(positionStore.getDoctrinesPosition(),
                            positionStore.preferences.getInt("DoutrinasScroll", -1));
                    currentPosition = 18;
                    previousPosition = 21;
                    fragmentManager.a().b(R.id.content_frame, currentFragment).a();
                } else {
                    pendingPosition = 21;
                    currentPosition = pendingPosition;
                    previousPosition = pendingPosition;
                    loadFragment(currentPosition);
                }
                break;
            case R.id.nav_dtreformada:
                // Reformed doctrine list, position 22.
                pendingPosition = 22;
                currentPosition = pendingPosition;
                previousPosition = pendingPosition;
                loadFragment(currentPosition);
                break;
            case R.id.nav_enciclopedia:
                // Encyclopedia: entry plus the EncScroll value, returning to position 23.
                if (positionStore.getEncyclopediaPosition() != -1) {
                    new DictionaryFragment();
                    currentFragment = DictionaryFragment.forEntryAt(positionStore.getEncyclopediaPosition(),
                            positionStore.preferences.getInt("EncScroll", -1));
                    currentPosition = 18;
                    previousPosition = 23;
                    fragmentManager.a().b(R.id.content_frame, currentFragment).a();
                } else {
                    pendingPosition = 23;
                    currentPosition = pendingPosition;
                    previousPosition = pendingPosition;
                    loadFragment(currentPosition);
                }
                break;
            case R.id.nav_favoritos:
                // Position 8 loads HymnIndexFragment; back from the titles screen (9) returns
                // here.
                pendingPosition = 8;
                currentPosition = pendingPosition;
                previousPosition = pendingPosition;
                loadFragment(currentPosition);
                break;
            case R.id.nav_hc:
                // Table hc is position 30 with language 9.
                language = 9;
                pendingPosition = 30;
                currentPosition = pendingPosition;
                previousPosition = pendingPosition;
                loadFragment(currentPosition);
                break;
            case R.id.nav_hm:
                // Table hm is position 11; loadFragment sets language 7 for it.
                pendingPosition = 11;
                currentPosition = pendingPosition;
                previousPosition = pendingPosition;
                loadFragment(currentPosition);
                break;
            case R.id.nav_hu:
                // Table humbundu is position 27 with language 8.
                language = 8;
                pendingPosition = 27;
                currentPosition = pendingPosition;
                previousPosition = pendingPosition;
                loadFragment(currentPosition);
                break;
            case R.id.nav_ng:
                // Table hinos_ng is position 2 with language 1.
                language = 1;
                pendingPosition = 2;
                currentPosition = pendingPosition;
                previousPosition = pendingPosition;
                loadFragment(currentPosition);
                break;
            case R.id.nav_operegrino:
                // Pilgrim entry plus the PeregrinoScroll value, returning to position 26.
                if (positionStore.getPilgrimPosition() != -1) {
                    new DictionaryFragment();
                    currentFragment = DictionaryFragment.forEntryAt(positionStore.getPilgrimPosition(),
                            positionStore.preferences.getInt("PeregrinoScroll", -1));
                    currentPosition = 18;
                    previousPosition = 26;
                    fragmentManager.a().b(R.id.content_frame, currentFragment).a();
                } else {
                    pendingPosition = 26;
                    currentPosition = pendingPosition;
                    previousPosition = pendingPosition;
                    loadFragment(currentPosition);
                }
                break;
            case R.id.nav_palavra_dia:
                // Position 0 is the welcome screen.
                pendingPosition = 0;
                currentPosition = pendingPosition;
                previousPosition = pendingPosition;
                loadFragment(currentPosition);
                break;
            case R.id.nav_pela_graca:
                // Position 29 shows PelaGracaFragment.
                pendingPosition = 29;
                currentPosition = pendingPosition;
                previousPosition = pendingPosition;
                loadFragment(currentPosition);
                break;
            case R.id.nav_pt:
                // Table hinos_pt is position 1 with language 0.
                language = 0;
                pendingPosition = 1;
                currentPosition = pendingPosition;
                previousPosition = pendingPosition;
                loadFragment(currentPosition);
                break;
            case R.id.nav_sair:
                // Calls the superclass back handling directly, so the exit confirmation in this
                // class's onBackPressed is not used.
                super.onBackPressed();
                break;
            case R.id.nav_sobre:
                startActivity(new Intent(this, BottomActivity.class));
                break;
            case R.id.nav_titulos_numeros:
                // Request code 1 is the one onActivityResult matches to open the chosen hymn.
                startActivityForResult(new Intent(this, ConteudosActivity.class), 1);
                break;
            case R.id.nav_va_comp:
                // Table hinos_va is position 17; loadFragment sets language 6 for it.
                pendingPosition = 17;
                currentPosition = pendingPosition;
                previousPosition = pendingPosition;
                loadFragment(currentPosition);
                break;
            default:
                break;
        }

        ((DrawerLayout) findViewById(R.id.drawer_layout)).b();
        // Returning true marks the tapped item as handled and selected in the navigation view.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The hardware menu key toggles a search bar on the hymn screen (6) or the titles screen (9),
     * and on any other screen it goes to the drawer.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            /*
             * Display or hide the search box
             */
            if (currentPosition == 6) {

                // searchBar is a static view on HymnFragment, so it is only usable while that
                // fragment's view exists.
                if (HymnFragment.searchBar.getVisibility() == View.VISIBLE) {

                    /*
                     * hide the toolbar
                     */
                    HymnFragment.searchBar.setVisibility(View.GONE);
                } else {

                    /*
                     * Show the toolbar
                     */
                    HymnFragment.searchBar.setVisibility(View.VISIBLE);
                }

            } else if (currentPosition == 9) {

                /*
                 * Show search bar in HymnTitlesFragment
                 */
                if (HymnTitlesFragment.searchBar.getVisibility() == View.VISIBLE) {
                    /*
                     * hide the toolbar
                     */
                    HymnTitlesFragment.searchBar.setVisibility(View.GONE);
                } else {
                    /*
                     * Show the toolbar
                     */
                    HymnTitlesFragment.searchBar.setVisibility(View.VISIBLE);
                }

            } else {

                if (drawerLayout.c()) {
                    drawerLayout.b();
                } else {
                    drawerLayout.a();
                }
            }
            // The menu key is consumed here, so the superclass never sees it.
            return true;
        }
        // All other keys keep the default handling.
        return super.onKeyUp(keyCode, event);

    }

    /**
     * The bundle keys match those read in onCreate's restore branch and in onRestoreInstanceState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Guardar informacao sobre posicao corrente
        outState.putInt("LAST_POSITION", currentPosition);
        outState.putInt("LAST_POSITION_ANTERIOR", previousPosition);
        outState.putInt("HYMN_ID", hymnId);
        outState.putInt("LINGUA_ACTUAL", language);

    }

    /**
     * Reopens the database whose helper onPause closed. Without this, queries after a pause would
     * run on a closed connection.
     */
    @Override
    public void onResume() {

        Log.i("HinariU", "Resumindo MainActivity");

        Log.i("HinariU", "Posicao Corrente: " + currentPosition);

        Log.i("HinariU", "Posicao Corrente Anterior: " + previousPosition);

        Log.i("HinariU", "Hino Corrente: " + hymnId);

        hymnDatabase.open();

        super.onResume();
    }


    /**
     * The platform calls this only when saved state exists, after onStart and so after onCreate
     * has already loaded a fragment. It resets the statics but does not reload the screen.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        Log.i("HinariU", "Restaudando Dados");
        //Obter estado anterior

        currentPosition = savedInstanceState.getInt("LAST_POSITION");
        previousPosition = savedInstanceState.getInt("LAST_POSITION_ANTERIOR");
        hymnId = savedInstanceState.getInt("HYMN_ID");
        language = savedInstanceState.getInt("LINGUA_ACTUAL");
        // Copies the saved hymn id into this activity's intent extras under HYMN_ID.
        getIntent().putExtra("HYMN_ID", savedInstanceState.getInt("HYMN_ID"));
    }

    /**
     * Receives the hymn picked in ConteudosActivity, started with request code 1 from the drawer.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("HinariU", "onActivityResult()");

        // A cancelled pick or any other request code leaves the current screen unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {

            /*
             * Get result
             */
            Bundle conData = data.getExtras();
            // getInt returns 0 when RESULTADO is missing from the extras.
            int target = conData.getInt("RESULTADO");
            Log.i("HinariU", "gotoHymn() - ID = " + String.valueOf(target));

            HymnFragment hymnFragment = new HymnFragment().forHymn(target);
            FragmentTransaction fragmentTransaction = fragmentManager.a();
            fragmentTransaction.b(R.id.content_frame, hymnFragment);
            fragmentTransaction.a();
            // The hymn screen is committed directly, so positions are set to 6 here and the
            // toolbar is updated afterwards.
            currentPosition = 6;
            previousPosition = 6;

            updateToolbarLogo(currentPosition);

        }
    }



    /**
     * Back handling is chosen by currentPosition: content screens return to the current hymnal's
     * list, entries (18) return to previousPosition, and lists need a second press to exit.
     */
    @Override
    public void onBackPressed() {
        if (!d().a().e()) {
            d().a().c();
        }
        switch (currentPosition) {
            // No Results Page
            case 10:
                drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

                if (drawerLayout.c()) {
                    drawerLayout.b();
                } else {
                    // Maps the language code to its list position, for example 5 to 13 (table adv)
                    // or 9 to 30 (table hc). A code with no case, such as 3, leaves the screen
                    // unchanged.
                    switch (language) {
                        case 0:
                            currentPosition = 1;
                            previousPosition = 1;
                            loadFragment(1);
                            language = 0;
                            break;
                        case 1:
                            currentPosition = 2;
                            previousPosition = 2;
                            loadFragment(2);
                            language = 1;
                            break;
                        case 2:
                            currentPosition = 3;
                            previousPosition = 3;
                            loadFragment(3);
                            language = 2;
                            break;
                        case 4:
                            currentPosition = 12;
                            previousPosition = 12;
                            loadFragment(12);
                            language = 4;
                            break;
                        case 5:
                            currentPosition = 13;
                            previousPosition = 13;
                            loadFragment(13);
                            language = 5;
                            break;
                        case 6:
                            currentPosition = 17;
                            previousPosition = 17;
                            loadFragment(17);
                            language = 6;
                            break;
                        case 7:
                            currentPosition = 11;
                            previousPosition = 11;
                            loadFragment(11);
                            language = 7;
                            break;
                        case 8:
                            currentPosition = 27;
                            previousPosition = 27;
                            loadFragment(27);
                            language = 8;
                            break;
                        case 9:
                            currentPosition = 30;
                            previousPosition = 30;
                            loadFragment(30);
                            language = 9;
                            break;
                        case 10:
                            currentPosition = 31;
                            previousPosition = 31;
                            loadFragment(31);
                            language = 10;
                            break;

                    }

                }
                break;
            // Dictionary lists, welcome, index, about, hymn, notes and the other reading screens
            // all return to the list of the current hymnal.
            case 14:
            case 15:
            case 16:
            case 19:
            case 21:
            case 0:
            case 8:
            case 5:
            case 6:
            case 7:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 28:
            case 29:
                drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                if (drawerLayout.c()) {
                    drawerLayout.b();
                } else {
                    switch (language) {
                        case 0:
                            currentPosition = 1;
                            previousPosition = 1;
                            loadFragment(1);
                            language = 0;
                            break;
                        case 1:
                            currentPosition = 2;
                            previousPosition = 2;
                            loadFragment(2);
                            language = 1;
                            break;
                        case 2:
                            currentPosition = 3;
                            previousPosition = 3;
                            loadFragment(3);
                            language = 2;
                            break;
                        case 4:
                            currentPosition = 12;
                            previousPosition = 12;
                            loadFragment(12);
                            language = 4;
                            break;
                        case 5:
                            currentPosition = 13;
                            previousPosition = 13;
                            loadFragment(13);
                            language = 5;
                            break;
                        case 6:
                            currentPosition = 17;
                            previousPosition = 17;
                            loadFragment(17);
                            language = 6;
                            break;
                        case 7:
                            currentPosition = 11;
                            previousPosition = 11;
                            loadFragment(11);
                            language = 7;
                            break;
                        case 8:
                            currentPosition = 27;
                            previousPosition = 27;
                            loadFragment(27);
                            language = 8;
                            break;
                        case 9:
                            currentPosition = 30;
                            previousPosition = 30;
                            loadFragment(30);
                            language = 9;
                            break;
                        case 10:
                            currentPosition = 31;
                            previousPosition = 31;
                            loadFragment(31);
                            language = 10;
                            break;
                    }
                }
                break;
            // Reference page
            case 18:
                drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                if (drawerLayout.c()) {
                    drawerLayout.b();
                } else {
                    // O QUE RESPONDI
                    if (previousPosition == 20) {
                        new AnswersFragment();
                        currentFragment = AnswersFragment.restoreInstance();
                        currentPosition = 20;
                        previousPosition = 20;
                        updateToolbarLogo(previousPosition);
                        fragmentManager.a().b(R.id.content_frame, currentFragment).a();
                    } else {
                        // GO BACK
                        currentPosition = previousPosition;
                        loadFragment(previousPosition);
                    }
                }
                break;

            // HYMN LIST - BACK PRESSED
            case 1:
            case 2:
            case 3:
            case 11:
            case 12:
            case 13:
            case 17:
            case 27:
            case 30:
            case 31:

                drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                if (drawerLayout.c()) {
                    drawerLayout.b();
                } else {
                    if (exitPending) {
                        super.onBackPressed();
                    } else {
                        // For example, a press at 0 s shows the message, and a second press at 1.5
                        // s exits. If the second press comes at 2.5 s, the flag has been cleared
                        // and the message appears again.
                        exitPending = true;
                        BibleUtils.showMessage(getCurrentFocus(), "Clique outra vez em voltar para sair");
                        // Created on the UI thread, so the reset runs on that thread's message
                        // queue after the delay.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                exitPending = false;
                            }
                        }, 2000);

                    }
                }
                break;

            // CONFIGURACOES
            case 4:
                drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                if (drawerLayout.c()) {
                    drawerLayout.b();
                } else {
                    Intent it = new Intent(MainActivity.this, MainActivity.class);
                    startActivity(it);
                    // Assigned before finish, and the new instance's onCreate runs after this
                    // handler returns. On the same day, a fresh start then loads this static
                    // position.
                    currentPosition = previousPosition;
                    finish();
                }
                break;

            // TITULOS
            case 9:
                drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                if (drawerLayout.c()) {
                    drawerLayout.b();
                } else {
                    currentPosition = 8;
                    previousPosition = 8;
                    loadFragment(8);
                }
                break;

            // RESPOSTA IS SHOWN
            case 20:
                // answerForm and answerList are static views of AnswersFragment. With the form
                // visible, back reloads the answers list; with neither visible, nothing happens.
                if (AnswersFragment.answerForm.isShown()) {
                    AnswersFragment.answerList.setVisibility(View.VISIBLE);
                    toolbar.setTitle("O Que Respondi");
                    currentPosition = 20;
                    previousPosition = 20;
                    loadFragment(20);
                } else {
                    if (AnswersFragment.answerList.isShown()) {
                        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                        if (drawerLayout.c()) {
                            drawerLayout.b();
                        } else {
                            // Same language-to-list mapping as above, but an unknown code falls
                            // back to the welcome screen (0).
                            switch (language) {
                                case 0:
                                    currentPosition = 1;
                                    previousPosition = 1;
                                    loadFragment(1);
                                    language = 0;
                                    break;
                                case 1:
                                    currentPosition = 2;
                                    previousPosition = 2;
                                    loadFragment(2);
                                    language = 1;
                                    break;
                                case 2:
                                    currentPosition = 3;
                                    previousPosition = 3;
                                    loadFragment(3);
                                    language = 2;
                                    break;
                                case 4:
                                    currentPosition = 12;
                                    previousPosition = 12;
                                    loadFragment(12);
                                    language = 4;
                                    break;
                                case 5:
                                    currentPosition = 13;
                                    previousPosition = 13;
                                    loadFragment(13);
                                    language = 5;
                                    break;
                                case 6:
                                    currentPosition = 17;
                                    previousPosition = 17;
                                    loadFragment(17);
                                    language = 6;
                                    break;
                                case 7:
                                    currentPosition = 11;
                                    previousPosition = 11;
                                    loadFragment(11);
                                    language = 7;
                                    break;
                                case 8:
                                    currentPosition = 27;
                                    previousPosition = 27;
                                    loadFragment(27);
                                    language = 8;
                                    break;
                                case 9:
                                    currentPosition = 30;
                                    previousPosition = 30;
                                    loadFragment(30);
                                    language = 9;
                                    break;
                                case 10:
                                    currentPosition = 31;
                                    previousPosition = 31;
                                    loadFragment(31);
                                    language = 10;
                                    break;
                                default:
                                    currentPosition = 0;
                                    previousPosition = 0;
                                    loadFragment(0);
                                    break;

                            }

                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Closes the database helper and stores today's date. onResume reopens the database, and the
     * next onCreate compares against the stored date.
     */
    @Override
    public void onPause() {

        //Fechar conexao a base de dados
        hymnDatabase.dbHelper.close();

        //Salvar data registada
        lastSeenDate = new DateHelper();

        SharedPreferences.Editor shareEditor = getPreferences(Context.MODE_PRIVATE).edit();
        shareEditor.putString(DATA_REGISTADA, lastSeenDate.today());
        // commit writes synchronously, so the date is on disk before the activity can be killed
        // after pausing.
        shareEditor.commit();

        super.onPause();

    }


    /**
     * Saves hymn, positions and language to the private preferences. onCreate reads back
     * CURRENT_HYMN and LINGUA_ACTUAL from there.
     */
    @Override
    public void onStop() {
        super.onStop();

        SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor lastPositionEditor = sharedPreferences.edit();

        lastPositionEditor.putInt("CURRENT_HYMN", hymnId);
        lastPositionEditor.putInt("LAST_POSITION", currentPosition);
        lastPositionEditor.putInt("LAST_POSITION_ANTERIOR", previousPosition);
        lastPositionEditor.putInt("LINGUA_ACTUAL", language);
        lastPositionEditor.commit();

    }

    // Set correct fragment for the respective menu item
    private void loadFragment(int position) {

        Fragment activeFragment;

        // Get new instance of fragment manager
        fragmentManager = a_();

        // The toolbar is updated from currentPosition, not from this parameter, so callers set
        // currentPosition to the same value before calling.
        switch (position) {


            case 0:
                new WelcomeFragment();
                currentFragment = WelcomeFragment.newInstance();
                break;
            case 1:

                // Table switch order: set both table names, close the old helper, create and open
                // a new database, then read hymns from it.
                HymnalTableNames.activeTable = "hinos_pt";
                HymnalDbConstants.activeTable = "hinos_pt";
                hymnDatabase.dbHelper.close();
                hymnDatabase = new HymnalDatabase(this);
                hymnDatabase.open();

                //Load Hymns
                hymns = hymnDatabase.getHymns();
                language = 0;

                new HymnListFragment();
                currentFragment = HymnListFragment.newInstance();
                break;
            case 2:

                HymnalTableNames.activeTable = "hinos_ng";
                HymnalDbConstants.activeTable = "hinos_ng";
                hymnDatabase.dbHelper.close();
                hymnDatabase = new HymnalDatabase(this);
                hymnDatabase.open();

                //Load Hymns
                hymns = hymnDatabase.getHymns();
                language = 1;

                new HymnListFragment();
                currentFragment = HymnListFragment.newInstance();
                break;
            case 3:
                HymnalTableNames.activeTable = "hinos_ck";
                HymnalDbConstants.activeTable = "hinos_ck";
                hymnDatabase.dbHelper.close();
                hymnDatabase = new HymnalDatabase(this);
                hymnDatabase.open();

                //Load Hymns
                hymns = hymnDatabase.getHymns();
                language = 2;

                new HymnListFragment();
                currentFragment = HymnListFragment.newInstance();
                break;
            case 4:
                // Position 4 shows HymnsStartFragment and sets settingsShown.
                currentFragment = new HymnsStartFragment();
                settingsShown = true;
                break;
            case 5:
                new AboutFragment();
                currentFragment = AboutFragment.newInstance();
                break;
            case 6:

                // The hymn screen uses the table of the current language before showing hymnId.
                // Code 10 has no case here, so the active table stays unchanged for it.
                switch (language) {
                    case 0:
                        HymnalTableNames.activeTable = "hinos_pt";
                        HymnalDbConstants.activeTable = "hinos_pt";
                        hymnDatabase.dbHelper.close();
                        hymnDatabase = new HymnalDatabase(this);
                        hymnDatabase.open();

                        //Load Hymns
                        hymns = hymnDatabase.getHymns();
                        language = 0;
                        break;
                    case 1:
                        HymnalTableNames.activeTable = "hinos_ng";
                        HymnalDbConstants.activeTable = "hinos_ng";
                        hymnDatabase.dbHelper.close();
                        hymnDatabase = new HymnalDatabase(this);
                        hymnDatabase.open();

                        //Load Hymns
                        hymns = hymnDatabase.getHymns();
                        language = 1;
                        break;
                    case 2:
                        HymnalTableNames.activeTable = "hinos_ck";
                        HymnalDbConstants.activeTable = "hinos_ck";
                        hymnDatabase.dbHelper.close();
                        hymnDatabase = new HymnalDatabase(this);
                        hymnDatabase.open();

                        //Load Hymns
                        hymns = hymnDatabase.getHymns();
                        language = 2;
                        break;
                    case 4:
                        HymnalTableNames.activeTable = "cc";
                        HymnalDbConstants.activeTable = "cc";
                        hymnDatabase.dbHelper.close();
                        hymnDatabase = new HymnalDatabase(this);
                        hymnDatabase.open();

                        //Load Hymns
                        hymns = hymnDatabase.getHymns();
                        language = 4;
                        break;
                    case 5:
                        HymnalTableNames.activeTable = "adv";
                        HymnalDbConstants.activeTable = "adv";
                        hymnDatabase.dbHelper.close();
                        hymnDatabase = new HymnalDatabase(getApplicationContext());
                        hymnDatabase.open();

                        //Load Hymns
                        hymns = hymnDatabase.getHymns();
                        language = 5;
                        break;
                    case 6:
                        HymnalTableNames.activeTable = "hinos_va";
                        HymnalDbConstants.activeTable = "hinos_va";
                        hymnDatabase.dbHelper.close();
                        hymnDatabase = new HymnalDatabase(this);
                        hymnDatabase.open();

                        //Load Hymns
                        hymns = hymnDatabase.getHymns();
                        language = 6;
                        break;
                    case 7:
                        HymnalTableNames.activeTable = "hm";
                        HymnalDbConstants.activeTable = "hm";
                        hymnDatabase.dbHelper.close();
                        hymnDatabase = new HymnalDatabase(this);
                        hymnDatabase.open();

                        //Load Hymns
                        hymns = hymnDatabase.getHymns();
                        language = 7;
                        break;
                    case 8:
                        HymnalTableNames.activeTable = "humbundu";
                        HymnalDbConstants.activeTable = "humbundu";
                        hymnDatabase.dbHelper.close();
                        hymnDatabase = new HymnalDatabase(this);
                        hymnDatabase.open();

                        //Load Hymns
                        hymns = hymnDatabase.getHymns();
                        language = 8;
                        break;
                    case 9:
                        HymnalTableNames.activeTable = "hc";
                        HymnalDbConstants.activeTable = "hc";
                        hymnDatabase.dbHelper.close();
                        hymnDatabase = new HymnalDatabase(this);
                        hymnDatabase.open();

                        //Load Hymns
                        hymns = hymnDatabase.getHymns();
                        language = 9;
                        break;
                }

                // forHymn is called on a new HymnFragment, and its return value is the fragment
                // that is shown.
                HymnFragment fragment = new HymnFragment().forHymn(hymnId);
                currentFragment = fragment;
                break;

            // Notes commit their own transaction and return early, doing the same steps as the
            // shared tail below.
            case 7: {
                new NotesFragment();
                currentFragment = NotesFragment.newInstance();
                updateToolbarLogo(currentPosition);
                FragmentTransaction fragmentTransaction = fragmentManager.a();
                fragmentTransaction.b(R.id.content_frame, currentFragment);
                fragmentTransaction.a();
                return;
            }

            case 8:
                new HymnIndexFragment();
                currentFragment = HymnIndexFragment.newInstance();
                break;

            case 9:
                new HymnTitlesFragment();
                // The titles screen receives the current hymn id.
                currentFragment = HymnTitlesFragment.newInstance(hymnId);
                break;

            case 10:
                new SearchFragment();
                currentFragment = SearchFragment.newInstance();

                break;

            case 11:
                HymnalTableNames.activeTable = "hm";
                HymnalDbConstants.activeTable = "hm";
                hymnDatabase.dbHelper.close();
                hymnDatabase = new HymnalDatabase(this);
                hymnDatabase.open();

                //Load Hymns
                hymns = hymnDatabase.getHymns();
                language = 7;

                new HymnListFragment();
                currentFragment = HymnListFragment.newInstance();
                break;
            case 12:
                HymnalTableNames.activeTable = "cc";
                HymnalDbConstants.activeTable = "cc";
                hymnDatabase.dbHelper.close();
                hymnDatabase = new HymnalDatabase(this);
                hymnDatabase.open();

                //Load Hymns
                hymns = hymnDatabase.getHymns();
                language = 4;

                new HymnListFragment();
                currentFragment = HymnListFragment.newInstance();
                break;
            case 13:

                // Table adv goes with language 5; the database here is built on the application
                // context.
                HymnalTableNames.activeTable = "adv";
                HymnalDbConstants.activeTable = "adv";
                hymnDatabase.dbHelper.close();
                hymnDatabase = new HymnalDatabase(getApplicationContext());
                hymnDatabase.open();

                //Load Hymns
                hymns = hymnDatabase.getHymns();
                language = 5;

                new HymnListFragment();
                currentFragment = HymnListFragment.newInstance();
                break;
            case 14:

                new AlmeidaDictionaryFragment();
                currentFragment = AlmeidaDictionaryFragment.newInstance();
                break;
            case 15:

                new GospelDictionaryFragment();
                currentFragment = GospelDictionaryFragment.newInstance();

                break;
            case 16:
                new BibleBookFragment();
                activeFragment = BibleBookFragment.newInstance();
                currentFragment = activeFragment;
                break;
            case 17:
                HymnalTableNames.activeTable = "hinos_va";
                HymnalDbConstants.activeTable = "hinos_va";
                hymnDatabase.dbHelper.close();
                hymnDatabase = new HymnalDatabase(this);
                hymnDatabase.open();

                //Load Hymns
                hymns = hymnDatabase.getHymns();
                language = 6;

                new HymnListFragment();
                currentFragment = HymnListFragment.newInstance();
                break;
            case 19:

                new NamesDictionaryFragment();
                currentFragment = NamesDictionaryFragment.newInstance();
                break;
            case 20:
                new AnswersFragment();
                currentFragment = AnswersFragment.newInstance();
                break;
            case 21:

                new DoctrinesFragment();
                currentFragment = DoctrinesFragment.newInstance();

                break;

            case 22:

                new ReformedDoctrineFragment();
                currentFragment = ReformedDoctrineFragment.newInstance();

                break;

            case 23:

                new EncyclopediaFragment();
                currentFragment = EncyclopediaFragment.newInstance();
                break;
            case 24:

                new GodExistsFragment();
                currentFragment = GodExistsFragment.newInstance();
                break;

            case 25:

                new ProphecyFragment();
                currentFragment = ProphecyFragment.newInstance();
                break;
            case 26:
                new PilgrimFragment();
                currentFragment = PilgrimFragment.newInstance();
                break;

            case 27:
                HymnalTableNames.activeTable = "humbundu";
                HymnalDbConstants.activeTable = "humbundu";
                hymnDatabase.dbHelper.close();
                hymnDatabase = new HymnalDatabase(this);
                hymnDatabase.open();

                //Load Hymns
                hymns = hymnDatabase.getHymns();
                language = 8;

                new HymnListFragment();
                currentFragment = HymnListFragment.newInstance();
                break;

            case 28:
                new WycliffeFragment();
                currentFragment = WycliffeFragment.newInstance();
                break;

            case 29:
                currentFragment = new PelaGracaFragment().newInstance();
                break;
            case 30:
                HymnalTableNames.activeTable = "hc";
                HymnalDbConstants.activeTable = "hc";
                hymnDatabase.dbHelper.close();
                hymnDatabase = new HymnalDatabase(this);
                hymnDatabase.open();

                //Load Hymns
                hymns = hymnDatabase.getHymns();
                language = 9;

                new HymnListFragment();
                currentFragment = HymnListFragment.newInstance();
                break;
            case 31:
                // Table advc goes with language 10, which has no case in the hymn-screen switch
                // above.
                HymnalTableNames.activeTable = "advc";
                HymnalDbConstants.activeTable = "advc";
                hymnDatabase.dbHelper.close();
                hymnDatabase = new HymnalDatabase(getApplicationContext());
                hymnDatabase.open();

                //Load Hymns
                hymns = hymnDatabase.getHymns();
                language = 10;

                new HymnListFragment();
                currentFragment = HymnListFragment.newInstance();
                break;
            default:
                // Any position without a case, such as 18 or a negative number, returns without
                // changing the screen or the toolbar.
                return;
        }

        // Set toolbar logo and title
        updateToolbarLogo(currentPosition);

        // Load the new fragment
        FragmentTransaction fragmentTransaction = fragmentManager.a();
        fragmentTransaction.b(R.id.content_frame, currentFragment);
        fragmentTransaction.a();
    }

    /**
     * DrawerItemResources.icons is indexed by position code, so it needs an entry for each code up
     * to 31; an entry of 0 clears the logo. The title comes from DrawerItemResources.getTitle for
     * the same position.
     */
    private void updateToolbarLogo(final int position) {
        if (DrawerItemResources.icons[position] == 0) {
            toolbar.setLogo(null);
        } else {
            toolbar.setLogo(DrawerItemResources.icons[position]);
        }

        d().a().a(DrawerItemResources.getTitle(getApplicationContext(), position));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Resource ids are distinct, so this condition holds only for menu_search. In every case
        // the item is still passed to the superclass.
        if (id != R.id.action_settings && id == R.id.menu_search) {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawer.c()) {
                drawer.b();
            }
        }

        return super.onOptionsItemSelected(item);
    }

}
