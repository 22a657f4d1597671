/*
 * Opens a Bible version chosen through the intent and shows its name in a text view and in the
 * toolbar. It starts with the books fragment in the content container, and the bottom navigation
 * swaps between the books and favourites fragments. The saved preferences modo_noite,
 * tela_completa and tela_acesa control the theme, full screen and keeping the screen on. The
 * version number and the running instance are exposed through static fields, and Back returns to
 * MainActivity.
 */
package com.brivilor.bibliateca.biblia.actividades;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;
import com.brivilor.bibliateca.biblia.fragmentos.BibliasFavoritosFragment;
import com.brivilor.bibliateca.biblia.fragmentos.BibliasLivrosFragment;

import java.util.ArrayList;
import java.util.List;

public class BibliasInicioActivity extends AppCompatActivity {


    private Toolbar toolbar;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private int[] tabIcons = {
            R.mipmap.ic_book,
            R.drawable.ic_action_star_10
    };

    private MenuItem searchItem;
    private boolean mSearchViewAdded = false;
    private boolean searchActive = false;

    /**
     * Static, and overwritten by each onCreate, so it holds the version of the instance created
     * most recently.
     */
    public static int versao;
    /**
     * Static handle to the running instance; onDestroy clears it only while it still points to
     * this instance.
     */
    public static AppCompatActivity act;

    private AppCompatActivity actividade;

    private Fragment fragment;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the layout is inflated with
        // it.
        setTheme(PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("modo_noite", false) ? R.style.ThemeEscuro : R.style.AppTheme_Light);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biblia_main_activity);

        actividade = this;

        act = this;

        // Falls back to version 1 when the intent carries no VERSAO_BIBLIA extra.
        versao = getIntent().getIntExtra("VERSAO_BIBLIA", 1);

        versaoBiblia = (TextView) findViewById(R.id.versao_biblia);

        db = new BibliasDBAdapter(this);

        db.open();

        // The name comes from the first column of the returned cursor. The cursor and adapter are
        // closed right away because the name is the only value needed here.
        Cursor c = db.getVersao(versao);
        String nomeVersao = c.getString(0);
        c.close();
        db.close();

        versaoBiblia.setText(nomeVersao);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setTitle(nomeVersao);

        setSupportActionBar(toolbar);

        fragmentManager = getSupportFragmentManager();

        // navigation must be assigned before definirPrefs runs, because dark mode styles it.
        navigation = (BottomNavigationView) findViewById(R.id.navigation);

        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        boolean darkModeOn = settings.getBoolean("modo_noite", false);

        if(darkModeOn)
            navigation.setBackgroundColor(getResources().getColor(R.color.canvas));

        fragment = new BibliasLivrosFragment();
        // replace leaves a single fragment in the content container.
        fragmentManager.beginTransaction().replace(R.id.content, fragment).commit();

        // Runs last, because it dereferences toolbar and navigation, which are both assigned
        // above.
        definirPrefs();
    }

    @Override
    public void onBackPressed() {

        // Back opens MainActivity with its two static positions reset to 0, then finishes this
        // screen.
        Intent i = new Intent(BibliasInicioActivity.this, MainActivity.class);
        startActivity(i);

        MainActivity.mLastPosition = 0;
        MainActivity.mLastPositionAnterior = 0;

        finish();
    }

    /**
     * All three callbacks are empty, so attaching this watcher has no effect on the text.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Pages are added in order, so position 0 is the books list and position 1 is the favourites
     * list.
     */
    private void setupViewPager(ViewPager viewPager) {
        BibliasInicioActivity.ViewPagerAdapter adapter = new BibliasInicioActivity.ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new BibliasLivrosFragment(), "Livros");
        adapter.addFragment(new BibliasFavoritosFragment().newInstance(), "Favoritos");
        viewPager.setAdapter(adapter);
    }

    // esconder aBarra de Accoes
    private void esconderToolBar(){
        toolbar.setVisibility(View.GONE);
    }

    /**
     * Soube do painel de Preferencias referentes a Diferentes Opcoes Parametrizaveis
     * Temas, Tela Completa, etc.
     */

    public void definirPrefs(){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        boolean telaacesa = settings.getBoolean("tela_acesa", false);
        boolean telacompleta = settings.getBoolean("tela_completa", false);
        boolean modoescuro = settings.getBoolean("modo_noite", false);

        // Window flags are only added here and never cleared, so a flag added by an earlier call
        // stays set.
        if(telacompleta == true){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }

        if(telaacesa == true){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if(modoescuro == true){
            // setTheme after the layout exists does not restyle views already shown, so the dark
            // colours are also applied directly to the toolbar, status bar, navigation and window
            // background.
            setTheme(R.style.ThemeEscuro);

            toolbar.setBackgroundColor(this.getResources().getColor(R.color.canvas));

            getWindow().setStatusBarColor(this.getResources().getColor(R.color.page_indicator));

            navigation.setItemIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.texto_modo_escuro)));
            navigation.setItemTextColor(ColorStateList.valueOf(getResources().getColor(R.color.texto_modo_escuro)));

            getWindow().setBackgroundDrawableResource(R.color.colorBackground);


        } else {
            setTheme(R.style.AppTheme_Light);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The static field is cleared only if it still refers to this instance, so a newer
        // instance keeps its reference.
        if (act == this) {
            act = null;
        }
        super.onDestroy();
    }

    BibliasDBAdapter db;

    TextView versaoBiblia;

    BottomNavigationView navigation;

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // Each selection builds a new fragment and replaces the content. Returning true marks
            // the item as selected, and any other id returns false.
            switch (item.getItemId()) {
                case R.id.navigation_livros:
                    fragment = new BibliasLivrosFragment();
                    fragmentManager.beginTransaction().replace(R.id.content, fragment).commit();
                    return true;
                case R.id.navigation_favoritos:
                    fragment = new BibliasFavoritosFragment().newInstance();
                    fragmentManager.beginTransaction().replace(R.id.content, fragment).commit();

                    return true;
            }
            return false;
        }
    };

    /**
     * Two parallel lists are kept the same length by addFragment, so one position refers to the
     * same page in getItem and in getPageTitle.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    private void setupTabIcons() {
    }

    PowerManager powerManager;
    PowerManager.WakeLock wakeLock;

}
