/*
 * Abstract deck panel that inflates a layout, binds its child views by prefixed resource names,
 * and mirrors playback state pushed in by its owner. Outside code calls the setters; each one
 * stores a field and redraws only the widgets that depend on it. User actions are passed to
 * DeckListener as requests rather than applied here, except for seek position and volume, which
 * are stored locally before the request is sent. _getPrefix runs from the base constructor before
 * subclass fields are assigned, so an override must not depend on its own instance fields.
 */
package com.telmezo.android.studio.console.decks;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.widgets.VerticalVolumebar;
import com.telmezo.android.studio.common.widgets.Vumeter;
import com.telmezo.android.studio.config.StudioUserConfig;
import com.telmezo.lib.audio.console.media.MediaFile;

public abstract class Deck extends FrameLayout {

    public interface DeckListener {

        /**
         * Invoked when a user requests to add more content to the deck
         */
        void onLoadRequest();

        /**
         * Invoked when a user requests to move the progress to a specified point
         *
         * @param position Requested progress
         */
        void onSeekRequest(long position);

        /**
         * Invoked when a user requests to start the playback
         */
        void onPlayRequest();

        /**
         * Invoked when a user requests to pause the playback
         */
        void onPauseRequest();

        /**
         * Invoked when a user requests to change the volume of the file
         *
         * @param volume volume integer
         */
        void onVolumeChangeRequest(int volume);

        /**
         * Invoked when a user requests to change the mute state
         *
         * @param mute new state
         */
        void onMuteRequest(boolean mute);

        /**
         * Invoked when a user requests to change the monitor state
         *
         * @param monitor new state
         */
        void onMonitorRequest(boolean monitor);
    }

    /**
     * Receives the user's requests; while it is null every input handler returns early, so the
     * controls change nothing.
     */
    private DeckListener _listener;
    private final TextView _titleView;
    private final DeckSeekbar _seekBar;
    private final VerticalVolumebar _volumeBar;
    private final ImageButton _addButton;
    private final ImageButton _playButton;
    private final Vumeter _vumeter;
    private final ToggleButton _muteButton;
    private final ToggleButton _monitorButton;
    private final ImageView _muteIcon;
    private int _leftLevel;
    private int _rightLevel;
    private long _progress;
    private int _volume;
    private boolean _draggingVolume;
    private MediaFile _mediaFile;
    private boolean _mute;
    private boolean _monitor;
    /**
     * Separate from _monitor: _monitor drives the button's checked state, and this flag decides
     * whether the button is enabled at all.
     */
    private boolean _mixerMonitor;
    private StudioUserConfig _userConfig;
    /**
     * Shows the volume bar's auto label, but only while a loaded file is actually playing.
     */
    private boolean _autoduckingAttacked;

    public Deck(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Deck(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflate the proper layout resource, set to default one if the custom attribute is not set
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Deck);
        // Index 0 is the first attribute of the Deck styleable; when it is missing from the XML,
        // the left-hand layout is used.
        final int resource = a.getResourceId(0, R.layout.console_deck_left);
        a.recycle();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the inflated root a child of the FrameLayout, and the
        // lookups below search inside that tree.
        final View rootView = inflater.inflate(resource, this, true);

        // Init view
        _titleView = (TextView) _getViewByIdString(rootView, "title");
        _seekBar = (DeckSeekbar) _getViewByIdString(rootView, "seek");
        _volumeBar = (VerticalVolumebar) _getViewByIdString(rootView, "volume");
        _addButton = (ImageButton) _getViewByIdString(rootView, "add");
        _playButton = (ImageButton) _getViewByIdString(rootView, "play");
        _vumeter = (Vumeter) _getViewByIdString(rootView, "vumeter");
        _muteButton = (ToggleButton) _getViewByIdString(rootView, "mute");
        _monitorButton = (ToggleButton) _getViewByIdString(rootView, "monitor");
        _muteIcon = (ImageView) _getViewByIdString(rootView, "mute_icon");

        // Init state vars
        _progress = 0L;
        _volume = 0;
        _draggingVolume = false;
        _mediaFile = null;
        _mute = false;
        _monitor = false;
        _mixerMonitor = false;
        _userConfig = null;

        // If in edit mode do nothing
        if (isInEditMode()) {
            // The layout preview stops here, so views are inflated but no listeners are wired and
            // _updateAll never runs.
            return;
        }

        // Init behaviour
        _seekBar.setOnPositionChangeListener(new SeekbarPositionListener());
        _volumeBar.setOnSeekBarChangeListener(new VolumeBarListener());
        _addButton.setOnClickListener(new AddOnClickListener());
        _playButton.setOnClickListener(new PlayOnClickListener());
        _muteButton.setOnClickListener(new MuteOnClickListener());
        _monitorButton.setOnClickListener(new MonitorOnClickListener());

        // Brings every widget in line with the default fields above: with no media file, the play
        // button and seek bar start disabled and the vumeter reads zero.
        _updateAll();
    }

