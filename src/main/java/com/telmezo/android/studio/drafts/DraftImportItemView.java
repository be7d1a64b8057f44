/*
 * List row for a draft being imported, showing its title, an import state label, and a progress
 * bar with a percentage. Every setDraft or attach rebuilds the row from the draft's import state.
 * While the state is IMPORTING, the row subscribes to the draft manager's progress stream. Any
 * other state, a change of draft, or detaching disposes that subscription and resets the bar. The
 * delete button appears only in the error state, and a row tap reports the error to the listener.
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
import com.telmezo.data.models.Draft;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.ObjectUtil;
import com.telmezo.lib.util.ViewUtil;
import com.telmezo.recording.audio.AudioSimpleProgress;
import com.telmezo.recording.draft.DraftManager;

import javax.inject.Inject;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DraftImportItemView extends RelativeLayout {

    private TextView _title;
    private TextView _state;
    private TextView _error;
    private TextView _progressText;
    private ProgressBar _progressBar;
    private ImageButton _deleteButton;

    private Draft _draft;
    private DraftImportItemListener _listener;
    /**
     * Non-null only while a progress subscription is active; start checks it, so a repeated
     * IMPORTING update does not subscribe twice.
     */
    private Disposable _progressDisposable;

    /**
     * Gates all UI writes, because the child view fields are only looked up on attach.
     */
    private boolean _attached = false;

    @Inject DraftManager _draftManager;

    public DraftImportItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Progress is thinned to the last value in each 250 ms window and moved to the main thread
     * before any view is touched.
     */
    private void _startProgressUpdate() {
        if (_progressDisposable != null) {
            return;
        }

        _progressDisposable = _draftManager
            .observeImportProgress(_draft)
            .throttleLast(250, TimeUnit.MILLISECONDS)
            .observeOn(RxSchedulers.mainThread())
            .takeWhile(new Predicate<AudioSimpleProgress>() {
                @Override public boolean test(AudioSimpleProgress progress) {
                    // Ends the stream at the first value that arrives after the view detaches or
                    // the draft is set to null.
                    return _attached && _draft != null; // stop updating after the view has been detached or the draft reset
                }
            })
            .subscribe(new DefaultConsumer<AudioSimpleProgress>() {
                @Override
                protected void _accept(AudioSimpleProgress progress) {
                    _updateProgress(progress);
                }
            });
    }

    private void _stopProgressUpdate() {
        if (_progressDisposable != null) {
            _progressDisposable.dispose();
            _progressDisposable = null;
        }

        // Always resets the bar and text, even when no subscription was active.
        _updateProgress(null);
    }

    private void _updateProgress(AudioSimpleProgress progress) {
        if (!_attached) {
            return;
        }

        if (_draft == null || progress == null) {
            _progressBar.setProgress(0);
            _progressText.setText("");
            return;
        }

        // Percentage text shows only while the import is running; a fraction of 0.58 gives
        // 57.99999999999999, which %.0f prints as "58%". Locale.US keeps the digit format fixed.
        _progressText.setText(_draft.getImportState().isRunning() ? String.format(Locale.US,"%.0f%%", progress.getPercentage() * 100) : "");
        // Current and total are cast to int, and the bar shows current against total as its max.
        _progressBar.setProgress((int)progress.getCurrent());
        _progressBar.setMax((int)progress.getTotal());
    }

    private void _updateView(Draft draft) {
        if (!_attached) {
            return;
        }

        if (draft == null) {
            _title.setText("");
            _state.setText("");
            _progressText.setText("");
            _error.setText("");
            _progressBar.setProgress(0);
            _deleteButton.setVisibility(View.INVISIBLE);
            return;
        }

        // Fields are reset before the switch, so each state sets only what it needs; only ERROR
        // shows the delete button and the red bar.
        _title.setText(draft.getTitle());
        _state.setText("");
        _progressText.setText("");
        _progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_yellow));
        _error.setText("");
        _deleteButton.setVisibility(View.INVISIBLE);

        // IMPORTING is the only state that starts progress updates; PENDING, IMPORTED, NONE and
        // ERROR stop them.
        switch (draft.getImportState()) {
            case PENDING:
                _state.setText(getResources().getString(R.string.draft_import_state_pending));
                _stopProgressUpdate();
                break;

            case IMPORTING:
                _state.setText(getResources().getString(R.string.draft_import_state_importing));
                _startProgressUpdate();
                break;

            case IMPORTED:
                _state.setText(getResources().getString(R.string.draft_import_state_imported));
                _stopProgressUpdate();
                break;

            case NONE:
                _state.setText("");
                _stopProgressUpdate();
                break;

            case ERROR:
                _error.setText(getResources().getString(R.string.draft_import_state_error));
                _progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_red));
                _deleteButton.setVisibility(View.VISIBLE);
                _stopProgressUpdate();
                // Must follow _stopProgressUpdate, which sets progress to 0; filling to max
                // afterwards shows a full red bar.
                _progressBar.setProgress(_progressBar.getMax());
                break;
        }
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Sample values let the layout editor preview show an importing row; injection and lookups
        // are skipped there.
        if (isInEditMode()) {
            ((TextView)ViewUtil.getViewElementById(this, R.id.draft_import_title, TextView.class)).setText("Draft episode");
            ((TextView)ViewUtil.getViewElementById(this, R.id.draft_import_state, TextView.class)).setText(R.string.draft_import_state_importing);
            ((TextView)ViewUtil.getViewElementById(this, R.id.draft_import_progress_text, TextView.class)).setText("58%");
            ((ProgressBar)ViewUtil.getViewElementById(this, R.id.draft_import_progress_bar, ProgressBar.class)).setProgress(58);
            return;
        }

        Application.injector().inject(this);

        _title = (TextView)findViewById(R.id.draft_import_title);
        _state = (TextView)findViewById(R.id.draft_import_state);
        _error = (TextView)findViewById(R.id.draft_import_error);
        _progressText = (TextView)findViewById(R.id.draft_import_progress_text);
        _deleteButton = (ImageButton)findViewById(R.id.draft_import_delete_button);

        _progressBar = (ProgressBar)findViewById(R.id.draft_import_progress_bar);

        _deleteButton.setOnClickListener(new DeleteButtonListener());
        setOnClickListener(new InfoButtonListener());

        // Set before _updateView, which would otherwise skip the first render.
        _attached = true;
        _updateView(_draft);
    }

    @Override protected void onDetachedFromWindow() {
        _attached = false;
        // Stops progress updates for a detached row; a later attach restarts them through
        // _updateView if the draft is still IMPORTING.
        _stopProgressUpdate();
        super.onDetachedFromWindow();
    }

    public void setDraft(Draft draft) {
        Draft previousDraft = _draft;
        _draft = draft;

        // Uses ObjectUtil.safeEquals, so an equal draft keeps the running subscription, while a
        // different draft or null stops the previous draft's stream.
        if (!ObjectUtil.safeEquals(previousDraft, draft)) {
            _stopProgressUpdate();
        }

        _updateView(draft);
    }

    private class DeleteButtonListener implements OnClickListener {
        @Override public void onClick(View button) {
            if (_listener != null) {
                _listener.onImportDelete(_draft);
            }
        }
    }

    private class InfoButtonListener implements OnClickListener {
        @Override public void onClick(View button) {
            // Only a draft whose import state is an error opens the error details.
            if (_draft.getImportState().isError() && _listener != null) {
                _listener.onImportShowError(_draft);
            }
        }
    }

    public void setListener(DraftImportItemListener listener) {
        _listener = listener;
    }

    public interface DraftImportItemListener {
        public void onImportDelete(Draft draft);
        public void onImportShowError(Draft draft);
    }

}
