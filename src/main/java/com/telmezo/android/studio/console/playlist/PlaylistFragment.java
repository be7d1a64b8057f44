/*
 * Shows the console's mixer playlist and lets the user add, reorder, remove, play and pause media,
 * set the playlist volume and toggle auto-DJ. onAttach takes the playlist from the injected
 * ConsoleManager and creates the adapter and file dropper, which onCreateView then wires to the
 * views. Between onStart and onStop a MixerPlaylistHandler, wrapped in a
 * MixerPlaylistMainThreadListener, mirrors playlist events into the adapter, while
 * PlaylistAdapterHandler forwards list actions back to the playlist. Files come in through a
 * permission check, a file chooser and onActivityResult, or by dropping onto the list or the empty
 * view. In portrait, fullscreen switches between a compact mode and an editing mode where rows can
 * be dragged and dismissed.
 */
package com.telmezo.android.studio.console.playlist;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.android.studio.common.PermissionCompat;
import com.telmezo.android.studio.common.drag_and_drop.AudioFileViewDropper;
import com.telmezo.android.studio.common.widgets.HorizontalVolumebar;
import com.telmezo.android.studio.console.ConsoleFragment;
import com.telmezo.lib.anim.HeightAnimator;
import com.telmezo.lib.audio.console.ConsoleManager;
import com.telmezo.lib.audio.console.media.MediaFile;
import com.telmezo.lib.audio.console.mixer.MixerPlaylist;
import com.telmezo.lib.audio.console.mixer.MixerPlaylistListener;
import com.telmezo.lib.audio.console.mixer.MixerPlaylistMainThreadListener;
import com.telmezo.lib.lists.DraggableListView;
import com.telmezo.lib.util.ViewUtil;

import org.slf4j.LoggerFactory;

import javax.inject.Inject;

/**
 * Most listener fields are only meaningful between onCreateView and onDestroyView, and the
 * playlist bindings only between onStart and onStop.
 */
public class PlaylistFragment extends BaseFragment {

    /**
     * Activity code.
     */
    private static final int ACTIVITY_CHOOSE_FILE      = ViewUtil.nextRequestCode();

    /**
     * Request code.
     */
    private static final int REQUEST_STORAGE_PERMISSION = ViewUtil.nextRequestCode();

    /**
     * Dependencies.
     */
    @Inject ConsoleManager _consoleManager;

    /**
     * UI references.
     */
    private View _actionsView;
    /**
     * Rows can be dragged only in landscape or fullscreen, and dismissed only in fullscreen.
     */
    private DraggableListView _mediaList;
    private ImageButton _addButton;
    private ImageButton _editButton;
    private ImageButton _switchButton;
    private HorizontalVolumebar _volumeBar;
    private View _emptyView;
    private Button _emptyAddButton;
    private ImageButton _emptySwitchButton;
    private ToggleButton _autodjButton;
    private Button _footerAddButton;
    /**
     * Shown over the list while a file is dragged over a drop destination; HandleDroppedAudioFile
     * drives its visibility and alpha.
     */
    private View _dropOverlay;
    /**
     * Non-selectable footer of _mediaList whose text _updateHintVisibility picks from the current
     * drag and dismiss modes.
     */
    private View _mediaListHintView;
    private TextView _mediaListHintText;


    /**
     * Media list adapter.
     */
    private PlaylistMediaAdapter _mediaAdapter;

    /**
     * Playlist.
     */
    private MixerPlaylist _mixerPlaylist;
    /**
     * Kept so onStop removes the same instance that onStart registered; null whenever no listener
     * is registered.
     */
    private MixerPlaylistListener _mixerPlaylistListener;

    /**
     * File dropper.
     */
    private AudioFileViewDropper _dropper;

