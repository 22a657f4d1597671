/*
 * Shows a grid of cards built from a string array passed in the arguments, and on a tap replaces
 * the activity's content frame with either a reading screen or an index screen. The "menu"
 * argument picks both the card layout and how tapped positions map to screens. For each card a
 * BibliaTecaManager getter is read at tap time: a value other than -1 opens a PalavraFragment with
 * it, otherwise the card's own index fragment opens and the action bar title is updated. Both
 * paths write MainActivity's static mLastPosition and mLastPositionAnterior, which is how this
 * screen shares navigation state with the activity.
 */
package com.brivilor.bibliateca.biblia.fragmentos;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.app.utils.BibliaTecaManager;
import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;
import com.brivilor.bibliateca.biblia.database.PalavrasAdapter;
import com.brivilor.bibliateca.biblia.dicionario.TermoDicionario;
import com.brivilor.bibliateca.utils.Utils;

import java.util.ArrayList;

/**
 * The grid position of a tapped card equals the index of its string in "lista", and the click
 * handler relies on that fixed order to choose the screen.
 */
public class ListagemFragment extends Fragment {

    private BibliasDBAdapter db;
    private BibliaTecaManager btGestor;
    GridView gridView;
    private int pos;
    FragmentManager fragmentManager;
    Fragment mFragment;
    Bundle mBundle;
    TextView nFavorito;
    /**
     * Holds one TermoDicionario per string in "lista", in the same order, with only the term set.
     * It backs the grid adapter.
     */
    private ArrayList<TermoDicionario> elementos;

    /**
     * This is an instance method that returns a new fragment with an empty Bundle. The caller must
     * still add a "lista" string array and a "menu" int before the view is created, because
     * onCreateView loops over "lista" without a null check.
     */
    public ListagemFragment newInstance() {
        ListagemFragment fragment = new ListagemFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_elements, container, false);

        gridView = rootView.findViewById(R.id.gridview);

