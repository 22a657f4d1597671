/*
 * Shows a searchable list of Peregrino entries from BibliasDBAdapter and opens a PalavraFragment
 * for the tapped entry. onCreateView loads the rows of getPeregrino into listaResultados and binds
 * them through a PalavrasAdapter. Typing filters that adapter without querying the database. The
 * search button saves the text under a preference key and starts Pesquisar, which reads that key,
 * queries pesquisarPeregrino off the UI thread and swaps in a new adapter. AnimationExecutor is a
 * separate height animation for an expandable sticky-header list.
 */
package com.brivilor.bibliateca.biblia.fragmentos;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;
import com.brivilor.bibliateca.biblia.database.PalavrasAdapter;
import com.brivilor.bibliateca.biblia.dicionario.TermoDicionario;
import com.brivilor.bibliateca.utils.TiposDeLetras;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.WeakHashMap;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

public class PeregrinoFragment extends Fragment {

    /**
     * Rows shown by the list: onCreateView fills it, and each search replaces it with a new list
     * built on the background thread.
     */
    public ArrayList<TermoDicionario> listaResultados;
    BibliasDBAdapter db;
    /**
     * The listeners read this field on each call, so after a search they act on the adapter that
     * onPostExecute installed.
     */
    PalavrasAdapter adapter;
    private int liv, cap, ver;
    String[] descricao;
    EditText textoPesq;
    ImageButton pesquisar;
    ListView listview;
    /**
     * Preference key shared by the click handler, which writes the same literal, and Pesquisar,
     * which reads it.
     */
    private static final String TEXTO_PERQUISA = "txt_pesquisa";
    private TextView semRes;
    SharedPreferences minhasPref;
    /**
     * Height each animated view had when AnimationExecutor first saw it. Weak keys drop an entry
     * once its view is no longer referenced elsewhere.
     */
    WeakHashMap<View,Integer> mOriginalViewHeightPool = new WeakHashMap<View, Integer>();
    private ProgressDialog mProgressDialog = null;
    private ArrayList<TermoDicionario> todasPalavras;
    /**
     * Instance method, so callers create a throwaway object first; the result carries an empty
     * arguments bundle.
     */
    public PeregrinoFragment newInstance() {
        PeregrinoFragment fragment = new PeregrinoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_contents_list, container, false);

        semRes = (TextView)v.findViewById(R.id.nao_res);
        textoPesq = (EditText)v.findViewById(R.id.texto_pesquisa);
        pesquisar = (ImageButton)v.findViewById(R.id.bt_conjugar);
        listview = (ListView)v.findViewById(R.id.contents_list);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        db = new BibliasDBAdapter(getContext());
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Night mode is the boolean "modo_noite" in the default preferences, off when absent, and
        // only recolours the search field.
        if (sharedPref.getBoolean("modo_noite", false)) {
            textoPesq.setBackgroundColor(getResources().getColor(R.color.monsoon));
        }
        db.open();
        final Cursor c = db.getPeregrino();
        listaResultados = new ArrayList<TermoDicionario>();
        // The do-while reads a row before moving, so it relies on the cursor already sitting on
        // its first row; a cursor with no rows skips the loop.
        if(c.getCount() > 0){
            do{
                TermoDicionario novoTermo = new TermoDicionario();
                // Stored position is the first column minus one, e.g. 1 becomes 0; this is what
                // PalavraFragment receives on a tap.
                novoTermo.setPosicao(c.getInt(0)-1);
                novoTermo.setTermo(c.getString(1));
                novoTermo.setDescricao(c.getString(2));
                listaResultados.add(novoTermo);

            }while(c.moveToNext());
            db.close();
        }
        c.close();

