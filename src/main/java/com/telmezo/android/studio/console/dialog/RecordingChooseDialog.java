/*
 * Shows a full-screen, transparent dialog that asks whether to record live or offline. The dialog
 * dismisses itself and then passes the choice to an optional listener. On activity creation it
 * shows a note only when the logged-in user has features with nonstop broadcasting enabled. The
 * user manager is injected in onAttach, before that check reads it.
 */
package com.telmezo.android.studio.console.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseDialogFragment;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.User;
import com.telmezo.lib.util.ViewUtil;

import javax.inject.Inject;

public class RecordingChooseDialog extends BaseDialogFragment {
    /**
     * Optional receiver of the choice; when it is null, a tap only closes the dialog.
     */
    private RecordingChooseListener _listener;

    @Inject
    UserManager _userManager;

    public interface RecordingChooseListener {
        void onRecordingChooseLive();
        void onRecordingChooseOffline();
    }

    private class LiveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Taps are ignored whenever the base fragment's canModify() returns false.
            if (!canModify()) return;

            // The dialog is closed before the listener runs, so the listener acts with the chooser
            // already gone.
            dismiss();
            if (_listener != null) { _listener.onRecordingChooseLive(); }
        }
    }

    private class OfflineClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!canModify()) return;

            dismiss();
            if (_listener != null) { _listener.onRecordingChooseOffline(); }
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        User user = _userManager.getLoggedUser();

        // The result is false when no user is logged in or the user has no features object; only
        // then is the feature flag itself read.
        boolean allow247Enabled = user != null && user.getFeatures() != null ? user.getFeatures().isBroadcastNonstopEnabled() : false;

        ((View) ViewUtil.getViewElementById(getDialog(), R.id.console_choose_247_note, View.class)).setVisibility(allow247Enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Must run before onActivityCreated, which reads _userManager.
        Application.injector().inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the same window setup as the other console dialogs: no title, full size,
        // transparent background, no dim, and no cancel on outside touch.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.console_choose_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dialog.findViewById(R.id.console_choose_live).setOnClickListener(new LiveClickListener());
        dialog.findViewById(R.id.console_choose_offline).setOnClickListener(new OfflineClickListener());

        return dialog;
    }

    public void setListener(RecordingChooseListener listener) {
        _listener = listener;
    }

}
