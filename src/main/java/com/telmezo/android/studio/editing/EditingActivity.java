/*
 * Hosts a single editor fragment, chosen from the intent extras, and drives a button bar through
 * commit, wait, retry and dismiss states as the editor reports save progress through
 * EditorListener callbacks. A commit or retry button calls the editor's save. onOperationPending
 * then shows a touch-blocking lock overlay and starts a 200 ms timer that posts progress updates
 * to the main thread. Failure hides the overlay and offers retry, while success returns the result
 * in the intent and finishes. _isCommitting blocks every exit path while a save is pending, and a
 * logout event from the event bus closes the activity.
 */
package com.telmezo.android.studio.editing;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.android.studio.helpers.NotificationsHelper;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.Show;
import com.telmezo.data.models.User;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.lib.anim.AnimationUtil;
import com.telmezo.lib.dialog.DialogBuilder;
import com.telmezo.lib.progress.ProgressProvider;
import com.telmezo.lib.util.MathUtil;
import com.telmezo.lib.util.TimerManager;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activity containing resources editors
 */
public class EditingActivity extends BaseActivity implements EditorListener {

    /**
     * Button-bar modes that _setState applies.
     */
    public enum State {
        COMMIT,
        DISMISS,
        WAIT,
        RETRY
    }

    /**
     * Selects which editor _createEditorFragment builds. It is read from the
     * spEditingActivityResourceType extra.
     */
    public enum ResourceType {
        USER,
        EPISODE,
        SHOW,
    }

    // Logging manager
    private final Logger _logger = LoggerFactory.getLogger(EditingActivity.class);

    // Controllers
    private Button _commitButton;
    private Button _commitAltButton;
    private Button _dismissButton;
    private Button _waitButton;
    private Button _waitAltButton;
    private Button _retryButton;
    private View _lockView;
    private ProgressBar _progressBar;
    private Timer _updateTimer;
    /**
     * Auth-state subscription created in onCreate and disposed in onDestroy.
     */
    private Disposable _subscription;

    @Inject
    TimerManager _timerManager;

    @Inject
    EventBus _bus;

    // Editor which is currently showing
    public EditingFragment _editor;

    // Object(s) to keep track of the progress
    private ProgressProvider _progressProvider;
    private UpdateTask _updateTask;

    // Flags
    private boolean _isCommitting = false;

    /**
     * Create the editor fragment for the given resource type
     */
    private EditingFragment _createEditorFragment(ResourceType type, @Nullable Object resource, @Nullable Object resourceField) {
        // The resource and field extras are cast to the types the chosen editor expects, so a
        // mismatched extra throws ClassCastException. The EPISODE editor takes no field, and null
        // values pass through the casts unchanged.
        switch (type) {
            case USER:
                return UserEditingFragment.newInstance((User) resource, (UserEditingFragment.Field) resourceField);

            case SHOW:
                return ShowEditingFragment.newInstance((Show) resource, (ShowEditingFragment.Field) resourceField);

            case EPISODE:
                return EpisodeEditingFragment.newInstance((Episode) resource);

            default:
                return null;
        }
    }

    /**
     * Finish the current activity
     *
     * @param needConfirmation: ask for confirmation (if needed)
     */
    private void _finish(boolean needConfirmation) {
        // If we're committing, do not allow exiting
        if (_isCommitting) { return; }

        // Confirmation needed when there are changes
        if (needConfirmation && _editor != null && _editor.hasChanges()) {
            // The dialog's onYes calls EditingActivity.super.finish() rather than finish(). The
            // overridden finish would re-enter _finish(true) and show the dialog again.
            DialogBuilder.confirmation(EditingActivity.this, R.string.editing_exit_dialog_title, R.string.editing_exit_dialog_message, new DialogBuilder.ConfirmationDialogListener() {
                @Override
                public void onYes() {
                    EditingActivity.super.finish();
                }
            });
        } else {
            // Calls super.finish directly for the same reason: this class's finish routes back
            // into _finish.
            super.finish();
        }
    }

    /**
     * Finish the current activity because previous operation was executed successfully
     */
    private void _finishOnOperationSucceded(Action action) {
        _stopUpdateTimer();
        _lockView.setVisibility(View.VISIBLE);
        // _isCommitting is cleared only after the DISMISS state is set. The _finish call below
        // would otherwise return at the commit guard and the activity would never close.
        _setState(State.DISMISS, action);
        _isCommitting = false;

        _finish(false);
    }

    /**
     * Load the editor
     */
    private void _loadEditorFragment(ResourceType type, @Nullable Object resource, @Nullable Object resourceField, @Nullable Bundle savedInstanceState) {
        // A null type is logged and leaves _editor unset. No editor is shown in that case.
        EditingFragment editor = null;

        // Check if is a valid editor type
        if (type == null) {
            _logger.error("Invalid editor specified");
            return;
        }

        // Build or recover the editor
        if (savedInstanceState != null) {
            // On recreation, reuses the fragment returned by _getCurrentFragment instead of
            // building a second editor. The resource extras are then ignored.
            editor = _recoverCurrentEditorFragment();
        } else {
            editor = _createEditorFragment(type, resource, resourceField);
        }

        if (editor == null) { return; }

        // Show the fragment
        _editor = editor;
        // The listener is reattached on every load because EditingFragment does not save it in its
        // instance state.
        _editor.setEditorListener(EditingActivity.this);
        showContentFragment(editor, false);
    }

