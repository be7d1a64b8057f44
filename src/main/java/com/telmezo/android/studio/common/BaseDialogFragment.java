package com.telmezo.android.studio.common;

import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Base of the app's dialogs. It tells whether the dialog may still change its own state (dismiss
 * itself, commit fragment transactions): from onResume until the state is saved or the dialog
 * stops, as BaseFragment does for its dialogs.
 */
public class BaseDialogFragment extends DialogFragment {

    private boolean _canModify = false;

    public boolean canModify() {
        return _canModify;
    }

    @Override
    public void onResume() {
        super.onResume();

        _canModify = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        _canModify = false;

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        _canModify = false;

        super.onStop();
    }
}
