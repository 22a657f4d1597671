/*
 * Shows overall Bible reading progress by loading every book and its chapter count from the
 * selected Bible module. It sums those counts and compares the total with the number of entries in
 * the reading-progress file, showing the result as a text count, an animated circle and a per-book
 * list. The certificate button warns while chapters remain, or, once they are all recorded and the
 * network is up, starts Google sign-in. A successful sign-in opens CertificadoActivity with the
 * first and last dates, the account name and a fixed verse. The fields set in onCreateView
 * (progress, texto, referencia, numeroCapitulos) are what the click and sign-in handlers later
 * read.
 */
package com.brivilor.bibliateca.biblia.reading_progress;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.biblia.actividades.CertificadoActivity;
import com.brivilor.bibliateca.biblia.database.Livro;
import com.brivilor.bibliateca.biblia.database.Modulo;
import com.brivilor.bibliateca.biblia.database.ModuloDBAdapter;
import com.brivilor.bibliateca.utils.Prefs;
import com.brivilor.bibliateca.utils.Util;
import com.brivilor.bibliateca.utils.Utils;

import java.util.ArrayList;

import javax.annotation.Nullable;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;

public class ReadingProgressFragment extends Fragment {

    ReadingProgressBookAdapter adapter;

    public ArrayList<Livro> allItems;
    RecyclerView recyclerView;
    Button buttonCertificado;
    CircleProgressBar circleProgressBar;
    TextView progressText;

    Bundle mBundle;
    Modulo modulo;
    ModuloDBAdapter db;
    ArrayList<Modulo> modulosBiblias;
    Cursor texto;
    FragmentManager fragmentManager;
    int idVersao;
    String referencia;
    int itemCount;
    int numeroCapitulos;
    ReadingProgressFileManager fileManager;
    JSONArray progress;

    private static final int REQUEST_CODE_SIGN_IN = 2;
    static String nomeUser;

    /**
     * This is an instance method, so callers write new ReadingProgressFragment().newInstance(); it
     * returns a second fragment with an empty arguments bundle.
     */
    public ReadingProgressFragment newInstance() {

        ReadingProgressFragment myFragment = new ReadingProgressFragment();

        Bundle args = new Bundle();
        myFragment.setArguments(args);

        return myFragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_reading_progress, container, false);

        progressText = view.findViewById(R.id.status_title);
        buttonCertificado = view.findViewById(R.id.certificado);

        circleProgressBar = view.findViewById(R.id.line_progress);
        recyclerView = view.findViewById(R.id.recyclerView);

        mBundle = new Bundle();
        mBundle = getArguments();

        fragmentManager = getActivity().getSupportFragmentManager();
        idVersao = new Prefs(requireContext()).getInt("VERSAO_BIBLIA", 0);
        modulosBiblias = new Util().getModulosDir(requireContext());
        // Falls back to the first module when the saved index is past the list; for example, a
        // stored 3 with only two modules becomes 0.
        if (idVersao >= modulosBiblias.size()) {
            idVersao = 0;
        }

        (((AppCompatActivity) getActivity()).getSupportActionBar()).
                setTitle(getString(R.string.reading_progress));

        // The module list is fetched again here and indexed with the already-clamped idVersao, so
        // the index stays in range.
        db = new ModuloDBAdapter(getContext(),
                new Util().getModulosDir(requireContext()).get(idVersao).getCaminhoFicheiro());
        db.open();
        Cursor cBook = db.getLivros();
        // The row returned for 6 supplies the verse reference: its column 0 is used as the book id
        // and column 2 as the name, paired with chapter 1, verse 8.
        Cursor book = db.getLivro(6);

        // texto is kept in a field and read later in handleSignInResult, when the certificate is
        // built.
        texto = db.getModuloBibliaVersiculo(book.getInt(0), 1, 8);
        referencia = book.getString(2)+" "+"1:8";
        book.close();

        // Must run before setRecycleElements and the progress text below, because it fills
        // allItems and numeroCapitulos, which both of those read.
        getAllItems(cBook);
        cBook.close();

        db.close();

        fileManager =new ReadingProgressFileManager(requireContext());
        // A snapshot of the file taken once per view; it is not re-read until the view is
        // recreated, for example after the restart menu action.
        progress = fileManager.readJson();

        setRecycleElements();

        buttonCertificado.setVisibility(View.VISIBLE);
        buttonCertificado.setOnClickListener(v -> {

            // Compares the stored entry count with the total chapter count: 10 entries against a
            // total of 50 shows the not-ready dialog, while 50 of 50 moves on to sign-in.
            if (progress.length() < numeroCapitulos) {
                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                builder.setTitle(getString(R.string.certificado_leitura).toUpperCase());
                builder.setMessage(R.string.certificate_not_ready);
                // Choosing yes still opens CertificadoActivity, but without any of the extras that
                // handleSignInResult adds.
                builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(getContext(), CertificadoActivity.class);
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                builder.show();
            } else {
                // Sign-in is attempted only when every chapter is recorded and a network is
                // available; otherwise only a connection message is shown.
                if (Utils.isNetworkAvailable(requireContext())) {
                    signIn();
                } else {
                    Utils.showMessage(requireContext(), getString(R.string.conexao_internet));
                }
            }
        });

