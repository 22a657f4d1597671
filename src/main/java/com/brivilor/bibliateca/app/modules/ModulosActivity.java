/*
 * Shows a searchable list of downloadable modules grouped into sections. On creation it applies
 * the saved theme. setupView then may request a fresh copy of the module list into app-specific
 * external storage and parses modules_links.json. It prefers that saved file and falls back to the
 * bundled asset if the file is absent or fails to parse. Parsing fills sectionList and the flat
 * downloadLinkList, and both go to MyAdapter behind the RecyclerView. Each edit of the search box
 * drives the adapter's filter, and display preferences for fullscreen, keeping the screen on and
 * theme colors are applied last.
 */
package com.brivilor.bibliateca.app.modules;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.app.utils.StatusBarHelper;
import com.brivilor.bibliateca.utils.LogUtil;
import com.brivilor.bibliateca.utils.Prefs;
import com.brivilor.bibliateca.utils.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ModulosActivity extends AppCompatActivity {

    Prefs prefs;
    RecyclerView recyclerView;
    MyAdapter downloadAdapter;
    File file;
    /**
     * Per-section groups built by loadJsonData; the same DownloadLink objects also appear in
     * downloadLinkList.
     */
    private List<Section> sectionList = new ArrayList<>();
    /**
     * Every link from every section in one flat list, handed to the adapter alongside sectionList.
     */
    private ArrayList<DownloadLink> downloadLinkList = new ArrayList<>();
    public static final String MODULE_LIST_URL = "https://downloads.example/uploads/sources/modules_links.json";
    ImageButton pesquisar;
    EditText textoPesq;
    /**
     * Holds the id that DownloadManager returns from enqueue in beginDownload.
     */
    private long downloadID;
    /**
     * Set only when parsing throws; setupView reads it to decide whether to fall back to the
     * bundled asset.
     */
    private boolean loadFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String tema = prefs.getString("app_tema", "Padrão");
        // The theme is chosen before setContentView so the inflated layout uses it; an
        // unrecognised value leaves the theme unchanged.
        switch (tema) {
            case "Padrão":
                setTheme(R.style.AppTheme_Light);
                break;
            case "Rosa":
                setTheme(R.style.AppTheme_Mulher);
                break;
            case "Escuro":
                setTheme(R.style.ThemeEscuro);
                break;
        }
        setContentView(R.layout.fragment_all_modules);

        // The same path that setupView reads from and beginDownload writes to.
        file = new File(getApplicationContext().getExternalFilesDir(null), "modules_links.json");

        setTitle(R.string.baixar_modulos);

        recyclerView = findViewById(R.id.recyclerview);
        textoPesq = findViewById(R.id.texto_pesquisa);

        setupView();

        textoPesq.addTextChangedListener(textWatcher);

        definirPrefs();
    }

    private void setupView() {
        prefs = new Prefs(this);
        // A fresh list is only requested when a network is available and the device runs Android N
        // or later; otherwise whatever copy is already saved, or the asset, is used.
        if (Util.isNetworkAvailable(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Util.downloadFile(Util.urlModulos(this, MODULE_LIST_URL), file);
            }
        }

        // if the json file exists, load, if not, load from asset
        File file = new File(getApplicationContext().getExternalFilesDir(null), "modules_links.json");
        // A previously downloaded copy takes priority over the bundled asset. The asset is only a
        // fallback for when no file has been saved or the saved one cannot be parsed.
        if (file.exists()) {
            try {
                loadJsonData(new FileInputStream(file));
            } catch (IOException e) {
                LogUtil.d("", "error opening module file");
            }
        }
        if (!file.exists() || loadFailed) {
            try {
                loadJsonData(getAssets().open("modules_links.json"));
            } catch (IOException e) {
                LogUtil.d("", "error opening module file");
            }
        }
        // The adapter receives the lists filled above, so loading has to finish before it is
        // built.
        downloadAdapter = new MyAdapter(ModulosActivity.this, sectionList, downloadLinkList, downloadLink -> {
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(downloadAdapter);
    }

    /**
     * Expects an object whose download_links object maps each section name to an array of entries
     * with name, url, type and isPremium. For example, sections of 3 and 2 entries give 2 Section
     * objects and 5 flattened links.
     */
    private void loadJsonData(InputStream is) {
        try {
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();

            String jsonString = new String(buffer, "UTF-8");
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject downloadLinksObj = jsonObject.getJSONObject("download_links");

            Iterator<String> sectionIterator = downloadLinksObj.keys();
            while (sectionIterator.hasNext()) {
                String sectionName = sectionIterator.next();

                // This local list shadows the field: it collects only the current section, while
                // the field collects links from all sections.
                List<DownloadLink> downloadLinkList = new ArrayList<>();
                for (int i = 0; i < downloadLinksObj.getJSONArray(sectionName).length(); i++) {
                    JSONObject downloadLinkObj = downloadLinksObj.getJSONArray(sectionName).getJSONObject(i);

                    String name = downloadLinkObj.getString("name");
                    String url = downloadLinkObj.getString("url");
                    String type = downloadLinkObj.getString("type");
                    boolean isPremium = downloadLinkObj.getBoolean("isPremium");

                    DownloadLink downloadLink = new DownloadLink(name, url, type, isPremium);
                    downloadLinkList.add(downloadLink);

                    ModulosActivity.this.downloadLinkList.add(downloadLink);

                }

                sectionList.add(new Section(sectionName, downloadLinkList));

            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any malformed field or missing key discards everything read so far, so a fallback
            // load starts from empty lists instead of appending to partial data.
            sectionList.clear();
            downloadLinkList.clear();
            loadFailed = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles the press back button
     */
    public void onBackPressed() {
        // After the default back handling, MainActivity is started explicitly and this activity is
        // finished, so back lands on the main screen.
        super.onBackPressed();

        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    //Snackbar
    public void showSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Handles options menu event selection
     * @param item an instance of the selected item
     * @return true if it was selected | false if it was not selected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The up arrow behaves like back: it reopens MainActivity and closes this screen.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //Alterar definições do app:
    public void definirPrefs() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        //Manter a tela ligada:
        final boolean telaAcesa = prefs.getBoolean("tela_acesa", false);

        //Tela cheia:
        final boolean telaCompleta = prefs.getBoolean("tela_completa", false);
        // Exactly one of the two fullscreen flags is added, depending on tela_completa;
        // keep-screen-on is added independently.
        if (telaCompleta) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        if (telaAcesa) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        //Temas do app:
        String tema = prefs.getString("app_tema", "Padrão");
        // Beyond the theme itself, each option recolors the status bar. Rosa and Escuro also
        // repaint the action bar, and Escuro additionally sets the window background.
        switch (tema){
            case "Padrão":
                setTheme(R.style.AppTheme_Light);
                StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.colorPrimary));
                break;
            case "Rosa":
                setTheme(R.style.AppTheme_Mulher_ActionBar);
                getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.pink));
                StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.pink));
                break;
            case "Escuro":
                setTheme(R.style.ThemeEscuro);
                getWindow().setBackgroundDrawableResource(R.color.colorBackground);
                getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.canvas));
                getWindow().setStatusBarColor(getResources().getColor(R.color.page_indicator));
                break;
        }
    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // When the edit removed more characters than it added, the adapter's resetData runs
            // before the new query is filtered. For example, a backspace gives before=1 and
            // count=0. While typing, only the filter runs.
            if (i2 < i1){
                downloadAdapter.resetData();
            }
            // The whole current query is filtered again on every edit, not just the changed
            // characters.
            downloadAdapter.getFilter().filter(charSequence.toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private void beginDownload() {
        // Queues a system download of the module list straight into file. It is allowed on metered
        // and roaming networks, does not require charging, and shows a visible progress
        // notification.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(MODULE_LIST_URL))
                .setTitle(getString(R.string.downloading))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                .setDestinationUri(Uri.fromFile(file))
                .setRequiresCharging(false)
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true);

        DownloadManager downloadManager = (DownloadManager) getApplicationContext().getSystemService(DOWNLOAD_SERVICE);
        downloadID = downloadManager.enqueue(request);
    }

}
