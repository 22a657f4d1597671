/*
 * Shows a searchable list of prophecy entries from BibliasDBAdapter and opens a PalavraFragment
 * for the tapped one. onCreateView loads getProfecias rows into listaResultados behind a
 * PalavrasAdapter. Typing filters the adapter locally. The button saves the text under an activity
 * preference key, which Pesquisar reads before it runs pesquisarProfecias on a background thread.
 * Results pass through todasPalavras and are appended on the UI thread to the same listaResultados
 * object, which is then bound to a new adapter. AnimationExecutor animates view heights for an
 * expandable sticky-header list.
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

public class ProfeciasFragment extends Fragment {

    /**
     * One list object for the fragment's life: the search empties it and refills it rather than
     * replacing it.
     */
    public ArrayList<TermoDicionario> listaResultados;
    ListView listview;
    BibliasDBAdapter db;
    PalavrasAdapter adapter;
    private int liv, cap, ver;
    String[] descricao;
    EditText textoPesq;
    ImageButton pesquisar;
    /**
     * Same key, in the same activity preference file, as PeregrinoFragment, so the last text
     * searched on either screen is what the other stores.
     */
    private static final String TEXTO_PERQUISA = "txt_pesquisa";
    private TextView semRes;
    SharedPreferences minhasPref;
    /**
     * Original heights of views animated by AnimationExecutor; weak keys release entries for views
     * no longer referenced elsewhere.
     */
    WeakHashMap<View,Integer> mOriginalViewHeightPool = new WeakHashMap<View, Integer>();
    private ProgressDialog mProgressDialog = null;
    private ArrayList<TermoDicionario> todasPalavras;
    /**
     * Instance method; the returned fragment has an empty arguments bundle.
     */
    public ProfeciasFragment newInstance() {
        ProfeciasFragment fragment = new ProfeciasFragment();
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
        // The keyboard stays hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        db = new BibliasDBAdapter(getContext());
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        if (sharedPref.getBoolean("modo_noite", false)) {
            textoPesq.setBackgroundColor(getResources().getColor(R.color.monsoon));
        }
        db.open();
        final Cursor c = db.getProfecias();
        listaResultados = new ArrayList<TermoDicionario>();
        // Needs the cursor on its first row, since the body reads before moveToNext; with no rows
        // nothing is added.
        if(c.getCount() > 0){
            do{
                TermoDicionario novoTermo = new TermoDicionario();
                // First column minus one, e.g. 7 becomes 6; handed to PalavraFragment on a tap.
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
                // getItem uses the position among the currently shown, possibly filtered, items.
                MainActivity.mFragment = new PalavraFragment().newInstance(adapter.getItem(position).getPosicao());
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
            // count < before means more characters were removed than inserted, e.g. a backspace
            // (before=1, count=0) resets before filtering, while typing (before=0, count=1) just
            // filters further.
            if (count < before) {
                // We're deleting char so we need to reset the adapter data
                adapter.resetData();

            }

            adapter.getFilter().filter(s.toString());

        }
    };
    private View.OnClickListener botaoPesquisar = new View.OnClickListener() {

        public void onClick(View v) {

            SharedPreferences.Editor ed = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
            minhasPref = getActivity().getPreferences(Context.MODE_PRIVATE);

            InputMethodManager imm= (InputMethodManager)getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textoPesq.getWindowToken(), 0);
            // Committed before the task starts, so doInBackground reads this text.
            ed.putString("txt_pesquisa", textoPesq.getText().toString());
            ed.commit();
            Pesquisar pesquisar = new Pesquisar();
            pesquisar.execute();
        }
    };

    private class Pesquisar extends AsyncTask<Void, Void, Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Empties listaResultados through the adapter; onPostExecute then refills that same
            // list.
            adapter.clear();
            // Read on the UI thread; doInBackground only reads values from it.
            minhasPref = getActivity().getPreferences(Context.MODE_PRIVATE);
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setMessage("A pesquisar palavra...");
            mProgressDialog.setCancelable(true);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    // Cancelling skips onPostExecute, so the list stays as emptied in onPreExecute
                    // and the old adapter remains bound.
                    Pesquisar.this.cancel(true);
                }
            });
            mProgressDialog.show();
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            // Missing key or whitespace-only text both become "a".
            String pesquisa = minhasPref.getString(TEXTO_PERQUISA, "a");
            if(pesquisa.trim().equals(""))
                pesquisa = "a";
            // Its own connection, as onPause closes the screen's db while the search may still run.
            BibliasDBAdapter dbPesquisa = new BibliasDBAdapter(adapter.getContext());
            dbPesquisa.open();
            Cursor c = dbPesquisa.pesquisarProfecias(pesquisa);
            // New per run, so rows from an earlier search are not carried over.
            todasPalavras = new ArrayList<TermoDicionario>();

            if(c.getCount() > 0){

                do{
                    TermoDicionario novoTermo = new TermoDicionario();
                    novoTermo.setPosicao(c.getInt(0)-1);
                    novoTermo.setTermo(c.getString(1));
                    novoTermo.setDescricao(c.getString(2));
                    // Results are collected in todasPalavras and copied to listaResultados on the UI thread.
                    todasPalavras.add(novoTermo);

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
            // Changed only on the UI thread, where the screen reads it; e.g. 5 rows found leaves
            // it with those 5 items.
            listaResultados.addAll(todasPalavras);
            adapter = new PalavrasAdapter(getActivity(), R.layout.biblia_dicionario_termo, listaResultados);
            listview.setAdapter(adapter);
            mProgressDialog.dismiss();
            if(adapter.isEmpty()){
                semRes.setVisibility(View.VISIBLE);
                // Shows the stored text, not the "a" substitute, so a blank search quotes nothing.
                semRes.setText(Html.fromHtml("Sem resultados para <b>\"" + minhasPref.getString(TEXTO_PERQUISA, "")+"\"</b>!"));
            }
            else
                semRes.setVisibility(View.GONE);
        }
    }
    /**
     * Plugs into the list library's animation hook, resizing a view's layout height over 200 ms.
     */
    class AnimationExecutor implements ExpandableStickyListHeadersListView.IAnimationExecutor{

        @Override
        public void executeAnim(final View target, final int animType) {
            // Nothing to animate when expanding a visible view or collapsing one that is not
            // visible.
            if(ExpandableStickyListHeadersListView.ANIMATION_EXPAND == animType && target.getVisibility() == View.VISIBLE
                    || ExpandableStickyListHeadersListView.ANIMATION_COLLAPSE == animType && target.getVisibility() != View.VISIBLE){
                return;
            }
            // The first getHeight seen is kept for good; later size changes are ignored.
            if(mOriginalViewHeightPool.get(target) == null){
                mOriginalViewHeightPool.put(target, target.getHeight());
            }
            final int viewHeight = mOriginalViewHeightPool.get(target);
            float animationValue = 0f;
            // Collapse starts at the recorded height and ends at 0, expand the reverse; a 200 px
            // view collapsing is near 100 px midway. Other animType values give 0 → 0.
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
            // Made visible first so a collapsing view is drawn while it shrinks.
            target.setVisibility(View.VISIBLE);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                    if(animType == ExpandableStickyListHeadersListView.ANIMATION_EXPAND){
                        target.setVisibility(View.VISIBLE);
                    } else{
                        target.setVisibility(View.GONE);
                    }
                    // Height is restored after hiding, so the next expand has the full value to
                    // animate towards.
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
                    int value = ((Float) valueAnimator.getAnimatedValue()).intValue();
                    lp.height = value;
                    // Reapplied each frame with requestLayout so the parent re-measures the
                    // changing height.
                    target.setLayoutParams(lp);
                    target.requestLayout();
                }
            });
            animator.start();
        }
    }
}
