/*
 * Lists every entry of a module's database file, filters the list as the user types, and opens a
 * tapped entry in a PalavraFragment. The Modulo arrives in the arguments; its file path opens a
 * ModuloDBAdapter, and its type selects either the dictionary query or the book query. Each row
 * becomes a TermoDicionario that keeps its original row index, so a click still reports the right
 * row after filtering. The database adapter is opened in onCreateView, closed in onPause and
 * reopened in onResume. AnimationExecutor animates a view's height between zero and its remembered
 * height.
 */
package com.brivilor.bibliateca.biblia.fragmentos;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.biblia.database.Modulo;
import com.brivilor.bibliateca.biblia.database.ModuloDBAdapter;
import com.brivilor.bibliateca.biblia.database.PalavrasAdapter;
import com.brivilor.bibliateca.biblia.dicionario.TermoDicionario;
import com.brivilor.bibliateca.utils.TiposDeLetras;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.WeakHashMap;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

public class ModuloLivroFragment extends Fragment {

    // guardar uma view com a sua altura
    WeakHashMap<View, Integer> mOriginalViewHeightPool = new WeakHashMap<View, Integer>();
    Modulo modulo;

    private int cap;
    private int ver;

    private static final String TEXTO_PERQUISA = "txt_pesquisa";

    ListView listview;

    String[] descricao;

    EditText textoPesq;

    PalavrasAdapter adapter;

    /**
     * All rows in cursor order. The adapter is built from this list, and filtering works through
     * the adapter.
     */
    public ArrayList<TermoDicionario> listaResultados;

    ModuloDBAdapter db;

    ImageButton pesquisar;

    private ProgressDialog mProgressDialog = null;

    SharedPreferences minhasPref;

    private TextView semRes;

    private ArrayList<TermoDicionario> todasPalavras;

    private int liv;

    /**
     * putSerializable requires Modulo to be Serializable. The fragment needs the "modulo" argument
     * before its view is created.
     */
    public ModuloLivroFragment newInstance(Modulo modulo) {

        ModuloLivroFragment fragment = new ModuloLivroFragment();

        Bundle args = new Bundle();
        args.putSerializable("modulo", modulo);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_contents_list, container, false);

        semRes = rootView.findViewById(R.id.nao_res);

        textoPesq = rootView.findViewById(R.id.texto_pesquisa);
        pesquisar = rootView.findViewById(R.id.bt_conjugar);
        listview = rootView.findViewById(R.id.contents_list);

        // Keeps the soft keyboard hidden when the list first appears, even though the search box
        // is on screen.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(getContext());

        // With "modo_noite" on, only the search box background changes here.
        if (prefer.getBoolean("modo_noite", false)) {

            textoPesq.setBackgroundColor(getResources().getColor(R.color.monsoon));
        }

        // getNome, getCaminhoFicheiro and getTipo are all called on this object, so a missing
        // "modulo" argument fails at the next line.
        modulo = (Modulo) getArguments().getSerializable("modulo");

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(modulo.getNome());

        db = new ModuloDBAdapter(getContext(), modulo.getCaminhoFicheiro());
        db.open();

        Cursor cursor;

        // Only the exact type "dicionarios" uses the dictionary query; any other type uses the
        // book query.
        if (modulo.getTipo().equals("dicionarios")) {
            cursor = db.getModuloDicionario();
        } else {
            cursor = db.getModuloLivro();
        }

        listaResultados = new ArrayList<TermoDicionario>();

        // Adicionar a uma lista de resultados e mostrar ao usuario
        if (cursor.getCount() > 0) {
            int i = 0;
            // The do/while reads the current row before advancing, so it depends on the cursor
            // already sitting on the first row when it is returned.
            do {
                TermoDicionario aT = new TermoDicionario();
                // Posicao is the 0-based row number; for example, the third row read gets 2. It
                // does not change when the list is filtered.
                aT.setPosicao(i);
                aT.setTermo(cursor.getString(1));
                aT.setDescricao(cursor.getString(2));

                listaResultados.add(aT);
                i++;

            } while (cursor.moveToNext());

            db.close();
        }