    /**
     * Creates the adapter and dropper here, before onCreateView, which registers views with the
     * dropper and sets the adapter on the list.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Injection must come first, because the next step reads _consoleManager.
        Application.injector().inject(this);

        // Get the playlist reference.
        _mixerPlaylist = _consoleManager.getPlaylist();

        // Create the media adapter.
        _mediaAdapter = new PlaylistMediaAdapter();

        // Create the dropper.
        _dropper = new AudioFileViewDropper(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.console_playlist, container, false);

        _actionsView = rootView.findViewById(R.id.console_playlist_actions);
        _mediaList = (DraggableListView)rootView.findViewById(R.id.console_playlist_items);
        _footerAddButton = (Button)rootView.findViewById(R.id.console_playlist_add_button);
        _addButton = (ImageButton)rootView.findViewById(R.id.console_playlist_action_add);
        _editButton = (ImageButton)rootView.findViewById(R.id.console_playlist_action_edit);
        _switchButton = (ImageButton)rootView.findViewById(R.id.console_playlist_action_switch);
        _volumeBar = (HorizontalVolumebar)rootView.findViewById(R.id.console_playlist_action_volume);
        // Stops the parent from intercepting drags on the bar; see SeekTouchListener.
        _volumeBar.setOnTouchListener(new SeekTouchListener());

        _emptyView = rootView.findViewById(R.id.console_playlist_empty);
        _emptyAddButton = (Button)rootView.findViewById(R.id.console_playlist_empty_add);
        _emptySwitchButton = (ImageButton)rootView.findViewById(R.id.console_playlist_empty_switch);

        _autodjButton = (ToggleButton)rootView.findViewById(R.id.console_playlist_action_autodj);
        _dropOverlay = rootView.findViewById(R.id.console_playlist_drop_overlay);

        // Setup events.
        _footerAddButton.setOnClickListener(new AddButtonListener());
        _volumeBar.setOnSeekBarChangeListener(new VolumeBarListener());
        _emptyAddButton.setOnClickListener(new AddButtonListener());
        _autodjButton.setOnCheckedChangeListener(new AutodjButtonListener());

        // These buttons are null-checked because the layout may leave them out; the views above
        // are used without checks.
        if(_addButton != null)
            _addButton.setOnClickListener(new AddButtonListener());

        if(_editButton != null)
            _editButton.setOnClickListener(new EditButtonListener());

        if(_switchButton != null)
            _switchButton.setOnClickListener(new SwitchButtonListener());

        if(_emptySwitchButton != null)
            _emptySwitchButton.setOnClickListener(new SwitchButtonListener());

        // Setup dropper events
        _dropper.addViewDestination(_mediaList);
        // Both the list and the empty view accept drops, so a file can be dropped whether or not
        // the playlist has items.
        _dropper.addViewDestination(_emptyView);
        _dropper.setListener(new HandleDroppedAudioFile());

        // Setup the playlist hint box.
        _mediaListHintView = inflater.inflate(R.layout.console_playlist_hint, _mediaList, false);
        _mediaListHintText = (TextView)_mediaListHintView.findViewById(R.id.playlist_hint_text);
        // Passing false makes the hint row non-selectable, so it never acts as a playlist item.
        _mediaList.addFooterView(_mediaListHintView, null, false);

        // Setup the playlist.
        _mediaList.setAdapter(_mediaAdapter);
        // Outside fullscreen, only landscape allows reordering; _onEnterFullscreen turns dragging
        // on for portrait.
        _mediaList.setDraggable(_isLandscape());
        _mediaList.setDismissable(false);
        // The list swaps itself for _emptyView while the adapter has no items.
        _mediaList.setEmptyView(_emptyView);

        // The adapter is still empty at this point, so the actions start hidden; onStart repeats
        // both updates after loading the medias.
        _updateActionsVisibility();
        _updateHintVisibility();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Removes the destinations so the dropper no longer refers to the destroyed views; the
        // dropper itself lives until onDetach.
        _dropper.removeAllViewDestinations();
        _dropper.setListener(null);

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // onAttach builds a new dropper, so none is carried over between attachments.
        _dropper = null;
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Attach the playlist listener.
        _mixerPlaylistListener = new MixerPlaylistMainThreadListener(new MixerPlaylistHandler());
        // The playlist pushes changes to the adapter only while the fragment is started, and
        // onStop removes this exact instance.
        _mixerPlaylist.addListener(_mixerPlaylistListener);

        // Bind the adapter with the playlist.
        _mediaAdapter.clear();
        // Clearing first keeps a stop and start from duplicating rows; a playlist of three medias
        // always leaves exactly three rows.
        _mediaAdapter.add(_mixerPlaylist.getMedias());
        _mediaAdapter.setListener(new PlaylistAdapterHandler());

        // Refresh the UI.
        _volumeBar.setProgress(_mixerPlaylist.getVolume());
        // If this changes the checked state, the button calls AutodjButtonListener, which writes
        // the same value back to the playlist.
        _autodjButton.setChecked(_mixerPlaylist.isAutoDJEnabled());
        // The auto label needs playback and an attacked autoduck together, the same rule
        // MixerPlaylistHandler applies on later changes.
        _volumeBar.setAutoLabelVisible(_mixerPlaylist.isPlaying() && _mixerPlaylist.isAutoduckAttacked());
        _updateActionsVisibility();
        _updateHintVisibility();
    }

    @Override
    public void onStop() {
        // Detach the playlist listener.
        if(_mixerPlaylistListener != null) {
            // The null check keeps a stop that has no matching start from removing anything.
            _mixerPlaylist.removeListener(_mixerPlaylistListener);
            _mixerPlaylistListener = null;
        }

        // Unbind the adapter from the playlist.
        _mediaAdapter.clear();
        // Without a listener, adapter actions after a stop no longer reach the playlist.
        _mediaAdapter.setListener(null);

        super.onStop();
    }

    /**
     * When the saved state says fullscreen, the portrait editing mode is restored without
     * animation.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restore the fullscreen state.
        if(savedInstanceState != null && savedInstanceState.getBoolean(BaseFragment.STATE_FULLSCREEN))
            _onEnterFullscreen(false);
    }

    /**
     * Cancels any row drag in progress so it does not carry on while the fragment is paused.
     */
    @Override
    public void onPause() {
        // Stop drag if running.
        _mediaList.cancelDrag();

        super.onPause();
    }

