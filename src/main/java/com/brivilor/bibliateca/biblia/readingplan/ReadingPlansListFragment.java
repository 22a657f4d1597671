/*
 * Shows the installed reading-plan modules from Util in a vertical list handled by
 * ReadingPlanListAdapter. When that list is empty the empty-state view is made visible. The
 * add-modules button opens ModulosActivity and finishes the hosting activity. Each view creation
 * also sets the action bar title to the reading plan string.
 */
package com.brivilor.bibliateca.biblia.readingplan;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.modules.ModulosActivity;
import com.brivilor.bibliateca.biblia.database.Modulo;
import com.brivilor.bibliateca.biblia.dicionario.TermoDicionario;
import com.brivilor.bibliateca.utils.Util;

import java.util.ArrayList;

public class ReadingPlansListFragment extends Fragment {
    Bundle mBundle;
    FragmentManager fragmentManager;
    RecyclerView recycleview;
    ArrayList<Modulo> readingPlans;
    private ArrayList<TermoDicionario> elementos;
    View vazio;
    Button addModules;

    /**
     * Instance method that returns a new fragment with an empty argument bundle, so getArguments
     * in onCreateView is non-null for fragments built this way.
     */
    public ReadingPlansListFragment newInstance() {
        ReadingPlansListFragment fragment = new ReadingPlansListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_readingplans, container, false);

        recycleview = view.findViewById(R.id.recyclerview);

        // Fetch arguments from bundle
        mBundle = new Bundle();
        // Replaces the bundle made on the line above, so mBundle is null when the fragment was
        // created without arguments.
        mBundle = getArguments();

        fragmentManager = getActivity().getSupportFragmentManager();

        readingPlans = new Util().getReadingPlanModules(getContext());

        vazio = view.findViewById(R.id.empty);
        addModules = view.findViewById(R.id.addModules);

        // The list is still given to the adapter when empty; only the empty-state view's
        // visibility depends on it.
        if (readingPlans.isEmpty()) {
            vazio.setVisibility(View.VISIBLE);
        } else {
            vazio.setVisibility(View.GONE);
        }

        addModules.setOnClickListener(view1 -> {
            startActivity(new Intent(requireActivity(), ModulosActivity.class));
            // Finishing the hosting activity removes it from the back stack, so leaving
            // ModulosActivity does not return to this screen.
            requireActivity().finish();
        });

        // Define o título da action bar
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.reading_plan));
        recycleview.setLayoutManager(new LinearLayoutManager(requireContext()));

        ReadingPlanListAdapter adapter = new ReadingPlanListAdapter(requireContext(), readingPlans);
        recycleview.setAdapter(adapter);

        return view;
    }

    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