        cursor.close();

        adapter = new PalavrasAdapter(getActivity(), R.layout.biblia_dicionario_termo,
                listaResultados);

        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

                // getItem returns the item from the adapter's current, possibly filtered, data,
                // and getPosicao gives its original row. For example, if a filter leaves rows 5
                // and 9, tapping the second visible item opens row 9.
                MainActivity.mFragment = new PalavraFragment().newInstance(adapter.getItem(position).getPosicao(), modulo);

                MainActivity.fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, MainActivity.mFragment)
                        .commit();

                // As in the grid screen, 18 is stored whenever a PalavraFragment is shown.
                MainActivity.mLastPosition = 18;
            }
        });

        textoPesq.setTypeface(TiposDeLetras.ROBOTO_LIGHT());

        textoPesq.addTextChangedListener(textWatcher);

        return rootView;
    }

    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int count) {

            // In onTextChanged, arg2 is the number of characters replaced and count is the number
            // that replaced them. count < arg2 means text was removed; for example, going from
            // "abc" to "ab" gives arg2 1 and count 0. The adapter is reset before the new filter
            // runs.
            if (count < arg2) {
                adapter.resetData();
            }

            // Filtering runs on every change, using the full current text.
            adapter.getFilter().filter(arg0.toString());
        }
    };

    class AnimationExecutor implements ExpandableStickyListHeadersListView.IAnimationExecutor {

        @Override
        public void executeAnim(final View target, final int animType) {
            // Returns at once if the view is already in the requested state: visible for expand,
            // or not visible for collapse.
            if ((ExpandableStickyListHeadersListView.ANIMATION_EXPAND == animType && target.getVisibility() == View.VISIBLE)
                    || (ExpandableStickyListHeadersListView.ANIMATION_COLLAPSE == animType && target
                    .getVisibility() != View.VISIBLE)) {
                return;
            }
            // Records the height only the first time this view is seen, so later collapses, which
            // end with a height of 0 during the animation, do not overwrite it.
            if (mOriginalViewHeightPool.get(target) == null) {
                mOriginalViewHeightPool.put(target, target.getHeight());
            }
            final int viewHeight = mOriginalViewHeightPool.get(target);
            // Expand animates 0→h and collapse animates h→0; for example, a 120 px view collapses
            // from 120 to 0 over 200 ms.
            float animStartY = animType == ExpandableStickyListHeadersListView.ANIMATION_EXPAND ? 0f
                    : viewHeight;
            float animEndY = animType == ExpandableStickyListHeadersListView.ANIMATION_EXPAND ? viewHeight
                    : 0f;
            final ViewGroup.LayoutParams lp = target.getLayoutParams();
            ValueAnimator animator = ValueAnimator.ofFloat(animStartY, animEndY);
            animator.setDuration(200);
            // The view is made visible before the first frame, so a collapsing view stays drawn
            // while it shrinks.
            target.setVisibility(View.VISIBLE);
            animator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (animType == ExpandableStickyListHeadersListView.ANIMATION_EXPAND) {
                        target.setVisibility(View.VISIBLE);
                    } else {
                        target.setVisibility(View.GONE);
                    }
                    // After the animation ends, the layout height is restored to the remembered
                    // value, so a collapsed view is hidden by GONE rather than by a zero height.
                    target.getLayoutParams().height = viewHeight;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float val = (Float) animation.getAnimatedValue();
                    // Each frame truncates the animated float to whole pixels and requests a new
                    // layout.
                    lp.height = (int) val;
                    target.setLayoutParams(lp);
                    target.requestLayout();
                }
            });
            animator.start();
        }
    }

    @Override
    public void onPause() {

        // Pairs with the open in onCreateView and onResume, so the database handle is released
        // whenever the fragment leaves the foreground.
        db.close();

        super.onPause();
    }

    @Override
    public void onResume() {

        // Reopens the handle before the superclass resume, so it is open again before the fragment
        // is active.
        db.open();

        super.onResume();
    }
}
