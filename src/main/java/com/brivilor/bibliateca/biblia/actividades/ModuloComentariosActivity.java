/*
 * Shows a Bible commentary module one chapter per page. The module database path comes from the
 * launching intent, and the module's list of book ids is matched against the Bible database to
 * find the book, its name and its chapter count. A ViewPager renders each chapter's commentary as
 * HTML, with reference links turned into clickable spans. The db and dbm adapters are shared by
 * onCreate, the pager, the link handler and the lifecycle methods, which close them on pause or
 * stop and reopen them on resume. Picking another module in the header dialog restarts this
 * activity with new extras, and leaving it saves the book and page through BibliaTecaManager.
 */
package com.brivilor.bibliateca.biblia.actividades;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.utils.BibliaTecaManager;
import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;
import com.brivilor.bibliateca.biblia.database.Modulo;
import com.brivilor.bibliateca.biblia.database.ModuloDBAdapter;
import com.brivilor.bibliateca.biblia.livros.CapituloModuloAdapter;
import com.brivilor.bibliateca.biblia.livros.Versiculo;
import com.brivilor.bibliateca.hinario.database.SpinnerAdapter;
import com.brivilor.bibliateca.utils.TiposDeLetras;
import com.rey.material.widget.Spinner;
import com.rey.material.widget.TabPageIndicator;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.LinkedList;

public class ModuloComentariosActivity extends AppCompatActivity {
    /**
     * Both static references are overwritten with the newest instance in onCreate; act is cleared
     * in onDestroy only while it still points to that same instance.
     */
    public static AppCompatActivity mActivity = new AppCompatActivity();
    public static AppCompatActivity act;

    private Context context;

    /**
     * Holds only the rows of the page most recently built by the pager, because listll assigns a
     * new list on each call.
     */
    private LinkedList<Versiculo> versiculos;
    private BibliasDBAdapter db;
    private ModuloDBAdapter dbm;
    private ArrayList<String> lllivros;

    /**
     * numCap is the book's chapter count and the pager's page count; idVersao is a module's
     * position in the list built by getModulosDir, defaulting to 1 when the intent lacks it.
     */
    private int idVersao, idLivro, numCap, versiculo;
    /**
     * The tabela and nomeTabela fields are filled by definirPrefs from the comment and dictionary
     * preferences.
     */
    private String lingua, versaoBiblia, valorLivro, nomeTabelaDic, nomeTabelaCom, tabelaDic, tabelaCom;
    private int mVersiculo;
    int posicaoAnterior;
    private ViewPager pager;

    private BibliaTecaManager btGestor;
    /**
     * Spinner index of the shown book, taken from indexOf on the book names, so it is -1 when the
     * name is not in the list.
     */
    public static int ultimoClique = -1;

    CapituloModuloAdapter ca;

    @Override
    public void onCreate(Bundle savedInstanceState){
        // The theme must be set before super.onCreate and setContentView so the inflated views
        // pick it up.
        setTheme(PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("modo_noite", false) ? R.style.ThemeEscuro : R.style.AppTheme_Light);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modulo_comentario_activity);
        TiposDeLetras tiposDeLetras = new TiposDeLetras(this);

        context = this;
        mActivity = this;
        act = this;

        definirPrefs();

        //Bloco de codigo para instanciar os objetos da classe BibliaTecaManager
        btGestor = new BibliaTecaManager(getApplicationContext());

        nomeLivro = findViewById(R.id.nome_livro);
        mlivro = findViewById(R.id.livro);
        vBiblia = findViewById(R.id.versao_biblia);

        mlivro.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
        vBiblia.setTypeface(TiposDeLetras.GMedium());

        versiculos = new LinkedList<>();
        lllivros = new ArrayList<>();
        db = new BibliasDBAdapter(this);

