/*
 * Builds the numbers 1 to "total" as strings in a GridView, checks the one in "actual", and on a
 * tap passes the tapped number's string to onSelected together with the hosting SelectActivity.
 * Subclasses decide what a tap means, such as SelectActivity.SelectVerseFragment, which calls
 * setVerse.
 */
package com.brivilor.bibliateca.biblia.fragmentos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.biblia.actividades.SelectActivity;

import java.util.ArrayList;

/**
 * Grid of the numbers 1..total (chapters or verses) for SelectActivity; the number in "actual" is
 * marked, and a tap hands the chosen number to the subclass.
 */
public abstract class AbstractSelectChapterVerseFragment extends AbstractDialogFragment {

    protected abstract void onSelected(SelectActivity act, String result);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grelha = (GridView) inflater.inflate(R.layout.fragment_select, container, false);
        final ArrayList<String> numeros = new ArrayList<>();
        // A total of 0 leaves the grid empty; for example, total 3 gives "1", "2", "3".
        for (int i = 1; i <= requireArguments().getInt("total"); i++) {
            numeros.add(String.valueOf(i));
        }
        grelha.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_activated_1, numeros));
        // "actual" is 1-based, while grid positions are 0-based, so actual 3 checks position 2.
        grelha.setItemChecked(requireArguments().getInt("actual") - 1, true);
        grelha.setOnItemClickListener((parent, view, position, id) ->
                onSelected((SelectActivity) requireActivity(), numeros.get(position)));
        return grelha;
    }
}
