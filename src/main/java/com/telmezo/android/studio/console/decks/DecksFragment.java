/*
 * Binds a two-deck mixer screen to the shared MixerDecks model and keeps the two stay in sync.
 * User actions on the decks, the crossfader, the empty view and drag-and-drop are forwarded to
 * MixerDecks by deck index, 0 for left and 1 for right. Model changes come back through
 * MixerDecksHandler, and vumeter levels come back through DeckVumeterListener. A timer task
 * refreshes playback progress once per second. onAttach must run before onCreateView, because the
 * dropper is built there. Listeners and the timer task are registered in onStart and released in
 * onStop.
 */
package com.telmezo.android.studio.console.decks;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.android.studio.common.PermissionCompat;
import com.telmezo.android.studio.common.drag_and_drop.AudioFileViewDropper;
import com.telmezo.android.studio.config.StudioUserConfig;
import com.telmezo.android.studio.console.ConsoleFragment;
import com.telmezo.lib.audio.console.ConsoleManager;
import com.telmezo.lib.audio.console.media.MediaFile;
import com.telmezo.lib.audio.console.mixer.MixerDecks;
import com.telmezo.lib.audio.console.mixer.MixerDecksListener;
import com.telmezo.lib.audio.console.mixer.MixerDecksMainThreadListener;
import com.telmezo.lib.util.TimerManager;
import com.telmezo.lib.util.ViewUtil;
import com.telmezo.lib.vumeter.VumeterProvider;
import com.telmezo.lib.vumeter.VumeterProviderListener;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import org.slf4j.LoggerFactory;

public class DecksFragment extends BaseFragment {
    /**
     * These codes are passed as the activity request code and compared in onActivityResult to pick
     * the target deck. The permission code only routes onEnsurePermissionResult.
     */
    private static final int CODE_ADD_LEFT = ViewUtil.nextRequestCode();
    private static final int CODE_ADD_RIGHT = ViewUtil.nextRequestCode();
    private static final int REQUEST_STORAGE_PERMISSION = ViewUtil.nextRequestCode();

    @Inject
    ConsoleManager _consoleManager;

    @Inject
    StudioUserConfig _userConfig;

    @Inject
    TimerManager _timerManager;

    /**
     * Taken from the console manager in onAttach and reused for the fragment's whole life. Every
     * handler in this class reads it.
     */
    private MixerDecks _mixerDecks;
    /**
     * The same instance must be kept until onStop, since removeListener needs it. A null value
     * means nothing is registered.
     */
    private MixerDecksMainThreadListener _mixerDecksListener;
    /**
     * Only the ProgressUpdater task is cancelled in onStop. The timer itself is never cancelled
     * here.
     */
    private Timer _timer;
    private ProgressUpdater _progressUpdaterTask;
    
    /**
     * Each provider is stored next to its listener so that onStop can unsubscribe from the same
     * provider the listener was added to.
     */
    private VumeterProvider _leftVumeterProvider;
    private VumeterProviderListener _leftVumeterProviderListener;
    private VumeterProvider _rightVumeterProvider;
    private VumeterProviderListener _rightVumeterProviderListener;

    // Empty view
    private View _emptyView;
    private Button _emptyAddButton;
    private View _emptyDropOverlay;

    // Switch
    private ImageButton _switchButton;

    // Decks
    private Deck _leftDeck;
    private Deck _rightDeck;
    
    // Dropping UI elements
    private View _leftDeckDragOverlay;
    private View _rightDeckDragOverlay;
    private TextView _faderText;
    private View _faderBarContainer;

    // Fader
    private SeekBar _faderBar;

    // Audio file drag and drop dropper
    private AudioFileViewDropper _dropper;

