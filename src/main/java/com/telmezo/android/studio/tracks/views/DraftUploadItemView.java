/*
 * List item view for one draft upload. It shows the upload's title, its state or error text, a
 * coloured progress bar with a percentage, and retry and cancel buttons. setDraftUpload stores the
 * upload, and once onAttachedToWindow has bound the child views and set _attached, _updateView
 * renders it according to its state. The uploading, publishing and encoding states start a
 * ProgressUpdateTask that refreshes progress on the UI thread once per second. The error, canceled
 * and done states stop that task. Retry and cancel clicks are forwarded to the
 * DraftUploadItemListener.
 */
package com.telmezo.android.studio.tracks.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmezo.android.studio.R;
import com.telmezo.lib.drafts.DraftUpload;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.recording.RecordingConfig;
import com.telmezo.lib.util.TimerManager;
import com.telmezo.lib.util.ViewUtil;

import java.util.Timer;
import java.util.TimerTask;

public class DraftUploadItemView extends RelativeLayout {

	public interface DraftUploadItemListener {
		public void onUploadCancel(DraftUpload upload);
		public void onUploadRetry(DraftUpload upload);
	};
	
	/**
	 * Guards _updateView so that rendering waits until the child views are bound. It is cleared
	 * again on detach.
	 */
	private boolean _attached = false;

	private TextView _title;
	private TextView _state;
	private TextView _error;
	private TextView _progressText;
	private ImageButton _retryButton;
	private ImageButton _cancelButton;
	private ProgressBar _progressBar;
	
	private DraftUpload _upload;
	private DraftUploadItemListener _listener;
	/**
	 * Non-null only while the progress timer is scheduled.
	 */
	private TimerTask _progressTask;

	public DraftUploadItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DraftUploadItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DraftUploadItemView(Context context) {
		super(context);
	}
	
	/**
	 * Unlike DraftFileItemView, this re-renders on every call, even for the same instance. Before
	 * attach, the render is deferred to onAttachedToWindow.
	 */
	public void setDraftUpload(DraftUpload upload) {
		_upload = upload;
		_updateView(_upload);
	}
	
	public void setListener(DraftUploadItemListener listener) {
		_listener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
			
		// Layout editor preview: fills in fixed sample text and 58% progress instead of binding
		// real data.
		if(isInEditMode()) {
			ViewUtil.getViewElementById(this, R.id.draft_upload_title, TextView.class).setText("Draft episode");
			ViewUtil.getViewElementById(this, R.id.draft_upload_state, TextView.class).setText("UPLOADING");
			ViewUtil.getViewElementById(this, R.id.draft_upload_progress_text, TextView.class).setText("58%");
			ViewUtil.getViewElementById(this, R.id.draft_upload_progress_bar, ProgressBar.class).setProgress(58);
		}
		else {
			_title = (TextView) findViewById(R.id.draft_upload_title);
			_state = (TextView) findViewById(R.id.draft_upload_state);
			_error = (TextView) findViewById(R.id.draft_upload_error);
			_progressText = (TextView) findViewById(R.id.draft_upload_progress_text);
			_retryButton = (ImageButton) findViewById(R.id.draft_upload_retry);
			_cancelButton = (ImageButton) findViewById(R.id.draft_upload_cancel);
			_progressBar = (ProgressBar) findViewById(R.id.draft_upload_progress_bar);
			
			_retryButton.setOnClickListener(new RetryButtonListener());
			_cancelButton.setOnClickListener(new AbortButtonListener());
			
			_attached = true;
			
			_updateView(_upload);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Cleared before stopping, so the final refresh inside _stopProgressUpdate takes the
		// not-attached branch and blanks the bar and the text.
		_attached = false;
		_stopProgressUpdate();
		
		super.onDetachedFromWindow();
	}
	
	private void _updateView(DraftUpload upload) {
		if(!_attached) return;
		
		// A null upload blanks every text and the bar, and hides both buttons while keeping their
		// space with INVISIBLE.
		if(upload == null) {
			_title.setText("");
			_state.setText("");
			_progressText.setText("");
			_error.setText("");
			
			_progressBar.setProgress(0);
			_retryButton.setVisibility(View.INVISIBLE);
			_cancelButton.setVisibility(View.INVISIBLE);
		}
		else {
			// Defaults for a real upload: the texts are cleared, the retry button is removed with
			// GONE, and the cancel button is shown only if the upload reports it is cancelable.
			// The switch below then fills in the text and buttons that the state needs.
			RecordingConfig config = upload.getConfig();
			
			_title.setText(config.getTitle());
			_state.setText("");
			_progressText.setText("");
			_error.setText("");
			_retryButton.setVisibility(View.GONE);
			_cancelButton.setVisibility((upload.isCancelable()) ? View.VISIBLE : View.GONE);
			
			// Switch based on state
			DraftUpload.State uploadState = upload.getState();
			// Progress states set the status text and the bar colour and then start the timer.
			// Error states write the message into the error field, turn the bar red, show retry
			// and stop the timer. PENDING only sets its text and leaves the timer as it is.
			switch(uploadState) {
				case PENDING:
					_state.setText(getResources().getString(R.string.draft_upload_pending));
					break;
					
				case UPLOADING:
					_state.setText(getResources().getString(R.string.draft_upload_uploading));
					_progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_orange));
					_startProgressUpdate();
					break;
					
				case UPLOADING_ERROR:
					_error.setText(getResources().getString(R.string.draft_upload_uploading_error));
					_progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_red));
					_retryButton.setVisibility(View.VISIBLE);
					_stopProgressUpdate();
					break;
				
