/*
 * Shows a list of terms from the database's Reforma query, lets the user search it, and opens
 * PalavraFragment for a tapped term. onCreateView fills listaResultados from a cursor and binds it
 * through PalavrasAdapter. The search button saves the typed text in the activity's private
 * preferences and starts Pesquisar, which reads the text back, queries on a worker thread and
 * rebinds the list in onPostExecute. The preference key is the only channel between the click
 * handler and the task. AnimationExecutor animates view heights for expanding and collapsing,
 * caching each view's full height.
 */
package com.brivilor.bibliateca.biblia.fragmentos;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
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

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;
import com.brivilor.bibliateca.biblia.database.PalavrasAdapter;
import com.brivilor.bibliateca.biblia.dicionario.TermoDicionario;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.WeakHashMap;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

public class ReformaFragment extends Fragment {
    /**
     * Key under which the click handler stores the search text; the task reads it back for the
     * query and for the no-results message.
     */
    private static final String TEXTO_PERQUISA = "txt_pesquisa";
    SharedPreferences minhasPref;
    public ArrayList<TermoDicionario> listaResultados;
    PalavrasAdapter adapter;
    BibliasDBAdapter db;
    /**
     * Weak keys let a view's cached height disappear once the view itself is collected; each
     * view's height is recorded once, on its first animation.
     */
    WeakHashMap<View, Integer> mOriginalViewHeightPool = new WeakHashMap<View, Integer>();
    ImageButton pesquisar;
    EditText textoPesq;
    ListView listview;
    private TextView semRes;
    private ArrayList<TermoDicionario> todasPalavras;
    private ProgressDialog mProgressDialog = null;

    /**
     * Instance method that builds a separate fragment with an empty argument bundle; nothing from
     * the receiver is carried over.
     */
    public ReformaFragment newInstance() {
        ReformaFragment fragment = new ReformaFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contents_list, container, false);
        semRes = (TextView) view.findViewById(R.id.nao_res);
        textoPesq = (EditText) view.findViewById(R.id.texto_pesquisa);
        pesquisar = (ImageButton) view.findViewById(R.id.bt_conjugar);
        listview = (ListView) view.findViewById(R.id.contents_list);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        db = new BibliasDBAdapter(getContext());
        db.open();

        // The do/while reads before it calls moveToNext, so the cursor must already sit on its
        // first row; getCount() > 0 keeps an empty result from being read.
        Cursor mCursor = db.getReforma();
        listaResultados = new ArrayList<>();
        if (mCursor.getCount() > 0) {
            do {
                TermoDicionario termo = new TermoDicionario();
                // The stored position is the first column minus one, so an id of 1 becomes 0; this
                // is the value handed to PalavraFragment on a tap.
                termo.setPosicao(mCursor.getInt(0) - 1);
                termo.setTermo(mCursor.getString(1));
                termo.setDescricao(mCursor.getString(2));
                listaResultados.add(termo);
            } while (mCursor.moveToNext());
            db.close();
        }
        mCursor.close();