    /**
     * BaseFragment hooks; changes the user triggers are animated, restored state is not.
     */
    @Override
    protected boolean _onEnterFullscreen() {
        return _onEnterFullscreen(true);
    }

    @Override
    protected boolean _onExitFullscreen() {
        return _onExitFullscreen(true);
    }

    /**
     * Handles only the storage request made by AddButtonListener: a grant opens a chooser for any
     * openable content, a denial shows a toast.
     */
    @Override
    protected void onEnsurePermissionResult(int requestCode, boolean result, Bundle bundle) {
        super.onEnsurePermissionResult(requestCode, result, bundle);

        // Check the request code.
        if(requestCode != REQUEST_STORAGE_PERMISSION)
            return;

        // Check result.
        if(result) {
            // Build the intent.
            Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);
            // Accepts every MIME type; CATEGORY_OPENABLE limits results to URIs that can be opened
            // as content streams.
            getIntent.setType("*/*");
            getIntent.addCategory(Intent.CATEGORY_OPENABLE);

            // Show the intent picker.
            Intent chooserIntent = Intent.createChooser(getIntent, getString(R.string.console_playlist_chooser_title));
            try {
                // A failure to start the chooser, such as no activity handling the intent, is only
                // logged, and nothing is added.
                startActivityForResult(chooserIntent, ACTIVITY_CHOOSE_FILE);
            } catch (Exception e) {
                LoggerFactory.getLogger(PlaylistFragment.class).error("Unable to start file chooser intent", e);
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.media_add_permission_denied), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The chosen URI is added with the optional EXTRA_TITLE, which may be null; the new row comes
     * through MixerPlaylistHandler.onMediaAdd, not from here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check if the action comes from the file chooser.
        if(requestCode == ACTIVITY_CHOOSE_FILE) {
            if(resultCode == Activity.RESULT_OK) {
                if(data != null && data.getData() != null) {
                    String title = data.getStringExtra(Intent.EXTRA_TITLE);
                    _mixerPlaylist.add(data.getData(), title);
                }
            }
        }
    }