        progressText.setText(progress.length()+"/"+numeroCapitulos);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (texto != null) {
            texto.close();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setRecycleElements() {


        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        adapter = new ReadingProgressBookAdapter(requireContext(), allItems);
        recyclerView.setAdapter(adapter);

        // Using the total chapter count as the maximum makes the formatter's progress / max the
        // overall fraction read.
        circleProgressBar.setMax(numeroCapitulos);
        simulateProgress(progress.length());
        circleProgressBar.setProgressFormatter(new MyProgressFormatter());

    }


    /**
     * The animator runs 0 to 100, but the listener ignores the animated value and sets the same
     * fixed progress on every frame, for three runs of 4 s each (repeat count 2).
     */
    private void simulateProgress(final int progress) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                circleProgressBar.setProgress(progress);
            }
        });
        valueAnimator.setRepeatCount(2);
        valueAnimator.setDuration(4000);
        valueAnimator.start();
    }



    private static final class MyProgressFormatter implements CircleProgressBar.ProgressFormatter {

        private static final String DEFAULT_PATTERN = "%d%%";

        @Override
        public CharSequence format(int progress, int max) {
            // Divides as floats, then truncates: a progress of 300 with a max of 1000 shows 30%.
            return String.format(DEFAULT_PATTERN, (int) ((float) progress / max * 100));
        }
    }

    /**
     * Reads the current row before calling moveToNext, so the cursor must already sit on its first
     * row. Column 0 is the id, column 1 the name and column 2 the chapter count; an empty cursor
     * leaves the list empty and the total at 0.
     */
    public void getAllItems(Cursor cBook) {

        allItems = new ArrayList();
        numeroCapitulos = 0;

        if(cBook.getCount() > 0 ){
            do {
                Livro book = new Livro();
                book.setIdLivro(cBook.getInt(0));
                book.setNomeLivro(cBook.getString(1));
                book.setNumCapitulo(cBook.getInt(2));
                allItems.add(book);
                numeroCapitulos += cBook.getInt(2);
            } while (cBook.moveToNext());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call the fragment would never receive onCreateOptionsMenu or
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_reading_progress, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.restart:

                 // After the file is cleared, the fragment is replaced with a new instance rather
                 // than refreshed, because this instance's fields still hold the old snapshot.
                 fileManager.resetFile();

                 MainActivity.mFragment = new ReadingProgressFragment().newInstance();
                 MainActivity.fragmentManager.beginTransaction()
                .replace(R.id.content_frame, MainActivity.mFragment).commit();
                 MainActivity.mLastPosition = 45;
            break;
        }
        // Returns true for every item id, so every menu selection is treated as handled here.
        return true;
    }

    public void signIn() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();

        GoogleSignInClient mClient = GoogleSignIn.getClient(requireActivity(), gso);

        // The request code must match the case in onActivityResult for the result to be handled.
        startActivityForResult(mClient.getSignInIntent(), REQUEST_CODE_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SIGN_IN:
                if (resultCode == Activity.RESULT_OK) {
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                    handleSignInResult(task);
                } else {
                    // A cancelled or failed sign-in result only shows the login-failed message.
                    Utils.showMessage(requireContext(), getString(R.string.login_falhou));
                }
                break;
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {

            // getResult throws ApiException when sign-in failed; the catch at the end then shows
            // the login-failed message without opening anything.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            nomeUser = account.getDisplayName();

            Intent intent = new Intent(getContext(), CertificadoActivity.class);
            try {
                // Entries are appended in the order chapters were added, so the first and last
                // array elements give the start and end dates. The stored date strings are parsed
                // by LocalDate and reformatted with the pattern dd/MM/YYYY.
                intent.putExtra("start", new LocalDate(progress.getJSONObject(0).getString("date")).toString("dd/MM/YYYY"));
                intent.putExtra("end", new LocalDate(progress.getJSONObject(progress.length() -1).getString("date")).toString("dd/MM/YYYY"));
                intent.putExtra("name", nomeUser);
                // The verse text comes from column 0 of texto and is followed by the reference
                // string built in onCreateView.
                intent.putExtra("verse", texto.getString(0).concat(" ").concat(referencia));
            } catch (JSONException e) {
                // A missing or malformed date entry becomes a RuntimeException rather than opening
                // the certificate without dates.
                throw new RuntimeException(e);
            }
            startActivity(intent);



        } catch (ApiException e) {
            Utils.showMessage(requireContext(), getString(R.string.login_falhou));
        }
    }
}