    /**
     * Looks up every view and wires its listeners. The decks' user config and model state are
     * applied later, in onStart.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.console_decks, viewGroup, false);

        _emptyView = view.findViewById(R.id.console_decks_empty);
        _emptyAddButton = view.findViewById(R.id.console_decks_empty_add);
        _emptyDropOverlay = view.findViewById(R.id.console_decks_empty_drop_overlay);
        _switchButton = view.findViewById(R.id.console_decks_switch);
        _leftDeck = view.findViewById(R.id.console_decks_deck_left);
        _leftDeckDragOverlay = view.findViewById(R.id.console_decks_deck_left_drop_overlay);
        _rightDeck = view.findViewById(R.id.console_decks_deck_right);
        _rightDeckDragOverlay = view.findViewById(R.id.console_decks_deck_right_drop_overlay);
        _faderText = view.findViewById(R.id.console_decks_fader_text);
        _faderBarContainer = view.findViewById(R.id.console_decks_fader_container);
        _faderBar = view.findViewById(R.id.console_decks_fader);

        // Bind event handlers
        _emptyAddButton.setOnClickListener(new EmptyViewAddListener());
        _switchButton.setOnClickListener(new SwitchButtonListener());
        // The position given here becomes the deck index sent with every MixerDecks call from that
        // deck.
        _leftDeck.setListener(new DeckRequestHandler(0));
        _rightDeck.setListener(new DeckRequestHandler(1));
        _faderBar.setOnSeekBarChangeListener(new FaderBarListener());

        // Configure the file drag&drop
        _dropper.addViewDestination(_emptyView);
        // _dropper already exists here because onAttach runs before onCreateView. The empty view
        // and both decks are registered as drop targets.
        _dropper.addViewDestination(_leftDeck);
        _dropper.addViewDestination(_rightDeck);
        _dropper.setListener(new HandleDroppedAudioFile());

        return view;
    }

    /**
     * Injection has to happen before _consoleManager and _timerManager are read on the next lines.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Application.injector().inject(this);
        
        _mixerDecks = _consoleManager.getDecks();
        _timer =_timerManager.getSwissTimer();
        // The dropper is tied to the hosting activity rather than to the view, so it outlives view
        // recreation.
        _dropper = new AudioFileViewDropper(activity);
    }

    /**
     * Registers the model listener first and then pulls the current state into the views. Changes
     * that arrive during the sync are therefore not lost.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Register listener to mixer decks
        _mixerDecksListener = new MixerDecksMainThreadListener(new MixerDecksHandler());
        _mixerDecks.addListener(_mixerDecksListener);

        // Pass user config to decks
        _leftDeck.setUserConfig(_userConfig);
        _rightDeck.setUserConfig(_userConfig);

        // Sync decks state
        MixerDecksHandler handler = new MixerDecksHandler();
        // A fresh handler is used to push the current model state through the same code paths that
        // live updates take.
        MediaFile file = null;

        file = _mixerDecks.getMedia(0);
        handler.onDeckUpdated(0, file);
        // The play-state sync is skipped for an empty deck, because it also reads playback
        // progress.
        if(file != null) {
            handler.onDeckPlayChange(0, file);
        }

        file = _mixerDecks.getMedia(1);
        handler.onDeckUpdated(1, file);
        if(file != null) {
            handler.onDeckPlayChange(1, file);
        }

        _leftDeck.setVolume(_mixerDecks.getVolume(0));
        _rightDeck.setVolume(_mixerDecks.getVolume(1));

        // This inverts FaderBarListener when getMax()/2 equals its 100 midpoint. For example, left
        // 50 and right 100 give 100 - 50 + 100 = 150.
        int faderValue = _faderBar.getMax() / 2
            - _mixerDecks.getFaderVolume(0)
            + _mixerDecks.getFaderVolume(1);
        // If the value changes, SeekBar invokes FaderBarListener with fromUser false, which writes
        // the derived volumes back to the model.
        _faderBar.setProgress(faderValue);

        _leftDeck.setMute(!_mixerDecks.getOutputEnabled(0));
        _rightDeck.setMute(!_mixerDecks.getOutputEnabled(1));

        _leftDeck.setMonitor(_mixerDecks.getMonitorEnabled(0));
        _leftDeck.setMixerMonitor(_mixerDecks.getMixerMonitorEnabled());
        _rightDeck.setMonitor(_mixerDecks.getMonitorEnabled(1));
        _rightDeck.setMixerMonitor(_mixerDecks.getMixerMonitorEnabled());

        // Subscribe to vumeter updates
        _leftVumeterProvider = _mixerDecks.getVumeterProvider(0);
        // Each listener is given its deck index so it knows which Deck receives the levels.
        _leftVumeterProviderListener = new DeckVumeterListener(0);
        _leftVumeterProvider.addListener(_leftVumeterProviderListener);

        _rightVumeterProvider = _mixerDecks.getVumeterProvider(1);
        _rightVumeterProviderListener = new DeckVumeterListener(1);
        _rightVumeterProvider.addListener(_rightVumeterProviderListener);

        // Autoduck activity
        _leftDeck.setAutoduckingAttacked(_mixerDecks.isAutoduckAttacked(0));
        _rightDeck.setAutoduckingAttacked(_mixerDecks.isAutoduckAttacked(1));

        // Start updating assets progress
        _progressUpdaterTask = new ProgressUpdater();
        // Runs immediately and then every 1000 ms on the timer's thread. ProgressUpdater moves the
        // work to the main thread.
        _timer.scheduleAtFixedRate(_progressUpdaterTask, 0, 1000);
    }

    /**
     * Each release is guarded and then nulled, so a second onStop without a matching onStart does
     * nothing.
     */
    @Override
    public void onStop() {
        if(_mixerDecksListener != null) {
            _mixerDecks.removeListener(_mixerDecksListener);
            _mixerDecksListener = null;
        }

        if(_progressUpdaterTask != null) {
            // Only this task is cancelled. The timer keeps running any other tasks it holds.
            _progressUpdaterTask.cancel();
            _progressUpdaterTask = null;
        }

        if(_leftVumeterProviderListener != null) {
            _leftVumeterProvider.removeListener(_leftVumeterProviderListener);
            _leftVumeterProviderListener = null;
        }

        if(_rightVumeterProviderListener != null) {
            _rightVumeterProvider.removeListener(_rightVumeterProviderListener);
            _rightVumeterProviderListener = null;
        }

        // The superclass runs last, after this fragment's subscriptions are already gone.
        super.onStop();
    }

