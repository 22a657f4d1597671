/*
 * Shows a list of entries (a term plus an HTML description) one per page in a ViewPager. The list
 * comes either from a built-in section table of the Bible database or from a module file.
 * onCreateView reads the rows into the static palavras list, builds one SlidePageFragment per row,
 * and wires the next and previous buttons and a bottom toolbar for copy, share and hide. Taps on
 * links inside a description go through makeLinkClickable: "#b" and "B:" links open
 * LinkTextoActivity at a verse, and "#d" links move the pager to a matching term. Several fields
 * are static so the nested page fragment and the static link handlers can reach the current
 * screen; they hold whatever the most recent onCreateView set. onPause and onStop save the current
 * page and, for some sections, a character offset through BibliaTecaManager, while resumoScroll
 * carries an offset back into a newly created page.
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

import androidx.appcompat.app.ActionBar;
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

public class PalavraFragment extends Fragment {

    /**
     * Static because the static makeLinkClickable reassigns and reopens it when a verse link is
     * tapped.
     */
    private static BibliasDBAdapter db;
    private ModuloDBAdapter dbm;
    /**
     * Rows of the current list; index i is also pager page i, because getFragments builds the
     * pages in this order. The page click handler and the link handlers search it by term.
     */
    public static ArrayList<TermoDicionario> palavras;


    Modulo modulo;
    List<Fragment> fragments;

    public PagerAdapter mPagerAdapter;
    public static ViewPager mPager;
    /**
     * idVersao indexes modulosBiblias and is reset to 0 when out of range. ultimaPalavra is the
     * pager page kept up to date by the page-change listener and saved in onPause and onStop.
     */
    private static int idVersao, ultimaPalavra;
    /**
     * Working values of the page text click handler: the full text, the target word after
     * trimming, and the text split on spaces.
     */
    static String  propPalavra, outraPalavra;
    static String[] sepPalavra;
    private BibliaTecaManager btGestor;
    /**
     * Character offset that the next page view scrolls to once laid out; -1 means no pending
     * scroll. The first scroll runnable to run sets it back to -1.
     */
    public static int resumoScroll = -1;
    /**
     * Initial pager page, read from the "VP_POSITION" argument.
     */
    int position = 0;
    /**
     * Volume number, used only by section 20; Bundle.getInt yields 0 when the "volume" argument is
     * absent.
     */
    int volume = 1;
    static TextView palavra;
    ImageButton prox;
    ImageButton ante;
    static ArrayList<Modulo> modulosBiblias;

    public static Toolbar toolbar_fundo;

    public static LinearLayout bottombar;

    public static FragmentManager fragmentManager;
    public static FragmentTransaction fragmentTransaction;

    public static int contador;

    /**
     * Kept public and empty because the framework recreates fragments through a no-argument
     * constructor.
     */
    public PalavraFragment() {

    }


    /**
     * Stores the given list reference in the static palavras (the ArrayList created on the line
     * before is replaced at once) and the page in the arguments. onCreateView later rebuilds
     * palavras from the database, so the list only lasts until then.
     */
    public PalavraFragment newInstance(ArrayList<TermoDicionario> modulos, int posicao) {
        PalavraFragment palavraF = new PalavraFragment();
        Bundle args = new Bundle();
        palavras = new ArrayList<TermoDicionario>();
        palavras = modulos;
        args.putInt("VP_POSITION", posicao);
        palavraF.setArguments(args);
        return palavraF;
    }

    public PalavraFragment newInstance(int posicao) {
        PalavraFragment palavraF = new PalavraFragment();
        Bundle args = new Bundle();
        args.putInt("VP_POSITION", posicao);
        palavraF.setArguments(args);
        return palavraF;
    }

    /**
     * The Modulo goes into the arguments as a Serializable; onCreateView then takes the module
     * branch and reads its file instead of a section table.
     */
    public PalavraFragment newInstance(int posicao, Modulo moduloD) {
        PalavraFragment palavraF = new PalavraFragment();
        Bundle args = new Bundle();
        args.putInt("VP_POSITION", posicao);
        args.putSerializable("modulo",moduloD);
        palavraF.setArguments(args);
        return palavraF;
    }

    /**
     * Besides the "volume" argument, writes the same number into the static resumoScroll, which
     * SlidePageFragment reads as a character offset when its view is created.
     */
    public PalavraFragment newInstance(int posicao, int volume) {
        PalavraFragment palavraF = new PalavraFragment();
        Bundle args = new Bundle();
        args.putInt("VP_POSITION", posicao);
        args.putInt("volume",volume);
        resumoScroll = volume;
        palavraF.setArguments(args);
        return palavraF;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_palavra, container, false);

        prox = (ImageButton) rootView.findViewById(R.id.proximo);
        ante = (ImageButton) rootView.findViewById(R.id.anterior);
        palavra = (TextView) rootView.findViewById(R.id.palavra_dic);

        TiposDeLetras tipoLetra = new TiposDeLetras(getContext());
        palavra.setTypeface(tipoLetra.GBook());

        btGestor = new BibliaTecaManager(getContext());


        // Must be open before getTabelaSeccao runs, because that method queries db directly.
        db = new BibliasDBAdapter(getContext());
        db.open();

        volume = getArguments().getInt("volume");

        Util modulos = new Util();
        // Bible modules found on the device; the link handlers read the file path of entry
        // idVersao from this list.
        modulosBiblias = modulos.getModulosDir(requireContext());

        Prefs versao = new Prefs(requireContext());
        idVersao = versao.getInt("VERSAO_BIBLIA",0);

        // A saved index past the end falls back to the first module. For example, a saved 5 with
        // three modules becomes 0.
        if (idVersao >= modulosBiblias.size())
            idVersao = 0;

        // A module entry comes with the "modulo" argument (newInstance(int, Modulo)). The lists of
        // the built-in sections pass none; their table is picked by the section they came from.
        modulo = (Modulo) getArguments().getSerializable("modulo");

        Cursor cursorDB;

        if (modulo == null) {
            cursorDB = getTabelaSeccao();
        } else {
            Log.v("HinariU", "Ultima posicao "+modulo.getNome());

            ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(modulo.getNome());

            // Opens the module's own database file; it is closed after the rows are read.
            dbm = new ModuloDBAdapter(getContext(),modulo.getCaminhoFicheiro());
            dbm.open();

            // Modules of type "dicionarios" use the dictionary query; any other type uses the book
            // query.
            if(modulo.getTipo().equals("dicionarios"))
                cursorDB = dbm.getModuloDicionario();
            else
                cursorDB = dbm.getModuloLivro();
        }


        // Built fresh on each view creation, replacing any list stored by newInstance.
        palavras = new ArrayList<TermoDicionario>();


        // The do-while reads the row the cursor is on before the first moveToNext, so the first
        // row read is wherever the query left the cursor. With zero rows palavras stays empty and
        // the pager gets no pages.
        if(cursorDB.getCount()>0)
        {
            do {
                TermoDicionario termoDic = new TermoDicionario();
                termoDic.setPosicao(cursorDB.getInt(0));
                termoDic.setTermo(cursorDB.getString(1));
                termoDic.setDescricao(cursorDB.getString(2));

                palavras.add(termoDic);

            }while(cursorDB.moveToNext());



            // Only the Bible database is closed here, and only when rows were found. dbm is
            // closed after this block.
            db.close();
        }
        cursorDB.close();
        if (dbm != null)
            dbm.close();



        // Initial page; ViewPager clamps a value outside 0..count-1 to that range.
        position = getArguments().getInt("VP_POSITION");
        fragments = getFragments();
        mPager = (ViewPager) rootView.findViewById(R.id.my_pager);
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        mPagerAdapter = new SlidePageAdapter(getChildFragmentManager(), fragments);
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(position, true);


        // Moves one page forward. On the last page current+1 equals the count, which ViewPager
        // clamps, so nothing changes.
        prox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPager.setCurrentItem(getItem(+1), true);

            }
        });

        ante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPager.setCurrentItem(getItem(-1), true);

            }
        });

        // Tapping the title starts MainActivity, copies mLastPositionAnterior into mLastPosition
        // and finishes the current activity. startActivity only queues the launch, so the
        // assignment runs before the new activity is created.
        palavra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Intent main = new Intent(getContext(), MainActivity.class);
                startActivity(main);
                MainActivity.mLastPosition = MainActivity.mLastPositionAnterior;
                getActivity().finish();

            }
        });


        toolbar_fundo = (Toolbar) rootView.findViewById(R.id.inc_tb_fundo);
        // Handles the bottom toolbar: next and previous pages, copy and share of the current
        // entry, and hiding the toolbar. Every item is reported as handled.
        toolbar_fundo.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.proximo:
                        mPager.setCurrentItem(getItem(+1), true);
                        break;

                    case R.id.anterior:
                        mPager.setCurrentItem(getItem(-1), true);
                        break;

                    case R.id.copiar:
                        copiarPalavra();
                        break;

                    case R.id.partilhar:
                        partilharPalavra();
                        break;

                    case R.id.esconder:
                        toolbar_fundo.setVisibility(View.GONE);
                        break;
                }
                return true;
            }
        });
        // Inflated after the listener is set; the fourth item of the menu, by its order, is hidden
        // on this screen.
        toolbar_fundo.inflateMenu(R.menu.palavra_menu_toolbar_fundo);
        toolbar_fundo.getMenu().getItem(3).setVisible(false);

        // Starts hidden; taps on a page's text that are not followed as cross-references toggle
        // it.
        toolbar_fundo.setVisibility(View.GONE);

        // All three callbacks copy the current item into ultimaPalavra, so onPause and onStop save
        // the page that is shown even during a swipe.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                ultimaPalavra = mPager.getCurrentItem();
            }

            @Override
            public void onPageSelected(int position) {
                ultimaPalavra = mPager.getCurrentItem();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                ultimaPalavra = mPager.getCurrentItem();
            }
        });

        return rootView;
    }



    /**
     * Sets the title and reads the table of the built-in section MainActivity.mLastPositionAnterior
     * names (its list screen's code); "O Que Respondi" (20) is read by volume. Columns 0, 1 and 2
     * are the position, the term and the description.
     */
    private Cursor getTabelaSeccao() {
        ActionBar barra = ((AppCompatActivity) getActivity()).getSupportActionBar();
        switch (MainActivity.mLastPositionAnterior) {
            case 14: barra.setTitle("Dicionário Almeida"); return db.getDicAlmeida();
            case 15: barra.setTitle("Dicionário dos Evangelhos"); return db.getDicEvangelho();
            case 16: barra.setTitle("Parábolas da Bíblia"); return db.getParabolas();
            case 19: barra.setTitle("Dicionário de Nomes"); return db.getDicNomes();
            case 20: barra.setTitle("O Que Respondi \u00bb Vol. " + volume); return db.getOQRespondi(volume);
            case 21: barra.setTitle("Doutrinas da Bíblia"); return db.getDoutrinas();
            case 22: barra.setTitle("Doutrinas da Teologia Reformada"); return db.getReforma();
            case 23: barra.setTitle("Enciclopédia Temática da Bíblia"); return db.getEnciclopedia();
            case 24: barra.setTitle("Provas da Existência de Deus"); return db.getDeusExiste();
            case 25: barra.setTitle("Todas as Profecias da Bíblia"); return db.getProfecias();
            case 26: barra.setTitle("O Peregrino"); return db.getPeregrino();
            case 28: barra.setTitle("Dicionário Wycliffe"); return db.getWyclife();
        }
        // Any section value not listed above returns null and leaves the title unchanged.
        return null;
    }

    /**
     * Shares the entry of the visible page as plain text through a chooser. The pager index is
     * used directly on palavras because page i was built from row i.
     */
    private void partilharPalavra() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        final int POSICAO = mPager.getCurrentItem();

        // Html.fromHtml converts the description, and string concatenation keeps only its text.
        // For example, term "Amor" with description "<b>Afeto</b>" gives "Amor: Afeto - " followed
        // by the app name.
        sendIntent.putExtra(Intent.EXTRA_TEXT, palavras.get(POSICAO).getTermo()+": "+ Html.fromHtml(palavras.get(POSICAO).getDescricao())+" - "+getString(R.string.app_name));
        startActivity(Intent.createChooser(sendIntent, null));

    }

    /**
     * Builds the same "term: text - app name" string as partilharPalavra, places it on the
     * clipboard under the label "Text Label", and shows a toast.
     */
    public void copiarPalavra() {
        final int POSICAO = mPager.getCurrentItem();

        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Text Label", (palavras.get(POSICAO).getTermo()+": "+ Html.fromHtml(palavras.get(POSICAO).getDescricao())+" - "+getString(R.string.app_name)));
        clipboard.setPrimaryClip(clip);

        Toast.makeText(getContext(), "Texto copiado!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Creates every page fragment up front, one per row, in list order, so page index and palavras
     * index stay the same.
     */
    private List<Fragment> getFragments() {

        List<Fragment> fList = new ArrayList<Fragment>();
        int size = palavras.size();
        for (int i = 0; i < size; i++) {
            fList.add(SlidePageFragment.newInstance(palavras.get(i)));
        }

        return fList;

    }


    /**
     * Returns an index relative to the current page. It may be -1 or equal to the count;
     * setCurrentItem clamps both.
     */
    private int getItem(int i) {
        return mPager.getCurrentItem() + i;
    }

    /**
     * FragmentStatePagerAdapter.instantiateItem returns the fragment already attached for that
     * position, or calls getItem when there is none. Returns null when there are no pages or the
     * page has no view yet.
     */
    private ScrollView getScrollVisivel() {
        if (mPagerAdapter == null || mPagerAdapter.getCount() == 0)
            return null;
        Fragment pagina = (Fragment) mPagerAdapter.instantiateItem(mPager, mPager.getCurrentItem());
        View vista = pagina.getView();
        return vista == null ? null : (ScrollView) vista.findViewById(R.id.scrollv);
    }

    @Override
    public void onPause() {
        // Reads the scroll view and its first child from the page currently shown by the pager.
        ScrollView mScroll = getScrollVisivel();
        // With no visible page nothing is saved; only the Bible database is closed.
        if (mScroll == null) {
            db.close();
            super.onPause();
            return;
        }
        // The page layout keeps its text as the first child of the ScrollView.
        TextView mTextView = (TextView) mScroll.getChildAt(0);
        int scrollY = mScroll.getScrollY();

        int lineNum = mTextView.getLayout().getLineForVertical(scrollY);
        int topOfFirstWordPosition = mTextView.getLayout().getLineStart(lineNum);
        String textForFirstWord = mTextView.getText().subSequence(0,topOfFirstWordPosition).toString();
        int charLoc = textForFirstWord.length();

        // Each listed section saves the page. Sections 16, 21, 23, 25, 26 and 28 also save
        // charLoc, section 20 saves the page per volume, and section 22 saves nothing.
        if(MainActivity.mLastPositionAnterior == 14){
            btGestor.setAlmeida(ultimaPalavra);
        }
        else if(MainActivity.mLastPositionAnterior == 15){
            btGestor.setEvangelhos(ultimaPalavra);
        }
        else if(MainActivity.mLastPositionAnterior == 16){
            btGestor.setParabola(ultimaPalavra);
            btGestor.setParaScroll(charLoc);
        }

        else if(MainActivity.mLastPositionAnterior == 19){
            btGestor.setNomes(ultimaPalavra);
        }
        else if(MainActivity.mLastPositionAnterior == 20) {
            btGestor.setOQR(volume, ultimaPalavra);
        }
        else if(MainActivity.mLastPositionAnterior == 21){
            btGestor.setDoutrinas(ultimaPalavra);
            btGestor.setDoutScroll(charLoc);
        }
        else if(MainActivity.mLastPositionAnterior == 23){
            btGestor.setEnc(ultimaPalavra);
            btGestor.setEncScroll(charLoc);
        }
        else if(MainActivity.mLastPositionAnterior == 24){
            btGestor.setDex(ultimaPalavra);
        }
        else if(MainActivity.mLastPositionAnterior == 25){
            btGestor.setProfecias(ultimaPalavra);
            btGestor.setProScroll(charLoc);
        }
        else if(MainActivity.mLastPositionAnterior == 28){
            btGestor.setWycliffe(ultimaPalavra);
            btGestor.setWycliffeScroll(charLoc);
        }
        else if(MainActivity.mLastPositionAnterior == 26){
            btGestor.setPeregrino(ultimaPalavra);
            btGestor.setPeregrinoScroll(charLoc);
        }
        Log.i("Scroll","posicao="+charLoc);

        // Closed only after the positions are saved, because the save reads nothing from db and
        // the fragment is leaving the foreground.
        db.close();
        super.onPause();
    }

    /**
     * Repeats the onPause save, so the stored page and offset reflect the state at stop time.
     * Unlike onPause, it leaves db as it is.
     */
    @Override
    public void onStop() {
        ScrollView mScroll = getScrollVisivel();
        if (mScroll == null) {
            super.onStop();
            return;
        }
        TextView mTextView = (TextView) mScroll.getChildAt(0);
        int scrollY = mScroll.getScrollY();

        int lineNum = mTextView.getLayout().getLineForVertical(scrollY);
        int topOfFirstWordPosition = mTextView.getLayout().getLineStart(lineNum);
        String textForFirstWord = mTextView.getText().subSequence(0,topOfFirstWordPosition).toString();
        int charLoc = textForFirstWord.length();

        if(MainActivity.mLastPositionAnterior == 14){
            btGestor.setAlmeida(ultimaPalavra);
        }
        else if(MainActivity.mLastPositionAnterior == 15){
            btGestor.setEvangelhos(ultimaPalavra);
        }
        else if(MainActivity.mLastPositionAnterior == 16){
            btGestor.setParabola(ultimaPalavra);
            btGestor.setParaScroll(charLoc);
        }

        else if(MainActivity.mLastPositionAnterior == 19){
            btGestor.setNomes(ultimaPalavra);
        }
        else if(MainActivity.mLastPositionAnterior == 20) {
            btGestor.setOQR(volume, ultimaPalavra);
        }
        else if(MainActivity.mLastPositionAnterior == 21){
            btGestor.setDoutrinas(ultimaPalavra);
            btGestor.setDoutScroll(charLoc);
        }
        else if(MainActivity.mLastPositionAnterior == 23){
            btGestor.setEnc(ultimaPalavra);
            btGestor.setEncScroll(charLoc);
        }
        else if(MainActivity.mLastPositionAnterior == 24){
            btGestor.setDex(ultimaPalavra);
        }
        else if(MainActivity.mLastPositionAnterior == 25){
            btGestor.setProfecias(ultimaPalavra);
            btGestor.setProScroll(charLoc);
        }
        else if(MainActivity.mLastPositionAnterior == 28){
            btGestor.setWycliffe(ultimaPalavra);
            btGestor.setWycliffeScroll(charLoc);
        }
        else if(MainActivity.mLastPositionAnterior == 26){
            btGestor.setPeregrino(ultimaPalavra);
            btGestor.setPeregrinoScroll(charLoc);
        }
        Log.i("Scroll","posicao="+charLoc);


        super.onStop();
    }


    @Override
    public void onResume() {
        super.onResume();


    }

    //Pager Adapter
    private class SlidePageAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments;

        public SlidePageAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {

            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }


    }

    /**
     * Static nested class, so the framework can recreate it without an outer instance. The entry
     * it shows travels in its arguments.
     */
    public static class SlidePageFragment extends Fragment {
        private TermoDicionario termoDic;
        private static boolean showBar = true;



        /**
         * Copies the entry's position, term and description into the arguments under "rowid",
         * "termo" and "definicao".
         */
        public static SlidePageFragment newInstance(TermoDicionario termoDicionario) {

            SlidePageFragment slidePageFragment = new SlidePageFragment();
            Bundle args = new Bundle();
            args.putInt("rowid", termoDicionario.getPosicao());
            args.putString("termo",termoDicionario.getTermo());
            args.putString("definicao",termoDicionario.getDescricao());


            slidePageFragment.setArguments(args);
            return slidePageFragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Rebuilds the entry from the arguments, so a recreated page still has its data.
            termoDic = new TermoDicionario();
            termoDic.setPosicao(getArguments().getInt("rowid"));
            termoDic.setTermo(getArguments().getString("termo"));
            termoDic.setDescricao(getArguments().getString("definicao"));


        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ViewGroup rootView = (ViewGroup) inflater
                    .inflate(R.layout.fragment_palavra_page, container, false);



            TiposDeLetras tipoLetra = new TiposDeLetras(getContext());

            final TextView palavraDic = (TextView) rootView.findViewById(R.id.textDic);


            ScrollView scroll = (ScrollView) rootView.findViewById(R.id.scrollv);
            if (resumoScroll != -1) {
                scroll.post(new Runnable() {
                    @Override
                    public void run() {
                        TextView ultimaPosicao = (TextView) scroll.getChildAt(0);

                        int linha = ultimaPosicao.getLayout().getLineForOffset(resumoScroll);

                        int posicao = ultimaPosicao.getLayout().getLineTop(linha);

                        scroll.scrollTo(0, posicao);

                        resumoScroll = -1;
                        Log.i("Scroll","posicao="+posicao);
                    }});
            }


            // Keeps the soft keyboard hidden while the page is shown.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            final TextView palavra_dic = (TextView) rootView.findViewById(R.id.palavra_dic);

            View view = (View) rootView.findViewById(R.id.linha_sep);

            palavra_dic.setSelected(true);

            palavra_dic.setTypeface(tipoLetra.GMedium());

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            // The saved font name picks the typeface of the description. A name not in the switch
            // leaves the typeface set by the layout.
            String letra = preferences.getString("tipo_letra", "Gotham Book");

            boolean performance = preferences.getBoolean("modo_noite",false);

            // In night mode only the separator line changes colour.
            if(performance){

                view.setBackgroundColor(getResources().getColor(R.color.monsoon));

            }

            switch (letra) {
                case "Gotham Book":
                    palavraDic.setTypeface(tipoLetra.GMedium());
                    break;

                case "Roboto Light":
                    palavraDic.setTypeface(tipoLetra.ROBOTO_LIGHT());
                    break;
                case "Segoe UI":
                    palavraDic.setTypeface(tipoLetra.SEGOE_UI_REGULAR());
                    break;
                case "Bookerly":
                    palavraDic.setTypeface(tipoLetra.BOOKERLY());
                    break;
                case "AvantGarde":
                    palavraDic.setTypeface(tipoLetra.AVG());
                    break;
                case "Padrão":
                    palavraDic.setTypeface(Typeface.DEFAULT);
                    break;
            }


            palavra_dic.setText(termoDic.getTermo());




            // Section 21 descriptions are set as raw text. Every other section is parsed as HTML,
            // with its links rewritten to in-app handlers.
            if(MainActivity.mLastPositionAnterior == 21 )
                palavraDic.setText(termoDic.getDescricao());
            else
                setTextViewHTML(palavraDic, termoDic.getDescricao());



            // A tap on the description treats the whole text as a cross-reference when it starts
            // with "V." or starts with V and contains "veja". The second space-separated word is
            // the target. For example, "Veja Abraão." gives "Abraão.", which becomes "Abraão"
            // after trimming. The checks read charAt(0), charAt(1) and sepPalavra[1], so they rely
            // on the text having these characters and a space.
            palavraDic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    propPalavra = palavraDic.getText().toString();
                    if ((propPalavra.toUpperCase().charAt(0) == 'V' && propPalavra.toString().charAt(1) == '.') || (propPalavra.toLowerCase().contains("veja") && propPalavra.toUpperCase().charAt(0) == 'V')) {

                        sepPalavra = propPalavra.split(" ");

                        boolean flag = false;
                        int posicao = 0;

                        outraPalavra = sepPalavra[1];

                        int tamanho = outraPalavra.length();

                        Log.i("HinariU", "Palavra outra " + outraPalavra);
                        if (tamanho >= 3)
                            Log.i("HinariU", "Termina com ponto " + outraPalavra.charAt(tamanho - 3));

                        // Trims trailing characters before the lookup. For a token of length 8
                        // with punctuation at index 5, only the first 5 characters are kept. With
                        // punctuation as the last character, only that character is removed.
                        // Tokens shorter than 3 characters cannot be checked this way.
                        if (tamanho >= 3 && (outraPalavra.charAt(tamanho - 3) == '.'
                                || outraPalavra.charAt(tamanho - 3) == ','
                                || outraPalavra.charAt(tamanho - 3) == ';'
                                || outraPalavra.charAt(tamanho - 3) == ':'

                                )) {

                            outraPalavra = outraPalavra.substring(0, tamanho - 3);
                            Log.i("HinariU", "Palavra outra " + outraPalavra);

                        } else if (tamanho >= 2 && (outraPalavra.charAt(tamanho - 1) == '.'
                                || outraPalavra.charAt(tamanho - 1) == ','
                                || outraPalavra.charAt(tamanho - 1) == ';'
                                || outraPalavra.charAt(tamanho - 1) == ':')) {

                            outraPalavra = outraPalavra.substring(0, tamanho - 1);
                        }

                        System.out.println(outraPalavra);


                        // Keeps the last term that contains the referenced word
                        for (int i = 0; i < palavras.size(); i++) {

                            if (palavras.get(i).getTermo().toUpperCase().contains(outraPalavra.toUpperCase())) {
                                posicao = i;
                                flag = true;

                            }
                        }

                        // Without a match, the tap toggles the bottom toolbar instead of moving
                        // the pager.
                        if (flag) {

                            mPager.setCurrentItem(posicao, true);


                        } else {

                            if (toolbar_fundo.getVisibility() == View.VISIBLE) {

                                toolbar_fundo.setVisibility(View.GONE);

                            } else {

                                toolbar_fundo.setVisibility(View.VISIBLE);

                            }

                        }
                    } else {

                        if (toolbar_fundo.getVisibility() == View.VISIBLE) {
                            toolbar_fundo.setVisibility(View.GONE);

                        } else {

                            toolbar_fundo.setVisibility(View.VISIBLE);

                        }
                    }
                }
            });

            // Same action as the outer title: start MainActivity, restore mLastPosition, and
            // finish the current activity.
            palavra_dic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Intent main = new Intent(getContext(), MainActivity.class);
                    startActivity(main);
                    MainActivity.mLastPosition = MainActivity.mLastPositionAnterior;
                    getActivity().finish();

                }
            });

            return rootView;
        }


    }

    /**
     * Replaces a URLSpan with a ClickableSpan over the same range and flags. The URL is checked
     * for "#b", then "#d", then "B:", and only the first match runs.
     */
    protected static void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span)
    {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {

                // "#b" links carry "book.chapter.verse", optionally followed by "-" and an end.
                // Only the part before "-" is used. For example, "43.3.16#b" and "43.3.16-18#b"
                // both give book 43, chapter index 2 and verse index 15.
                if(span.getURL().contains("#b"))
                {
                    String rota = span.getURL().replace("#b","");

                    Log.i("Link", "Clicou no link: "+rota);

                    String[] dados;
                    int livro, cap, verso;

                    if(rota.contains("-")) {
                        dados = rota.split("\\-");

                        String rt = dados[0];
                        String rtF = dados[1];

                        dados = rt.split("\\.");

                        livro = Integer.parseInt(dados[0]);
                        cap = Integer.parseInt(dados[1]) - 1;
                        verso = Integer.parseInt(dados[2]);

                        verso = verso - 1;

                    }
                    else {
                        dados = rota.split("\\.");
                        livro = Integer.parseInt(dados[0]);
                        cap = Integer.parseInt(dados[1]) - 1;
                        verso = Integer.parseInt(dados[2]);

                        verso = verso - 1;



                    }

                    // Opened here because the handler runs long after onCreateView; the static db
                    // is reused for the book lookup.
                    db = new BibliasDBAdapter(MainActivity.mActivity);
                    db.open();

                    Cursor cursor = db.getLivro(livro);

                    db.close();

                    cursor.moveToFirst();

                    // Passes the book id (column 0) and name (column 2) from getLivro, the version
                    // index and its module path, and the zero-based chapter and verse.
                    Intent bibliateca = new Intent(MainActivity.mActivity, LinkTextoActivity.class);
                    bibliateca.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    bibliateca.putExtra("livro", cursor.getInt(0));
                    bibliateca.putExtra("VERSAO_BIBLIA",idVersao);
                    bibliateca.putExtra("caminho",modulosBiblias.get(idVersao).getCaminhoFicheiro());
                    bibliateca.putExtra("livro_nome", cursor.getString(2));
                    bibliateca.putExtra("capitulo", cap);
                    bibliateca.putExtra("versiculo", verso);
                    cursor.close();
                    MainActivity.mActivity.startActivity(bibliateca);
                }
                else if(span.getURL().contains("#d"))
                {

                    // "#d" links name a term. Matching is exact apart from case, unlike the
                    // containment test of the page tap handler. The last match wins, and a miss
                    // toggles the toolbar.
                    String rota = span.getURL().replace("#d","");

                    boolean flag = false;
                    int posicao = 0;

                    //Procura em todo o dicionario a palavra
                    for (int i = 0; i < palavras.size(); i++) {

                        if (palavras.get(i).getTermo().equalsIgnoreCase(rota)) {

                            posicao = i;
                            flag = true;

                        }
                    }

                    if (flag) {

                        mPager.setCurrentItem(posicao, true);

                    } else {

                        if (toolbar_fundo.getVisibility() == View.VISIBLE) {

                            toolbar_fundo.setVisibility(View.GONE);

                        } else {

                            toolbar_fundo.setVisibility(View.VISIBLE);

                        }

                    }

                }
                else if(span.getURL().contains("B:"))
                {
                    // "B:" links carry "<book number> <chapter>:<verse>". For example, "B:40 5:3"
                    // gives book number 40, chapter index 4 and verse index 2.
                    String rota = span.getURL().replace("B:","");

                    Log.i("Link", "Clicou no link: " + rota);

                    String[] rotaLink = rota.split(" ");

                    int posicao_livro = Integer.parseInt(rotaLink[0]);
                    String[] caps_versos = rotaLink[1].split(":");

                    int capitulo = Integer.parseInt(caps_versos[0]) - 1;
                    int verso = Integer.parseInt(caps_versos[1]) - 1;

                    Util modulos_dir = new Util();
                    ArrayList<Modulo> biblias_dir = modulos_dir.getModulosDir(MainActivity.mActivity);

                    // The book number is translated through the first module in the directory list
                    // (index 0), not idVersao, and then looked up in the Bible database.
                    ModuloDBAdapter dbm = new ModuloDBAdapter(MainActivity.mActivity, biblias_dir.get(0).getCaminhoFicheiro());
                    dbm.open();

                    db = new BibliasDBAdapter(MainActivity.mActivity);
                    db.open();

                    Cursor cursorLN = dbm.getLivroLN(posicao_livro);
                    int livro = cursorLN.getInt(0);
                    cursorLN.close();

                    Cursor cursor = db.getLivro(livro);

                    db.close();
                    dbm.close();

                    cursor.moveToFirst();

                    Intent bibliateca = new Intent(MainActivity.mActivity, LinkTextoActivity.class);
                    bibliateca.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    bibliateca.putExtra("livro", cursor.getInt(0));
                    bibliateca.putExtra("VERSAO_BIBLIA",idVersao);
                    bibliateca.putExtra("caminho",modulosBiblias.get(idVersao).getCaminhoFicheiro());
                    bibliateca.putExtra("livro_nome", cursor.getString(2));
                    bibliateca.putExtra("capitulo", capitulo);
                    bibliateca.putExtra("versiculo", verso);
                    cursor.close();
                    MainActivity.mActivity.startActivity(bibliateca);

                }

            }
        };
        // The new span is set before the old one is removed, since its range and flags were read
        // from the old span.
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }


    /**
     * Parses the HTML and replaces every URLSpan with an in-app ClickableSpan. LinkMovementMethod
     * is what routes taps on the text to those spans' onClick.
     */
    protected static void setTextViewHTML(TextView text, String html)
    {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for(URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
