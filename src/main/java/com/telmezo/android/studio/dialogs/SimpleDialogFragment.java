/*
 * Shows a generic dialog whose header, texts, colors and optional target URI come from an
 * arguments bundle filled in newInstance; most values are resource ids. The default button opens
 * the target URI if there is one, logs, notifies the listener and dismisses. The cancel button and
 * a cancel through the dialog both log a cancel event and notify the listener. The listener hears
 * onShow on each resume and onDismiss on each dismissal. Analytics exists only between attach and
 * detach, so the events it logs all occur while the fragment is attached.
 */
package com.telmezo.android.studio.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.analytics.Analytics;

public class SimpleDialogFragment extends DialogFragment {
	private Analytics _analytics;
	/**
	 * Kept in a field, not in the arguments, so a fragment recreated by the system has no listener
	 * until setDialogListener is called again.
	 */
	private DialogListener _dialogListener;
	
	/**
	 * Shared by the cancel button and onCancel so both cancel paths log the same event and notify
	 * the listener alike.
	 */
	private void _cancelDialog() {
		_analytics.log(Analytics.DialogEvent.CANCEL_ACTION, this);
		
		if(_dialogListener != null) {
			_dialogListener.onCancelButtonClick(this);
		}
	}
	
	/**
	 * Does nothing when no target URI was given. If no app can handle the URI, nothing is
	 * opened.
	 */
	private void _openTargetUriIfAvailable() {
		String targetUriString = getArguments().getString("target_uri");
		if(targetUriString == null) {
			return;
		}
		
		Uri uri = Uri.parse(targetUriString);
		
		if(uri == null) {
			return;
		}
		
		// ACTION_VIEW leaves it to the system to choose which app handles the URI.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(intent);
		} catch(ActivityNotFoundException e) {
			// No app can handle the URI; the dialog is still dismissed by the caller.
		}
	}
	
	private void _setRoundedCorners(Dialog dialog) {
		LinearLayout container = (LinearLayout)dialog.findViewById(R.id.simple_dialog_container);
		// Clipping to the outline keeps child views such as the colored header inside the rounded
		// shape of the background.
		container.setClipToOutline(true);
		container.setBackground(getResources().getDrawable(R.drawable.simple_dialog_shape));
	}
	
	/**
	 * Values go into arguments rather than fields so they survive fragment recreation; the ints
	 * are resource ids read back in onCreateDialog.
	 */
	public static SimpleDialogFragment newInstance(DialogViewModel viewModel) {
		SimpleDialogFragment fragment = new SimpleDialogFragment();

		// Pass the identifier and the view model through a bundle
		Bundle args = new Bundle();
		args.putString("identifier", viewModel.getIdentifier());
		args.putInt("header_color", viewModel.getHeaderColor());
		args.putInt("header_image", viewModel.getHeaderImage());
		args.putInt("dialog_title", viewModel.getDialogTitle());
		args.putInt("dialog_message", viewModel.getDialogMessage());
		args.putInt("default_button_background_color", viewModel.getDefaultButtonBackgroundColor());
		args.putInt("default_button_text_color", viewModel.getDefaultButtonTextColor());
		args.putInt("default_button_text", viewModel.getDefaultButtonText());
		args.putInt("cancel_button_text", viewModel.getCancelButtonText());
		
		// Optional keys are only added when present, so getString returns null for them later.
		if(viewModel.getAnalyticsIdentifier() != null) {
			args.putString("analytics_identifier", viewModel.getAnalyticsIdentifier());
		}
		
		Uri targetUri = viewModel.getTargetUri();
		if(targetUri != null) {
			args.putString("target_uri", targetUri.toString());
		}
		
		fragment.setArguments(args);

		return fragment;
	}
	
	public String getAnalyticsIdentifier() {
		// Reads from the arguments, so this and getIdentifier work only on instances made by
		// newInstance.
		return getArguments().getString("analytics_identifier");
	}

	public String getIdentifier() {
		return getArguments().getString("identifier");
	}
	
	public void onAttach(Context context) {
		super.onAttach(context);
		_analytics = new Analytics(context);
	}
	
	public void onCancel(DialogInterface dialog) {
		// The cancel is logged and reported before super; the dismissal that follows a cancel then
		// reaches onDismiss.
		_cancelDialog();
		super.onCancel(dialog);
	}
    
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		
		// Must come before setContentView, which fixes the window features.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.simple_dialog);
		_setRoundedCorners(dialog);
		// A transparent window background leaves only the rounded container visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// Header
		((LinearLayout)dialog.findViewById(R.id.simple_dialog_header)).setBackgroundColor(ContextCompat.getColor(getActivity(), getArguments().getInt("header_color")));
		((ImageView)dialog.findViewById(R.id.simple_dialog_header_image)).setImageResource(getArguments().getInt("header_image"));

		// Content
		((TextView)dialog.findViewById(R.id.simple_dialog_title)).setText(getArguments().getInt("dialog_title"));
		((TextView)dialog.findViewById(R.id.simple_dialog_message)).setText(getArguments().getInt("dialog_message"));

		// Default button
		Button defaultButton = (Button)dialog.findViewById(R.id.simple_dialog_default_button);
		defaultButton.setText(getArguments().getInt("default_button_text"));
		defaultButton.setBackgroundColor(ContextCompat.getColor(getActivity(), getArguments().getInt("default_button_background_color")));
		defaultButton.setTextColor(ContextCompat.getColor(getActivity(), getArguments().getInt("default_button_text_color")));
		defaultButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Order: open the URI, log, notify the listener, then dismiss, which in turn
				// reaches onDismiss and the listener's onDismiss.
				_openTargetUriIfAvailable();
				_analytics.log(Analytics.DialogEvent.PREFERRED_ACTION, SimpleDialogFragment.this);
				
				if(_dialogListener != null) {
					_dialogListener.onDefaultButtonClick(SimpleDialogFragment.this);
				}
				
				SimpleDialogFragment.this.dismiss();
			}
		});

		// Cancel button
		Button cancelButton = (Button)dialog.findViewById(R.id.simple_dialog_cancel_button);
		cancelButton.setText(getArguments().getInt("cancel_button_text"));
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// dismiss() does not go through onCancel, so the cancel is logged and reported
				// here directly.
				_cancelDialog();
				SimpleDialogFragment.this.dismiss();
			}
		});

		return dialog;
	}

	public void onDetach() {
		// Released here and recreated on the next attach.
		_analytics = null;
		super.onDetach();
	}

	public void onDismiss(DialogInterface dialog) {
		if(_dialogListener != null) {
			// The listener hears the dismissal before super runs; the presentation manager uses
			// this to show its next dialog.
			_dialogListener.onDismiss(this);
		}
		
		super.onDismiss(dialog);
	}

	public void onResume() {
		super.onResume();
		// Runs on every resume, so the screen view and onShow can fire again for the same dialog,
		// for example after returning from the app that opened the target URI.
		_analytics.log(Analytics.DialogEvent.SCREENVIEW, this);
		
		if(_dialogListener != null) {
			_dialogListener.onShow(this);
		}
	}
	
	public void setDialogListener(DialogListener listener) {
		_dialogListener = listener;
	}
	
	public interface DialogListener {
		public void onShow(SimpleDialogFragment dialog);
		public void onCancelButtonClick(SimpleDialogFragment dialog);
		public void onDefaultButtonClick(SimpleDialogFragment dialog);
		public void onDismiss(SimpleDialogFragment dialog);
	}
}
