/*
 * Shows the about and credits fragments in R.id.content, switched by the bottom navigation bar,
 * and applies the display preferences. onCreate places an AboutFragment first and wires
 * navigationListener, which builds a new fragment on every selection. The full-screen,
 * keep-screen-on and night-mode settings are then read from the default preferences and applied to
 * the window and theme.
 */
package com.brivilor.bibliateca.app;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.WindowManager;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.hinario.fragmentos.AboutFragment;
import com.brivilor.bibliateca.hinario.fragmentos.CreditsFragment;

import java.util.Comparator;

public class BottomActivity extends AppCompatActivity {
    private FragmentManager fragmentManager;

    /**
     * Orders numeric strings by integer value, so "9" sorts before "10", which plain string order
     * would not do; a string that is not a number makes parseInt throw NumberFormatException.
     */
    public static Comparator<String> numericComparator = new Comparator<String>() {
        @Override
        public int compare(String lhs, String rhs) {
            return Integer.parseInt(lhs) - Integer.parseInt(rhs);
        }
    };

    BottomNavigationView navigation;

    private Fragment currentFragment;
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            int itemid = item.getItemId();
            switch (itemid) {
                case R.id.navigation_sobre:
                    // Each selection creates a fresh fragment instance instead of reusing
                    // currentFragment.
                    currentFragment = new AboutFragment().newInstance();
                    break;
                case R.id.navigation_creditos:
                    currentFragment = new CreditsFragment().newInstance();
                    break;
                // Returning false for any other item tells BottomNavigationView not to show it as
                // selected; returning true after the swap marks the tapped item.
                default:
                    return false;
            }

            fragmentManager.beginTransaction().b(R.id.content,
                    currentFragment).a();
            return true;
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom);

        fragmentManager = getSupportFragmentManager();
        currentFragment = new AboutFragment().newInstance();

        fragmentManager.beginTransaction().b(R.id.content,
                currentFragment).a();
        navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(
                navigationListener);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        boolean telaLigada = sharedPref.getBoolean("tela_acesa", false);
        boolean telaCompleta = sharedPref.getBoolean("tela_completa", false);
        boolean modoNoturno = sharedPref.getBoolean("modo_noite", false);

        // Exactly one of the two fullscreen flags is added, chosen by tela_completa;
        // keep-screen-on is added only when tela_acesa is set.
        if (telaCompleta) getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        if (telaLigada)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Night mode recolours the bar, the status bar and the window background before setting
        // the dark theme; the status bar is recoloured only on Lollipop and later, where
        // setStatusBarColor exists.
        if (modoNoturno) {
            d().a().a(getResources().getDrawable(R.color.canvas));
            navigation.setBackgroundColor(getResources().getColor(R.color.canvas));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.page_indicator));
            }
            setTheme(R.style.ThemeEscuro);
            this.getWindow().
                    setBackgroundDrawableResource(R.color.colorBackground);
        } else {
            setTheme(R.style.AppTheme_Light);
        }
    }
}