        String path = getIntent().getStringExtra("caminho_comentarios");
        // The module database is the file named by the intent; it must be open before
        // getLivrosFromComentario is called.
        dbm = new ModuloDBAdapter(this, path);
        dbm.open();

        db.open();
        //Chamar a class para inicializar o modulo com os valores dos livros
        String idsLivros = dbm.getLivrosFromComentario();
        // Comma-separated book ids, for example "40,41,42"; the whole string also goes to
        // getLivrosFromLista, whose rows give ids in column 0 and names in column 1.
        String[] lista = idsLivros.split(",");
        Cursor c = db.getLivrosFromLista(idsLivros);
        // Fallback book: the id in the first row of the module's books, kept when the requested
        // book is not in the list.
        int livroId = c.getInt(0);
        int numLivro = 0;

        //Recebendo o valor ID do Livro selecionado
        for (String id : lista) {
            // The requested book defaults to that first id. On a match, numLivro takes the chapter
            // page from the intent (default 0) and livroId takes the id; otherwise numLivro stays
            // 0. Example: list 40,41,42 with livro_comentario 41 and capitulo_comentario 4 gives
            // livroId 41 and page 4.
            int ids = getIntent().getIntExtra("livro_comentario", c.getInt(0));
            if (ids == Integer.parseInt(id)) {
                numLivro = getIntent().getIntExtra("capitulo_comentario", 0);
                livroId = ids;
            }
        }
        // Book row read below: column 0 id, column 2 name, column 3 chapter count.
        Cursor ncap = db.getLivro(livroId);

        // The book name is written back into this activity's own intent.
        getIntent().putExtra("livro_nome_comentario", ncap.getString(2));

        //Aqui pega o id da versao a ser carregada de acordo com a escolha da mesma pelo usuario, e atualiza de acordo
        idVersao = getIntent().getIntExtra("VERSAO_COMENTARIO_MODULO", 1);

        //Adicionando os nomes dos livros à lista
        do{
            // do/while reads the current row before advancing, so the name on the cursor's current
            // row is added first, then each later one in cursor order.
            lllivros.add(c.getString(1));
        }while(c.moveToNext());
        c.close();