    /**
     * Recover the editor fragment
     */
    private EditingFragment _recoverCurrentEditorFragment() {
        BaseFragment fragment = _getCurrentFragment();

        if (!(fragment instanceof EditingFragment)) { return null; }

        return (EditingFragment) fragment;
    }

    /**
     * Set the state
     */
    private void _setState(State state, Action action) {
        // Reads from _editor, so this expects an editor to have been loaded.
        boolean isAlt = _editor.supportSecondarySave();

        // Every button is hidden first, so each state below only has to show its own buttons.
        _commitButton.setVisibility(View.GONE);
        _commitAltButton.setVisibility(View.GONE);
        _waitButton.setVisibility(View.GONE);
        _waitAltButton.setVisibility(View.GONE);
        _retryButton.setVisibility(View.GONE);
        _dismissButton.setVisibility(View.GONE);

        switch (state) {
            case COMMIT:
                _commitButton.setVisibility(View.VISIBLE);
                _commitAltButton.setVisibility(isAlt ? View.VISIBLE : View.GONE);
                break;

            case WAIT:
                // WAIT shows the wait button that matches the action that was started, MAIN or
                // SECONDARY.
                _waitButton.setVisibility(action == Action.MAIN ? View.VISIBLE : View.GONE);
                _waitAltButton.setVisibility(action == Action.SECONDARY ? View.VISIBLE : View.GONE);
                break;

            case RETRY:
                _retryButton.setVisibility(action == Action.MAIN ? View.VISIBLE : View.GONE);
                // For a failed secondary save, RETRY reuses the alternate commit button, whose
                // listener calls save(SECONDARY) again.
                _commitAltButton.setVisibility(action == Action.SECONDARY ? View.VISIBLE : View.GONE);
                break;

            case DISMISS:
                _dismissButton.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Start timer to update the progress
     */
    private void _startUpdateTimer() {
        // Returns early if a task already exists, so repeated pending callbacks never schedule a
        // second update task.
        if (_updateTask != null) {
            return;
        }

        _updateTask = new UpdateTask();
        // No initial delay and a 200 ms period, giving about five progress refreshes per second
        // while a save is pending.
        _updateTimer.schedule(_updateTask, 0, 200);
    }

    /**
     * Stop the timer to update the progress
     */
    private void _stopUpdateTimer() {
        if (_updateTask == null) {
            return;
        }

        // Cancels only this task. The timer itself comes from TimerManager and is left running.
        _updateTask.cancel();
        _updateTask = null;
    }

    /**
     * Update progress
     */
    private void _updateProgress() {
        // Returns early while no progress provider is set, leaving the bar at its last value.
        if (_progressProvider == null) {
            return;
        }

        double progress = _progressProvider.getProgress();
        double max = _progressBar.getMax();
        // The provider's value is scaled by the bar maximum, passed through MathUtil.between with
        // 0 and max, then rounded. For example, a max of 100 and a provider value of 0.457 give
        // 45.7, which becomes 46.
        progress = max * progress;

        progress = MathUtil.between(0, max, progress);

        _progressBar.setProgress((int) Math.round(progress));
    }

    @Override
    public void finish() {
        // Any caller of finish() goes through the confirmation and commit guard in _finish.
        _finish(true);
    }

    @Override
    protected int _getContainerViewId() {
        return R.id.editing_editor_frame;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection runs before _bus and _timerManager are used further down in this method.
        Application.injector().inject(this);

        // Block orientation (portrait or landscape, depending to device)
        Resources resources = getResources();
        boolean isLandscape = resources.getBoolean(R.bool.is_landscape);

        // Locks orientation so the editor is not recreated by rotation. Landscape devices still
        // follow the sensor between the two landscape directions.
        blockFloatingActivityOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Set the view
        setContentView(R.layout.editing_activity);

        // In case of landscape mode, we set a fixed width of the window
        if (isLandscape) {
            int width = resources.getDimensionPixelSize(R.dimen.editing_window_width);
            // Fixes the window to a set width and full height on landscape devices.
            getWindow().setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // Get {button,view,controller} references
        _commitButton = findViewById(R.id.editing_button_commit);
        _commitAltButton = findViewById(R.id.editing_button_commit_alt);
        _waitButton = findViewById(R.id.editing_button_wait);
        _waitAltButton = findViewById(R.id.editing_button_wait_alt);
        _retryButton = findViewById(R.id.editing_button_retry);
        _dismissButton = findViewById(R.id.editing_button_dismiss);
        _lockView = findViewById(R.id.editing_lock);
        _progressBar = findViewById(R.id.editing_lock_progress);

        // initialize click listeners
        _commitButton.setOnClickListener(new CommitButtonListener(Action.MAIN));
        _commitAltButton.setOnClickListener(new CommitButtonListener(Action.SECONDARY));
        // Retry always resubmits the main action. A secondary retry goes through _commitAltButton
        // instead.
        _retryButton.setOnClickListener(new CommitButtonListener(Action.MAIN));
        _dismissButton.setOnClickListener(new DismissButtonListener());
        // The lock overlay's touch listener decides whether touches reach the editor underneath.
        _lockView.setOnTouchListener(new LockViewListener());

        // Subscribe to events
        _subscription = _bus
                .queue(EventQueues.AUTH_STATUS_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleAuthStateChange());


        // Initialize default values
        _progressBar.setProgress(0);
        // The overlay stays hidden until a save is pending, so touches reach the editor at first.
        _lockView.setVisibility(View.INVISIBLE);

        // Show the editor
        Intent activityIntent = getIntent();
        // The three extras come from the launching intent. A missing type gives null, which
        // _loadEditorFragment logs and skips.
        ResourceType type = (ResourceType) activityIntent.getSerializableExtra("spEditingActivityResourceType");
        Object object = activityIntent.getSerializableExtra("spEditingActivityResource");
        Object field = activityIntent.getSerializableExtra("spEditingActivityField");

        _loadEditorFragment(type, object, field, savedInstanceState);

        // and initialize the timer to watch the editor's progress
        _updateTimer = _timerManager.getSwissTimer();

        // Set the state
        _setState(State.COMMIT, Action.MAIN);
    }

    @Override
    protected void onDestroy() {
        // Stops the task so no further _updateProgress posts arrive after teardown. Clearing
        // _editor makes the button listeners return early.
        _stopUpdateTimer();

        _editor = null;

        if (_subscription != null) {
            _subscription.dispose();
            _subscription = null;
        }

        super.onDestroy();
    }

    @Override
    public void onOperationFailed(Action action, Throwable error) {
        // Stops progress updates and fades out the overlay. Clearing the flag lets the user exit
        // or retry, and the error message is shown as a notification.
        _stopUpdateTimer();
        AnimationUtil.executeExitAnimation(EditingActivity.this, _lockView, R.anim.fade_out);
        _setState(State.RETRY, action);
        _isCommitting = false;

        NotificationsHelper.showNotification(this, error.getMessage());
    }

    @Override
    public void onOperationPending(Action action) {
        // Starts progress polling and fades in the touch-blocking overlay. Setting the flag makes
        // _finish ignore exit requests until the save succeeds or fails.
        _startUpdateTimer();
        AnimationUtil.executeEnterAnimation(EditingActivity.this, _lockView, R.anim.fade_in);
        _setState(State.WAIT, action);
        _isCommitting = true;
    }

    @Override
    public void onOperationSucceded(Action action, Object result) {
        // The launching intent is returned as the result. Its resource extra is replaced only when
        // the result is Serializable, otherwise the original resource goes back unchanged.
        Intent intent = getIntent();

        if (result instanceof Serializable) {
            intent.putExtra("spEditingActivityResource", (Serializable) result);
        }

        setResult(Activity.RESULT_OK, intent);
        _finishOnOperationSucceded(action);
    }

    /**
     * Commit button listener
     */
    private class CommitButtonListener implements View.OnClickListener {
        private final Action _action;

        public CommitButtonListener(Action action) {
            _action = action;
        }

        @Override
        public void onClick(View view) {
            // Ignores clicks once the editor is cleared in onDestroy.
            if (_editor == null) {
                return;
            }

            _editor.save(_action);
        }
    }

    /**
     * Dismiss button listener
     */
    private class DismissButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (_editor == null) {
                return;
            }

            // Finishes without the confirmation dialog, but still through the commit guard.
            _finish(false);
        }
    }

    /**
     * Lock view listener
     */
    private class LockViewListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Returning true while visible consumes every touch, which blocks the editor during a
            // save. When the overlay is invisible, touches fall through.
            return view.getVisibility() == View.VISIBLE;
        }
    }

    /**
     * Timer task to update the progress
     */
    private class UpdateTask extends TimerTask {
        /**
         * TimerTask.run executes on the timer's thread, so progress updates are posted to the main
         * looper before they touch the ProgressBar.
         */
        private final Handler _handler = new Handler(Looper.getMainLooper());
        private final Runnable _executor = new Runnable() {
            public void run() {
                _updateProgress();
            }
        };

        @Override
        public void run() {
            _handler.post(_executor);
        }
    }

    private class HandleAuthStateChange extends DefaultConsumer<AuthStateChangeEvent> {

        @Override
        protected void _accept(AuthStateChangeEvent value) {
            // Only LOGOUT is handled. Because _finish keeps its commit guard, a logout during a
            // pending save does not close the activity.
            switch (value.getState()) {
                case LOGOUT:
                    // Finish editing activity
                    _finish(false);
                    break;
            }
        }
    }

}