        // Reads the activity's private preferences. The value is kept only in this local.
        SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);

        // The manager is created once per view, but its getters are called inside the click
        // listener, so each tap sees the values current at that moment.
        btGestor = new BibliaTecaManager(getContext());

        // This is the activity's support fragment manager, so replacing R.id.content_frame removes
        // this fragment itself from the screen.
        fragmentManager = getActivity().getSupportFragmentManager();

        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(getContext());

        // obter o nome do tema
        String tema = prefer.getString("app_tema", "Padrão");

        switch (tema) {
            case "Padrão":
                break;
            case "Escuro":
                break;
            case "Rosa":
                break;
        }

        mBundle = new Bundle();

        // The Bundle built on the line above is replaced by the arguments. If "menu" is missing,
        // getInt returns 0, which selects the plain card layout and a click handler that matches
        // no case and does nothing.
        mBundle = getArguments();

        String[] lista = mBundle.getStringArray("lista");
        int menu = mBundle.getInt("menu");

        elementos = new ArrayList<TermoDicionario>();

        // Builds one element per string. An empty array gives an empty grid.
        for (int i = 0; i < lista.length; i++) {

            TermoDicionario termoDicionario = new TermoDicionario();
            termoDicionario.setTermo(lista[i]);

            elementos.add(termoDicionario);
        }

        // Only menu 1 uses the dictionary card layout; every other value, including 2, uses
        // widget_card_element.
        gridView.setAdapter(new PalavrasAdapter(getContext(), (menu == 1 ? R.layout.widget_card_element_dic : R.layout.widget_card_element), elementos));

        // The lambda captures the local "menu", so the mapping stays fixed for the life of this
        // view even if the arguments change later.
        gridView.setOnItemClickListener((parent, view, position, id) -> {

            // Under menu 1, positions 0–3 map to the index numbers 14, 28, 15 and 19. Under menu
            // 2, positions 0–4 map to 23, 16, 25, 21 and 26. Any other position, or any other menu
            // value, leaves the screen unchanged.
            switch (menu) {
                case 1:
                    if (position == 0) {
                        // -1 is the value that sends the user to the index screen. Any other value
                        // is passed straight to PalavraFragment.newInstance.
                        if (btGestor.getAlmeida() != -1) {

                            mFragment = new PalavraFragment().newInstance(btGestor.getAlmeida());

                            if (mFragment != null) {
                                // 18 is written whenever a PalavraFragment is shown from this
                                // grid, and mLastPositionAnterior keeps the card's index number
                                // (14 here). A later handler can then tell which index screen the
                                // reading screen belongs to.
                                MainActivity.mLastPosition = 18;
                                MainActivity.mLastPositionAnterior = 14;

                                // commit() only schedules the replacement, so the static fields
                                // above are already set by the time the new fragment runs.
                                fragmentManager.beginTransaction()
                                        .replace(R.id.content_frame, mFragment)
                                        .commit();
                            }
                        } else {
                            // mLastPositionAnterior is copied from mLastPosition after that field
                            // has been set, so both end up as 14. This differs from the reading
                            // branch, where they hold 18 and 14.
                            pos = 14;
                            MainActivity.mLastPosition = 14;
                            MainActivity.mLastPositionAnterior = MainActivity.mLastPosition;

                            mFragment = new DicAlmeidaFragment().newInstance();

                            if (mFragment != null) {

                                // The title comes from Utils.getTitleItem using the same number
                                // stored in mLastPosition, so the title and the stored position
                                // stay in step. The reading branch sets no title here.
                                setTitleFragments(MainActivity.mLastPosition);

                                fragmentManager.beginTransaction()
                                        .replace(R.id.content_frame, mFragment)
                                        .commit();
                            }
                        }
                    } else if (position == 1) {
                        if (btGestor.getWycliffe() != -1) {
                            // Unlike the Almeida card, this card also passes a scroll value from
                            // getWCScroll to PalavraFragment.
                            mFragment = new PalavraFragment().newInstance(btGestor.getWycliffe(), btGestor.getWCScroll());

                            if (mFragment != null) {
                                MainActivity.mLastPosition = 18;
                                MainActivity.mLastPositionAnterior = 28;

                                fragmentManager.beginTransaction()
                                        .replace(R.id.content_frame, mFragment)
                                        .commit();
                            }
                        } else {
                            pos = 28;
                            MainActivity.mLastPosition = 28;
                            MainActivity.mLastPositionAnterior = MainActivity.mLastPosition;

                            mFragment = new DicWycliffeFragment().newInstance();

                            if (mFragment != null) {

                                setTitleFragments(MainActivity.mLastPosition);

                                fragmentManager.beginTransaction()
                                        .replace(R.id.content_frame, mFragment)
                                        .commit();
                            }
                        }
                    } else if (position == 2) {
                        // Like position 0, this card passes only the stored value and no scroll
                        // value.
                        if (btGestor.getEvangelhos() != -1) {

                            mFragment = new PalavraFragment().newInstance(btGestor.getEvangelhos());

                            if (mFragment != null) {
                                MainActivity.mLastPosition = 18;
                                MainActivity.mLastPositionAnterior = 15;

                                fragmentManager.beginTransaction()
                                        .replace(R.id.content_frame, mFragment)
                                        .commit();
                            }

                        } else {
                            pos = 15;
                            MainActivity.mLastPosition = 15;
                            MainActivity.mLastPositionAnterior = MainActivity.mLastPosition;

                            mFragment = new DicEvangelhosFragment().newInstance();

                            if (mFragment != null) {

                                setTitleFragments(MainActivity.mLastPosition);

                                fragmentManager.beginTransaction()
                                        .replace(R.id.content_frame, mFragment)
                                        .commit();
                            }
                        }
                    } else if (position == 3) {
                        // Same pattern as the cards above: 19 is both the index number and the
                        // title key when no value is stored.
                        if (btGestor.getNomes() != -1) {

                            mFragment = new PalavraFragment().newInstance(btGestor.getNomes());

                            if (mFragment != null) {
                                MainActivity.mLastPosition = 18;
                                MainActivity.mLastPositionAnterior = 19;

                                fragmentManager.beginTransaction()
                                        .replace(R.id.content_frame, mFragment)
                                        .commit();
                            }

                        } else {
                            pos = 19;
                            MainActivity.mLastPosition = 19;
                            MainActivity.mLastPositionAnterior = MainActivity.mLastPosition;

                            mFragment = new DicNomesFragment().newInstance();

                            if (mFragment != null) {

                                setTitleFragments(MainActivity.mLastPosition);

                                fragmentManager.beginTransaction()
                                        .replace(R.id.content_frame, mFragment)
                                        .commit();
                            }
                        }
                    }
                    // Positions above 3 fall through to here without replacing anything.
                    break;
                // Each of the five cards in this menu passes a scroll value from its own
                // BibliaTecaManager getter along with the stored value.
                case 2:
                    if (position == 0) {
                        // For example, if getEnc() returns 5, PalavraFragment opens with 5 and
                        // getEncScroll(), and the fields become 18 and 23. If it returns -1,
                        // EnciclopediaFragment opens and both fields become 23.
                        if (btGestor.getEnc() != -1) {
                            mFragment = new PalavraFragment().newInstance(btGestor.getEnc(),btGestor.getEncScroll());

                            if (mFragment != null) {
                                MainActivity.mLastPosition = 18;
                                MainActivity.mLastPositionAnterior = 23;

                                fragmentManager.beginTransaction()
                                        .replace(R.id.content_frame, mFragment)
                                        .commit();
                            }
                        } else {
                            pos = 23;
                            MainActivity.mLastPosition = 23;
                            MainActivity.mLastPositionAnterior = MainActivity.mLastPosition;

                            mFragment = new EnciclopediaFragment().newInstance();

                            if (mFragment != null) {

                                setTitleFragments(MainActivity.mLastPosition);

                                fragmentManager.beginTransaction()
                                        .replace(R.id.content_frame, mFragment)
                                        .commit();
                            }
                        }
                    } else if (position == 1) {
                        if (btGestor.getParabola() != -1) {
                            mFragment = new PalavraFragment().newInstance(btGestor.getParabola(),btGestor.getParaScroll());

                            if (mFragment != null) {
                                MainActivity.mLastPosition = 18;
                                MainActivity.mLastPositionAnterior = 16;

                                fragmentManager.beginTransaction()
                                        .replace(R.id.content_frame, mFragment)
                                        .commit();
                            }
                        } else {
                            pos = 16;
                            MainActivity.mLastPosition = 16;
                            MainActivity.mLastPositionAnterior = MainActivity.mLastPosition;

                            mFragment = new ParabolasFragment().newInstance();

                            if (mFragment != null) {

                                setTitleFragments(MainActivity.mLastPosition);

                                fragmentManager.beginTransaction()
                                        .replace(R.id.content_frame, mFragment)
                                        .commit();
                            }
                        }
                    } else if (position == 2) {
                        if (btGestor.getProfecias() != -1) {
                            mFragment = new PalavraFragment().newInstance(btGestor.getProfecias(),btGestor.getProScroll());

                            if (mFragment != null) {
                                MainActivity.mLastPosition = 18;
                                MainActivity.mLastPositionAnterior = 25;

                                fragmentManager.beginTransaction()
                                        .replace(R.id.content_frame, mFragment)
                                        .commit();
                            }
                        } else {
                            pos = 25;
                            MainActivity.mLastPosition = 25;
                            MainActivity.mLastPositionAnterior = MainActivity.mLastPosition;

                            mFragment = new ProfeciasFragment().newInstance();

                            if (mFragment != null) {

                                setTitleFragments(MainActivity.mLastPosition);

                                fragmentManager.beginTransaction()
                                        .replace(R.id.content_frame, mFragment)
                                        .commit();
                            }
                        }
                    } else if (position == 3) {
                        if (btGestor.getDoutrinas() != -1) {
                            mFragment = new PalavraFragment().newInstance(btGestor.getDoutrinas(),btGestor.getDoutScroll());

                            if (mFragment != null) {
                                MainActivity.mLastPosition = 18;
                                MainActivity.mLastPositionAnterior = 21;

                                fragmentManager.beginTransaction()
                                        .replace(R.id.content_frame, mFragment)
                                        .commit();
                            }
                        } else {
                            pos = 21;
                            MainActivity.mLastPosition = 21;
                            MainActivity.mLastPositionAnterior = MainActivity.mLastPosition;

                            mFragment = new DoutrinasFragment().newInstance();

                            if (mFragment != null) {

                                setTitleFragments(MainActivity.mLastPosition);

                                fragmentManager.beginTransaction()
                                        .replace(R.id.content_frame, mFragment)
                                        .commit();
                            }
                        }
                    } else if (position == 4) {
                        // Position 4 exists only in this menu. Under menu 1 the same position does
                        // nothing.
                        if (btGestor.getPeregrino() != -1) {
                            mFragment = new PalavraFragment().newInstance(btGestor.getPeregrino(),btGestor.getPeregrinoScroll());

                            if (mFragment != null) {
                                MainActivity.mLastPosition = 18;
                                MainActivity.mLastPositionAnterior = 26;

                                fragmentManager.beginTransaction()
                                        .replace(R.id.content_frame, mFragment)
                                        .commit();
                            }
                        } else {
                            pos = 26;
                            MainActivity.mLastPosition = 26;
                            MainActivity.mLastPositionAnterior = MainActivity.mLastPosition;

                            mFragment = new PeregrinoFragment().newInstance();

                            if (mFragment != null) {

                                setTitleFragments(MainActivity.mLastPosition);

                                fragmentManager.beginTransaction()
                                        .replace(R.id.content_frame, mFragment)
                                        .commit();
                            }
                        }
                    }
                    // Positions above 4 reach this break with no effect.
                    break;
            }

        });

        return rootView;
    }

    /**
     * The action bar is taken from the static MainActivity.mActivity rather than from
     * getActivity(), so that static must refer to the live activity when a card is tapped.
     */
    private void setTitleFragments(int item) {

        MainActivity.mActivity.getSupportActionBar().setTitle(Utils.getTitleItem(getContext(), item));
    }

    /**
     * Only defers to the superclass; no state is saved or released on pause.
     */
    @Override
    public void onPause() {

        super.onPause();
    }


    /**
     * Only defers to the superclass; the grid is not rebuilt on resume.
     */
    @Override
    public void onResume() {

        super.onResume();
    }
}