    /**
     * Return the ID prefix to use in this deck, used to retrieve and manipulate views via code
     */
    protected abstract String _getPrefix();

    /**
     * Return a view from its ID
     *
     * @param rootView the parent to search the view in
     * @param idStr    the view to search without prefix (left / right)
     * @return the found view or null
     */
    protected View _getViewByIdString(View rootView, final String idStr) {
        // Builds the id name as prefix, underscore, suffix; with a prefix of left and suffix
        // title, the lookup is left_title in the app package. The cast at each call site assumes
        // the view exists with the matching class.
        return rootView.findViewById(getResources().getIdentifier(_getPrefix() + "_" + idStr, "id", "com.telmezo.android.studio"));
    }

    /**
     * Full redraw from the stored fields. Only the constructor, setMediaFile and setUserConfig
     * call it, and it is the only path that refreshes the play button.
     */
    protected void _updateAll() {
        _updateVolume();
        _updateTitle();
        _updateVumeter();
        _updateProgress();
        _updatePlayButton();
        _updateMute();
        _updateMonitor();
        _updateAutoducking();
    }

    protected void _updateAutoducking() {
        boolean visible = this._autoduckingAttacked && this._mediaFile != null && this._mediaFile.getPlaybackState() == MediaFile.PlaybackState.PLAYING;
        _volumeBar.setAutoLabelVisible(visible);
    }

    protected void _updateMonitor() {
        _monitorButton.setChecked(_monitor);
        // With no user config the button is GONE, so it takes no layout space, and the same
        // applies to the mute button.
        _monitorButton.setVisibility(_userConfig != null && _userConfig.isMonitorButtonEnabled() ? View.VISIBLE : View.GONE);

        _monitorButton.setEnabled(_mixerMonitor);
    }

    protected void _updateMute() {
        _muteButton.setChecked(_mute);
        _muteButton.setVisibility(_userConfig != null && _userConfig.isMuteButtonEnabled() ? View.VISIBLE : View.GONE);
    }

    protected void _updatePlayButton() {
        boolean enabled = true;

        // A missing file or one that failed to load shows the play icon but keeps the button
        // disabled.
        if (_mediaFile == null || _mediaFile.getLoadingState() == MediaFile.LoadingState.ERROR) {
            _playButton.setImageDrawable(getResources().getDrawable(R.drawable.button_play_icon_big));
            enabled = false;
        } else if (_mediaFile.getLoadingState() == MediaFile.LoadingState.LOADING) {
            _playButton.setImageDrawable(getResources().getDrawable(R.drawable.spinner_dark));
            ((AnimationDrawable) _playButton.getDrawable()).start();
            enabled = false;
        } else {
            switch (_mediaFile.getPlaybackState()) {
                case STOPPED:
                case PAUSED:
                    _playButton.setImageDrawable(getResources().getDrawable(R.drawable.button_play_icon_big));
                    break;

                case PLAYING:
                    _playButton.setImageDrawable(getResources().getDrawable(R.drawable.button_pause_icon_big));
                    break;
            }
        }

        _playButton.setEnabled(enabled);
    }

    protected void _updateProgress() {
        if (_mediaFile == null) {
            _seekBar.setPosition(0L, 0L);
            _seekBar.setEnabled(false);
        } else {
            // Seeking is allowed only once the file is LOADED, but the position and duration are
            // drawn in every loading state.
            _seekBar.setEnabled(_mediaFile.getLoadingState() == MediaFile.LoadingState.LOADED);
            _seekBar.setPosition(_progress, _mediaFile.getDuration());
        }
    }

    protected void _updateTitle() {
        if (_mediaFile == null) {
            _titleView.setText(getResources().getString(2132017339));
        } else {
            _titleView.setText(_mediaFile.getTitle());
        }
    }

    protected void _updateVolume() {
        // The mute icon follows the stored volume even mid-drag, so it appears as soon as the
        // volume reaches 0.
        _muteIcon.setVisibility(_volume == 0 ? VISIBLE : INVISIBLE);

        if (_draggingVolume) {
            // While the user holds the bar, incoming volume updates are stored but not drawn, so
            // the thumb does not jump under the finger. The bar is not resynced when the drag
            // ends; that waits for the next setVolume with a different value.
            return;
        }

        this._volumeBar.setProgress(_volume);
    }

