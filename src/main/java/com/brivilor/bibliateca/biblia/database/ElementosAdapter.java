/*
 * Shows a list of section titles in a RecyclerView and turns a tap into a fragment swap in the
 * main activity's content frame. Each of the first five rows asks BibliaTecaManager whether a
 * marked item is stored for its section. If one is, the row opens PalavraFragment at that item and
 * its scroll offset; otherwise it opens the section's own list fragment and sets the action bar
 * title. Both paths write MainActivity.mLastPosition and mLastPositionAnterior, which are static
 * state shared with the activity. The title's colour and typeface come from the default
 * SharedPreferences, read once when each holder is built.
 */
package com.brivilor.bibliateca.biblia.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.app.utils.BibliaTecaManager;
import com.brivilor.bibliateca.biblia.fragmentos.DoutrinasFragment;
import com.brivilor.bibliateca.biblia.fragmentos.EnciclopediaFragment;
import com.brivilor.bibliateca.biblia.fragmentos.PalavraFragment;
import com.brivilor.bibliateca.biblia.fragmentos.ParabolasFragment;
import com.brivilor.bibliateca.biblia.fragmentos.PeregrinoFragment;
import com.brivilor.bibliateca.biblia.fragmentos.ProfeciasFragment;
import com.brivilor.bibliateca.utils.TiposDeLetras;
import com.brivilor.bibliateca.utils.Utils;

import java.util.ArrayList;

/**
 * RecyclerView adapter that lists section titles and, on tap, swaps the fragment in
 * R.id.content_frame for the section chosen by the item's position.
 */
public class ElementosAdapter extends RecyclerView.Adapter<ElementosAdapter.ElementoHolder>{
    /**
     * Row titles, kept by reference; getItemCount and binding read this list directly.
     */
    private ArrayList<String> elementos;
    private BibliaTecaManager btGestor;
    private Context context;
    private BibliasDBAdapter db;
    /**
     * Holds the section number in the unmarked branches; each branch sets it before reading it, so
     * no value carries over between taps.
     */
    private int pos;
    /**
     * The fragment built by the latest tap; it is reassigned on every tap that reaches a case.
     */
    Fragment mFragment;
    FragmentManager fragmentManager;

    public ElementosAdapter(ArrayList<String> elementos, Context context) {
        this.elementos = elementos;
        this.context = context;
        db = new BibliasDBAdapter(context);
        btGestor = new BibliaTecaManager(context);
        // Reads the static MainActivity.mActivity, so the adapter must be created after that field
        // is set; the manager is captured once and reused for every tap.
        fragmentManager = MainActivity.mActivity.getSupportFragmentManager();
    }

