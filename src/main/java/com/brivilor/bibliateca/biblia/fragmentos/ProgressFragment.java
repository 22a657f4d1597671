/*
 * A progress dialog with no title that cannot be cancelled by the user; it inflates
 * fragment_progress and passes any cancel on to the host activity if the activity implements
 * DialogInterface.OnCancelListener.
 */
package com.brivilor.bibliateca.biblia.fragmentos;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.brivilor.bibliateca.R;

public class ProgressFragment extends AbstractDialogFragment {

    public ProgressFragment() {
        // É necessário definir um construtor
        // público e sem argumentos
        setCancelable(false);
        // Theme 0 keeps the default theme for the chosen style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_progress,
                container);

        return root;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // As setCancelable(false) blocks back press and outside taps, only an explicit cancel() on
        // the dialog reaches here.
        FragmentActivity a = getActivity();
        if (a instanceof DialogInterface.OnCancelListener) {
            ((DialogInterface.OnCancelListener) a).onCancel(dialog);
        }
    }

}