    /**
     * Returns false and changes nothing in landscape; in portrait it hides the actions row, grows
     * the footer add button, turns on dragging and dismissing and hides the slim add button.
     */
    private boolean _onEnterFullscreen(boolean animate) {
        if(_isLandscape())
            return false;

        // First change UI to animate it.
        Resources res = getResources();
        final int bigHeight = res.getDimensionPixelSize(R.dimen.playlist_add_expanded_height);

        // Fullscreen? Hide the actions.
        ViewUtil.applyHeightToView(_actionsView, 0);

        if(animate) {
            HeightAnimator.ofView(_footerAddButton, bigHeight).start();
        } else {
            // Used when restoring state, where the button takes its final height at once.
            ViewUtil.applyHeightToView(_footerAddButton, getResources().getDimensionPixelSize(R.dimen.playlist_add_expanded_height));
        }

        // Enable drag'n'drop;
        _mediaList.setDraggable(true);
        _mediaList.setDismissable(true);

        // Hide the slim add button.
        _emptyAddButton.setVisibility(View.GONE);

        _updateActionsVisibility();
        _updateHintVisibility();
        return true;
    }

    /**
     * Reverses _onEnterFullscreen: the actions row comes back at its expanded height, the footer
     * add button shrinks to zero and dismissing is turned off.
     */
    private boolean _onExitFullscreen(boolean animate) {
        if(_isLandscape())
            return false;

        // First change UI to animate it.
        Resources res = getResources();

        // Restore the actions height and collapse the playlist add button.
        int smallHeight = res.getDimensionPixelSize(R.dimen.playlist_actions_expanded_height);

        ViewUtil.applyHeightToView(_actionsView, smallHeight);

        if(animate) {
            HeightAnimator.ofView(_footerAddButton, 0).start();
        } else {
            ViewUtil.applyHeightToView(_footerAddButton, 0);
        }

        // Disable drag'n'drop;
        _mediaList.setDraggable(_isLandscape());
        // _isLandscape() is false here because landscape returned early, so dragging is also off.
        _mediaList.setDismissable(false);

        // Show the slim add button.
        _emptyAddButton.setVisibility(View.VISIBLE);

        _updateActionsVisibility();
        _updateHintVisibility();
        return true;
    }

    private boolean _isLandscape() {
        // Orientation comes from a resource flag, so it follows the active resource configuration.
        return getResources().getBoolean(R.bool.is_landscape);
    }

    private void _updateActionsVisibility() {
        // INVISIBLE rather than GONE keeps the actions' space in the layout while the playlist is
        // empty.
        _actionsView.setVisibility(_mediaAdapter.isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Examples: portrait fullscreen with three items shows the drag-and-delete hint; landscape
     * with three items shows the drag hint; portrait outside fullscreen shows the swipe hint at
     * any count; a draggable list with zero or one items hides the hint.
     */
    private void _updateHintVisibility() {
        if(_mediaList.isDraggable() && _mediaList.isDismissable() && _mediaAdapter.getCount() > 1) {
            _mediaListHintText.setText(getString(R.string.console_playlist_hint_drag_and_delete));
            _mediaListHintView.setVisibility(View.VISIBLE);
        } else if(_mediaList.isDraggable() && _mediaAdapter.getCount() > 1){
            _mediaListHintText.setText(getString(R.string.console_playlist_hint_drag));
            _mediaListHintView.setVisibility(View.VISIBLE);
        } else if(! _mediaList.isDraggable()) {
            _mediaListHintText.setText(getString(R.string.console_playlist_hint_swipe));
            _mediaListHintView.setVisibility(View.VISIBLE);
        } else  {
            _mediaListHintView.setVisibility(View.GONE);
        }
    }

    /**
     * UI listeners.
     */
    private class AddButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The outcome arrives in onEnsurePermissionResult under REQUEST_STORAGE_PERMISSION.
            ensurePermission(PermissionCompat.Companion.readAudioFromExternalStorage(), REQUEST_STORAGE_PERMISSION, getString(R.string.media_add_permission_rationale));
        }
    }

    private class SwitchButtonListener implements View.OnClickListener {

        /**
         * The parent fragment is cast to ConsoleFragment to switch the console to the tracks view.
         */
        @Override
        public void onClick(View view) {
            ((ConsoleFragment)getParentFragment()).switchToTracks();
        }
    }