    /**
     * Completes the picker flow started in onEnsurePermissionResult. A cancelled or empty result
     * loads nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The title extra may be absent, in which case load receives null, as it does for dropped
        // files.
        if (Activity.RESULT_OK == resultCode && data != null && data.getData() != null) {
            if(requestCode == CODE_ADD_LEFT) {
                _mixerDecks.load(0, data.getData(), data.getStringExtra(Intent.EXTRA_TITLE));
            } else if(requestCode == CODE_ADD_RIGHT) {
                _mixerDecks.load(1, data.getData(), data.getStringExtra(Intent.EXTRA_TITLE));
            }
        }
    }

    /**
     * This is the second step of _loadTrack. The deck's request code travels in requestData under
     * "deck_code" and is reused as the picker's activity request code.
     */
    @Override
    protected void onEnsurePermissionResult(int requestCode, boolean granted, final Bundle requestData) {
        super.onEnsurePermissionResult(requestCode, granted, requestData);

        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            if (granted) {
                // If the bundle lacks the key, getInt returns 0, which matches neither deck code
                // in onActivityResult.
                final int deckCode = requestData.getInt("deck_code");

                final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);

                final Intent chooser = Intent.createChooser(intent, getString(2132020582));

                try {
                    // The failure is logged rather than thrown, so the fragment stays usable and
                    // no deck is loaded.
                    startActivityForResult(chooser, deckCode);
                } catch (Exception e) {
                    LoggerFactory.getLogger(DecksFragment.class).error("Unable to start file chooser intent", e);
                }
            } else {
                // A denied permission only shows a message. No deck state changes.
                Toast.makeText(getActivity(), getString(2132017376), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The empty view stays shown only while both decks have no media. A single loaded deck hides
     * it.
     */
    private void _updateEmptyViewVisibility() {
        if(_mixerDecks.getMedia(0) != null || _mixerDecks.getMedia(1) != null) {
            _emptyView.setVisibility(View.GONE);
        } else {
            _emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any deck value other than 0 maps to the right deck's code. The picker only opens after
     * ensurePermission reports back through onEnsurePermissionResult.
     */
    private void _loadTrack(int deck) {
        int deckCode = deck == 0 ? CODE_ADD_LEFT : CODE_ADD_RIGHT;

        // Ensure adding a track will be allowed
        Bundle requestData = new Bundle();
        requestData.putInt("deck_code", deckCode);

        ensurePermission(PermissionCompat.Companion.readAudioFromExternalStorage(), REQUEST_STORAGE_PERMISSION, getString(2132017358), requestData);
    }

    private class SwitchButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The cast assumes this fragment is hosted as a child of ConsoleFragment. A different
            // parent would throw ClassCastException.
            ConsoleFragment consoleFragment = (ConsoleFragment)getParentFragment();
            consoleFragment.switchToPlaylist();
        }
    }

    /**
     * Forwards one Deck's control requests to MixerDecks under a fixed deck index.
     */
    private class DeckRequestHandler implements Deck.DeckListener {
        private int _position;

        public DeckRequestHandler(int position) {
            _position = position;
        }

        @Override
        public void onPlayRequest() {
            _mixerDecks.play(_position);
        }

        @Override
        public void onPauseRequest() {
            _mixerDecks.pause(_position);
        }

        @Override
        public void onSeekRequest(long position) {
            _mixerDecks.seek(_position, position);
        }

        @Override
        public void onLoadRequest() {
            _loadTrack(_position);
        }

        @Override
        public void onMuteRequest(boolean muted) {
            // The model stores "output enabled", so the mute flag is inverted here and inverted
            // back when the state is synced in onStart.
            _mixerDecks.setOutputEnabled(_position, !muted);
        }

        @Override
        public void onMonitorRequest(boolean enabled) {
            _mixerDecks.setMonitorEnabled(_position, enabled);
        }

        @Override
        public void onVolumeChangeRequest(int volume) {
            _mixerDecks.setVolume(_position, volume);
        }
    }

    /**
     * The empty view only appears when both decks are empty, and its add button always targets the
     * left deck.
     */
    private class EmptyViewAddListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            _loadTrack(0);
        }
    }

