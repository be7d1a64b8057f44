/*
 * Shows the console's sound-effect slots as a grid of buttons with time labels and keeps them in
 * step with the mixer's effects object. A button asks for a file through the chooser (after a
 * storage permission check) or by drag and drop, and the chosen URI is loaded into that slot.
 * Mixer events and two timer tasks drive redraws: one task per playing slot moves its button
 * progress, and one shared task refreshes every label each second. Timer callbacks are posted back
 * to the UI thread and skip work once the view is gone, and onStop undoes everything onStart and
 * playback set up.
 */
package com.telmezo.android.studio.console.effects;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.android.studio.common.PermissionCompat;
import com.telmezo.android.studio.common.drag_and_drop.AudioFileViewDropper;
import com.telmezo.lib.audio.console.ConsoleManager;
import com.telmezo.lib.audio.console.media.MediaFile;
import com.telmezo.lib.audio.console.mixer.MixerEffects;
import com.telmezo.lib.audio.console.mixer.MixerEffectsListener;
import com.telmezo.lib.audio.console.mixer.MixerEffectsMainThreadListener;
import com.telmezo.lib.dialog.DialogBuilder;
import com.telmezo.lib.formatters.DateTimeFormatter;
import com.telmezo.lib.util.TimerManager;
import com.telmezo.lib.util.ViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import org.slf4j.LoggerFactory;

public class EffectsFragment extends BaseFragment {

    /**
     * Holds one activity request code per button, indexed by button position. onActivityResult
     * maps a code back to its position with Arrays.binarySearch, which needs the entries in
     * ascending order. onCreateView reads REQUEST_CODES[i] for each button found, so there must be
     * at least as many entries as buttons.
     */
    private static final int[] REQUEST_CODES = {
        ViewUtil.nextRequestCode(),
        ViewUtil.nextRequestCode(),
        ViewUtil.nextRequestCode(),
        ViewUtil.nextRequestCode(),
        ViewUtil.nextRequestCode(),
        ViewUtil.nextRequestCode(),
        ViewUtil.nextRequestCode(),
        ViewUtil.nextRequestCode(),
        ViewUtil.nextRequestCode(),
        ViewUtil.nextRequestCode(),
        ViewUtil.nextRequestCode(),
        ViewUtil.nextRequestCode(),
        ViewUtil.nextRequestCode(),
        ViewUtil.nextRequestCode(),
        ViewUtil.nextRequestCode(),
        ViewUtil.nextRequestCode(),
        ViewUtil.nextRequestCode(),
        ViewUtil.nextRequestCode(),
        ViewUtil.nextRequestCode(),
        ViewUtil.nextRequestCode(),
        ViewUtil.nextRequestCode(),
    };

    /**
     * Kept apart from REQUEST_CODES so a permission result is never taken for a button's file
     * pick.
     */
    private static final int REQUEST_STORAGE_PERMISSION = ViewUtil.nextRequestCode();

    @Inject ConsoleManager _consoleManager;
    @Inject TimerManager _timerManager;

    private MixerEffects _mixerEffects;
    private MixerEffectsMainThreadListener _mixerEffectsListener;
    private AudioFileViewDropper _dropper;
    private HandleDroppedAudioFile _dropperListener;
    private Timer _timer;
    private EffectButton[] _buttons;
    private TextView[] _progress;
    private ProgressUpdaterButton[] _progressUpdaterButtonTasks;
    private ProgressUpdaterLabels _progressUpdaterLabelsTask;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Inject all dependencies
        Application.injector().inject(this);

        // Get objects from dependencies
        _mixerEffects   = _consoleManager.getEffects();
        // This timer is shared by the labels task and every per-button task; each is cancelled on
        // its own, never the timer itself.
        _timer          = _timerManager.getSwissTimer();
        // The dropper is built here, but drop targets are added only in onCreateView, once the
        // buttons exist.
        _dropper        = new AudioFileViewDropper(activity);
        _dropperListener= new HandleDroppedAudioFile();

