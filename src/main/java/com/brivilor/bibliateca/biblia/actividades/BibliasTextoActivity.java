/*
 * Shows one book of a Bible version as swipeable chapter pages, each a list of verses read through
 * BibliasDBAdapter, and lets the reader select verses to favourite, copy or share. onCreate reads
 * the book and version from the launching intent, fills the book picker and sets up the ViewPager,
 * whose adapter loads each chapter through listll into the shared ll field. Long-pressing a verse
 * adds or removes its number in listaVersiculos and shows the bottom toolbar, whose menu actions
 * turn those numbers back into database queries. Choosing another book restarts this activity with
 * new extras and finishes the current one.
 */
package com.brivilor.bibliateca.biblia.actividades;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;
import com.brivilor.bibliateca.biblia.livros.CapituloAdapter;
import com.brivilor.bibliateca.biblia.livros.Versiculo;
import com.brivilor.bibliateca.hinario.database.SpinnerAdapter;
import com.brivilor.bibliateca.utils.TiposDeLetras;
import com.rey.material.widget.Spinner;
import com.rey.material.widget.TabPageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

public class BibliasTextoActivity extends AppCompatActivity {

    /**
     * Opened in onCreate and onResume and closed in onPause; every cursor query below goes through
     * it, so it must be open while pages are built or toolbar actions run.
     */
    private BibliasDBAdapter db;
    private ArrayList<String> lllivros;
    /**
     * Verses of the chapter most recently loaded by listll; each call assigns a new list here,
     * which is then handed to a CapituloAdapter.
     */
    private LinkedList<Versiculo> ll;
    private View mView;
    private Toolbar toolbar_fundo;
    private int idLivro, idVersao;
    /**
     * Selected verse numbers of the current chapter as decimal strings, one entry per verse; the
     * toolbar actions pair them with pager.getCurrentItem()+1, so the list is cleared whenever the
     * page changes.
     */
    private ArrayList<String> listaVersiculos;
    private ListView list;

    /**
     * versiculo is the 1-based number of the last long-pressed verse; numCap is the chapter count
     * read from column 3 of the book row and sets the page count.
     */
    private int versiculo, numCap;

    TextView mlivro, capitulo, vBiblia;
    Spinner nomeLivro;

    private ViewPager pager;

    private String versaoBiblia, texto;

    /**
     * Zero-based picker index of the current book, passed to SpinnerAdapter; book ids start at 1,
     * so book id 40 gives index 39.
     */
    public static int ultimoClique = -1;