    protected void _updateVumeter() {
        // Levels are kept while stopped or paused but drawn as zero, so resuming playback with
        // unchanged levels shows them again only on the next setLevels or full redraw.
        if (_mediaFile == null || _mediaFile.getPlaybackState() != MediaFile.PlaybackState.PLAYING) {
            _vumeter.setLevels(0, 0);
        } else {
            _vumeter.setLevels(_leftLevel, _rightLevel);
        }
    }

    public void setAutoduckingAttacked(boolean attacked) {
        // Equal values return early here and in the other guarded setters, so repeated pushes of
        // the same value cause no redraw.
        if (attacked == _autoduckingAttacked) {
            return;
        }

        this._autoduckingAttacked = attacked;
        _updateAutoducking();
    }

    public void setLevels(int left, int right) {
        if (_leftLevel == left && _rightLevel == right) {
            return;
        }

        _leftLevel = left;
        _rightLevel = right;

        _updateVumeter();
    }

    public void setListener(DeckListener listener) {
        this._listener = listener;
    }

    public void setMediaFile(MediaFile mediaFile) {
        // There is no equality guard, so passing the same object again still triggers a full
        // redraw and picks up its current loading and playback state.
        this._mediaFile = mediaFile;
        _updateAll();
    }

    public void setMixerMonitor(boolean enabled) {
        this._mixerMonitor = enabled;
        _updateMonitor();
    }

    public void setMonitor(boolean enabled) {
        this._monitor = enabled;
        _updateMonitor();
    }

    public void setMute(boolean mute) {
        this._mute = mute;
        _updateMute();
    }

    /**
     * Set the track progress
     *
     * @param progress Track progress
     */
    public void setProgress(long progress) {
        if (progress == this._progress) {
            return;
        }

        this._progress = progress;
        _updateProgress();
    }

    public void setUserConfig(StudioUserConfig config) {
        this._userConfig = config;
        _updateAll();
    }

    /**
     * Set the volume
     *
     * @param volume volume integer
     */
    public void setVolume(int volume) {
        if (volume == this._volume) {
            return;
        }

        this._volume = volume;
        _updateVolume();
    }

    private class AddOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (_listener == null) {
                return;
            }

            _listener.onLoadRequest();
        }
    }

    private class SeekbarPositionListener implements DeckSeekbar.OnPositionChangeListener {

        @Override
        public void onPositionChanged(DeckSeekbar v, long progress) {
            if (_listener == null) {
                return;
            }

            // Storing the position first moves the bar immediately instead of waiting for the
            // owner to push progress back.
            setProgress(progress);
            _listener.onSeekRequest(progress);
        }
    }

    private class PlayOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (_listener == null) {
                return;
            }

            // Clicks are ignored until the file is LOADED; the disabled button from
            // _updatePlayButton normally prevents them as well.
            if (_mediaFile == null || _mediaFile.getLoadingState() != MediaFile.LoadingState.LOADED) {
                return;
            }

            // Only a request is sent; the icon changes once the owner updates the file and calls
            // setMediaFile again.
            switch (_mediaFile.getPlaybackState()) {
                case STOPPED:
                case PAUSED:
                    _listener.onPlayRequest();
                    break;

                case PLAYING:
                    _listener.onPauseRequest();
                    break;
            }
        }
    }

    private class VolumeBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The equality check stops the value just written by setVolume from being sent again
            // if the bar reports it.
            if (_listener == null || progress == _volume) {
                return;
            }

            // fromUser is not checked, so the progress set by _updateVolume also lands here. It
            // already matches _volume and is not echoed back as a request.
            setVolume(progress);
            _listener.onVolumeChangeRequest(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Holding this flag between start and stop keeps _updateVolume from overwriting the
            // user's drag.
            _draggingVolume = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            _draggingVolume = false;
        }
    }

    private class MuteOnClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            if (_listener == null) {
                return;
            }

            // A ToggleButton flips itself before its click listener runs, so isChecked gives the
            // requested new state. _mute is untouched here, and the next _updateMute resets the
            // button to whatever the owner decides.
            _listener.onMuteRequest(_muteButton.isChecked());
        }
    }

    private class MonitorOnClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            if (_listener == null) {
                return;
            }

            // As with mute, the requested state comes from the self-toggled button, and
            // _updateMonitor later restores it from _monitor.
            _listener.onMonitorRequest(_monitorButton.isChecked());
        }
    }
}
