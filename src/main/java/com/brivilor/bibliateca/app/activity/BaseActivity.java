/*
 * Shared base for the app's activities: it applies the user's colour theme, colours the status bar
 * and toolbar, and manages EventBus registration. onCreate reads the "app_tema" preference and
 * picks a style before subclasses inflate their layouts, but skips this when the system reports
 * night mode. Subclasses call setupToolbar after setting their content view, because it looks up
 * R.id.toolbar, and call subscribeToEvents when they want events. onDestroy always tries to
 * unregister, so subclasses need no matching cleanup.
 */
package com.brivilor.bibliateca.app.activity;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.utils.Prefs;
import com.brivilor.bibliateca.app.utils.StatusBarHelper;
import com.brivilor.bibliateca.utils.Util;

import org.greenrobot.eventbus.EventBus;

public class BaseActivity extends AppCompatActivity {

    protected Toolbar toolbar;
    private Handler handler;
    Prefs prefs;
    /**
     * Static, and set on every onCreate to the context returned by BibliaTecaApp.getContext, so
     * getContext can hand it out without an activity instance.
     */
    static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        int modo = uiModeManager.getNightMode();

        context = BibliaTecaApp.getContext();

        SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String pref_tema = preferencias.getString("app_tema", "Default");

        // The system night mode keeps its own theme
        if (modo != UiModeManager.MODE_NIGHT_YES) {
            // Unknown values fall through to Theme_Default, the same as "Default". "Teal" selects
            // Theme_Green.
            switch (pref_tema) {
                case "Red":
                    setTheme(R.style.Theme_Red);
                    break;
                case "Yellow":
                    setTheme(R.style.Theme_Yellow);
                    break;
                case "Blue":
                    setTheme(R.style.Theme_Blue);
                    break;
                case "Teal":
                    setTheme(R.style.Theme_Green);
                    break;
                case "Pink":
                    setTheme(R.style.Theme_Pink);
                    break;
                case "Dark":
                    setTheme(R.style.Theme_Black);
                    // Only the Dark choice also recolours the navigation bar, using the
                    // text_primary colour.
                    getWindow().setNavigationBarColor(getResources().getColor(R.color.text_primary));
                    break;
                case "Default":
                    setTheme(R.style.Theme_Default);
                    break;
                default:
                    setTheme(R.style.Theme_Default);
                    break;
            }
        }

        // Runs whichever theme branch was taken, night mode included, so the status bar always
        // gets the colour resource returned by Util.getThemeColor.
        setupStatusBar(getResources().getColor(new Util().getThemeColor()));

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Registers this activity with the app-wide EventBus and returns this, so the call can be
     * chained with the setup methods.
     */
    protected BaseActivity subscribeToEvents() {
        BibliaTecaApp.eventBus().register(this);
        return this;
    }

    protected BaseActivity unsubscribeFromEvents() {
        EventBus bus = BibliaTecaApp.eventBus();
        // The isRegistered check lets onDestroy call this for every activity, whether it
        // subscribed or not.
        if (bus.isRegistered(this)) {
            bus.unregister(this);
        }
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unsubscribeFromEvents();
    }

    protected BaseActivity setupStatusBar(int primaryColor) {
        StatusBarHelper.setStatusBarColor(this, primaryColor);
        return this;
    }

    protected BaseActivity setupToolbar(String title, int primaryColor) {
        return setupToolbar(title, primaryColor, -1);
    }

    protected BaseActivity setupToolbar(String title, int primaryColor, int navigationIconColor) {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(primaryColor);
        toolbar.setNavigationIcon(getNavigationIcon(navigationIconColor));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A null title hides the title text but keeps the home button enabled. Any other string,
        // even an empty one, is shown as the title.
        if (title == null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        } else {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(title);
        }
        return this;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The toolbar's up arrow arrives as android.R.id.home and is handled like the back
            // button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("deprecation")
    protected Drawable getNavigationIcon(int color) {
        Drawable navigationIcon = getResources().getDrawable(R.drawable.ic_arrow_back);
        // SRC_IN keeps the arrow's shape and paints it entirely in the given colour.
        navigationIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return navigationIcon;
    }

}
