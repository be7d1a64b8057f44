/*
 * Dialog fragment offering a plan upgrade, with a title and subtitle chosen from a Reason carried
 * in its arguments bundle. onAttach reads the reason and injects UserManager, which must both be
 * done before onCreateDialog builds the view. Both buttons dismiss the dialog and then notify the
 * listener; a cancel reports a skip. The listener is a plain field set through setListener, not
 * part of the arguments.
 */
package com.telmezo.android.studio.upgrade.dialog;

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
import com.telmezo.data.models.User;
import com.telmezo.data.models.UserFeatures;
import com.telmezo.lib.util.ViewUtil;

import java.text.NumberFormat;

import javax.inject.Inject;

public class UpgradePlanDialog extends DialogFragment
  {
    /**
     * Separate from UpgradePlanManager.Reason. It selects only the wording of the title and
     * subtitle.
     */
    public enum Reason { STORAGE, REC_TIME, EXPORT_DRAFT }

    /**
     * Filled by the injector call in onAttach. Only the STORAGE title reads it.
     */
    @Inject UserManager _userManager;

    private UpgradePlanDialogListener _listener;
    private Reason _reason;

    //-- Builder ----------------------
    public static UpgradePlanDialog newInstance(Reason reason)
    {
      UpgradePlanDialog dialog = new UpgradePlanDialog();

      Bundle args = new Bundle();
      // The "reason" key must match the one read back in onAttach.
      args.putSerializable("reason", reason);

      dialog.setArguments(args);

      return dialog;
    }

    @Override
    public void onAttach(Activity activity)
    {
      super.onAttach(activity);

      // STORAGE is used when the fragment has no arguments bundle.
      _reason = Reason.STORAGE;
      if(getArguments() != null)
        _reason = (Reason)getArguments().getSerializable("reason");

      // Must complete before onCreateDialog, because _getTitle uses _userManager for the STORAGE
      // case.
      Application.injector().inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
      //-- Load dialog
      Dialog dialog = new Dialog(getActivity());
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(R.layout.upgrade_plan_dialog);
      // Tapping outside does nothing. A cancel, such as the back key, still reaches onCancel below
      // and counts as a skip.
      dialog.setCanceledOnTouchOutside(false);
      // Transparent window background so only the inflated layout's own drawing is visible.
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

      //-- Set title and subtitle
      ViewUtil.getViewElementById(dialog, R.id.upgrade_plan_title, TextView.class).setText(_getTitle());
      ViewUtil.getViewElementById(dialog, R.id.upgrade_plan_subtitle, TextView.class).setText(_getSubtitle());

      //-- Bind click listeners
      dialog.findViewById(R.id.upgrade_plan_ok_button).setOnClickListener(new UpgradeClickListener());
      dialog.findViewById(R.id.upgrade_plan_skip_button).setOnClickListener(new SkipClickListener());

      return dialog;
    }

    //-- Cancelling the dialog counts as skipping ----------------------
    @Override
    public void onCancel(DialogInterface dialog)
      {
        if (_listener != null)
          _listener.onUpgradeSkipSelected();
      }

    //-- Title ---------------------------
    private String _getTitle()
      {
        Resources rsrc = getResources();

        switch(_reason)
          {
            case EXPORT_DRAFT:
              return rsrc.getString(2131888780);

            case REC_TIME:
              return rsrc.getString(2131888782);

            case STORAGE:
              //-- Get user info
              User user = _userManager.getLoggedUser();
              UserFeatures features = user.getFeatures();

              long remaining = 0, used = 0;
              if(features != null)
                {
                  if(features.getAudioStorageLimit() != null)
                    remaining = features.getAudioStorageLimit()/3600000;

                  used = features.getAudioStorageUsed()/3600000;
                }

              // Clamped at zero. Example: a limit of 10 h with 12 h used shows 0, not -2.
              long hours = Math.max(0, remaining - used);
              // When there is no limit, or the limit is under one hour, remaining is 0 and a fixed
              // symbol replaces the hour count.
              String sHours = remaining > 0 ? NumberFormat.getInstance().format(hours) : "\u221E";

              // The formatted hour text fills the string's placeholder.
              return rsrc.getString(2131888781, sHours);

            default:
              break;
          }

        return null;
      }

    //-- Subtitle ------------------------
    private String _getSubtitle()
      {
        Resources rsrc = getResources();

        switch(_reason)
          {
            case EXPORT_DRAFT:
              return rsrc.getString(2131888777);

            case REC_TIME:
              return rsrc.getString(2131888779);

            case STORAGE:
              return rsrc.getString(2131888778);
          }

        return null;
      }

    //-- Binders ---------------------
    public void setListener(UpgradePlanDialogListener value)
      { _listener = value; }

    //-- Member Classes --------------
    private class SkipClickListener implements View.OnClickListener
      {
        public void onClick(View view)
          {
            // dismiss() does not trigger onCancel, so a skip click is reported only once.
            dismiss();

            if(_listener != null)
              _listener.onUpgradeSkipSelected();
          }
      }

    private class UpgradeClickListener implements View.OnClickListener
      {
        public void onClick(View view)
          {
            // Dismisses first, then reports acceptance. Nothing is reported when no listener is
            // set.
            dismiss();

            if(_listener != null)
              _listener.onUpgradeDoSelected();
          }
      }

    /**
     * Implemented by the host to learn which choice the user made. A cancel is reported as a skip.
     */
    public interface UpgradePlanDialogListener
      {
        void onUpgradeSkipSelected();
        void onUpgradeDoSelected();
      }
  }
