/*
 * Shows a review prompt as a title-less dialog with a transparent window, built from a layout with
 * rate and skip buttons. Each button dismisses the dialog and then reports the choice to the
 * listener, if one is set. A back-press cancel reaches onCancel and is reported as a skip. The
 * listener is held only in a plain field, so it must be set again on any new instance.
 */
package com.telmezo.android.studio.common.review;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.telmezo.android.studio.R;

public class ReviewAppDialog extends DialogFragment {

	private ReviewAppDialogListener _listener;

	@Override
	public void onCancel(final DialogInterface dialog) {
		if (_listener != null) {
			_listener.onSkipSelected();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.review_app_dialog);
		// Outside taps are ignored, so the dialog closes only through a button or a back press.
		dialog.setCanceledOnTouchOutside(false);
		// Replaces the default window background so only the inflated layout's own background
		// shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.findViewById(R.id.review_app_ok_button).setOnClickListener(new RateClickListener());
		dialog.findViewById(R.id.review_app_skip_button).setOnClickListener(new SkipClickListener());

		return dialog;
	}

	public void setListener(ReviewAppDialogListener listener) {
		_listener = listener;
	}

	public interface ReviewAppDialogListener {
		void onRateAppSelected();
		void onSkipSelected();
	}

	private class RateClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Dismissing does not cancel, so onCancel does not run and no second skip is reported.
			dismiss();

			if (_listener != null) {
				_listener.onRateAppSelected();
			}
		}
	}

	private class SkipClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Skip arrives by this path or through onCancel, never both for one closing.
			dismiss();

			if (_listener != null) {
				_listener.onSkipSelected();
			}
		}
	}

}
