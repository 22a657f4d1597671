/*
 * Shows the entries of a reference work (a dictionary, doctrines, parables, a book module and
 * similar) as swipeable pages, one entry per page. onCreateView reads
 * MainActivity.mLastPositionAnterior to choose the source. It copies rows of (position, term,
 * description) from BibliasDBAdapter, or for codes 35 and 36 from a module file through
 * ModuloDBAdapter, into the static palavras list. It then builds one SlidePageFragment per entry
 * and hands them to a ViewPager. The pager, list, title view and bottom toolbar are static, so the
 * nested page fragment and the static link handlers can move between entries or toggle the
 * toolbar. On pause and stop it saves the current index, and for some sources a character offset,
 * through BibliaTecaManager; resumoScroll carries an offset the other way, to the next page that
 * lays out.
 */
package com.brivilor.bibliateca.biblia.fragmentos;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.app.utils.BibliaTecaManager;
import com.brivilor.bibliateca.biblia.actividades.LinkTextoActivity;
import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;
import com.brivilor.bibliateca.biblia.database.Modulo;
import com.brivilor.bibliateca.biblia.database.ModuloDBAdapter;
import com.brivilor.bibliateca.biblia.dicionario.TermoDicionario;
import com.brivilor.bibliateca.utils.Prefs;
import com.brivilor.bibliateca.utils.TiposDeLetras;
import com.brivilor.bibliateca.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Seção onde carrega Metodos relacionados ás informações de um Dicionário/Livro
 */

public class PalavraFragmentOld extends Fragment {

    /**
     * Static adapter shared with makeLinkClickable, which replaces it with a new adapter on
     * MainActivity.mActivity when a Bible link is tapped. onCreateView opens it before choosing a
     * source, and onPause closes it.
     */
    private static BibliasDBAdapter db;

    /**
     * Index of the page shown in the pager. Every page-change callback copies it from mPager, and
     * onPause and onStop store it for the current source.
     */
    private static int ultimaPalavra = 0;
    /**
     * Buttons that move the pager one page forward or back through getItem(+1) and getItem(-1).
     */
    ImageButton prox, ante;
    /**
     * Termos do dicionário/livro atual
     **/
    public static ArrayList<TermoDicionario> palavras;
    /**
     * Toolbar ao Fundo dos Dicionarios
     **/
    public static Toolbar toolbar_fundo;
    /**
     * Start page read from the "VP_POSITION" argument in onCreateView. It defaults to 0 until
     * then.
     */
    int position = 0;
    public static FragmentManager fragmentManager;
    public static FragmentTransaction fragmentTransaction;
    /**
     * Static, so the static SlidePageFragment click handler and makeLinkClickable can jump to
     * another entry by index.
     */
    public static ViewPager mPager;
    public PagerAdapter mPagerAdapter;
    public static LinearLayout bottombar;
    public static int contador;
    /**
     * Opened and closed inside onCreateView, and only for module sources 35 and 36.
     */
    private ModuloDBAdapter dbm;
    /**
     * Deserialized from the "modulo" argument. Only the module branches read it, so those sources
     * need the newInstance(position, modulo) factory.
     */
    Modulo modulo;

    /**
     * Persists the last entry index and scroll offsets per source in onPause and onStop.
     */
    private BibliaTecaManager btGestor;

    static TextView palavra;

    /**
     * Index into modulosBiblias. It is read from the "VERSAO_BIBLIA" preference, clamped to 0 when
     * out of range, and sent with every Bible link opened from a page.
     */
    private static int idVersao;
    /**
     * Bible modules found by Util.getModulosDir. A Bible link passes the file path of entry
     * idVersao.
     */
    static ArrayList<Modulo> modulosBiblias;

    /**
     * Variaveis da procura de termos relacionados ("V." / "veja")
     */
    static String sepPalavra[], propPalavra, outraPalavra;
    /**
     * Page fragments built in one pass from palavras. Pager index i matches palavras index i.
     */
    List<Fragment> fragments;
    /**
     * Character offset that the next page to lay out scrolls to. -1 means no scroll is pending.
     * The page resets it to -1 after one use, so later pages are not moved.
     */
    public static int resumoScroll = -1;

    /**
     * Volume number for source 20. onCreateView overwrites it with the "volume" argument, which
     * reads as 0 when the instance was made without one.
     */
    int volume = 1;

    /**
     * Stores pal itself as the shared static list, not a copy. onCreateView overwrites palavras
     * whenever mLastPositionAnterior matches a known source, so this list survives only for other
     * codes.
     */
    public PalavraFragmentOld newInstance(ArrayList<TermoDicionario> pal, int position) {
        PalavraFragmentOld f = new PalavraFragmentOld();

        ArrayList<TermoDicionario> dics = new ArrayList<TermoDicionario>();
        dics = pal;
        palavras = dics;

        Bundle b = new Bundle();
        b.putInt("VP_POSITION", position);
        f.setArguments(b);
        return f;
    }