    @NonNull
    @Override
    public ElementoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.widget_card_element, parent, false);
        return new ElementoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ElementoHolder holder, int position) {
        String elemento = elementos.get(position);
        holder.titulo.setText(elemento);
        db.open();
        // The switch below branches on the holder's adapter position, so cases 0 to 4 match the
        // first five rows of the list.
        holder.itemView.setOnClickListener(view -> {
            // The position is read when the tap happens, not at bind time, so it follows later
            // moves of the row. A value outside 0 to 4 matches no case and the tap does nothing.
            // That includes RecyclerView.NO_POSITION (-1) for a row no longer in the adapter.
            switch (holder.getAdapterPosition()) {
                case 0:
                    //Já existe uma palavra assinalada
                    if (btGestor.getEnc() != -1){
                        mFragment = new PalavraFragment().newInstance(btGestor.getEnc(), btGestor.getEncScroll());
                        if (mFragment != null) {
                            // Opening a marked entry sets mLastPosition to 18 and stores the
                            // section's own number (23 here) in mLastPositionAnterior. The other
                            // four cases follow the same pattern with 16, 25, 21 and 26.
                            MainActivity.mLastPosition = 18;
                            MainActivity.mLastPositionAnterior = 23;
                            // This path leaves the action bar title unchanged. replace drops
                            // whatever fragment was in content_frame, and commit schedules the
                            // swap to run later.
                            fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
                        }
                    }
                    //Não existe nenhum item assinalado
                    else {
                        // Worked case: with nothing marked, pos 23 sets both static positions to
                        // 23 and the title to Utils.getTitleItem(context, 23) before the fragment
                        // swap.
                        pos = 23;
                        MainActivity.mLastPosition = pos;
                        MainActivity.mLastPositionAnterior = pos;
                        mFragment = new EnciclopediaFragment().newInstance();
                        if (mFragment != null) {
                            setTitleFragments(pos);
                            fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
                        }
                    }
                    break;
                case 1:
                    //Já existe uma parábola assinalada
                    if (btGestor.getParabola() != -1){
                        mFragment = new PalavraFragment().newInstance(btGestor.getParabola(), btGestor.getParaScroll());
                        if (mFragment != null) {
                            MainActivity.mLastPosition = 18;
                            MainActivity.mLastPositionAnterior = 16;
                            fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
                        }
                    } else {
                        pos = 16;
                        MainActivity.mLastPosition = pos;
                        MainActivity.mLastPositionAnterior = pos;
                        mFragment = new ParabolasFragment().newInstance();
                        if (mFragment != null) {
                            setTitleFragments(pos);
                            fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
                        }
                    }
                    break;
                case 2:
                    //Já existe uma profecia assinalada
                    if (btGestor.getProfecias() != -1){
                        mFragment = new PalavraFragment().newInstance(btGestor.getProfecias(), btGestor.getProScroll());
                        if (mFragment != null) {
                            MainActivity.mLastPosition = 18;
                            MainActivity.mLastPositionAnterior = 25;
                            fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
                        }
                    } else {
                        pos = 25;
                        MainActivity.mLastPosition = pos;
                        MainActivity.mLastPositionAnterior = pos;
                        mFragment = new ProfeciasFragment().newInstance();
                        if (mFragment != null) {
                            setTitleFragments(pos);
                            fragmentManager.beginTransaction().replace(R.id.content_frame,mFragment).commit();
                        }
                    }
                    break;
                case 3:
                    //Já existe uma doutrina assinalada
                    if (btGestor.getDoutrinas() != -1){
                        mFragment = new PalavraFragment().newInstance(btGestor.getDoutrinas(), btGestor.getDoutScroll());
                        if (mFragment != null) {
                            MainActivity.mLastPosition = 18;
                            MainActivity.mLastPositionAnterior = 21;
                            fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
                        }
                    } else {
                        pos = 21;
                        MainActivity.mLastPosition = pos;
                        MainActivity.mLastPositionAnterior = pos;
                        mFragment = new DoutrinasFragment().newInstance();
                        if (mFragment != null) {
                            setTitleFragments(pos);
                            fragmentManager.beginTransaction().replace(R.id.content_frame,mFragment).commit();
                        }
                    }
                    break;
                case 4:
                    // Follows the same rule as the cases above: -1 from getPeregrino opens
                    // PeregrinoFragment, and any other value reopens that entry in
                    // PalavraFragment.
                    if (btGestor.getPeregrino() != -1){
                        mFragment = new PalavraFragment().newInstance(btGestor.getPeregrino(), btGestor.getPeregrinoScroll());
                        if (mFragment != null) {
                            MainActivity.mLastPosition = 18;
                            MainActivity.mLastPositionAnterior = 26;
                            fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
                        }
                    } else {
                        pos = 26;
                        MainActivity.mLastPosition = pos;
                        MainActivity.mLastPositionAnterior = pos;
                        mFragment = new PeregrinoFragment().newInstance();
                        if (mFragment != null) {
                            setTitleFragments(pos);
                            fragmentManager.beginTransaction().replace(R.id.content_frame,mFragment).commit();
                        }
                    }
                    break;
            }
        });
    }

    /**
     * Looks up the title for a section number through Utils.getTitleItem and applies it to the
     * static activity's action bar, so the title changes along with the fragment.
     */
    private void setTitleFragments(int posicao){
        MainActivity.mActivity.getSupportActionBar().setTitle(Utils.getTitleItem(context, posicao));
    }

    @Override
    public int getItemCount() {
        return elementos.size();
    }

    /**
     * Holds the title view. Styling is applied once, when the holder is created, so a holder keeps
     * the theme and typeface read at that moment.
     */
    class ElementoHolder extends RecyclerView.ViewHolder{
        TextView titulo;

        ElementoHolder(@NonNull View itemView) {
            super(itemView);
            titulo = itemView.findViewById(R.id.titulo);
            final SharedPreferences minhasPref = PreferenceManager.getDefaultSharedPreferences(context);
            String tipoLetra = minhasPref.getString("tipo_letra", "Gotham Book");
            String tema = minhasPref.getString("app_tema", "Padrão");
            // Only "Escuro" changes the colour; "Padrão", "Rosa" and any unknown value keep the
            // layout's colour.
            switch (tema) {
                case "Padrão":
                case "Rosa":
                    break;
                case "Escuro":
                    titulo.setTextColor(context.getResources().getColor(R.color.gray_CDC9C9));
                    break;
            }
            // The typeface follows "tipo_letra". With no saved value the default "Gotham Book"
            // applies, which maps to TiposDeLetras.GMedium, and an unrecognised value keeps the
            // layout's typeface.
            switch (tipoLetra) {
                case "Padrão":
                    titulo.setTypeface(Typeface.DEFAULT);
                    break;
                case "Roboto Light":
                    titulo.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
                    break;
                case "Gotham Book":
                    titulo.setTypeface(TiposDeLetras.GMedium());
                    break;
                case "AvantGarde":
                    titulo.setTypeface(TiposDeLetras.AVG());
                    break;
                case "Segoe UI":
                    titulo.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());
                    break;
                case "Bookerly":
                    titulo.setTypeface(TiposDeLetras.BOOKERLY());
                    break;
            }
        }
    }
}
