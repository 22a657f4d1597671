/*
 * Shows a Bible commentary for one book, with one ViewPager page per chapter. Each page is a
 * ListView of commentary rows loaded through BibliasDBAdapter. The "comentario" extra names the
 * table used. Changing the book through the spinner or the title dialog starts a new instance at
 * chapter 0 and finishes this one, so the book stays fixed for an instance's lifetime. The field
 * ll is shared scratch space: listll rebuilds it for one chapter, and each page's adapter receives
 * the list that is current at that moment. The database is opened in onCreate and onResume and
 * closed in onPause.
 */
package com.brivilor.bibliateca.biblia.actividades;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;
import com.brivilor.bibliateca.biblia.livros.ComentarioAdapter;
import com.brivilor.bibliateca.biblia.livros.Versiculo;
import com.brivilor.bibliateca.hinario.database.SpinnerAdapter;
import com.brivilor.bibliateca.utils.TiposDeLetras;
import com.rey.material.widget.Spinner;
import com.rey.material.widget.TabPageIndicator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;

public class ComentarioActivity extends AppCompatActivity {

    TextView mlivro;
    Spinner nomeLivro;
    TextView capitulo;

    private ListView list;
    /**
     * Rows from the latest listll call. It is replaced by a new list, not cleared, so adapters
     * keep the lists they were handed earlier.
     */
    private LinkedList<Versiculo> ll;
    private LayoutInflater li;

    private Toolbar toolbar_fundo;

    ComentarioAdapter ca;

    private BibliasDBAdapter db;
    private int idVersao;
    private int idLivro;
    private int numCap;
    private int versiculo;
    private ArrayList<String> lllivros;
    private String simbLivro;
    private String tabelaCom;

    private String versaoBiblia;

    private String texto;

    /**
     * Static set of tapped verse numbers, kept as strings, for the chapter on screen. It is
     * cleared on any pager movement.
     */
    private static ArrayList<String> listaVersiculos;

    private ViewPager pager;
    /**
     * Zero-based index of the book shown, which is the book id minus one.
     */
    public static int ultimoClique = -1;

    private static View mView;

    int posicaoAnterio;
    /**
     * Highlight and default colours set by definirPrefs for night or light mode.
     */
    int corSel;
    int corDes;

    TextView vBiblia;

    int posicaoAnterior;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView so setTheme applies to the inflated layout.
        definirPrefs();

        setContentView(R.layout.biblia_comentario_lista);
        new TiposDeLetras(this);

        li = LayoutInflater.from(getApplicationContext());

        nomeLivro = (Spinner) findViewById(R.id.nome_livro);
        capitulo = (TextView) findViewById(R.id.capitulo);
        mlivro = (TextView) findViewById(R.id.livro);
        vBiblia = (TextView) findViewById(R.id.versao_biblia);

        mlivro.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
        vBiblia.setTypeface(TiposDeLetras.GMedium());

        listaVersiculos = new ArrayList<>();
        ll = new LinkedList<>();
        lllivros = new ArrayList<>();

        db = new BibliasDBAdapter(this);
        db.open();

        // Looks up the book by id, defaulting to 1. Column 0 holds the id, column 2 the symbol and
        // column 3 the chapter count, which sets the page count.
        Cursor livro = db.getLivro(getIntent().getIntExtra("livro",1));

        idVersao = getIntent().getIntExtra("VERSAO_BIBLIA",1);
        tabelaCom = getIntent().getStringExtra("comentario");

        idLivro = livro.getInt(0);
        simbLivro = livro.getString(2);
        numCap = livro.getInt(3);

        String nomeBiblia = "";

        // The comentario extra must be present. "cmoody" gets the Moody label, and any other value
        // gets the Wiersbe label.
        if (tabelaCom.equals("cmoody"))
            nomeBiblia = "Comentario Biblico Moody";
        else nomeBiblia = "Comentario Biblico Wiersbe";

        vBiblia.setText(nomeBiblia);

        Cursor c = db.getLivros();

        // Collects column 1 of each book row in cursor order. List index i matches book id i + 1,
        // which the spinner and the dialog rely on.
        do {
            lllivros.add(c.getString(1));
        } while (c.moveToNext());
        c.close();

        ultimoClique = livro.getInt(0)-1;

        final SpinnerAdapter livros_adapter = new SpinnerAdapter(this, lllivros, ultimoClique);

        nomeLivro.setAdapter(livros_adapter);
        nomeLivro.setSelection(livro.getInt(0)-1);
        // Remembers the starting index so that choosing the book already shown does nothing.
        posicaoAnterior = livro.getInt(0)-1;

