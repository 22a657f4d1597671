/*
 * Lists the passages of one reading plan as rows with a reference label and a checkbox. Each bind
 * reloads the plan through FileManager and checks the box when the passage's item id is among the
 * completed ids. A checkbox click adds or removes that id, empties the skipped dates, saves the
 * plan and redraws every row. Tapping a row looks up the passage's book in the Bible module chosen
 * by the saved VERSAO_BIBLIA preference, stores the plan name in Prefs and replaces the main
 * content frame with a BibliaFragment opened at that passage.
 */
package com.brivilor.bibliateca.biblia.readingplan;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.biblia.database.ModuloDBAdapter;
import com.brivilor.bibliateca.biblia.database.TextoLido;
import com.brivilor.bibliateca.biblia.fragmentos.BibliaFragment;
import com.brivilor.bibliateca.utils.Prefs;
import com.brivilor.bibliateca.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class ReadingPlanVerseAdapter extends RecyclerView.Adapter<ReadingPlanVerseAdapter.VerseHolder> {
    private final Context context;

    /**
     * One flag per item, sized from items rather than from the constructor argument; each bind
     * sets the flag of its position to match the saved plan.
     */
    private final boolean[] checkedItems;
    private final List<TextoLido> items;

    /**
     * Its file is the module at index idVersao of the module list; it is opened and closed around
     * each row tap.
     */
    private ModuloDBAdapter mdb;
    /**
     * Reassigned on every bind, and the click listeners read these fields when clicked, so a click
     * acts on the plan as most recently loaded; every row uses the same readingPlanName, so that
     * is the same plan file.
     */
    List<String> completedItemsId;
    FileManager fileManager;

    int idVersao;
    String readingPlanName;
    ReadingPlan readingPlan;

    public ReadingPlanVerseAdapter(Context context, List<TextoLido> items, boolean[] checkedItems, String readingPlanName) {
        this.context = context;
        this.items = items;
        this.checkedItems = new boolean[items.size()];


        // Index of the chosen Bible module, 0 when the preference is unset; it selects the module
        // file below and is passed on to BibliaFragment.
        this.idVersao = new Prefs(context).getInt("VERSAO_BIBLIA", 0);
        this.readingPlanName = readingPlanName;

        mdb = new ModuloDBAdapter(context, new Util().getModulosDir(context).get(idVersao).getCaminhoFicheiro());
    }

    @Override
    public VerseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        
        return new VerseHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_readingplan_verse_checkbox, parent, false));
    }

    @Override
    public void onBindViewHolder(final VerseHolder holder, final int position) {
        final TextoLido item = items.get(position);

        // Reloading here means each bound row reflects ids saved by earlier checkbox clicks.
        fileManager = new FileManager(context , readingPlanName);
        readingPlan = fileManager.loadData(context);

        holder.name.setText(item.getReferencia());

        completedItemsId = readingPlan.getCompletedItemIds();

        // Both branches set the checkbox explicitly because a recycled holder may still show the
        // previous row's state.
        if (completedItemsId.contains(item.getItemId())) {
            checkedItems[position] = true;
            holder.checkBox.setChecked(true);
        } else {
            checkedItems[position] = false;
            holder.checkBox.setChecked(false);
        }
        
        // Toggles this item's id: an absent id is added, a present one removed, and in both cases
        // the skipped dates are cleared before saving.
        holder.checkBox.setOnClickListener(view -> {
            if (!completedItemsId.contains(item.getItemId())) {
                completedItemsId.add(item.getItemId());
                readingPlan.setCompletedItemIds(completedItemsId);
                readingPlan.setSkippedDates(new ArrayList<>());
                fileManager.saveData(readingPlan);
            } else {
                completedItemsId.remove(item.getItemId());
                readingPlan.setCompletedItemIds(completedItemsId);
                readingPlan.setSkippedDates(new ArrayList<>());
                fileManager.saveData(readingPlan);
            }

            // Rebinds every row, which reloads the saved plan and refreshes all checkboxes.
            notifyDataSetChanged();
        });


        holder.itemView.setOnClickListener(view -> {
            mdb.open();

            // Column 0 of the first row of this cursor becomes the livro argument.
            Cursor c = mdb.getLivro(item.getLivro());
            c.moveToFirst();
            mdb.close();

            // The plan name is written under readingPlanName and committed before the fragment
            // swap.
            Prefs prefs = new Prefs(context);
            prefs.setString("readingPlanName", readingPlanName);
            prefs.commit();

            FragmentManager fragmentManager = MainActivity.mActivity.getSupportFragmentManager();
            Fragment fragment = new BibliaFragment().newInstance();
            Bundle mBundle = new Bundle();

            mBundle.putInt("livro", c.getInt(0));
            c.close();
            mBundle.putInt("VERSAO_BIBLIA", idVersao);

            // Chapter and verse are passed one lower than the passage's values, so chapter 3 verse
            // 16 becomes 2 and 15.
            mBundle.putInt("capitulo", item.getCapitulo() - 1);
            mBundle.putInt("versiculo", item.getVersiculo() -1);
            mBundle.putString("referencia", item.getReferencia());

            fragment.setArguments(mBundle);
            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();

            MainActivity.mLastPosition = 44;
            MainActivity.mLastPositionAnterior = 38;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    class VerseHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView icon;
        CheckBox checkBox;

        VerseHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.referencia);

            checkBox = itemView.findViewById(R.id.checkBox);

            // Muda a cor do texto conforma o tema
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Only the Escuro theme changes the label colour; Padrão, Rosa and any other value
            // keep the layout's colour.
            String temaEscolhido = sharedPreferences.getString("app_tema", "Padrão");

            switch (temaEscolhido) {
                case "Padrão":
                    break;
                case "Escuro":
                    name.setTextColor(context.getResources().getColor(R.color.gray_CDC9C9));
                    break;
                case "Rosa":
                    break;
            }
        }
    }
}
