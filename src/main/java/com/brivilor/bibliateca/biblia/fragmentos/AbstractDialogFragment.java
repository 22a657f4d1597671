/*
 * Base dialog fragment that can run without a dialog, does not show a second copy under the same
 * tag, and can hide the soft keyboard for focused views in its dialog.
 */
package com.brivilor.bibliateca.biblia.fragmentos;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public abstract class AbstractDialogFragment extends DialogFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // With no dialog, the fragment leaves dialog mode before the superclass step, and a
        // NullPointerException from that step is swallowed.
        if (super.getDialog() == null) {
            super.setShowsDialog(false);
        }
        try {
            super.onActivityCreated(savedInstanceState);
        } catch (NullPointerException e) {
            // Ignorado de propósito.
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        Fragment fragment = manager.findFragmentByTag(tag);
        // Shows only when no added fragment holds this tag, so repeated calls do not stack
        // dialogs.
        if (fragment == null || !fragment.isAdded()) {
            super.show(manager, tag);
        }
    }

    protected void clearFocus(int... ids) {
        // Any RuntimeException from hiding the keyboard, such as when there is no activity or
        // dialog, is swallowed.
        try {
            hideSoft(getActivity(), ids);
        } catch (RuntimeException e) {
        }
    }

    private void hideSoft(Context context, int... ids) {
        InputMethodManager inputManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            for (int id : ids) {
                View view = getDialog().findViewById(id);
                if (view != null && view.isFocused()) {
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    }
}