				case PUBLISHING:
					_state.setText(getResources().getString(R.string.draft_upload_publishing));
					_progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_orange));
					_startProgressUpdate();
					break;
					
				case PUBLISHING_ERROR:
					_error.setText(getResources().getString(R.string.draft_upload_publishing_error));
					_progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_red));
					_retryButton.setVisibility(View.VISIBLE);
					_stopProgressUpdate();
					break;
					
				case ENCODING:
					_state.setText(getResources().getString(R.string.draft_upload_encoding));
					_progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_green));
					_startProgressUpdate();
					break;
					
				case ENCODING_ERROR:
					_error.setText(getResources().getString(R.string.draft_upload_encoding_error));
					_progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_red));
					_retryButton.setVisibility(View.VISIBLE);
					_stopProgressUpdate();
					break;
					
				// Canceled and done keep the last bar colour and stop the timer, which triggers
				// one final progress refresh if a task was running.
				case CANCELED:
					_state.setText(getResources().getString(R.string.draft_upload_canceled));
					_stopProgressUpdate();
					break;
					
				case DONE:
					_state.setText(getResources().getString(R.string.draft_upload_done));
					_stopProgressUpdate();
					break;
			}
		}
	}
	
	/**
	 * Scales the upload's fractional progress to the bar: 0.58 with max 100 gives 58 and the text
	 * "58%". The percentage text stays blank while PENDING or after a publishing error. When the
	 * view is detached or has no upload, the bar and the text are reset.
	 */
	private void _updateProgress() {
		if(!_attached || _upload == null) {
			_progressBar.setProgress(0);
			_progressText.setText("");
		}
		else {
			_progressBar.setProgress((int)(_upload.getProgress() * (double)_progressBar.getMax()));
			_progressText.setText(
				(_upload.getState() == DraftUpload.State.PENDING || _upload.getState() == DraftUpload.State.PUBLISHING_ERROR)
				? ""
				: ((int)(_upload.getProgress() * 100.0) + "%"
			));
		}
	}
	
	/**
	 * The first refresh runs immediately and then repeats every 1000 ms. A second call while a
	 * task is running is ignored.
	 */
	private void _startProgressUpdate() {
		if(_progressTask == null) {
			_progressTask = new ProgressUpdateTask();
			
			Timer timer = Managers.getManager(TimerManager.class).getSwissTimer();
			timer.scheduleAtFixedRate(_progressTask, 0, 1000);
		}
	}
	
	/**
	 * After cancelling, one synchronous refresh leaves the bar at its final progress, or blank if
	 * the view is detached. If no task was running, nothing is refreshed.
	 */
	private void _stopProgressUpdate() {
		if(_progressTask != null) {
			_progressTask.cancel();
			_progressTask = null;
			
			_updateProgress();
		}
	}

	/**
	 * Retry and cancel forward the current upload, which may be null, and only when a listener is
	 * set.
	 */
	private class RetryButtonListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			if(_listener != null) {
				_listener.onUploadRetry(_upload);
			}
		}
	}
	
	private class AbortButtonListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			if(_listener != null) {
				_listener.onUploadCancel(_upload);
			}
		}
	}
	
	/**
	 * Timer ticks run off the UI thread, so each tick posts _updater to the view instead of
	 * touching the bar directly.
	 */
	private class ProgressUpdateTask extends TimerTask {
		private Runnable _updater = new Runnable() {

			@Override
			public void run() {
				_updateProgress();
			}
			
		};
		
		@Override
		public void run() {
			post(_updater);
		}
		
	}
	
}