    /**
     * Carries only the start page. onCreateView then reads volume as 0, which source 20 uses in
     * its title and its query.
     */
    public PalavraFragmentOld newInstance(int position) {
        PalavraFragmentOld f = new PalavraFragmentOld();
        Bundle b = new Bundle();
        b.putInt("VP_POSITION", position);
        f.setArguments(b);
        return f;
    }

    /**
     * Factory for module sources 35 and 36, whose branch in onCreateView reads the serialized
     * module back from "modulo".
     */
    public PalavraFragmentOld newInstance(int position, Modulo modulo) {
        PalavraFragmentOld f = new PalavraFragmentOld();
        Bundle b = new Bundle();
        b.putInt("VP_POSITION", position);

        b.putSerializable("modulo", modulo);
        f.setArguments(b);
        return f;
    }

    /**
     * Besides the start page and volume, it copies the second argument into the static
     * resumoScroll. The first page laid out afterwards treats that value as a character offset to
     * scroll to.
     */
    public PalavraFragmentOld newInstance(int position, int volume) {
        PalavraFragmentOld f = new PalavraFragmentOld();
        Bundle b = new Bundle();
        b.putInt("VP_POSITION", position);
        b.putInt("volume", volume);

        resumoScroll = volume;

        f.setArguments(b);
        return f;
    }