    private class EditButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Fullscreen is requested from the base parent fragment instead of being entered
            // directly here.
            _getBaseParentFragment().enterFullscreen();
        }
    }

    private class VolumeBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Ignores programmatic changes such as setProgress in onStart, so only user drags set
            // the playlist volume.
            if(! fromUser)
                return;

            _mixerPlaylist.setVolume(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Do nothing.
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Do nothing.
        }
    }

    private class AutodjButtonListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            // Also runs when onStart calls setChecked and the state changes.
            _mixerPlaylist.setAutoDJEnabled(checked);
        }
    }

    /**
     * While a finger is down, the parent may not intercept, so a scrolling container cannot take
     * over horizontal volume drags; ACTION_UP or ACTION_CANCEL allows it again.
     */
    private class SeekTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }

            // Returning true consumes the event before the view's own handling, so the event is
            // forwarded here to keep the bar seeking.
            view.onTouchEvent(event);
            return true;
        }
    }

    /**
     * Mixer playlist listener.
     */
    private class MixerPlaylistHandler implements MixerPlaylistListener {

        /**
         * Each callback combines the state it receives with the other state read from the
         * playlist, so the label needs both playback and an attacked autoduck.
         */
        @Override
        public void onPlayStateChange(boolean playing) {
            _volumeBar.setAutoLabelVisible(playing && _mixerPlaylist.isAutoduckAttacked());
        }

        @Override
        public void onAutoduckActivityChange(boolean attacked) {
            _volumeBar.setAutoLabelVisible(_mixerPlaylist.isPlaying() && attacked);
        }

        @Override
        public void onMediaAdd(MediaFile mediaFile) {
            _mediaAdapter.add(mediaFile);

            // View-based updates are skipped when no view exists, but the adapter is still kept in
            // step with the playlist.
            if(getView() != null) {
                _updateActionsVisibility();
                _updateHintVisibility();
            }
        }

        @Override
        public void onMediaUpdate(MediaFile mediaFile) {
            // No visibility update is needed, because an update does not change the item count.
            _mediaAdapter.update(mediaFile);
        }

        @Override
        public void onMediaRemove(MediaFile mediaFile) {
            _mediaAdapter.remove(mediaFile);

            if(getView() != null) {
                _updateActionsVisibility();
                _updateHintVisibility();
            }
        }
    }

    /**
     * Handle droppable audio file.
     */
    private class HandleDroppedAudioFile implements AudioFileViewDropper.DropperListener {

        /**
         * Drops are accepted over every registered destination.
         */
        @Override
        public boolean canEnterDroppingView(View view) {
            return true;
        }

        /**
         * The overlay is at 0.75 alpha while a drag is entering or leaving, fully opaque inside,
         * and hidden once the drag has left.
         */
        @Override
        public void onDroppingViewWillEnter(View view) {
            _dropOverlay.setVisibility(View.VISIBLE);
            _dropOverlay.setAlpha(0.75f);
        }

        @Override
        public void onDroppingViewDidEnter(View view) {
            _dropOverlay.setVisibility(View.VISIBLE);
            _dropOverlay.setAlpha(1);
        }

        @Override
        public void onDroppingViewWillExit(View view) {
            _dropOverlay.setVisibility(View.VISIBLE);
            _dropOverlay.setAlpha(0.75f);
        }

        @Override
        public void onDroppingViewDidExit(View view) {
            _dropOverlay.setVisibility(View.GONE);
        }

        /**
         * Dropped files carry no title, and the row appears through onMediaAdd like any other
         * addition.
         */
        @Override
        public void onDroppedIntoView(Uri uri, View view) {
            // Add the file to the playlist.
            _mixerPlaylist.add(uri, null);
        }
    }

    /**
     * Handle playlist events.
     */
    private class PlaylistAdapterHandler implements PlaylistMediaAdapterListener {

        /**
         * Turns row actions into playlist calls; in this class the adapter's contents change only
         * through MixerPlaylistHandler callbacks.
         */
        @Override
        public void onMediaPlay(MediaFile mediaFile) {
            _mixerPlaylist.play(mediaFile);
        }

        @Override
        public void onMediaPause(MediaFile mediaFile) {
            _mixerPlaylist.pause(mediaFile);
        }

        @Override
        public void onMediaSwap(MediaFile mediaFileA, MediaFile mediaFileB) {
            // Reordering is passed to the playlist as a swap of the two media.
            _mixerPlaylist.swap(mediaFileA, mediaFileB);
        }

        @Override
        public void onMediaDismiss(MediaFile mediaFile) {
            // Dismissing a row, possible only while the list is dismissable, removes the media
            // from the playlist.
            _mixerPlaylist.remove(mediaFile);
        }
    }
}