    /**
     * posicaoAnterior is the zero-based index of the book shown, used to ignore picks of the same
     * book; corSel and corDes are the row backgrounds for a selected and an unselected verse, set
     * by definirPrefs.
     */
    int posicaoAnterio, posicaoAnterior, corDes, corSel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because the theme it sets must be in place before the layout
        // is inflated.
        definirPrefs();
        setContentView(R.layout.biblia_texto_lista);
        new TiposDeLetras(this);
        setTitle(getIntent().getStringExtra("livro_nome"));
        nomeLivro = findViewById(R.id.nome_livro);
        capitulo = findViewById(R.id.capitulo);
        mlivro = findViewById(R.id.livro);
        vBiblia = findViewById(R.id.versao_biblia);
        mlivro.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
        vBiblia.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());
        listaVersiculos = new ArrayList<>();
        toobarFundo();
        ll = new LinkedList<>();
        lllivros = new ArrayList<>();


        db = new BibliasDBAdapter(this);
        db.open();

        // The book id comes from the "livro" extra; column 0 of the row is its id and column 3 its
        // chapter count.
        final Cursor cursor = db.getLivro(getIntent().getIntExtra("livro", 0));

        idVersao = getIntent().getIntExtra("VERSAO_BIBLIA", 1);
        // Versions 1 and 2 get a fixed heading and any other id leaves it empty, while
        // versaoBiblia still takes the name stored in the database.
        String nome = idVersao == 1 ? "Bíblia | Almeida Corrigida Fiel" :
                idVersao == 2 ? "Bíblia | King James Actualizada" : "";
        vBiblia.setText(nome);
        Cursor cVersao = db.getVersao(idVersao);
        versaoBiblia = cVersao.getString(0);
        cVersao.close();
        idLivro = cursor.getInt(0);
        numCap = cursor.getInt(3);


        // Collects the name in column 1 of each book row in cursor order, so list index i lines up
        // with book id i+1.
        Cursor c = db.getLivros();
        do {
            lllivros.add(c.getString(1));
        } while (c.moveToNext());
        c.close();
        ultimoClique = cursor.getInt(0) - 1;
        final SpinnerAdapter livros_adapter = new SpinnerAdapter(BibliasTextoActivity.this,
                lllivros, ultimoClique);
        nomeLivro.setAdapter(livros_adapter);
        nomeLivro.setSelection(cursor.getInt(0)-1);
        posicaoAnterior = cursor.getInt(0)-1;
        nomeLivro.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner spinner, View view, int i, long l) {
                // Picking the book already shown does nothing; another pick looks up book i+1,
                // restarts this activity on it with the same version, and finishes this one so
                // back does not return to the old book.
                if (i!=posicaoAnterior) {
                    Cursor livro = db.getLivro(i+1);
                    livro.moveToFirst();
                    Intent intent = new Intent(getApplicationContext(), BibliasTextoActivity.class);
                    intent.putExtra("livro", livro.getInt(0));
                    intent.putExtra("VERSAO_BIBLIA", idVersao);
                    intent.putExtra("livro_nome", livro.getString(2));
                    intent.putExtra("capitulo", livro.getInt(3));
                    livro.close();
                    startActivity(intent);
                    finish();
                }
            }
        });
        mlivro.setText(livros_adapter.getItem(cursor.getInt(0)-1));
        cursor.close();
        mlivro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder build = new AlertDialog.Builder(BibliasTextoActivity.this);
                // Same book switch as the spinner, offered as a dialog list when the book title is
                // tapped.
                build.setAdapter(livros_adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (i!=posicaoAnterior) {
                            Cursor livro = db.getLivro(i+1);
                            livro.moveToFirst();
                            Intent intent = new Intent(getApplicationContext(), BibliasTextoActivity.class);
                            intent.putExtra("livro", livro.getInt(0));
                            intent.putExtra("VERSAO_BIBLIA", idVersao);
                            intent.putExtra("livro_nome", livro.getString(2));
                            intent.putExtra("capitulo", livro.getInt(3));
                            livro.close();
                            startActivity(intent);
                            finish();
                        }
                    }
                });

                build.create().show();
            }
        });

        MyPagerAdapter adapter = new MyPagerAdapter();

        pager = findViewById(R.id.my_pager);
        pager.setAdapter(adapter);

        TabPageIndicator indicator = findViewById(R.id.tab_indicator);

        indicator.setViewPager(pager);
        // Page 0 is chapter 1.
        pager.setCurrentItem(0);
        indicator.setCurrentItem(0);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // A new chapter is showing, so the selection from the previous page is dropped and
                // the toolbar that acts on it is hidden.
                toolbar_fundo.setVisibility(View.GONE);
                listaVersiculos.clear();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * numCapitulo is a zero-based page index and the query asks for chapter numCapitulo+1. Each
     * row becomes a Versiculo whose text is prefixed with the verse number from column 3, so verse
     * 16 becomes "16. " followed by column 4; column 5 is its favourite flag.
     */
    private void listll(int numCapitulo) {
        Cursor c = db.getCapitulo(idLivro, numCapitulo+1, idVersao);
        c.moveToFirst();
        ll = new LinkedList<>();
        do {
            Versiculo versiculo = new Versiculo();
            versiculo.setVersao(c.getInt(0));
            versiculo.setFavorito(c.getInt(5));
            versiculo.setTexto(c.getInt(3)+". "+c.getString(4));
            ll.add(versiculo);
        } while (c.moveToNext());
        c.close();
    }

    @Override
    public void onBackPressed() {
        // With verses selected, the first back press only hides the action toolbar; otherwise it
        // returns to BibliasInicioActivity with the same version and closes this screen.
        if (toolbar_fundo.getVisibility() == View.VISIBLE) {
            toolbar_fundo.setVisibility(View.GONE);
        } else {
            Intent intent = new Intent(BibliasTextoActivity.this, BibliasInicioActivity.class);
            intent.putExtra("VERSAO_BIBLIA", getIntent().getIntExtra("VERSAO_BIBLIA",1));
            startActivity(intent);
            finish();
        }
    }

    /**
     * Wires the bottom toolbar menu to the verse actions and returns true so every click counts as
     * handled. It looks up the toolbar view, so it must run after setContentView.
     */
    public void toobarFundo() {
        toolbar_fundo = findViewById(R.id.inc_tb_fundo);

        toolbar_fundo.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                switch (menuItem.getItemId()) {
                    case R.id.favorito:
                        adicionarFavorito();
                        break;
                    case R.id.copiar:
                        copiarVerso();
                        break;
                    case R.id.partilhar:
                        partilharVersiculos();
                        break;
                    case R.id.esconder:
                        toolbar_fundo.setVisibility(View.GONE);
                        break;
                }
                return true;
            }
        });
        toolbar_fundo.inflateMenu(R.menu.biblia_menu_toolbar_fundo);
    }

    private void partilharVersiculos() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String versiculos = "";

        // Pages are zero-based and chapters one-based: page 2 is chapter 3.
        int numCapitulo = pager.getCurrentItem()+1;

        // Sorting makes the text follow verse order rather than tap order; each verse is then
        // fetched from the database, column 0 being its text.
        Collections.sort(listaVersiculos, ComparadorVersiculos);
        for (int i = 0; i < listaVersiculos.size(); i++) {
            Cursor cursor = db.getVersiculo(idLivro,
                    numCapitulo,
                    Integer.valueOf(listaVersiculos.get(i)), idVersao);
            cursor.moveToFirst();
            versiculos += listaVersiculos.get(i) +". "+cursor.getString(0);
            cursor.close();
        }
        // The message is the book name from the intent, chapter and colon, the verses, then a
        // source line with the app name and versaoBiblia.
        String texto = getIntent().getStringExtra("livro_nome") + " "+numCapitulo+":\n"+
                versiculos + "\n\nFonte: " + getString(R.string.app_name) + " (" + versaoBiblia + ")";


        intent.putExtra(Intent.EXTRA_TEXT, texto);
        startActivity(intent);
    }

    /**
     * Builds the same text as sharing, but with a space before each verse after the first; for
     * example a selection of "10" and "2" sorts to "2", "10" and yields "2. …" followed by " 10.
     * …".
     */
    public void copiarVerso() {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        int numCapitulo = pager.getCurrentItem()+1;
        String versiculos = "";

        Collections.sort(listaVersiculos, ComparadorVersiculos);
        for (int i = 0; i < listaVersiculos.size(); i++) {
            Cursor cursor = db.getVersiculo(idLivro,
                    numCapitulo,
                    Integer.valueOf(listaVersiculos.get(i)), idVersao);
            cursor.moveToFirst();
            versiculos += (i==0?"":" ")+ listaVersiculos.get(i) +". "+cursor.getString(0);
            cursor.close();
        }

        String texto = getIntent().getStringExtra("livro_nome")+ " " + numCapitulo + ":\n" +
                versiculos + "\n\nFonte: " + getString(R.string.app_name) + " (" + versaoBiblia + ")";

        ClipData clip = ClipData.newPlainText("Text Label", texto);

        // Replaces whatever the system clipboard held with the plain-text clip.
        clipboardManager.setPrimaryClip(clip);

        Toast.makeText(getApplicationContext(), "Versiculo(s) copiado(s)!", Toast.LENGTH_SHORT).show();
    }

    public void adicionarFavorito() {
        Collections.sort(listaVersiculos, ComparadorVersiculos);
        for (int i = 0; i < listaVersiculos.size(); i++) {
            // db.update is called once per selected verse with the book id from the "livro" extra
            // and the current chapter; its boolean chooses the message, so selecting three verses
            // shows three toasts.
            boolean app = db.update(idVersao, getIntent().getIntExtra("livro", 0),
                    pager.getCurrentItem()+1,
                    Integer.valueOf(listaVersiculos.get(i)));
            if (app) {
                Toast.makeText(getApplicationContext(), "Versiculo(s) adicionado(s) aos favoritos!",
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Versiculo(s) removido(s) dos favoritos!",
                        Toast.LENGTH_SHORT).show();
            }
        }
        // The ListView tagged with the current page is looked up. After the update its adapter
        // is reloaded from the database so the favourite marks match.
        CapituloAdapter capituloAdapter = (CapituloAdapter) ((ListView) pager.findViewWithTag(pager.getCurrentItem())).getAdapter();
        listll(pager.getCurrentItem());
        capituloAdapter.setLl(ll);
        capituloAdapter.notifyDataSetChanged();
    }

    /**
     * Compares verse strings by numeric value, so "9" sorts before "10", which plain string order
     * would reverse. Both strings must parse as integers or parseInt throws NumberFormatException.
     */
    public static Comparator<String> ComparadorVersiculos = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            return Integer.parseInt(a) - Integer.parseInt(b);
        }
    };

    @Override
    protected void onPause() {
        // Closed here and reopened in onResume, so the connection is only held while the screen is
        // in the foreground.
        db.close();
        super.onPause();
    }

    @Override
    protected void onResume() {
        db.open();
        super.onResume();
    }

    /**
     * One page per chapter, built on demand from the database and removed from the pager when it
     * discards the page.
     */
    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return numCap;
        }

        @Override
        public Object instantiateItem(View collection, int position) {
            LayoutInflater inflater = (LayoutInflater) collection.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The page position is stored as the tag so adicionarFavorito can find this list again
            // through findViewWithTag on the current item, which matches the boxed Integer by
            // equals.
            list = (ListView) inflater.inflate(R.layout.biblia_capitulo, null);
            list.setTag(position);
            // listll assigns a fresh list to ll, and that list becomes this page's adapter data.
            listll(position);
            list.setAdapter(new CapituloAdapter(getApplicationContext(),
                    R.layout.biblia_texto_lista, ll));

            list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView,
                                               View view, int i, long l) {
                    // Row position i is zero-based, so the verse number is i+1. An unselected
                    // verse is added and its label coloured corSel; long-pressing it again removes
                    // it and restores corDes. When nothing remains selected the toolbar hides
                    // again.
                    final LinearLayout label = view.findViewById(R.id.label);
                    toolbar_fundo.setVisibility(View.VISIBLE);
                    versiculo = i + 1;


                    if (!listaVersiculos.contains(String.valueOf(versiculo))) {
                        listaVersiculos.add(String.valueOf(versiculo));
                        label.setBackgroundColor(corSel);
                    } else {
                        listaVersiculos.remove(String.valueOf(versiculo));
                        label.setBackgroundColor(corDes);
                    }
                    if (listaVersiculos.isEmpty())
                        toolbar_fundo.setVisibility(View.GONE);
                    boolean app = db.update(idVersao, getIntent().getIntExtra("livro", 0),
                            pager.getCurrentItem() + 1, versiculo);

                    if (app) {
                        label.setBackgroundColor(Color.rgb(244, 211, 108));
                    } else {
                        label.setBackgroundColor(Color.TRANSPARENT);
                    }
                    // Reloads the current chapter into this list's adapter so the rows reflect
                    // what the database now holds.
                    CapituloAdapter capituloAdapter = (CapituloAdapter) adapterView.getAdapter();
                    listll(pager.getCurrentItem());
                    capituloAdapter.setLl(ll);
                    capituloAdapter.notifyDataSetChanged();
                    return true;
                }

            });

            ((ViewPager) collection).addView(list, 0);

            return list;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ListView itself, so the page key and its view are the
            // same object and identity comparison suffices.
            return view == ((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab labels are the 1-based chapter numbers "1", "2", and so on.
            return "" + (position + 1);
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }
    }

    /**
     * Reads three boolean preferences, each false when unset: full screen, keep screen on and
     * night mode. Full screen adds the fullscreen window flag, otherwise the force-not-fullscreen
     * flag is added. Night mode sets the dark theme and window background and picks matching
     * selection colours; otherwise the light theme and its colours are used.
     */
    public void definirPrefs() {
        SharedPreferences app = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        boolean tela_acesa = app.getBoolean("tela_acesa", false);

        boolean tela_completa = app.getBoolean("tela_completa", false);

        boolean modo_noite = app.getBoolean("modo_noite", false);

        if (tela_completa) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }

        if (tela_acesa) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if (modo_noite) {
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
}
