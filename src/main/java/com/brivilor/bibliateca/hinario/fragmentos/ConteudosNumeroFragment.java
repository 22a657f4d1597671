/*
 * Shows every hymn number in a grid and, when one is tapped, hands the chosen hymn back to the
 * calling activity as a result and closes that activity. onCreateView opens the HymnsDataSource,
 * loads all hymns, orders them by id and builds the grid labels from those ids. The tap listener
 * and setReturnIntent then read the same hinos list. The data source is opened on create and on
 * resume and closed on pause, so it stays open only while the fragment is in the foreground.
 */
package com.brivilor.bibliateca.hinario.fragmentos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.hinario.database.Hymn;
import com.brivilor.bibliateca.hinario.database.HymnsDataSource;

import java.util.ArrayList;
import java.util.Collections;

@SuppressWarnings("all")
public class ConteudosNumeroFragment extends Fragment {
    /**
     * Opened in onCreateView and onResume and closed in onPause, so it is open only between resume
     * and pause.
     */
    private HymnsDataSource source;
    /**
     * Kept in id order so that a grid position maps to the same hymn as the label shown at that
     * position.
     */
    private ArrayList<Hymn> hinos;

    public ConteudosNumeroFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_contents_grid,
                container, false);

        source = new HymnsDataSource(getActivity());
        source.open();
        hinos = new ArrayList<>();
        // The empty list made on the line above is replaced by the one the data source returns.
        hinos = source.getAllHymns();
        // Sorting by id puts the grid labels in numeric order, and the tap handler relies on this
        // same order.
        Collections.sort(hinos, Hymn.HymnIdComparator);
        GridView gridview = rootView.findViewById(R.id.gridview);
        ArrayList<String> hinos_id = new ArrayList<>();

        // Builds one label per hymn in the sorted order, so label i always belongs to
        // hinos.get(i).
        for (int i = 0; i < hinos.size(); i++) {
            hinos_id.add(String.valueOf(hinos.get(i).getId()));
        }

        ArrayAdapter<String> gradeAdapter = new ArrayAdapter<>(this.getActivity(), R.layout.contents_grid_item_1, hinos_id);

        gridview.setAdapter(gradeAdapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                // Re-sorting by id restores the order the labels were built in before position is
                // used as an index.
                Collections.sort(hinos, Hymn.HymnIdComparator);
                Log.i("HinariU", "Posicao do Hino = " + position);
                int _id;
                // The value sent back is the hymn id minus one, so tapping the cell for hymn 12
                // sends 11.
                _id = (int) hinos.get(position).getId() - 1;
                Log.i("HinariU", "ID do Hino = " + _id);
                setReturnIntent(_id);
            }

        });
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Puts id under the RESULTADO extra with RESULT_OK and finishes the host activity, which
     * delivers the result to the activity that started it for one.
     */
    public void setReturnIntent(int id) {
        final Intent resultIntent = new Intent();
        resultIntent.putExtra("RESULTADO", id);
        Collections.sort(hinos, Hymn.HymnIdComparator);
        getActivity().setResult(Activity.RESULT_OK, resultIntent);
        getActivity().finish();
    }

    @Override
    public void onPause() {
        // Closing before super keeps the database closed whenever the fragment leaves the
        // foreground, and onResume reopens it.
        source.close();
        super.onPause();
    }

    @Override
    public void onResume() {
        source.open();
        super.onResume();
    }
}