        // Setup libraries
        _dropper.setListener(_dropperListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The slot count is only an upper bound; the layout decides how many buttons are actually
        // used.
        int slotsNum = _mixerEffects.countSlots();
        View rootView = inflater.inflate(R.layout.console_effects, container, false);

        ArrayList<EffectButton> allButtons   	        = new ArrayList<EffectButton>();
        ArrayList<TextView>     allProgress             = new ArrayList<TextView>();

        // Find all buttons
        for (int i = 1; i <= slotsNum; i++) {
            // Resource ids are 1-based (effect1, progress1), while button positions and mixer
            // slots are 0-based.
            EffectButton button = rootView.findViewById(getResources().getIdentifier("effect" + i, "id", "com.telmezo.android.studio"));
            TextView progress = rootView.findViewById(getResources().getIdentifier("progress" + i, "id", "com.telmezo.android.studio"));

            // The scan stops at the first missing button or label. For example, with 12 slots and
            // a layout defining effect1 to effect8, eight buttons are used. _buttons and _progress
            // therefore always have the same length.
            if (button == null || progress == null) {
                break;
            }

            allButtons.add(button);
            allProgress.add(progress);
        }
        _buttons = allButtons.toArray(new EffectButton[allButtons.size()]);
        _progress = allProgress.toArray(new TextView[allProgress.size()]);

        // Entries stay null until a slot starts playing; onSlotPlayChange fills them and onStop
        // clears them.
        _progressUpdaterButtonTasks = new ProgressUpdaterButton[_buttons.length];

        // Setup all buttons
        for (int i=0; i<_buttons.length; i++) {
            EffectButton b = _buttons[i];

            // The position doubles as the mixer slot index for play, stop, unload and drop
            // loading.
            b.setPosition(i);
            b.setListener(new EffectButtonRequestHandler(REQUEST_CODES[i]));
            // Only EffectButtons become drop targets, which is what lets HandleDroppedAudioFile
            // cast every view it gets.
            _dropper.addViewDestination(b);
        }

        return rootView;
    }

    @Override
    protected void onEnsurePermissionResult(int requestCode, boolean granted, Bundle bundle) {
        super.onEnsurePermissionResult(requestCode, granted, bundle);

        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // Show file chooser
            if (granted == true) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);

                Intent chooser = Intent.createChooser(intent, getString(R.string.effects_pick_audio_title));