        // Labels shown in the module dialog, passed on unchanged when the activity restarts.
        final String[] ver = getIntent().getStringArrayExtra("lista_comentarios");
        // Every module found in the directory; its positions are what idVersao and the dialog item
        // index refer to.
        final ArrayList biblias = getModulosDir(getIntent().getStringExtra("directorio_comentarios"));
        vBiblia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ModuloComentariosActivity.this);
                builder.setTitle(R.string.mais_comentarios);
                builder.setItems(ver, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // The dialog item index is used directly on biblias, so ver and the
                        // directory listing must be in the same order; picking the module already
                        // shown does nothing.
                        if(((Modulo)biblias.get(item)).getIdVersao() != idVersao) {
                            // The current page is carried over as capitulo_comentario, so the new
                            // module opens on the same chapter of the same book.
                            int cap = pager.getCurrentItem();
                            Intent intent = new Intent(ModuloComentariosActivity.this, ModuloComentariosActivity.class);
                            intent.putExtra("livro_comentario", idLivro);
                            intent.putExtra("VERSAO_COMENTARIO_MODULO", ((Modulo)biblias.get(item)).getIdVersao());
                            intent.putExtra("capitulo_comentario", cap);
                            intent.putExtra("lista_comentarios", ver);
                            intent.putExtra("caminho_comentarios", ((Modulo)biblias.get(item)).getCaminhoFicheiro());
                            intent.putExtra("directorio_comentarios", ((Modulo)biblias.get(item)).getDirectorio());
                            startActivity(intent);
                            // The new instance starts before this one finishes, which is why
                            // onDestroy checks act before clearing it.
                            finish();
                        }
                    }
                });
                builder.create().show();
            }
        });

        // idVersao indexes biblias here, so it must be a valid position in that list.
        vBiblia.setText(Html.fromHtml("Comentário <u><b>" + ((Modulo)biblias.get(idVersao)).getNome().trim() + "</b></u>"));
        versaoBiblia = Html.fromHtml(((Modulo)biblias.get(idVersao)).getNome()).toString();
        idLivro = ncap.getInt(0);
        valorLivro = ncap.getString(2);
        // numCap becomes the pager's page count, so it must be set before the adapter is attached
        // below.
        numCap = ncap.getInt(3);

        System.out.println("Livro Com: " + livroId + " IdLivro: " + idLivro + "numCap: " + numCap + "ID Versao: " + idVersao +
                "Nome Versão: "+versaoBiblia);

        //Variavel que indica a última vez que o livro lido foi escolhido pelo usuário
        ultimoClique = lllivros.indexOf(ncap.getString(2));

        // The adapter receives the selected index, which is -1 if the book name was not found.
        SpinnerAdapter spin = new SpinnerAdapter(this, lllivros, ultimoClique);
        nomeLivro.setAdapter(spin);
        nomeLivro.setSelection(lllivros.indexOf(ncap.getString(2)));
        posicaoAnterior = lllivros.indexOf(ncap.getString(2));
        // ncap is closed only after its last read.
        ncap.close();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        boolean modo_noite = preferences.getBoolean("modo_noite", false);

        if(modo_noite == true){
            nomeLivro.setPopupBackgroundResource(R.drawable.spinner_black);
        }

        nomeLivro.setOnItemSelectedListener(new com.rey.material.widget.Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(com.rey.material.widget.Spinner parent, View view, int position, long id) {
            }
        });

        // Pages are chapters: page p shows chapter p+1 of idLivro.
        MyPagerAdapter adapter = new MyPagerAdapter();
        pager = (ViewPager)findViewById(R.id.my_pager);
        pager.setAdapter(adapter);
        TabPageIndicator indicator = (TabPageIndicator)findViewById(R.id.tab_indicator);
        indicator.setViewPager(pager);
        /**
         * Bloco de código para posicionar a view no capitulo correto
         */
        pager.setCurrentItem(numLivro);

        // numLivro holds the chapter page index from the intent, so both the pager and the tab
        // indicator open on that chapter.
        indicator.setCurrentItem(numLivro);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }
    /**
     * Builds one page per chapter on demand. Each page reruns listll, which replaces the shared
     * versiculos list, so the page text must be read right after that call.
     */
    private class MyPagerAdapter extends PagerAdapter {
        public MyPagerAdapter(){
        }

        @Override
        public int getCount() {
            // A book with 0 chapters shows no pages.
            return numCap;
        }

        @Override
        public Object instantiateItem(View collection, int position) {
            LayoutInflater inflater = (LayoutInflater) collection.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View vista = inflater.inflate(R.layout.modulo_comentario_ver, null);
            TextView versiculo = vista.findViewById(R.id.versiculo);

            // Preferences are reread for each page, so font and night mode changes apply to pages
            // created later.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            boolean modo_noite = preferences.getBoolean("modo_noite", false);

            if(modo_noite == true){
                versiculo.setTextColor(getResources().getColor(R.color.texto_modo_escuro));
            }

            // A font name matching no case leaves the layout's typeface.
            String tipoLetra = preferences.getString("tipo_letra", "Gotham Book");

            switch (tipoLetra){
                case "Padrão":
                    versiculo.setTypeface(Typeface.DEFAULT);
                    break;
                case "AvantGarde":
                    versiculo.setTypeface(TiposDeLetras.AVG());
                    break;
                case "Roboto Light":
                    versiculo.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
                    break;
                case "Gotham Book":
                    versiculo.setTypeface(TiposDeLetras.GMedium());
                    break;
                case "Bookerly":
                    versiculo.setTypeface(TiposDeLetras.BOOKERLY());
                    break;
                case "Segoe UI":
                    versiculo.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());
                    break;
            }

            // Both adapters are reopened because onPause and onStop close them, and pages can
            // still be built after the activity resumes.
            db.open();
            dbm.open();
            //Chamar a class para inicializar o modulo com os versiculos do capitulo lido
            listll(position);
            // All rows of the chapter are joined without separators into one HTML string.
            StringBuilder builder = new StringBuilder();
            for (int j = 0; j < versiculos.size(); j++) {
                builder.append(versiculos.get(j).getTexto());
            }
            // Parsed as HTML so bold, underline and reference links in the commentary render.
            setTextViewHTML(versiculo, builder.toString());

            ((ViewPager) collection).addView(vista, 0);
            return vista;
        }

        @Override
        public boolean isViewFromObject(View pager, Object view) {
            // Pages are the inflated views themselves, so identity decides the match.
            return pager == ((View) view);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are 1-based: position 0 shows "1".
            return ""+(position+1);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    /**
     * Loads the commentary rows for chapter pos+1 of idLivro, with column 3 holding the text.
     * Example: pos 0 queries chapter 1; with no rows the list gets one placeholder, "Sem
     * comentários para <b>" plus the book name and " 1</b>".
     */
    private void listll(int pos) {
        Cursor c = dbm.getModuloCometario(idLivro, pos+1);
        // A new list is assigned rather than cleared, so the previous list object is left as it
        // was.
        versiculos = new LinkedList<>();
        if(c.getCount() > 0) {
            c.moveToFirst();
            do {
                Versiculo l = new Versiculo();
                l.setTexto(c.getString(3));
                versiculos.add(l);
            } while (c.moveToNext());
        }else{//Se o capitulo não possuir nenhum comentário
            Versiculo versiculo = new Versiculo();
            versiculo.setTexto("Sem comentários para <b>" + valorLivro + " " +(pos+1)+"</b>"); //Imprime essa mensagem ao invés do comentário
            versiculos.add(versiculo);
        }
        c.close();
    }
    //Ações a serem chamadas ao clicar no botão correspondente à Voltar a actividade anterior
    @Override
    public void onBackPressed(){
        // Ends the activity directly; onPause and onStop still run and save the position.
        finish();
    }

    @Override
    protected void onPause() {
        // Closes both adapters; onResume reopens them. The save below stores the launching
        // intent's livro_comentario extra (0 if absent) with the current page index, not idLivro.
        db.close();
        dbm.close();
        //Bloco de codigo para gravar o livro e capitulo lido pelo usuário
        btGestor.setModuloComentarioTexto(getIntent().getIntExtra("livro_comentario", 0), pager.getCurrentItem());
        super.onPause();
    }
    @Override
    protected void onStop() {
        // Repeats the close and the save from onPause, so the stored page is the last one shown.
        db.close();
        dbm.close();
        //Bloco de codigo para gravar o livro e capitulo lido pelo usuário
        btGestor.setModuloComentarioTexto(getIntent().getIntExtra("livro_comentario", 0), pager.getCurrentItem());
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // A newer instance started from the module dialog may already have set act, and this check
        // keeps that reference.
        if (act == this) {
            act = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume(){
        // Reopens the adapters closed in onPause before pages are built again.
        db.open();
        dbm.open();
        super.onResume();
    }

    /**
     * Reads the preferences and applies window flags, header colors and theme. The comment and
     * dictionary names map to table names, and a name matching no case leaves those fields as they
     * were.
     */
    public void definirPrefs(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        boolean tamanho_ecra = preferences.getBoolean("tela_acesa", false);
        boolean tela_completa = preferences.getBoolean("tela_completa", false);
        boolean modo_noite = preferences.getBoolean("modo_noite", false);
        String comentario = preferences.getString("comentario", "Comentário Bíblico Wiersbe");
        String dicionario = preferences.getString("dicionario", "Dicionário Almeida");

        // Example: "Comentário Bíblico Moody" sets tabelaCom to "cmoody".
        switch (comentario) {
            case "Comentário Bíblico Wiersbe":
                tabelaCom = "cwiersbe";
                nomeTabelaCom = "Comentário Bíblico Wiersbe";
                break;
            case "Comentário Bíblico Moody":
                tabelaCom = "cmoody";
                nomeTabelaCom = "Comentário Bíblico Moody";
                break;
            case "Comentário Bíblico Shedd":
                tabelaCom = "cshedd";
                nomeTabelaCom = "Comentário Bíblico Shedd";
                break;
            case "Comentário Bíblico BEACON":
                tabelaCom = "cbeacon";
                nomeTabelaCom = "Comentário Bíblico BEACON";
                break;
        }

        switch (dicionario) {
            case "Dicionário Almeida":
                tabelaDic = "DA";
                nomeTabelaDic = "Dicionário Almeida";
                break;
            case "Dicionário Wycliffe":
                tabelaDic = "DW";
                nomeTabelaDic = "Dicionário Wycliffe";
                break;
            case "Dicionário Evangelhos":
                tabelaDic = "DE";
                nomeTabelaDic = "Dicionário Evangelhos";
                break;
            case "Enciclopédia Temática da Bíblia":
                tabelaDic = "enciclopedia";
                nomeTabelaDic = "Enciclopédia Temática da Bíblia";
                break;
            case "Dicionário de Nomes":
                tabelaDic = "DN";
                nomeTabelaDic = "Dicionário de Nomes";
                break;
        }

        // 1024 and 2048 are the values of WindowManager.LayoutParams.FLAG_FULLSCREEN and
        // FLAG_FORCE_NOT_FULLSCREEN.
        int FLAG_FULLSCREEN = 1024;
        int FLAG_NOT_FULLSCREEN = 2048;


        if(tela_completa == true)
            getWindow().addFlags(FLAG_FULLSCREEN);
        else
            getWindow().addFlags(FLAG_NOT_FULLSCREEN);

        //Mantear o ecrã ligado quando esse actividade estiver em primeiro plano
        if(tamanho_ecra == true){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // definirPrefs runs after setContentView in onCreate, so these findViewById calls find the
        // header views; the theme itself is set before the layout, in onCreate.
        if(modo_noite == true){
            findViewById(R.id.versao_biblia).setBackgroundColor(getResources().getColor(R.color.canvas));
            findViewById(R.id.cabecalho).setBackgroundColor(getResources().getColor(R.color.canvas));
            getWindow().setStatusBarColor(getResources().getColor(R.color.page_indicator));
            setTheme(R.style.ThemeEscuro);
            getWindow().setBackgroundDrawableResource(R.color.colorBackground);

            // corSel and corDes get night-mode colors here and light-mode colors in the else
            // branch.
            corSel = getResources().getColor(R.color.monsoon);
            corDes = getResources().getColor(R.color.colorBackground);
        }else{
            setTheme(R.style.AppTheme_Light);
            corSel = getResources().getColor(R.color.azul_ciano_um);
            corDes = getResources().getColor(R.color.white);
        }

    }

    //Variaveis globais para o mediaPlayer
    private MediaPlayer mMediaPlayer;
    private int mediaFileLengthInMilliseconds;
    private final Handler handler = new Handler();
    private ImageView mPlayerControl;
    private SeekBar seekBarProgress;
    private Toolbar tocador;
    private ImageView ocultar;

    /**
     * Builds one Modulo for each details row of each .db file in directorio. idVersao is the
     * file's position i in the listFiles result, which has no guaranteed order, and rows from one
     * file share that id.
     */
    public ArrayList<Modulo> getModulosDir(String directorio){
        File f[];
        FilenameFilter filtro = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String nomeFicheiro) {
                // The match ignores case, so ".DB" files count too.
                return nomeFicheiro.toLowerCase().endsWith(".db");
            }
        };
        // listFiles returns null if the directory is missing or unreadable; no module is listed then.
        f = new File(directorio).listFiles(filtro);
        if (f == null) f = new File[0];
        ArrayList<Modulo> stringMod = new ArrayList<>();

        for (int i = 0; i < f.length; i++) {
            ModuloDBAdapter mdbmodulo = new ModuloDBAdapter(getApplicationContext(), f[i].getPath());
            mdbmodulo.open();
            // Details columns: 0 name, 1 author, 2 abbreviation.
            Cursor d = mdbmodulo.getDetalhes();
            mdbmodulo.close();
            //Id ficheiro mod = i
            do{
                Modulo modulo = new Modulo();
                modulo.setNome(d.getString(0));
                modulo.setAutor(d.getString(1));
                modulo.setAbreviacao(d.getString(2));
                modulo.setNomeFicheiro(f[i].getName());
                modulo.setCaminhoFicheiro(f[i].getPath());
                modulo.setDirectorio(directorio);
                modulo.setIdVersao(i);
                stringMod.add(modulo);
            }while(d.moveToNext());
            d.close();

        }

        return stringMod;
    }

    // Substitui o URLSpan por um ClickableSpan que abre o versículo referenciado no link
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        // Start, end and flags are copied so the new span covers exactly the link's text; the
        // URLSpan is removed at the end so only the new handler runs.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Links take the form book.chapter.verse, optionally followed by a hyphen and a
                // range end, which is ignored. Example: "43.3.16-18" gives book 43, chapter 3,
                // verse 16.
                String linkText = span.getURL().replace("#b", "");
                Log.i("Link", "Clicou no link: " + linkText);
                int idLivro, idCapitulo, idVersiculo;
                // A malformed or short link returns without opening anything.
                try {
                if (linkText.contains("-")) {
                    String partes[] = linkText.split("\\-");
                    String parteInicial = partes[0];
                    String parteFinal = partes[1];
                    partes = parteInicial.split("\\.");
                    idLivro = Integer.parseInt(partes[0]);
                    // The chapter becomes 0-based, so 3 becomes 2, matching the pager's page
                    // index.
                    idCapitulo = Integer.parseInt(partes[1]) - 1;
                    idVersiculo = Integer.parseInt(partes[2]);
                } else {
                    String partes[] = linkText.split("\\.");
                    idLivro = Integer.parseInt(partes[0]);
                    idCapitulo = Integer.parseInt(partes[1]) - 1;
                    idVersiculo = Integer.parseInt(partes[2]);
                }
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    return;
                }
                // The verse also becomes 0-based: 16 becomes 15.
                idVersiculo--;
                db.close();
                // A new adapter replaces the shared db field. It is closed again after the book
                // lookup, and onResume reopens it when the user returns.
                db = new BibliasDBAdapter(getApplicationContext());
                db.open();
                Cursor c = db.getLivro(idLivro);
                db.close();
                c.moveToFirst();
                Intent intent;

                // The target gets this module's idVersao as VERSAO_BIBLIA, along with the book id
                // and name from the Bible database.
                intent = new Intent(getApplicationContext(), LinkTextoActivity.class);
                intent.putExtra("livro", c.getInt(0));
                intent.putExtra("VERSAO_BIBLIA", idVersao);
                intent.putExtra("livro_nome", c.getString(2));
                c.close();
                intent.putExtra("capitulo", idCapitulo);
                intent.putExtra("versiculo", idVersiculo);

                startActivity(intent);

            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    protected void setTextViewHTML(TextView text, String html) {
        // fromHtml turns anchors into URLSpans; copying the result into a SpannableStringBuilder
        // lets them be swapped.
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        // Without LinkMovementMethod the TextView would not pass clicks on to the spans.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    int corSel, corDes;
    Spinner nomeLivro;
    TextView mlivro, vBiblia, capitulo;
}