    /**
     * Only onProgressChanged does anything. Touch start and stop are ignored, so programmatic
     * changes in onStart also update the mixer.
     */
    private class FaderBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Guards against a progress change before onAttach has assigned the model.
            if(_mixerDecks == null) {
                return;
            }

            // Below the midpoint only the right deck fades, above it only the left one
            int leftVolume = progress <= 100 ? 100 : 100 - (progress - 100);
            int rightVolume = progress > 100 ? 100 : progress;

            // For example, progress 150 gives left 100 - 50 = 50 and right 100. Progress 40 gives
            // left 100 and right 40. At 100 both are 100.
            _mixerDecks.setFaderVolume(0, leftVolume);
            _mixerDecks.setFaderVolume(1, rightVolume);
        }
    }

    /**
     * Reacts to drag-and-drop of audio files onto the registered views.
     */
    private class HandleDroppedAudioFile implements AudioFileViewDropper.DropperListener {
        @Override
        public boolean canEnterDroppingView(View view) {
            // A hidden empty view, shown only when both decks are empty, is never offered as a
            // drop target.
            return view.getVisibility() == View.VISIBLE;
        }

        @Override
        public void onDroppedIntoView(Uri uri, View destinationView) {
            // Drops on the empty view go to the left deck, the same deck its add button uses. No
            // title is passed for dropped files.
            if(destinationView == _emptyView || destinationView == _leftDeck) {
                _mixerDecks.load(0, uri, null);
            } else if(destinationView == _rightDeck) {
                _mixerDecks.load(1, uri, null);
            }
        }

        /**
         * Entering a deck shows both deck overlays at partial alpha, so both targets are visible.
         * onDroppingViewDidEnter then brightens only the hovered one.
         */
        @Override
        public void onDroppingViewWillEnter(View view) {
            if(view == _emptyView) {
                _emptyDropOverlay.setVisibility(View.VISIBLE);
                _emptyDropOverlay.setAlpha(0.75f);
            } else {
                _leftDeckDragOverlay.setVisibility(View.VISIBLE);
                _rightDeckDragOverlay.setVisibility(View.VISIBLE);
                _leftDeckDragOverlay.setAlpha(0.75f);
                _rightDeckDragOverlay.setAlpha(0.75f);
            }

            // Hide other UI elements
            _switchButton.setVisibility(View.INVISIBLE);
            _faderText.setVisibility(View.INVISIBLE);
            _faderBarContainer.setVisibility(View.INVISIBLE);
        }

        /**
         * Fully opaque marks the view currently under the drag. onDroppingViewWillExit restores
         * the 0.75 level.
         */
        @Override
        public void onDroppingViewDidEnter(View view) {
            if(view == _emptyView) {
                _emptyDropOverlay.setAlpha(1f);
            } else if(view == _leftDeck) {
                _leftDeckDragOverlay.setAlpha(1f);
            } else if(view == _rightDeck) {
                _rightDeckDragOverlay.setAlpha(1f);
            }
        }

        @Override
        public void onDroppingViewWillExit(View view) {
            if(view == _emptyView) {
                _emptyDropOverlay.setAlpha(0.75f);
            } else if(view == _leftDeck) {
                _leftDeckDragOverlay.setAlpha(0.75f);
            } else if(view == _rightDeck) {
                _rightDeckDragOverlay.setAlpha(0.75f);
            }
        }

        /**
         * Mirrors onDroppingViewWillEnter: the overlays opened on entry are hidden and the fader
         * and switch controls are restored.
         */
        @Override
        public void onDroppingViewDidExit(View view) {
            if(view == _emptyView) {
                _emptyDropOverlay.setVisibility(View.GONE);
            } else {
                _leftDeckDragOverlay.setVisibility(View.GONE);
                _rightDeckDragOverlay.setVisibility(View.GONE);
            }

            // Show other UI elements
            _switchButton.setVisibility(View.VISIBLE);
            _faderText.setVisibility(View.VISIBLE);
            _faderBarContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies model events to the matching Deck view. Positions other than 0 and 1 leave deck null
     * and are ignored. onStart also calls it directly to sync the current state.
     */
    private class MixerDecksHandler implements MixerDecksListener {
        @Override
        public void onDeckUpdated(int position, MediaFile media) {
            Deck deck = null;

            switch (position) {
                case 0:
                    deck = _leftDeck;
                    break;
                case 1:
                    deck = _rightDeck;
                    break;
            }
            // The empty-view check below runs even for an unknown position, because it reads the
            // model rather than the deck.
            if(deck != null) {
                deck.setMediaFile(media);
            }

            _updateEmptyViewVisibility();
        }

        @Override
        public void onDeckPlayChange(int position, MediaFile media) {
            Deck deck = null;

            switch (position) {
                case 0:
                    deck = _leftDeck;
                    break;
                case 1:
                    deck = _rightDeck;
                    break;
            }
            if(deck != null) {
                deck.setMediaFile(media);
                // Progress is read now so that a play or pause change shows the right position
                // without waiting up to a second for ProgressUpdater.
                deck.setProgress(_mixerDecks.getProgress(position));
            }
        }

        @Override
        public void onDeckMonitorChange(int position, boolean enabled) {
            Deck deck = null;

            switch (position) {
                case 0:
                    deck = _leftDeck;
                    break;
                case 1:
                    deck = _rightDeck;
                    break;
            }
            if(deck != null) {
                deck.setMonitor(enabled);
            }
        }

        @Override
        public void onMixerMonitorChange(boolean enabled) {
            _leftDeck.setMixerMonitor(enabled);
            _rightDeck.setMixerMonitor(enabled);
        }

        @Override
        public void onDeckMuteChange(int position, boolean muted) {
            Deck deck = null;

            switch (position) {
                case 0:
                    deck = _leftDeck;
                    break;
                case 1:
                    deck = _rightDeck;
                    break;
            }
            if(deck != null) {
                deck.setMute(muted);
            }
        }

        @Override
        public void onAutoduckActivityChange(int position, boolean attacked) {
            Deck deck = null;

            switch (position) {
                case 0:
                    deck = _leftDeck;
                    break;
                case 1:
                    deck = _rightDeck;
                    break;
            }
            if(deck != null) {
                deck.setAutoduckingAttacked(attacked);
            }
        }
    }

    /**
     * Relays one deck's vumeter levels to its Deck view on the main thread.
     */
    private class DeckVumeterListener implements VumeterProviderListener {
        private int _position;
        private final Handler _handler;

        public DeckVumeterListener(int position) {
            _position = position;
            // Bound to the main looper, so posts reach the UI thread whichever thread delivers the
            // levels.
            _handler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void onVumeterLevelsChange(final int leftLevel, final int rightLevel) {
            // Levels that arrive while the fragment has no view are dropped before anything is
            // posted.
            if(getView() == null) {
                return;
            }

            // The levels are captured as final parameters, so each post applies the values from
            // its own callback.
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    switch(_position) {
                        case 0:
                            _leftDeck.setLevels(leftLevel, rightLevel);
                            break;
                        case 1:
                            _rightDeck.setLevels(leftLevel, rightLevel);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Bridges the Timer thread to the UI. run only posts, and the posted Runnable reads progress
     * and updates the views.
     */
    private class ProgressUpdater extends TimerTask {
        /**
         * This Handler has no explicit looper, so it binds to the creating thread. The task is
         * created in onStart on the main thread.
         */
        private final Handler _handler = new Handler();
        private final Runnable _updater = new Runnable() {
            @Override
            public void run() {
                // Skipped when the view is gone, for example when a post was queued just before
                // the view was destroyed.
                if(getView() == null) {
                    return;
                }

                _leftDeck.setProgress(_mixerDecks.getProgress(0));
                _rightDeck.setProgress(_mixerDecks.getProgress(1));
            }
        };

        @Override
        public void run() {
            // The same Runnable is posted on every tick. Posting it again while it is still queued
            // only adds another identical update.
            _handler.post(_updater);
        }
    }
}