    /**
     * Builds the whole reader: it loads the entries for the current source, then wires the pager,
     * buttons, title tap, bottom toolbar and page tracking. The loading must finish before
     * getFragments runs, because the pages are built from palavras.
     */
    @Override
    @SuppressWarnings("ResourceType")
    public View onCreateView(LayoutInflater inflader, ViewGroup group, Bundle savedState) {
        View v = inflader.inflate(R.layout.fragment_palavra, group, false);

        prox = (ImageButton) v.findViewById(R.id.proximo);
        ante = (ImageButton) v.findViewById(R.id.anterior);
        palavra = (TextView) v.findViewById(R.id.palavra_dic);
        TiposDeLetras tiposDeLetras = new TiposDeLetras(getContext());
        palavra.setTypeface(TiposDeLetras.GBook());

        btGestor = new BibliaTecaManager(getContext());

        db = new BibliasDBAdapter(getContext());
        // The adapter is opened here so that any of the source queries below can run. Each branch
        // closes it again when its cursor has rows.
        db.open();

        // Bundle.getInt returns 0 when "volume" is absent.
        volume = getArguments().getInt("volume");

        modulosBiblias = new Util().getModulosDir(requireContext());

        Prefs pf = new Prefs(requireContext());

        idVersao = pf.getInt("VERSAO_BIBLIA", 0);
        // Example: with a saved version 5 and three modules present, indexes 0 to 2 are valid, so
        // idVersao becomes 0 instead of pointing past the list.
        if (idVersao >= modulosBiblias.size()) {
            idVersao = 0;
        }


        // Each known code sets the action bar title, runs one query and copies columns 0, 1 and 2
        // into TermoDicionario objects. Any code not listed leaves palavras as it was before this
        // view was created.
        if (MainActivity.mLastPositionAnterior == 14) {
            Log.i("HinariU", "Ultima posicao DIC_ALMEIDA");
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Dicionário Almeida");
            Cursor cr = db.getDicAlmeida();
            palavras = new ArrayList<TermoDicionario>();
            // The do-while reads the row the cursor is on before its first moveToNext, so it
            // relies on the query returning a cursor already on its first row. An empty cursor
            // leaves palavras empty.
            if (cr.getCount() > 0) {
                do {
                    TermoDicionario aux = new TermoDicionario();
                    aux.setPosicao(cr.getInt(0));
                    aux.setTermo(cr.getString(1));
                    aux.setDescricao(cr.getString(2));

                    palavras.add(aux);

                } while (cr.moveToNext());

                // db is closed only when rows were read. Otherwise it stays open until onPause
                // closes it.
                db.close();
            }
            cr.close();

        } else if (MainActivity.mLastPositionAnterior == 15) {
            Log.v("HinariU", "Ultima posicao DIC_EVANGELHO");
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Dicionário dos Evangelhos");
            Cursor cr = db.getDicEvangelho();
            palavras = new ArrayList<TermoDicionario>();
            if (cr.getCount() > 0) {
                do {
                    TermoDicionario aux = new TermoDicionario();
                    aux.setPosicao(cr.getInt(0));
                    aux.setTermo(cr.getString(1));
                    aux.setDescricao(cr.getString(2));

                    palavras.add(aux);

                } while (cr.moveToNext());

                db.close();
            }
            cr.close();

        } else if (MainActivity.mLastPositionAnterior == 16) {
            Log.v("HinariU", "Ultima posicao DIC_EVANGELHO");
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Parábolas da Bíblia");
            Cursor cr = db.getParabolas();
            palavras = new ArrayList<TermoDicionario>();
            if (cr.getCount() > 0) {
                do {
                    TermoDicionario aux = new TermoDicionario();
                    aux.setPosicao(cr.getInt(0));
                    aux.setTermo(cr.getString(1));
                    aux.setDescricao(cr.getString(2));

                    palavras.add(aux);

                } while (cr.moveToNext());

                db.close();
            }
            cr.close();

        } else if (MainActivity.mLastPositionAnterior == 19) {

            Log.v("HinariU", "Ultima posicao DIC_NOMES");
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Dicionário de Nomes");
            Cursor cr = db.getDicNomes();
            palavras = new ArrayList<TermoDicionario>();
            if (cr.getCount() > 0) {
                do {
                    TermoDicionario aux = new TermoDicionario();
                    aux.setPosicao(cr.getInt(0));
                    aux.setTermo(cr.getString(1));
                    aux.setDescricao(cr.getString(2));

                    palavras.add(aux);

                } while (cr.moveToNext());

                db.close();
            }
            cr.close();

        } else if (MainActivity.mLastPositionAnterior == 20) {

            Log.v("HinariU", "Ultima posicao DIC_NOMES");
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("O Que Respondi » Vol. " + volume);
            Cursor cr = db.getOQRespondi((volume));
            palavras = new ArrayList<TermoDicionario>();
            if (cr.getCount() > 0) {
                do {
                    TermoDicionario aux = new TermoDicionario();
                    aux.setPosicao(cr.getInt(0));
                    aux.setTermo(cr.getString(1));
                    aux.setDescricao(cr.getString(2));

                    palavras.add(aux);

                } while (cr.moveToNext());

                db.close();
            }
            cr.close();
        } else if (MainActivity.mLastPositionAnterior == 21) {

            Log.v("HinariU", "Ultima posicao DIC_NOMES");
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Doutrinas da Bíblia");
            Cursor cr = db.getDoutrinas();
            palavras = new ArrayList<TermoDicionario>();
            if (cr.getCount() > 0) {
                do {
                    TermoDicionario aux = new TermoDicionario();
                    aux.setPosicao(cr.getInt(0));
                    aux.setTermo(cr.getString(1));
                    aux.setDescricao(cr.getString(2));

                    palavras.add(aux);

                } while (cr.moveToNext());

                db.close();
            }
            cr.close();
        } else if (MainActivity.mLastPositionAnterior == 22) {

            Log.v("HinariU", "Ultima posicao DIC_NOMES");
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Doutrinas da Teologia Reformada");
            Cursor cr = db.getReforma();
            palavras = new ArrayList<TermoDicionario>();
            if (cr.getCount() > 0) {
                do {
                    TermoDicionario aux = new TermoDicionario();
                    aux.setPosicao(cr.getInt(0));
                    aux.setTermo(cr.getString(1));
                    aux.setDescricao(cr.getString(2));

                    palavras.add(aux);

                } while (cr.moveToNext());

                db.close();
            }
            cr.close();
        } else if (MainActivity.mLastPositionAnterior == 23) {
            Log.v("HinariU", "Ultima posicao ENCICLOPEDIA");
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Enciclopédia Temática da Bíblia");
            Cursor cr = db.getEnciclopedia();
            palavras = new ArrayList<TermoDicionario>();
            if (cr.getCount() > 0) {
                do {
                    TermoDicionario aux = new TermoDicionario();
                    aux.setPosicao(cr.getInt(0));
                    aux.setTermo(cr.getString(1));
                    aux.setDescricao(cr.getString(2));

                    palavras.add(aux);

                } while (cr.moveToNext());

                db.close();
            }
            cr.close();

        } else if (MainActivity.mLastPositionAnterior == 24) {

            Log.v("HinariU", "Ultima posicao DEUS EXISTE");
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Provas da Existência de Deus");
            Cursor cr = db.getDeusExiste();
            palavras = new ArrayList<TermoDicionario>();
            if (cr.getCount() > 0) {
                do {
                    TermoDicionario aux = new TermoDicionario();
                    aux.setPosicao(cr.getInt(0));
                    aux.setTermo(cr.getString(1));
                    aux.setDescricao(cr.getString(2));

                    palavras.add(aux);

                } while (cr.moveToNext());

                db.close();
            }
            cr.close();
        } else if (MainActivity.mLastPositionAnterior == 25) {

            Log.v("HinariU", "Ultima posicao PROFECIAS");
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Todas as Profecias da Bíblia");
            Cursor cr = db.getProfecias();
            palavras = new ArrayList<TermoDicionario>();
            if (cr.getCount() > 0) {
                do {
                    TermoDicionario aux = new TermoDicionario();
                    aux.setPosicao(cr.getInt(0));
                    aux.setTermo(cr.getString(1));
                    aux.setDescricao(cr.getString(2));

                    palavras.add(aux);

                } while (cr.moveToNext());

                db.close();
            }
            cr.close();
        } else if (MainActivity.mLastPositionAnterior == 26) {

            Log.v("HinariU", "Ultima posicao PROFECIAS");
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("O Peregrino");
            Cursor cr = db.getPeregrino();
            palavras = new ArrayList<TermoDicionario>();
            if (cr.getCount() > 0) {
                do {
                    TermoDicionario aux = new TermoDicionario();
                    aux.setPosicao(cr.getInt(0));
                    aux.setTermo(cr.getString(1));
                    aux.setDescricao(cr.getString(2));

                    palavras.add(aux);

                } while (cr.moveToNext());

                db.close();
            }
            cr.close();
        } else if (MainActivity.mLastPositionAnterior == 28) {

            Log.v("HinariU", "Ultima posicao WYCLIFFE");
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Dicionário Wycliffe");
            Cursor cr = db.getWyclife();
            palavras = new ArrayList<TermoDicionario>();
            if (cr.getCount() > 0) {
                do {
                    TermoDicionario aux = new TermoDicionario();
                    aux.setPosicao(cr.getInt(0));
                    aux.setTermo(cr.getString(1));
                    aux.setDescricao(cr.getString(2));

                    palavras.add(aux);

                } while (cr.moveToNext());

                db.close();
            }
            cr.close();
        } else if (MainActivity.mLastPositionAnterior == 35 || MainActivity.mLastPositionAnterior == 36) {

            modulo = (Modulo) getArguments().getSerializable("modulo");

            Log.v("HinariU", "Ultima posicao " + modulo.getAbreviacao());
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(modulo.getAbreviacao());

            dbm = new ModuloDBAdapter(getContext(), modulo.getCaminhoFicheiro());
            dbm.open();

            Cursor cr;
            // A module whose type is "dicionarios" is read as a dictionary. Any other type is read
            // as a book. Both cursors are copied the same way.
            if (modulo.getTipo().equals("dicionarios"))
                cr = dbm.getModuloDicionario();
            else
                cr = dbm.getModuloLivro();

            palavras = new ArrayList<TermoDicionario>();
            if (cr.getCount() > 0) {
                do {
                    TermoDicionario aux = new TermoDicionario();
                    aux.setPosicao(cr.getInt(0));
                    aux.setTermo(cr.getString(1));
                    aux.setDescricao(cr.getString(2));

                    palavras.add(aux);

                } while (cr.moveToNext());

                db.close();
            }
            cr.close();
            // The module adapter is closed only after its cursor, which was read from it, is
            // closed.
            dbm.close();

        }

        position = getArguments().getInt("VP_POSITION");

        // Every entry gets its page fragment up front. The pager index then equals the palavras
        // index that sharing, copying and link lookups use.
        fragments = getFragments();
        mPager = v.findViewById(R.id.my_pager);
        mPagerAdapter = new SlidePageAdapter(getFragmentManager(), fragments);
        mPager.setAdapter(mPagerAdapter);
        // Opens at the stored entry. ViewPager clamps an index past the last page to the last one.
        mPager.setCurrentItem(position, true);


        prox.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // getItem(1) is the current index plus one. At the last page the pager's own
                // clamping keeps the view where it is.
                mPager.setCurrentItem(getItem(1), true);
            }
        });

        ante.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                mPager.setCurrentItem(getItem(-1), true);
            }
        });

        // Tapping the title restarts MainActivity on the same section, because mLastPosition is
        // set to the section that opened this reader, and then finishes the hosting activity.
        palavra.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                startActivity(new Intent(getContext(), MainActivity.class));
                MainActivity.mLastPosition = MainActivity.mLastPositionAnterior;
                getActivity().finish();
            }
        });

        // Static so that page taps and dictionary links can show or hide it. It starts hidden
        // further down.
        toolbar_fundo = (Toolbar) v.findViewById(R.id.inc_tb_fundo);
        toolbar_fundo
                .setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.anterior:
                                mPager.setCurrentItem(getItem(-1), true);
                                break;
                            case R.id.partilhar:
                                partilharPalavra();
                                break;
                            case R.id.copiar:
                                copiarPalavra();
                                break;

                            case R.id.proximo:
                                mPager.setCurrentItem(getItem(+1), true);
                                break;

                            case R.id.esconder:
                                toolbar_fundo.setVisibility(View.GONE);
                                break;

                            default:
                                break;
                        }

                        // Every item counts as handled, including ids not listed in the switch.
                        return true;
                    }
                });

        toolbar_fundo.inflateMenu(R.menu.palavra_menu_toolbar_fundo);
        // The listener is set before the menu is inflated. The fourth menu item is hidden once the
        // menu exists.
        toolbar_fundo.getMenu().getItem(3).setVisible(false);

        // Hidden at start. Tapping page text that is not a cross-reference toggles it.
        toolbar_fundo.setVisibility(View.GONE);


        // All three callbacks copy the pager's current item, so ultimaPalavra follows the pager
        // even during a drag and never holds a stale value when onPause runs.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int posicao) {
                ultimaPalavra = mPager.getCurrentItem();
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                ultimaPalavra = mPager.getCurrentItem();

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                ultimaPalavra = mPager.getCurrentItem();

            }

        });

        return v;
    }

    /**
     * Sends "term: description - app name" as plain text. Html.fromHtml drops the tags, so a
     * description "<b>Pai</b>" for the term "Abba" is shared as "Abba: Pai - " followed by the app
     * name.
     */
    private void partilharPalavra() {
        final Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        int posicao = mPager.getCurrentItem();

        sendIntent.putExtra(Intent.EXTRA_TEXT, palavras.get(posicao).getTermo() + ": " + Html.fromHtml(palavras.get(posicao).getDescricao()) + " - " + getString(R.string.app_name));

        startActivity(Intent.createChooser(sendIntent, null));
    }

    /**
     * Copies the same text that partilharPalavra shares to the clipboard, then confirms with a
     * short toast. The text is read from palavras at the pager's index, which relies on pages and
     * list entries sharing one order.
     */
    public void copiarPalavra() {
        int posicao = mPager.getCurrentItem();

        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Text Label", palavras.get(posicao).getTermo() + ": " + Html.fromHtml(palavras.get(posicao).getDescricao()) + " - " + getString(R.string.app_name));

        clipboard.setPrimaryClip(clip);
        Toast.makeText(getContext(), "Texto copiado!", Toast.LENGTH_SHORT).show();

    }


    /***
     * Metodos
     **/

    private List<Fragment> getFragments() {
        // The loop runs over palavras in list order, so page i shows entry i. An empty list gives
        // a pager with no pages.
        List<Fragment> fList = new ArrayList<Fragment>();

        for (int contador = 0; contador < palavras.size(); contador++) {

            fList.add(SlidePageFragment.newInstance(palavras.get(contador)));
        }

        return fList;
    }

    /**
     * Offset from the current page. The result can be -1 or equal to the page count;
     * setCurrentItem clamps it.
     */
    private int getItem(int i) {
        return mPager.getCurrentItem() + i;
    }

    private ScrollView getScrollAtual() {
        // For a position the pager already holds, instantiateItem returns the existing fragment
        // rather than building one. Its view must already exist for findViewById to work.
        Fragment atual = (Fragment) mPagerAdapter.instantiateItem(mPager, mPager.getCurrentItem());
        return (ScrollView) atual.getView().findViewById(R.id.scrollv);
    }

    /**
     * Serves the prebuilt fragments by index. The state pager adapter can destroy far pages' views
     * and later reattach the same fragment objects from this list.
     */
    private class SlidePageAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> pages;

        public SlidePageAdapter(FragmentManager fm, List<Fragment> lf) {

            super(fm);
            pages = lf;

        }

        @Override
        public Fragment getItem(int i) {

            return pages.get(i);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

    }

    /**
     * One entry page. It keeps its term in arguments so the fragment can be recreated from the
     * Bundle alone. It reaches the outer pager, list and toolbar through their static fields.
     */
    public static class SlidePageFragment extends Fragment {

        private TermoDicionario p;
        private static boolean showBar = true;

        /**
         * Packs the entry's position, term and description into arguments, which onCreate reads
         * back.
         */
        public static SlidePageFragment newInstance(TermoDicionario dic) {

            SlidePageFragment f = new SlidePageFragment();

            Bundle b = new Bundle();
            b.putInt("rowid", dic.getPosicao());
            b.putString("termo", dic.getTermo());
            b.putString("definicao", dic.getDescricao());

            f.setArguments(b);

            return f;

        }

        /**
         * Rebuilds the entry from arguments instead of holding the list item, so a recreated page
         * shows the same term.
         */
        public void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            p = new TermoDicionario();
            p.setPosicao(getArguments().getInt("rowid"));
            p.setTermo(getArguments().getString("termo"));
            p.setDescricao(getArguments().getString("definicao"));

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            ViewGroup vg = (ViewGroup) inflater.inflate(
                    R.layout.fragment_palavra_page, container, false);

            TiposDeLetras tiposDeLetras = new TiposDeLetras(getContext());

            final TextView palavraDic = (TextView) vg.findViewById(R.id.textDic);

            final ScrollView scroll = (ScrollView) vg.findViewById(R.id.scrollv);

            if (resumoScroll != -1) {

                scroll.post(new Runnable() {

                    public void run() {
                        TextView tv = (TextView) scroll.getChildAt(0);

                        // Ensure you call it only the first time the layout is
                        // drawn and not all the time
                        int lineStart = tv.getLayout().getLineForOffset(resumoScroll);
                        int y = tv.getLayout().getLineTop(lineStart);
                        scroll.scrollTo(0, y);
                        resumoScroll = -1;

                        Log.i("Scroll", "posicao=" + y);
                    }
                });
            }

            // Keeps the soft keyboard hidden while an entry is shown.
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            TextView palavra = (TextView) vg.findViewById(R.id.palavra_dic);
            View sep = (View) vg.findViewById(R.id.linha_sep);

            // PALAVRA TITLE

            palavra.setSelected(true);
            palavra.setTypeface(TiposDeLetras.GMedium());

            int night = 0;

            SharedPreferences shP = PreferenceManager.getDefaultSharedPreferences(getContext());
            String tipoDefinido = shP.getString("tipo_letra", "Gotham Book");
            // night is 0 when "modo_noite" is on and 1 otherwise, so the separator gets the
            // monsoon colour only in night mode.
            night = shP.getBoolean("modo_noite", false) ? 0 : 1;

            if(night == 0){
                sep.setBackgroundColor(getResources().getColor(R.color.monsoon));
            }

            // Maps the stored font name to a typeface for the body text. The default preference
            // value maps to GMedium. A name not listed keeps the typeface from the layout.
            switch (tipoDefinido) {
                case "Padrão":
                    palavraDic.setTypeface(Typeface.DEFAULT);
                    break;
                case "Bookerly":
                    palavraDic.setTypeface(TiposDeLetras.BOOKERLY());
                    break;
                case "Roboto Light":
                    palavraDic.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
                    break;
                case "Segoe UI":
                    palavraDic.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());
                    break;
                case "Gotham Book":
                    palavraDic.setTypeface(TiposDeLetras.GMedium());
                    break;
                case "AvantGarde":
                    palavraDic.setTypeface(TiposDeLetras.AVG());
                    break;
            }

            palavra.setText(p.getTermo());

            // Source 21 shows its description as plain text with no HTML parsing, so it has no
            // clickable links. All other sources go through setTextViewHTML.
            if (MainActivity.mLastPositionAnterior == 21) {

                palavraDic.setText(p.getDescricao());

            } else {

                setTextViewHTML(palavraDic, p.getDescricao());

            }

            // A tap on text that starts with "V." or starts with V and contains "veja" is taken as
            // a cross-reference; its second space-separated word names the target. Example: "V.
            // Abraão." gives "Abraão.", whose last character is a full stop, so the search uses
            // "Abraão".
            palavraDic.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    propPalavra = palavraDic.getText().toString();

                    if ((propPalavra.toUpperCase().charAt(0) == 'V' && propPalavra
                            .toString().charAt(1) == '.')
                            || (propPalavra.toLowerCase().contains("veja") && propPalavra
                            .toUpperCase().charAt(0) == 'V')) {
                        sepPalavra = propPalavra.split(" ");
                        outraPalavra = sepPalavra[1];

                        int tamanhoPalavra = outraPalavra.length();

                        Log.i("HinariU", "Palavra outra " + outraPalavra);
                        if (tamanhoPalavra >= 3)
                            Log.i("HinariU", "Termina com ponto " + outraPalavra.charAt(tamanhoPalavra - 3));

                        // Trims trailing punctuation from the target word before searching. The
                        // first check needs at least three characters, so shorter words skip it.
                        if (tamanhoPalavra >= 3 && (outraPalavra.charAt(tamanhoPalavra - 3) == '.'
                                || outraPalavra.charAt(tamanhoPalavra - 3) == ','
                                || outraPalavra.charAt(tamanhoPalavra - 3) == ';'
                                || outraPalavra.charAt(tamanhoPalavra - 3) == ':')) {

                            // Example: "Ló,v1" has length 5 and a comma at index 2, so the word
                            // becomes "Ló".
                            outraPalavra = outraPalavra.substring(0, tamanhoPalavra - 3);
                            Log.i("HinariU", "Palavra outra " + outraPalavra);

                        } else if (tamanhoPalavra >= 2 && (outraPalavra.charAt(tamanhoPalavra - 1) == '.'
                                || outraPalavra.charAt(tamanhoPalavra - 1) == ','
                                || outraPalavra.charAt(tamanhoPalavra - 1) == ';'
                                || outraPalavra.charAt(tamanhoPalavra - 1) == ':')) {

                            outraPalavra = outraPalavra.substring(0, tamanhoPalavra - 1);
                        }

                        System.out.println(outraPalavra);

                        boolean exists = false;
                        int posicao = 0;

                        // The match is case-insensitive and by substring. Because posicao is
                        // overwritten on each hit, the last matching entry in list order is
                        // chosen.
                        for (int i = 0; i < palavras.size(); i++) {

                            if (palavras.get(i).getTermo().toUpperCase()
                                    .contains(outraPalavra.toUpperCase())) {
                                exists = true;
                                posicao = i;

                            }

                        }

                        // A found target moves the pager. A reference whose word matches nothing
                        // toggles the bottom toolbar instead, the same as an ordinary tap.
                        if (exists == true) {

                            mPager.setCurrentItem(posicao, true);

                        } else if (toolbar_fundo.getVisibility() == View.VISIBLE) {

                            toolbar_fundo.setVisibility(View.GONE);

                        } else {

                            toolbar_fundo.setVisibility(View.VISIBLE);

                        }

                    } else if (toolbar_fundo.getVisibility() == View.VISIBLE) {

                        toolbar_fundo.setVisibility(View.GONE);

                    } else {

                        toolbar_fundo.setVisibility(View.VISIBLE);

                    }

                }

            });

            // Same action as the outer title tap: return to MainActivity on this section and
            // finish the current activity.
            palavra.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    startActivity(new Intent(getContext(), MainActivity.class));
                    MainActivity.mLastPosition = MainActivity.mLastPositionAnterior;
                    getActivity().finish();
                }
            });

            return vg;

        }

    }

    /**
     * Salvar o Scroll
     */

    @Override
    public void onPause() {

        // Takes the scroll view of the current page, since the pager also keeps neighbouring pages.
        ScrollView scroll = getScrollAtual();
        TextView tv = (TextView) scroll.getChildAt(0);

        int posicao = scroll.getScrollY();

        int lineTop = tv.getLayout().getLineForVertical(posicao);
        int lineStart = tv.getLayout().getLineStart(lineTop);

        // Sources 14, 15, 19, 20 and 24 store only the entry index. Sources 16, 21, 23, 25, 26 and
        // 28 also store the line offset. Codes 22, 35 and 36 store nothing here.
        if (MainActivity.mLastPositionAnterior == 14) {

            btGestor.setAlmeida(ultimaPalavra);

        } else if (MainActivity.mLastPositionAnterior == 15) {

            btGestor.setEvangelhos(ultimaPalavra);

        } else if (MainActivity.mLastPositionAnterior == 16) {

            btGestor.setParabola(ultimaPalavra);
            btGestor.setParaScroll(lineStart);


        } else if (MainActivity.mLastPositionAnterior == 19) {

            btGestor.setNomes(ultimaPalavra);
        } else if (MainActivity.mLastPositionAnterior == 20) {

            btGestor.setOQR(volume, ultimaPalavra);

        } else if (MainActivity.mLastPositionAnterior == 21) {
            btGestor.setDoutrinas(ultimaPalavra);

            btGestor.setDoutScroll(lineStart);

        } else if (MainActivity.mLastPositionAnterior == 23) {
            btGestor.setEnc(ultimaPalavra);

            btGestor.setEncScroll(lineStart);

        } else if (MainActivity.mLastPositionAnterior == 24) {

            btGestor.setDex(ultimaPalavra);

        } else if (MainActivity.mLastPositionAnterior == 25) {
            btGestor.setProfecias(ultimaPalavra);

            btGestor.setProScroll(lineStart);

        } else if (MainActivity.mLastPositionAnterior == 28) {
            btGestor.setWycliffe(ultimaPalavra);

            btGestor.setWycliffeScroll(lineStart);
        } else if (MainActivity.mLastPositionAnterior == 26) {
            btGestor.setPeregrino(ultimaPalavra);

            btGestor.setPeregrinoScroll(lineStart);

        }
        Log.i("Scroll", "posicao=" + lineStart);

        // The shared adapter is closed here. onCreateView opens it again when the view is rebuilt.
        db.close();

        super.onPause();
    }

    @Override
    public void onStop() {

        // Repeats the onPause save with the values current at stop, so a page or scroll change
        // made between pause and stop is also kept. It does not close db.
        ScrollView scroll = getScrollAtual();
        TextView tv = (TextView) scroll.getChildAt(0);

        int posicao = scroll.getScrollY();

        int lineTop = tv.getLayout().getLineForVertical(posicao);
        int lineStart = tv.getLayout().getLineStart(lineTop);

        if (MainActivity.mLastPositionAnterior == 14) {

            btGestor.setAlmeida(ultimaPalavra);

        } else if (MainActivity.mLastPositionAnterior == 15) {

            btGestor.setEvangelhos(ultimaPalavra);

        } else if (MainActivity.mLastPositionAnterior == 16) {

            btGestor.setParabola(ultimaPalavra);
            btGestor.setParaScroll(lineStart);


        } else if (MainActivity.mLastPositionAnterior == 19) {

            btGestor.setNomes(ultimaPalavra);
        } else if (MainActivity.mLastPositionAnterior == 20) {

            btGestor.setOQR(volume, ultimaPalavra);

        } else if (MainActivity.mLastPositionAnterior == 21) {
            btGestor.setDoutrinas(ultimaPalavra);

            btGestor.setDoutScroll(lineStart);

        } else if (MainActivity.mLastPositionAnterior == 23) {
            btGestor.setEnc(ultimaPalavra);

            btGestor.setEncScroll(lineStart);

        } else if (MainActivity.mLastPositionAnterior == 24) {

            btGestor.setDex(ultimaPalavra);

        } else if (MainActivity.mLastPositionAnterior == 25) {
            btGestor.setProfecias(ultimaPalavra);

            btGestor.setProScroll(lineStart);

        } else if (MainActivity.mLastPositionAnterior == 28) {
            btGestor.setWycliffe(ultimaPalavra);

            btGestor.setWycliffeScroll(lineStart);
        } else if (MainActivity.mLastPositionAnterior == 26) {
            btGestor.setPeregrino(ultimaPalavra);

            btGestor.setPeregrinoScroll(lineStart);

        }
        Log.i("Scroll", "posicao=" + lineStart);

        super.onStop();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    /**
     * Torna clicáveis os links do texto HTML
     */

    protected static void makeLinkClickable(SpannableStringBuilder strBuilder,
                                            final URLSpan span) {
        // The new span reuses the original's start, end and flags, so the link covers the same
        // text with the same behaviour at its edges.
        int start = strBuilder.getSpanStart(span);

        int end = strBuilder.getSpanEnd(span);

        int flags = strBuilder.getSpanFlags(span);

        ClickableSpan clickable = new ClickableSpan() {

            public void onClick(View view) {

                // A Bible link holds "book.chapter.verse" once the #b marker is removed. For a
                // range such as "43.3.16-43.3.18", the part before the dash is used.
                if (span.getURL().contains("#b")) {
                    /** TEXTO LINKS BÍBLIA **/

                    String endereco = span.getURL().replace("#b", "");
                    Log.i("Link", "Clicou no link: " + endereco);

                    String versIni = null;
                    String versFim = null;

                    // Num intervalo "livro.cap.vers-livro.cap.vers" usa-se o início
                    if (endereco.contains("-")) {
                        versIni = endereco.split("\\-")[0];
                        versFim = endereco.split("\\-")[1];
                    } else {
                        versIni = endereco;
                    }

                    // Example: "43.3.16" gives book 43, chapter 3 and verse 16. These are sent on
                    // as chapter 2 and verse 15, counted from zero.
                    int livro = Integer.parseInt(versIni.split("\\.")[0]);

                    int capitulo = Integer.parseInt(versIni.split("\\.")[1]);
                    int versiculo = Integer.parseInt(versIni.split("\\.")[2]);

                    db = new BibliasDBAdapter(MainActivity.mActivity);

                    db.open();
                    // Column 0 of the book row is sent as the book id and column 2 as its name.
                    Cursor cr = db.getLivro(livro);
                    db.close();

                    cr.moveToFirst();

                    Intent intenet = new Intent(MainActivity.mActivity, LinkTextoActivity.class);
                    intenet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intenet.putExtra("livro", cr.getInt(0));
                    intenet.putExtra("VERSAO_BIBLIA", idVersao);
                    // Opens the passage in the Bible module chosen by the clamped idVersao.
                    intenet.putExtra("caminho", modulosBiblias.get(idVersao)
                            .getCaminhoFicheiro());
                    intenet.putExtra("livro_nome", cr.getString(2));
                    cr.close();
                    intenet.putExtra("capitulo", capitulo - 1);
                    intenet.putExtra("versiculo", versiculo - 1);

                    MainActivity.mActivity.startActivity(intenet);


                } else if (span.getURL().contains("#d")) {
                    /** TEXTO LINKS DICIONARIO **/

                    String endereco = span.getURL().replace("#d", "");

                    // A dictionary link needs an exact, case-insensitive term. The pager is moved
                    // on each hit, so the last matching entry in list order ends up shown.
                    boolean encontrou = false;
                    for (int i = 0; i < palavras.size(); i++) {
                        if (palavras.get(i).getTermo().equalsIgnoreCase(endereco)) {
                            mPager.setCurrentItem(i, true);
                            encontrou = true;
                        }
                    }

                    // A dictionary link that matches no entry toggles the bottom toolbar, the same
                    // as a tap on ordinary text.
                    if (!encontrou) {
                        if (toolbar_fundo.getVisibility() == View.VISIBLE) {

                            toolbar_fundo.setVisibility(View.GONE);

                        } else {

                            toolbar_fundo.setVisibility(View.VISIBLE);

                        }
                    }
                }

            }

        };

        // The ClickableSpan replaces the URLSpan. LinkMovementMethod then calls the handler above
        // instead of opening the address as a web link.
        strBuilder.setSpan(clickable, start, end, flags);

        strBuilder.removeSpan(span);

    }

    /**
     * Parses the HTML, copies it into a mutable builder, swaps every URLSpan for an in-app handler
     * and shows the result. Without the movement method set here, taps on the spans would not
     * reach their handlers.
     */
    protected static void setTextViewHTML(TextView text, String html) {

        CharSequence sequence = Html.fromHtml(html);

        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);

        // The span array is taken before the loop, so swapping spans during the loop does not
        // change what is iterated.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(),
                URLSpan.class);

        for (URLSpan span : urls) {

            makeLinkClickable(strBuilder, span);

        }

        text.setText(strBuilder);

        text.setMovementMethod(LinkMovementMethod.getInstance());

    }


}
