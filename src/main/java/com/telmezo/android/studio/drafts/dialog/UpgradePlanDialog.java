/*
 * Shows a modal dialog offering an upgrade, with title and subtitle text picked by a Reason that
 * newInstance stores in the fragment arguments under "reason". onAttach reads that value back and
 * runs injection, so it must run before onCreateDialog calls _getTitle and _getSubtitle. The OK
 * button reports onUpgradeDoSelected to the listener, while the skip button, the close button and
 * a cancel report onUpgradeSkipSelected. Button clicks dismiss the dialog first and then notify,
 * and no notification is sent while no listener is set.
 */
package com.telmezo.android.studio.drafts.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.data.managers.UserManager;
import com.telmezo.lib.util.ViewUtil;

public class UpgradePlanDialog extends DialogFragment {

    /**
     * Each value selects one title and subtitle pair, so a new value needs a case in both
     * _getTitle and _getSubtitle; without one they return null and the text views are left empty.
     */
    public enum Reason { EXPORT_DRAFT }

    /**
     * Package-private so the injector call in onAttach can assign it.
     */
    UserManager _userManager;

    private Reason _reason;
    private UpgradePlanDialogListener _listener;

    private String _getSubtitle() {
        Resources resources = getResources();

        switch(_reason) {
            case EXPORT_DRAFT:
                return resources.getString(2132020698);
        }

        return null;
    }

    private String _getTitle() {
        Resources resources = getResources();

        switch(_reason) {
            case EXPORT_DRAFT:
                return resources.getString(2132020699);
        }

        return null;
    }

    // Constructors
    // ----------------------------------------------------------------------------------------

    public static UpgradePlanDialog newInstance(Reason reason) {
        UpgradePlanDialog dialog = new UpgradePlanDialog();
        Bundle bundle = new Bundle();
        // The reason goes into the arguments rather than a field, so it survives the framework
        // recreating the fragment.
        bundle.putSerializable("reason", reason);

        dialog.setArguments(bundle);
        return dialog;
    }

    // Lifecycle methods
    // ----------------------------------------------------------------------------------------

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // With no arguments at all, the dialog falls back to the EXPORT_DRAFT texts.
        _reason = (getArguments() != null)
            ? (Reason)getArguments().getSerializable("reason")
            : Reason.EXPORT_DRAFT;

        Application.injector().inject(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if(_listener != null) {
            _listener.onUpgradeSkipSelected();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.upgrade_plan_dialog);

        // Touches outside the dialog do not cancel it, so skipping needs a button or a back press,
        // and a back press reaches onCancel.
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the layout's own background define what is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ((TextView)ViewUtil.getViewElementById(dialog, R.id.upgrade_plan_title, TextView.class)).setText(_getTitle());
        ((TextView)ViewUtil.getViewElementById(dialog, R.id.upgrade_plan_subtitle, TextView.class)).setText(_getSubtitle());

        dialog.findViewById(R.id.upgrade_plan_ok_button).setOnClickListener(new UpgradeClickListener());
        dialog.findViewById(R.id.upgrade_plan_skip_button).setOnClickListener(new SkipClickListener());
        // Close and skip share one listener class, so both lead to onUpgradeSkipSelected.
        dialog.findViewById(R.id.upgrade_plan_close_button).setOnClickListener(new SkipClickListener());

        return dialog;
    }

    // --------------------------------------------------------------------------------------------
    // Other
    // --------------------------------------------------------------------------------------------

    public void setListener(UpgradePlanDialogListener listener) {
        // The listener is kept only in this field and not in the arguments, so a recreated
        // instance has none until this is called again.
        _listener = listener;
    }

    private class UpgradeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The dialog is dismissed before the listener is notified, so the listener sees it
            // already closing.
            UpgradePlanDialog.this.dismiss();

            if(_listener != null) {
                _listener.onUpgradeDoSelected();
            }
        }
    }

    private class SkipClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            UpgradePlanDialog.this.dismiss();

            if (_listener != null) {
                _listener.onUpgradeSkipSelected();
            }
        }
    }

    // Listeners
    // --------------------------------------------------------------------------------------------

    public interface UpgradePlanDialogListener {
        public void onUpgradeDoSelected();
        public void onUpgradeSkipSelected();
    }
}