        adapter = new PalavrasAdapter(getActivity(), R.layout.biblia_dicionario_termo, listaResultados);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The list position indexes listaResultados, so that list must hold the same
                // items, in the same order, as the adapter; a search rebinds the adapter to this
                // same list.
                MainActivity.mFragment = new PalavraFragment().newInstance(listaResultados.get(position).getPosicao());
                MainActivity.fragmentManager.beginTransaction().replace(R.id.content_frame, MainActivity.mFragment).commit();
                MainActivity.mLastPosition = 18;
            }
        });

        pesquisar.setOnClickListener(botaoPesquisar);
        return view;
    }

    /**
     * Hides the keyboard, then stores the text with commit, which returns only after the write, so
     * the value is in place before the task starts.
     */
    private View.OnClickListener botaoPesquisar = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SharedPreferences.Editor editor = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
            minhasPref = getActivity().getPreferences(Context.MODE_PRIVATE);
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textoPesq.getWindowToken(), 0);
            editor.putString(TEXTO_PERQUISA, textoPesq.getText().toString());
            editor.commit();
            new Pesquisar().execute();
        }
    };

    /**
     * Closing here and reopening in onResume keeps the fragment's handle open only while it is in
     * the foreground.
     */
    @Override
    public void onPause() {
        db.close();
        super.onPause();
    }

    @Override
    public void onResume() {
        db.open();
        super.onResume();
    }

    /**
     * onPreExecute runs on the UI thread and empties the adapter before showing the dialog.
     * doInBackground queries on a worker thread, and onPostExecute rebinds the list on the UI
     * thread.
     */
    private class Pesquisar extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            minhasPref = getActivity().getPreferences(Context.MODE_PRIVATE);
            adapter.clear();
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setMessage("A pesquisar palavra...");
            mProgressDialog.setCancelable(true);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // cancel(true) interrupts the worker, and AsyncTask then skips onPostExecute,
                    // so the list stays as onPreExecute left it.
                    cancel(true);
                }
            });
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Falls back to an empty string if the key was never written.
            String termo = minhasPref.getString(TEXTO_PERQUISA, "");
            // Opens a separate adapter on the worker thread, so the query does not depend on the
            // fragment's db, which onPause may close.
            BibliasDBAdapter dbPesquisa = new BibliasDBAdapter(adapter.getContext());
            dbPesquisa.open();
            Cursor cursor = dbPesquisa.pesquisarReforma(termo);
            todasPalavras = new ArrayList<>();

            if (cursor.getCount() > 0) {

                do {
                    TermoDicionario termos = new TermoDicionario();
                    termos.setPosicao(cursor.getInt(0) - 1);
                    termos.setTermo(cursor.getString(1));
                    termos.setDescricao(cursor.getString(2));
                    // Rows go into todasPalavras and are copied into listaResultados, the list that
                    // the click listener and the new adapter read, in onPostExecute.
                    todasPalavras.add(termos);
                } while (cursor.moveToNext());
            }
            cursor.close();
            dbPesquisa.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A screen left while the search ran (rotated or replaced) has no activity to show it in.
            if (!isAdded()) return;

            // Built from todasPalavras, which holds the rows found by doInBackground.
            ArrayList<String> listDataHeader = new ArrayList<String>();
            for (int i = 0; i < todasPalavras.size(); i++) {
                listDataHeader.add(todasPalavras.get(i).getTermo());
            }
            // Appends the found rows, so positions given to the click listener line up with the
            // new adapter's items.
            listaResultados.addAll(todasPalavras);
            adapter = new PalavrasAdapter(getActivity(), R.layout.biblia_dicionario_termo, listaResultados);
            listview.setAdapter(adapter);
            // The dialog is dismissed only after the new adapter is set, so it covers the whole
            // rebind.
            mProgressDialog.dismiss();

            // An empty result shows the message with the search text in bold; any rows hide the
            // message.
            if (adapter.isEmpty()) {
                semRes.setVisibility(View.VISIBLE);
                semRes.setText(Html.fromHtml("Sem resultados para <b>\"" + minhasPref.getString(TEXTO_PERQUISA, "") + "\"</b>!"));
            } else semRes.setVisibility(View.GONE);
        }
    }

    /**
     * Height animator for expandable list rows: it skips calls that would not change visibility,
     * then animates the layout height between 0 and the cached full height over 200 ms.
     */
    class AnimationExecutor implements ExpandableStickyListHeadersListView.IAnimationExecutor {

        @Override
        public void executeAnim(final View target, final int animType) {
            // 0 expands, 1 collapses
            if (1 == animType && View.VISIBLE != target.getVisibility()) {
                // A collapse of a view that is already hidden, or an expand of a view already
                // visible, does nothing.
                return;
            }
            if (0 == animType && View.VISIBLE == target.getVisibility()) {
                return;
            }
            // The height is captured the first time a view animates and is reused after that, so
            // later changes to the view's size are not picked up.
            if (mOriginalViewHeightPool.get(target) == null) {
                mOriginalViewHeightPool.put(target, target.getHeight());
            }
            final int viewHeight = mOriginalViewHeightPool.get(target);
            // For a 120 px view, an expand runs 0 → 120 and a collapse runs 120 → 0.
            float animStartY = animType == 0 ? 0f : viewHeight;
            float animEndY = animType == 0 ? viewHeight : 0f;
            final ViewGroup.LayoutParams lp = target.getLayoutParams();
            ValueAnimator animator = ValueAnimator.ofFloat(animStartY, animEndY);
            animator.setDuration(200);
            // The view is made visible even for a collapse, so the shrinking is seen before it
            // becomes GONE at the end.
            target.setVisibility(View.VISIBLE);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (animType == 0) {
                        target.setVisibility(View.VISIBLE);
                    } else {
                        target.setVisibility(View.GONE);
                    }
                    // Restores the full height after each run, so a collapsed (GONE) view takes no
                    // space yet still has its full height for the next expand.
                    target.getLayoutParams().height = viewHeight;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The float value is truncated to int, so 59.7 becomes 59.
                    lp.height = ((Float) animation.getAnimatedValue()).intValue();
                    target.setLayoutParams(lp);
                    target.requestLayout();
                }
            });
            animator.start();
        }
    }
}