                try {
                    // The bundle carries the requesting button's code from onLoadRequest, so the
                    // chooser's result comes back with that button's code.
                    startActivityForResult(chooser, bundle.getInt("button_code"));
                } catch (Exception e) {
                    LoggerFactory.getLogger(EffectsFragment.class).error("Unable to start file chooser intent", e);
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.permission_read_external_storage_denied), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (Activity.RESULT_OK == resultCode && data != null && data.getData() != null) {
            // A code that is not in REQUEST_CODES gives a negative index and is ignored. The title
            // extra may be absent, in which case null is passed to load.
            int button_index = Arrays.binarySearch(REQUEST_CODES, requestCode);

            if (button_index >= 0) {
                _mixerEffects.load(button_index, data.getData(), data.getStringExtra(Intent.EXTRA_TITLE));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        MixerEffectsHandler handler = new MixerEffectsHandler();

        // Register on mixer for changes
        _mixerEffectsListener = new MixerEffectsMainThreadListener(handler);
        // The handler is wrapped in MixerEffectsMainThreadListener before registering, and the
        // wrapper is kept so onStop can remove that same object.
        _mixerEffects.addListener(_mixerEffectsListener);

        // Build the initial UI Status
        for (int i=0; i<_buttons.length; i++) {
            MediaFile mediaFile = _mixerEffects.getMedia(i);

            // The handler is called directly to draw the current state, because registering a
            // listener does not replay past events.
            handler.onSlotUpdated(i, mediaFile);

            // onSlotPlayChange reads the playback state of mediaFile, so it is called only for
            // slots that hold media. Empty slots get onSlotUpdated alone.
            if (mediaFile != null) {
                handler.onSlotPlayChange(i, mediaFile);
            }
        }

        // Start task to update the duration label
        _progressUpdaterLabelsTask = new ProgressUpdaterLabels();
        // The first run has no delay, so labels are filled right away and then refreshed every
        // 1000 ms.
        _timer.scheduleAtFixedRate(_progressUpdaterLabelsTask, 0l, 1000);
    }

    @Override
    public void onStop() {
        // Destroy the mixer listener
        if (_mixerEffectsListener != null) {
            _mixerEffects.removeListener(_mixerEffectsListener);
            _mixerEffectsListener = null;
        }

        // Stop the duration update
        if (_progressUpdaterLabelsTask != null) {
            _progressUpdaterLabelsTask.cancel();
            _progressUpdaterLabelsTask = null;
        }

        // Stop all progress buttons update
        for (int i=0; i<_buttons.length; i++) {
            if (_progressUpdaterButtonTasks[i] != null) {
                _progressUpdaterButtonTasks[i].cancel();
                _progressUpdaterButtonTasks[i] = null;
            }
        }

        super.onStop();
    }

    private void _updateProgress(int position, MediaFile mediaFile, long progress) {
        _updateProgressButton(position, mediaFile, progress);
        _updateProgressLabel(position, mediaFile, progress);
    }

    private void _updateProgressButton(int position, MediaFile mediaFile, long progress) {
        int p = 0;

        if (mediaFile != null && mediaFile.getLoadingState() == MediaFile.LoadingState.LOADED && mediaFile.getDuration() != 0) {
            // Scales progress to 0..1000 in the same units as the duration. For example, progress
            // 1500 and duration 6000 give 1500*1000/6000 = 250. The duration check avoids a
            // division by zero, and media that is absent or not loaded shows 0.
            p = Math.round(progress * 1000 / mediaFile.getDuration());
        }

        _buttons[position].setProgress(p);
    }

    protected void _updateProgressLabel(int position, MediaFile mediaFile, long progress) {
        TextView textView = _progress[position];

        // Get the label text
        if (mediaFile == null || mediaFile.getLoadingState() != MediaFile.LoadingState.LOADED) {
            textView.setText("");

        } else {
            // The switch has no default branch, so any other playback state leaves the label text
            // and color as they were.
            switch (mediaFile.getPlaybackState()) {
                case PAUSED:
                case STOPPED:
                    textView.setText(DateTimeFormatter.formatMinutesMillis(mediaFile.getDuration()));
                    textView.setTextColor(getResources().getColor(R.color.effects_default_active_color));
                    break;
                case PLAYING:
                    // Shows the time remaining, prefixed with a minus sign. For example, duration
                    // 30000 and progress 12000 format 18000.
                    textView.setText("-" + DateTimeFormatter.formatMinutesMillis(mediaFile.getDuration() - progress));
                    textView.setTextColor(getResources().getColor(R.color.effects_default_pressed_color));
                    break;
            }
        }
    }

    private class ProgressUpdaterButton extends TimerTask {
        /**
         * A Handler made with no arguments binds to the looper of the thread that constructs it.
         * That is why this task has to be created on the UI thread, as onSlotPlayChange does.
         */
        private final Handler _handler    = new Handler();
        private final Runnable _updater;

        public ProgressUpdaterButton(final int position) {
            // This runnable will be called on
            // the UI thread by the OS handler
            _updater = new Runnable() {
                @Override
                public void run() {
                    // The task may fire after the view is destroyed and before it is cancelled, so
                    // stale updates are dropped here.
                    if (getView() == null) {
                        return;
                    }

                    _updateProgressButton(position, _mixerEffects.getMedia(position), _mixerEffects.getProgress(position));
                }
            };
        }

        /**
         * Runs on the timer's thread, which must not touch views, so it only posts the UI-thread
         * updater.
         */
        public void run() {
            // Trigger the handler to run the updater
            _handler.post(_updater);
        }
    }

    private class ProgressUpdaterLabels extends TimerTask {
        private final Handler _handler    = new Handler();
        private final Runnable _updater;

        /**
         * Built in onStart, on the UI thread, so its Handler posts to that thread.
         */
        public ProgressUpdaterLabels() {
            // This runnable will be called on
            // the UI thread by the OS handler
            _updater = new Runnable() {
                @Override
                public void run() {
                    if (getView() == null) {
                        return;
                    }

                    // Reads each slot's media and progress on every tick, rather than caching
                    // them, so labels follow loads and unloads.
                    for (int i = 0; i < _buttons.length; ++i) {
                        _updateProgressLabel(i, _mixerEffects.getMedia(i), _mixerEffects.getProgress(i));
                    }
                }
            };
        }

        public void run() {
            // Trigger the handler to run the updater
            _handler.post(_updater);
        }
    }

    private class MixerEffectsHandler implements MixerEffectsListener
    {
        @Override
        public void onSlotAutoduckActivityChange(int position, boolean isAnyoneTalking) {
            // Nothing to do
        }

        @Override
        public void onSlotLoaded(int position, MediaFile mediaFile, boolean loaded) {
            // Nothing to do
        }

        @Override
        public void onSlotPlayChange(int position, MediaFile mediaFile)
        {
            if (getView() == null) {
                return;
            }

            // The mixer can report slots beyond the buttons found in the layout; those events are
            // ignored.
            if (position >= _buttons.length) {
                return;
            }

            // Update the media
            _buttons[position].setMediaFile(mediaFile);
            // Progress is reset to 0 here; the per-button task, if started below, supplies the
            // real value on its first run.
            _updateProgress(position, mediaFile, 0);

            switch (mediaFile.getPlaybackState()) {
                case STOPPED:
                case PAUSED:
                    if (_progressUpdaterButtonTasks[position] != null) {
                        _progressUpdaterButtonTasks[position].cancel();
                        _progressUpdaterButtonTasks[position] = null;
                    }
                    break;

                case PLAYING:
                    // The null check prevents a second task for a slot that is already playing.
                    // Ticks come every 40 ms, about 25 per second.
                    if (_progressUpdaterButtonTasks[position] == null) {
                        _progressUpdaterButtonTasks[position] = new ProgressUpdaterButton(position);
                        _timer.scheduleAtFixedRate(_progressUpdaterButtonTasks[position], 0l, 40);
                    }
                    break;
            }
        }

        @Override
        public void onSlotUpdated(int position, MediaFile mediaFile)
        {
            if (getView() == null) {
                return;
            }

            if (position >= _buttons.length) {
                return;
            }

            // Update the media
            _buttons[position].setMediaFile(mediaFile);
            _updateProgress(position, mediaFile, 0);
        }
    }

    private class EffectButtonRequestHandler implements EffectButton.EffectButtonListener {
        private final int _code;

        public EffectButtonRequestHandler(int code) {
            _code = code;
        }

        @Override
        public void onLoadRequest(EffectButton b) {
            Bundle extra = new Bundle();
            extra.putInt("button_code", _code);

            // The file chooser opens only after onEnsurePermissionResult reports this permission
            // as granted.
            ensurePermission(PermissionCompat.Companion.readAudioFromExternalStorage(), REQUEST_STORAGE_PERMISSION, getString(R.string.permission_read_external_storage_description), extra);
        }

        @Override
        public void onEditRequest(EffectButton b) {
            Resources resources = getResources();

            DialogBuilder.optionSelection(getContext(), resources.getString(R.string.effects_edit_sound_dialog_title), new String[] {
                    resources.getString(R.string.effects_edit_sound_dialog_replace_sound),
                    resources.getString(R.string.effects_edit_sound_dialog_delete_sound),
            }, index -> {
                // Index 0 is replace: the slot is unloaded, then a new file is requested. Index 1
                // is delete and only unloads. Any other index does nothing.
                switch(index) {
                    case 0:
                        onDeleteRequest(b);
                        onLoadRequest(b);
                        break;

                    case 1:
                        onDeleteRequest(b);
                        break;
                }
            });
        }

        private void onDeleteRequest(EffectButton b) {
            // The button's position is the mixer slot index assigned in onCreateView.
            _mixerEffects.unload(b.getPosition());
        }

        @Override
        public void onPlayRequest(EffectButton b) {
            // Call the right operation on the effect
            _mixerEffects.play(b.getPosition());
        }

        @Override
        public void onStopRequest(EffectButton b) {
            // Call the right operation on the effect
            _mixerEffects.stop(b.getPosition());
        }
    }

    private class HandleDroppedAudioFile implements AudioFileViewDropper.DropperListener {

        @Override
        public boolean canEnterDroppingView(View view) {
            // The cast holds because onCreateView registers only EffectButtons as drop targets.
            return canEnterDroppingView((EffectButton)view);
        }

        public boolean canEnterDroppingView(EffectButton view) {
            return true;
        }

        @Override
        public void onDroppedIntoView(Uri uri, View view) {
            onDroppedIntoView(uri, (EffectButton)view);
        }

        public void onDroppedIntoView(Uri uri, EffectButton effectButton) {
            // Dropped files carry no title, so null is passed where the chooser path passes
            // EXTRA_TITLE.
            _mixerEffects.load(effectButton.getPosition(), uri, null);
        }

        @Override
        public void onDroppingViewDidEnter(View view) {
            onDroppingViewDidEnter((EffectButton) view);
        }

        public void onDroppingViewDidEnter(EffectButton view) {
            // Each drag phase maps to its own pair of setDropping flags: will-enter and will-exit
            // pass (true, false), did-enter passes (true, true) and did-exit passes (false,
            // false).
            view.setDropping(true, true);
        }

        @Override
        public void onDroppingViewDidExit(View view) {
            onDroppingViewDidExit((EffectButton) view);
        }

        public void onDroppingViewDidExit(EffectButton view) {
            view.setDropping(false, false);
        }

        @Override
        public void onDroppingViewWillEnter(View view) {
            onDroppingViewWillEnter((EffectButton) view);
        }

        public void onDroppingViewWillEnter(EffectButton view) {
            view.setDropping(true, false);
        }

        @Override
        public void onDroppingViewWillExit(View view) {
            onDroppingViewWillExit((EffectButton) view);
        }

        public void onDroppingViewWillExit(EffectButton view) {
            view.setDropping(true, false);
        }
    }
}