        adapter = new PalavrasAdapter(getActivity(), R.layout.biblia_dicionario_termo, listaResultados);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts within the items the adapter currently shows, so a filtered list
                // still resolves the tapped entry through getItem.
                MainActivity.mFragment = new PalavraFragment().newInstance(adapter.getItem(position).getPosicao());
                // No addToBackStack, so this transaction records no back-stack entry.
                MainActivity.fragmentManager.beginTransaction().replace(R.id.content_frame, MainActivity.mFragment).commit();
                MainActivity.mLastPosition = 18;


            }
        });

        textoPesq.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
        textoPesq.addTextChangedListener(textWatcher);
        pesquisar.setOnClickListener(botaoPesquisar);
        return v;
    }

    @Override
    public void onPause() {
        db.close(); // Closing database connection

        super.onPause();
    }

    @Override
    public void onResume() {
        // reopen the database connection
        db.open();


        super.onResume();
    }
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            // Net deletion: backspace on "abc" gives before=1, count=0, so it resets; typing a
            // letter gives before=0, count=1, so it does not; pasting one character over three
            // selected also resets.
            if (count < before) {
                // We're deleting char so we need to reset the adapter data
                adapter.resetData();

            }

            adapter.getFilter().filter(s.toString());

        }
    };
    private View.OnClickListener botaoPesquisar = new View.OnClickListener() {

        public void onClick(View v) {

            // getPreferences(MODE_PRIVATE) is the host activity's own preference file;
            // ProfeciasFragment writes the same key there.
            SharedPreferences.Editor ed = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
            minhasPref = getActivity().getPreferences(Context.MODE_PRIVATE);

            InputMethodManager imm= (InputMethodManager)getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textoPesq.getWindowToken(), 0);
            ed.putString("txt_pesquisa", textoPesq.getText().toString());
            // The text is stored before execute, so doInBackground reads this search and not an
            // earlier one.
            ed.commit();
            // A new task per click, as an AsyncTask instance can be executed only once.
            Pesquisar pesquisar = new Pesquisar();
            pesquisar.execute();
        }
    };

    /**
     * Runs the database search off the UI thread behind a cancelable progress dialog. Results are
     * collected in a new listaResultados list; onPreExecute empties the shown list through adapter.clear().
     */
    private class Pesquisar extends AsyncTask<Void, Void, Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Fetched on the UI thread so doInBackground only reads from it.
            minhasPref = getActivity().getPreferences(Context.MODE_PRIVATE);
            adapter.clear();
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setMessage("A pesquisar palavra...");
            mProgressDialog.setCancelable(true);
            mProgressDialog.setIndeterminate(false);
            // Back press cancels the dialog and this listener cancels the task. A cancelled
            // AsyncTask skips onPostExecute, so the list emptied in onPreExecute stays empty.
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    Pesquisar.this.cancel(true);
                }
            });
            mProgressDialog.show();
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            // "a" covers both a missing key and blank text, so "   " searches for "a".
            String pesquisa = minhasPref.getString(TEXTO_PERQUISA, "a");
            if(pesquisa.trim().equals(""))
                pesquisa = "a";
            // Its own connection, as onPause closes the screen's db while the search may still run.
            BibliasDBAdapter dbPesquisa = new BibliasDBAdapter(adapter.getContext());
            dbPesquisa.open();
            Cursor c = dbPesquisa.pesquisarPeregrino(pesquisa);
            todasPalavras = new ArrayList<TermoDicionario>();
            // Reassigned off the UI thread; the adapter on screen keeps the old list until
            // onPostExecute binds this one.
            listaResultados = new ArrayList<TermoDicionario>();

            if(c.getCount() > 0){

                do{
                    TermoDicionario novoTermo = new TermoDicionario();
                    novoTermo.setPosicao(c.getInt(0)-1);
                    novoTermo.setTermo(c.getString(1));
                    novoTermo.setDescricao(c.getString(2));
                    listaResultados.add(novoTermo);

                }while(c.moveToNext());
            }
            c.close();
            dbPesquisa.close();
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            // A screen left while the search ran (rotated or replaced) has no activity to show it in.
            if (!isAdded()) return;
            ArrayList<String> nomesCapitulosPrin = new ArrayList<>();
            for(int i = 0; i< todasPalavras.size(); i++){
                nomesCapitulosPrin.add(todasPalavras.get(i).getTermo());
            }
            // A new adapter is needed because the old one still refers to the previous list
            // object.
            adapter = new PalavrasAdapter(getActivity(), R.layout.biblia_dicionario_termo, listaResultados);
            listview.setAdapter(adapter);
            mProgressDialog.dismiss();
            if(adapter.isEmpty()){
                semRes.setVisibility(View.VISIBLE);
                // Quotes the stored text rather than the "a" substitute, so a blank search shows
                // empty quotes in bold.
                semRes.setText(Html.fromHtml("Sem resultados para <b>\"" + minhasPref.getString(TEXTO_PERQUISA, "")+"\"</b>!"));
            }
            else
                semRes.setVisibility(View.GONE);
        }
    }
    /**
     * Implements the list library's animation hook by animating a view's layout height over 200
     * ms.
     */
    class AnimationExecutor implements ExpandableStickyListHeadersListView.IAnimationExecutor{

        @Override
        public void executeAnim(final View target, final int animType) {
            // Expanding a visible view or collapsing a hidden one is a no-op.
            if(ExpandableStickyListHeadersListView.ANIMATION_EXPAND == animType && target.getVisibility() == View.VISIBLE
                    || ExpandableStickyListHeadersListView.ANIMATION_COLLAPSE == animType && target.getVisibility() != View.VISIBLE){
                return;
            }
            // Recorded once from getHeight and never refreshed, so later size changes of the view
            // are not picked up.
            if(mOriginalViewHeightPool.get(target) == null){
                mOriginalViewHeightPool.put(target, target.getHeight());
            }
            final int viewHeight = mOriginalViewHeightPool.get(target);
            float animationValue = 0f;
            // Expand runs 0 → height and collapse height → 0; a 120 px view collapsing passes
            // about 60 at 100 ms. Any other animType animates 0 → 0.
            switch(animType){
                case ExpandableStickyListHeadersListView.ANIMATION_EXPAND:
                    animationValue = 0f;
                    break;
                case ExpandableStickyListHeadersListView.ANIMATION_COLLAPSE:
                    animationValue = viewHeight;
                    break;
            }
            float fromValue = animationValue;
            float toValue = 0f;
            switch(animType){
                case ExpandableStickyListHeadersListView.ANIMATION_EXPAND:
                    toValue = viewHeight;
                    break;
                case ExpandableStickyListHeadersListView.ANIMATION_COLLAPSE:
                    toValue = 0;
                    break;
            }
            final ViewGroup.LayoutParams lp = target.getLayoutParams();
            ValueAnimator animator = ValueAnimator.ofFloat(fromValue, toValue);
            animator.setDuration(200L);
            // Visible in both directions so a collapsing view stays drawn until the end.
            target.setVisibility(View.VISIBLE);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                    // After a collapse the view is GONE but its height is restored, so the next
                    // expand starts from the recorded value.
                    if(animType == ExpandableStickyListHeadersListView.ANIMATION_EXPAND){
                        target.setVisibility(View.VISIBLE);
                    } else{
                        target.setVisibility(View.GONE);
                    }
                    target.getLayoutParams().height = viewHeight;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // Truncates to whole pixels, e.g. 59.7 becomes 59.
                    int value = ((Float) valueAnimator.getAnimatedValue()).intValue();
                    lp.height = value;
                    target.setLayoutParams(lp);
                    target.requestLayout();
                }
            });
            animator.start();
        }
    }
}
