/*
 * Shows one draft's upload in a list row: a title, a state label, an error text, a percent label,
 * a progress bar, and retry and cancel buttons. setDraft stores the draft and calls _updateView,
 * which fills the widgets from the draft's upload state. For the uploading, uploaded and encoding
 * states it subscribes through _startProgressUpdate to the draft manager's progress stream, and
 * each throttled value reaches _updateProgress on the main thread. The _attached flag, set on
 * attach once the widgets are cached and cleared on detach, gates every widget write, so a draft
 * set before attach is drawn when the view attaches. Button and row clicks go to a
 * DraftUploadItemListener.
 */
package com.telmezo.android.studio.drafts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.data.http.HttpUploadProgress;
import com.telmezo.data.models.Draft;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.ObjectUtil;
import com.telmezo.lib.util.ViewUtil;
import com.telmezo.recording.draft.DraftManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;

import javax.inject.Inject;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DraftUploadItemView extends RelativeLayout {
	
	// Injected services
	@Inject
	DraftManager _draftManager;
	
	// Widgets
	private TextView _title;
	private TextView _state;
	private TextView _error;
	private TextView _progressText;
	private ProgressBar _progressBar;
	private ImageButton _retryButton;
	private ImageButton _cancelButton;
	
	// State
	private DraftUploadItemListener _listener;
	/**
	 * Last draft passed to setDraft; it may be null and is read by the progress stream and by the
	 * click listeners.
	 */
	private Draft _upload;
	/**
	 * True only between caching the widgets on attach and detaching; the update methods return
	 * early while it is false, since the widget fields are still null before attach.
	 */
	private boolean _attached = false;
	
	/**
	 * Subscription to the current progress stream, or null when none is running; a non-null value
	 * makes _startProgressUpdate return instead of subscribing twice.
	 */
	private Disposable _progressDisposable;
	
	/**
	 * Item view constructor
	 * @param context
	 * @param attrs
	 */
	public DraftUploadItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		
		// In the layout editor the row shows fixed sample text and a 58 percent bar and skips
		// injection.
		if (isInEditMode()) {
			((TextView)ViewUtil.getViewElementById(this, R.id.tracks_upload_title, TextView.class)).setText("Draft episode");
			((TextView)ViewUtil.getViewElementById(this, R.id.tracks_upload_state, TextView.class)).setText("UPLOADING");
			((TextView)ViewUtil.getViewElementById(this, R.id.tracks_upload_progress_text, TextView.class)).setText("58%");
			((ProgressBar)ViewUtil.getViewElementById(this, R.id.tracks_upload_progress_bar, ProgressBar.class)).setProgress(58);
		} else {		
			// Injection comes before _updateView below, which may start a progress subscription on
			// _draftManager; a draft given to setDraft earlier is drawn only once _attached is
			// set.
			Application.injector().inject(this);
			
			// Cache UI elements
			_title = (TextView)findViewById(R.id.tracks_upload_title);
			_state = (TextView)findViewById(R.id.tracks_upload_state);
			_error = (TextView)findViewById(R.id.tracks_upload_error);
			_progressText = (TextView)findViewById(R.id.tracks_upload_progress_text);
			_retryButton = (ImageButton)findViewById(R.id.tracks_upload_retry_button);
			_cancelButton = (ImageButton)findViewById(R.id.tracks_upload_cancel_button);
			_progressBar = (ProgressBar)findViewById(R.id.tracks_upload_progress_bar);
			
			// Install listeners
			_retryButton.setOnClickListener(new RetryButtonListener());
			_cancelButton.setOnClickListener(new AbortButtonListener());
			
			setOnClickListener(new InfoButtonListener());
			
			// Mark the view as attached
			_attached = true;
			
			// Update UI
			_updateView(_upload);
		}
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		// The flag is cleared first, so the _updateProgress(null) inside _stopProgressUpdate skips
		// the widgets and any value still queued for the main thread fails the takeWhile test.
		_attached = false;
		_stopProgressUpdate();
		super.onDetachedFromWindow();
	}
	
	public void setDraft(Draft upload) {
		Draft current = _upload;
		
		_upload = upload;
		
		// Only a different draft ends the running subscription, because that stream was opened for
		// the old draft; rebinding an equal draft keeps it.
		if (! ObjectUtil.safeEquals(current, upload)) {
			_stopProgressUpdate();
		}
		
		_updateView(upload);
	}
	
	public void setListener(DraftUploadItemListener listener) {
		_listener = listener;
	}
	
	/**
	 * Update UI
	 */
	private void _updateView(Draft upload)
	{
		// Ignore if the widget has already been detached from the window
		if (! _attached) {
			return;
		}

		// Update form elements
		if (upload == null) {
			// With no draft every widget is cleared and both buttons are INVISIBLE, keeping their
			// layout space; with a draft the retry button is GONE unless an error state shows it.
			_title.setText("");
			_state.setText("");
			_progressText.setText("");
			_error.setText("");
			_progressBar.setProgress(0);
			_retryButton.setVisibility(View.INVISIBLE);
			_cancelButton.setVisibility(View.INVISIBLE);
			
			return;
		}
		
		_title.setText(upload.getTitle());
		_state.setText("");
		_progressText.setText("");
		_error.setText("");
		_retryButton.setVisibility(View.GONE);
		_cancelButton.setVisibility(upload.canInterruptUpload() ? View.VISIBLE : View.GONE);
		
		// Update state label and progress bar
		switch (upload.getUploadState()) {
			case PENDING:
				_state.setText(getResources().getString(R.string.tracks_upload_State_Pending));
				break;
			
			case CREATING:
				_state.setText(getResources().getString(R.string.tracks_upload_State_Creating));
				break;
	
			case CREATED:
				_state.setText(getResources().getString(R.string.tracks_upload_State_Created));
				break;
			
			// Rebinding in any of the three running states is harmless because
			// _startProgressUpdate returns while a subscription exists.
			case UPLOADING:
				_state.setText(getResources().getString(R.string.tracks_upload_State_Uploading));
				_progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_yellow));
				_startProgressUpdate();
				break;
				
			case UPLOADED:
				_state.setText(getResources().getString(R.string.tracks_upload_State_Uploaded));
				_progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_yellow));
				_startProgressUpdate();
				break;
				
			case ENCODING:
				_state.setText(getResources().getString(R.string.tracks_upload_State_Encoding));
				_progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_gold));
				_startProgressUpdate();
				break;
				
			case DONE:
				_state.setText(getResources().getString(R.string.tracks_upload_State_Done));
				_stopProgressUpdate();
				break;
				
			case UPLOADING_ERROR:
			case UPLOADING_ERROR_OVERQUOTA:
			case CREATING_ERROR:
			case ENCODING_ERROR:
				// In each error state the state label stays empty and the localized error text
				// takes its place.
				_error.setText(DraftLocalizedError.getUploadErrorDescription(upload, getResources()));
				_progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_red));
				_retryButton.setVisibility(View.VISIBLE);
				_stopProgressUpdate();
				// This must follow _stopProgressUpdate, whose _updateProgress(null) resets the bar
				// to 0; the bar is then filled red to its maximum.
				_progressBar.setProgress(_progressBar.getMax());
				break;
		
			case NONE:
				_state.setText("");
				_stopProgressUpdate();
				break;
		}
	}
	
	/**
	 * Update UI
	 */
	private void _updateProgress(HttpUploadProgress progress)
	{
		// Ignore if the widget has been detached from the window
		if (! _attached) {
			return;
		}

		// Update form elements
		if (_upload != null && progress != null) {
			// The percent label shows only while the state is running; a percentage of 0.584
			// becomes "58%", and Locale.US keeps the digits the same on every device locale.
			_progressText.setText(_upload.getUploadState().isRunning() ? String.format(Locale.US, "%.0f%%", progress.getPercentage() * 100) : "");
			_progressBar.setProgress((int)progress.getCurrent());
		} else {
			_progressBar.setProgress(0);
			_progressText.setText("");
		}
	}
	
	/**
	 * Start progress update
	 */
	private void _startProgressUpdate()
	{
		if (_progressDisposable != null) {
			return;
		}
		
		// At most one value per 250 ms reaches the main thread, where takeWhile ends the stream
		// once the view is detached or its draft is null.
		_progressDisposable = _draftManager
				.observeUploadProgress(_upload)
				.throttleLast(250, TimeUnit.MILLISECONDS)
				.observeOn(RxSchedulers.mainThread())
				.takeWhile(new Predicate<HttpUploadProgress>() {
					@Override
					public boolean test(HttpUploadProgress progress)
							throws Exception {
						return _attached && _upload != null;
					}
				})
				.subscribe(new DefaultConsumer<HttpUploadProgress>() {
					@Override
					protected void _accept(HttpUploadProgress progress) {
						_updateProgress(progress);
					}
				});
	}
	
	/**
	 * Stop progress update
	 */
	private void _stopProgressUpdate()
	{
		if (_progressDisposable != null) {
			_progressDisposable.dispose();
			_progressDisposable = null;
		}

		// Resets the bar and the label even when nothing was subscribed.
		_updateProgress(null);
	}
	
	/**
	 * Implement the cancel button listener
	 */
	private class AbortButtonListener implements OnClickListener
	{
		public void onClick(View view)
		{
			if (_listener != null) {
				_listener.onUploadCancel(_upload);
			}
		}
	}
	
	/**
	 * Inner implementation of retry button listener
	 */
	private class RetryButtonListener implements OnClickListener
	{
		public void onClick(View view)
		{
			if (_listener != null) {
				_listener.onUploadRetry(_upload);
			}
		}
	}
	
	/**
	 * Inner implementation to show upload info
	 */
	private class InfoButtonListener implements OnClickListener
	{
		public void onClick(View view)
		{
			// Row clicks are reported only for drafts in an error upload state; in other states
			// the click is ignored.
			if (_upload.getUploadState().isError() && _listener != null) {
				_listener.onUploadShowError(_upload);
			}
		}
	}
	
	/**
	 * Listener
	 */
	public interface DraftUploadItemListener
	{
		/**
		 * Upload cancellation requested
		 * @param upload
		 */
		public void onUploadCancel(Draft upload);
		
		/**
		 * Upload retry requested
		 * @param upload
		 */
		public void onUploadRetry(Draft upload);

		/**
		 * Show the upload error
		 * @param upload
		 */
		public void onUploadShowError(Draft upload);
	}
}