        nomeLivro.setOnItemSelectedListener(new com.rey.material.widget.Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(com.rey.material.widget.Spinner parent, View view, int position, long id) {
                // For example, position 4 loads book 5 and restarts at chapter index 0. finish()
                // means Back does not return to the previous book.
                if(position != posicaoAnterior) {
                    Cursor livro = db.getLivro(position + 1);
                    livro.moveToFirst();

                    Intent i = new Intent(getApplicationContext(), ComentarioActivity.class);
                    i.putExtra("livro", livro.getInt(0));
                    i.putExtra("VERSAO_BIBLIA", idVersao);
                    i.putExtra("livro_nome", livro.getString(2));
                    i.putExtra("capitulo", 0);
                    i.putExtra("comentario",tabelaCom);
                    livro.close();
                    startActivity(i);
                    finish();
                }
            }
        });

        mlivro.setText(livros_adapter.getItem(livro.getInt(0) - 1));
        livro.close();
        mlivro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder livros = new AlertDialog.Builder(ComentarioActivity.this);
                livros.setAdapter(livros_adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog path mirrors the spinner, but it closes the database before
                        // starting the new instance.
                        if(which != posicaoAnterior) {
                            Cursor livro = db.getLivro(which + 1);

                            livro.moveToFirst();

                            db.close();

                            Intent i = new Intent(getApplicationContext(), ComentarioActivity.class);
                            i.putExtra("livro", livro.getInt(0));
                            i.putExtra("VERSAO_BIBLIA", idVersao);
                            i.putExtra("livro_nome", livro.getString(2));
                            i.putExtra("capitulo", 0);
                            i.putExtra("comentario",tabelaCom);
                            livro.close();
                            startActivity(i);
                            finish();
                        }
                    }
                });
                AlertDialog alertDialog = livros.create();
                alertDialog.show();
            }
        });

        MyPagerAdapter adapter1 = new MyPagerAdapter();

        pager = (ViewPager) findViewById(R.id.my_pager);
        pager.setAdapter(adapter1);

        TabPageIndicator indicator = findViewById(R.id.tab_indicator);

        indicator.setViewPager(pager);

        // The capitulo extra is a zero-based page index; the tab indicator is moved to the same
        // page.
        pager.setCurrentItem(getIntent().getIntExtra("capitulo",0));
        indicator.setCurrentItem(getIntent().getIntExtra("capitulo",0));

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Every scroll callback, selection or state change empties the verse selection, so
                // taps on one chapter never carry over to another.
                listaVersiculos.clear();
            }

            @Override
            public void onPageSelected(int position) {
                listaVersiculos.clear();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listaVersiculos.clear();
            }
        });

    }

    /**
     * Queries rows for chapter posicao + 1, because pages are zero-based, and wraps the text in
     * column 3 of each row in a Versiculo. The do-while reads before testing, so the chapter is
     * expected to have at least one row.
     */
    private void listll(int posicao) {
        Cursor c = db.getCometario(tabelaCom, idLivro,posicao + 1);
        c.moveToFirst();

        ll = new LinkedList<>();

        do {
            Versiculo v = new Versiculo();
            v.setTexto(c.getString(3));
            ll.add(v);
        } while (c.moveToNext());
        c.close();
    }

    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One page per chapter, from the chapter count read in onCreate.
            return numCap;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Page titles are one-based, so page 0 is titled "1".
            return "" + (position + 1);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            LayoutInflater li = (LayoutInflater) container.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ListView list = (ListView) li.inflate(R.layout.biblia_capitulo, null);

            // Fills the shared ll for this page's chapter before the adapter is built around it.
            listll(position);

            list.setAdapter(new ComentarioAdapter(getApplicationContext(), R.layout.biblia_texto_lista, ll, tabelaCom));
            // The versiculo extra scrolls the list once and is then reset to 0. Only the first
            // page built after launch scrolls to that verse; later pages start at the top.
            list.setSelection(getIntent().getIntExtra("versiculo", 0));
            getIntent().putExtra("versiculo", 0);
            list.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Converts the zero-based row to a verse number and toggles it: tapping verse
                    // 3 twice adds "3" and then removes it. It then reloads the current chapter
                    // into a fresh list and swaps it into this page's adapter to redraw.
                    versiculo = position + 1;
                    if (!listaVersiculos.contains(String.valueOf(versiculo))) {
                        listaVersiculos.add(String.valueOf(versiculo));
                    } else {
                        listaVersiculos.remove(String.valueOf(versiculo));
                    }
                    ca = (ComentarioAdapter) list.getAdapter();
                    listll(pager.getCurrentItem());
                    ca.setLl(ll);
                    ca.notifyDataSetChanged();
                }
            });

            ((ViewPager) container).addView(list, 0);
            return list;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }


    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onPause() {
        // Closing here and reopening in onResume keeps the database open whenever pages are built
        // while the screen is visible.
        db.close();
        super.onPause();
    }

    @Override
    protected void onResume() {
        db.open();
        super.onResume();
    }

    /**
     * Applies fullscreen or forced non-fullscreen, keep-screen-on, and night mode. Night mode sets
     * the dark theme, the window background and the two highlight colours; light mode sets the
     * light theme and its colours.
     */
    public void definirPrefs() {
        SharedPreferences prefs = PreferenceManager.
                getDefaultSharedPreferences(getBaseContext());

        boolean telaAcesa = prefs.getBoolean("tela_acesa", false);
        boolean telaCompleta = prefs.getBoolean("tela_completa", false);
        boolean modoNoite = prefs.getBoolean("modo_noite", false);

        if (telaCompleta)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        if (telaAcesa)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (modoNoite) {
            setTheme(R.style.ThemeEscuro);
            getWindow().setBackgroundDrawableResource(R.color.colorBackground);
            corSel = getResources().getColor(R.color.monsoon);
            corDes = getResources().getColor(R.color.colorBackground);

        } else {
            setTheme(R.style.AppTheme_Light);
            corSel = getResources().getColor(R.color.azul_ciano_um);
            corDes = getResources().getColor(R.color.white);
        }
    }

    /**
     * Compares verse strings as integers in ascending order, so "9" sorts before "10", where plain
     * string order would put "10" first. Non-numeric strings throw NumberFormatException.
     */
    public static Comparator<String> ComparadorVersiculos = new Comparator<String>() {

        @Override
        public int compare(String lhs, String rhs) {

            //ascending order
            return Integer.parseInt(lhs)-Integer.parseInt(rhs);
        }

    };

}
