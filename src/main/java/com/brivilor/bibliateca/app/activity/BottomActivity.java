/*
 * Hosts the about and credits screens behind a bottom navigation bar and shows the about fragment
 * first. onCreate applies an optional action-bar theme, inflates the layout, and loads
 * FragmentSobre into R.id.content. It then attaches the listener that swaps fragments for each tab
 * and finally calls definirPrefs, which applies window flags and colours from shared preferences.
 * A static comparator that orders numeric strings by value is also exposed.
 */
package com.brivilor.bibliateca.app.activity;

import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.utils.StatusBarHelper;
import com.brivilor.bibliateca.hinario.fragmentos.FragmentCreditos;
import com.brivilor.bibliateca.hinario.fragmentos.FragmentSobre;

import java.util.Comparator;

public class BottomActivity extends AppCompatActivity {

    BottomNavigationView navigation;
    private Fragment fragment;
    private FragmentManager fragmentManager;
    private TextView mTextMessage;

    /**
     * Each tab replaces whatever fragment sits in R.id.content with a fresh instance. Returning
     * true marks the tab as selected; for any other item, returning false leaves the selection
     * unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_sobre:
                    fragment = new FragmentSobre().newInstance();
                    fragmentManager.beginTransaction().replace(R.id.content, fragment).commit();
                    return true;
                case R.id.navigation_creditos:
                    fragment = new FragmentCreditos().newInstance();
                    fragmentManager.beginTransaction().replace(R.id.content, fragment).commit();
                    return true;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // This screen reads the Portuguese theme names "Rosa", "Escuro" and "Padrão", and uses
        // "Padrão" as the default when the key is missing.
        String pref_tema = preferencias.getString("app_tema", "Padrão");

        // This setTheme runs before setContentView, so it applies to the inflated layout. Only
        // "Rosa" changes the style here.
        switch (pref_tema) {
            case "Rosa":
                setTheme(R.style.AppTheme_Mulher_ActionBar);
                break;
        }

        setContentView(R.layout.activity_bottom);
        // Shows the up arrow. Selecting it reaches onOptionsItemSelected, which finishes this
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        fragmentManager = getSupportFragmentManager();
        fragment = new FragmentSobre().newInstance();
        fragmentManager.beginTransaction().replace(R.id.content, fragment).commit();

        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Must come after navigation is assigned, because the "Escuro" branch recolours that view.
        definirPrefs();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void definirPrefs() {
        SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        boolean tela_acesa = preferencias.getBoolean("tela_acesa", false);
        boolean tela_completa = preferencias.getBoolean("tela_completa", false);
        boolean modo_noite = preferencias.getBoolean("modo_noite", false);

        // addFlags only sets bits, so the chosen full-screen flag is added on top of whatever
        // flags the window already has.
        if (tela_completa) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }

        // With this preference off nothing is added, so the screen follows the system timeout.
        if (tela_acesa) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        String pref_tema = preferencias.getString("app_tema", "Padrão");

        // Theme values other than the three handled here leave the colours set up in onCreate
        // untouched.
        switch (pref_tema) {
            case "Escuro":
                // The dark branch paints the action bar and bottom bar with canvas and the window
                // background with colorBackground. The status bar gets page_indicator, and the
                // navigation icons and text get texto_modo_escuro.
                getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.canvas));
                navigation.setBackgroundColor(getResources().getColor(R.color.canvas));
                setTheme(R.style.ThemeEscuro);
                getWindow().setBackgroundDrawableResource(R.color.colorBackground);
                getWindow().setStatusBarColor(getResources().getColor(R.color.page_indicator));
                navigation.setItemIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.texto_modo_escuro)));
                navigation.setItemTextColor(ColorStateList.valueOf(getResources().getColor(R.color.texto_modo_escuro)));
                break;
            case "Rosa":
                setTheme(R.style.AppTheme_Mulher);
                getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.pink));
                StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.pink));
                break;
            case "Padrão":
                setTheme(R.style.AppTheme_Light);
                StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.colorPrimary));
                break;
        }

    }

    /**
     * Orders verse numbers held as strings by their numeric value. For example, "9" against "10"
     * gives 9 - 10 = -1, so 9 sorts first, whereas plain string order would put "10" first.
     * Strings that are not integers make parseInt throw NumberFormatException.
     */
    public static Comparator<String> ComparadorVersiculos = new Comparator<String>() {
        @Override
        public int compare(String numero1, String numero2) {
            return (Integer.parseInt(numero1) - Integer.parseInt(numero2));
        }
    };
}
