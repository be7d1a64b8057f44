/*
 * Base class for editors that tracks one optional, newly chosen picture. Tapping the preview
 * starts ImageChooser with size limits from minPictureSize and maxPictureSize. Activity and
 * permission results are forwarded to the chooser, and its outcome arrives in
 * onImageSelectionResult, which either shows an error notification or stores the file. The stored
 * path survives recreation under the "new_picture" key and makes hasChanges true. Subclasses
 * supply the request code and save, and report back through _listener.
 */
package com.telmezo.android.studio.editing;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.android.studio.common.widgets.FormImageEditView;
import com.telmezo.android.studio.helpers.NotificationsHelper;
import com.telmezo.android.studio.image.ImageChooser;

import java.io.File;

/**
 * Generic editing fragment
 */
public abstract class EditingFragment extends BaseFragment {

    /**
     * Listener
     */
    protected EditorListener _listener;

    /**
     * Helpers
     */
    private FormImageEditView _picturePreview;

    /**
     * Data
     */
    private ImageChooser _imageChooser;
    /**
     * Absolute path of the chosen image, or null when none is chosen. hasChanges,
     * hasSelectedPicture and getSelectedPicture all derive from it.
     */
    private String _newPicture = null;

    /**
     * On picture edit button clicked
     */
    private class PictureEditButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Passes minPictureSize twice and then maxPictureSize twice. With the defaults these
            // are 400, 400, 800 and 800.
            _imageChooser.choose(minPictureSize(), minPictureSize(), maxPictureSize(), maxPictureSize());
        }
    }

    /**
     * Return the request code to handle picture selection
     */
    abstract public int getPictureSelectionRequestCode();

    /**
     * Get the selected picture
     *
     * @return file, image selected
     */
    public File getSelectedPicture() {
        return _newPicture != null ? new File(_newPicture) : null;
    }

    /**
     * Check if the editor has changes that must be saved
     */
    public boolean hasChanges() {
        // The base version counts only a new picture. Subclasses can override it to include their
        // own field edits, and EditingActivity uses it to decide whether exiting needs
        // confirmation.
        return _newPicture != null;
    }

    /**
     * Check if a picture has been selected
     *
     * @return true when picture has been selected
     */
    public boolean hasSelectedPicture() {
        return _newPicture != null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the chooser can match its own request code and complete the selection.
        _imageChooser.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create the image chooser
        _imageChooser = new ImageChooser(this, getActivity().getCacheDir(), getPictureSelectionRequestCode());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onEnsurePermissionResult(int requestCode, boolean granted, Bundle extras) {
        super.onEnsurePermissionResult(requestCode, granted, extras);
        _imageChooser.onEnsurePermissionResult(requestCode, granted, extras);
    }

    @Override
    public void onImageSelectionResult(ImageChooser.PictureSelectionResult result, File pictureFile) {
        // The preview is taken out of its loading state for every outcome, including errors.
        _picturePreview.setLoaded();

        switch (result) {
            case ERROR: {
                String message = getResources().getString(R.string.editing_picture_error);
                NotificationsHelper.showNotification(getActivity(), message);

                return;
            }

            // The message shows the minimum size, for example "400x400" with the defaults.
            case ERROR_SIZE: {
                String message = getResources().getString(
                        R.string.editing_picture_error_size,
                        minPictureSize() + "x" + minPictureSize()
                );
                NotificationsHelper.showNotification(getActivity(), message);

                return;
            }

            case ERROR_PERMISSION: {
                String message = getResources().getString(R.string.editing_picture_error_permission);
                NotificationsHelper.showNotification(getActivity(), message);

                return;
            }

            case SUCCESS: {
                setPicture(pictureFile);
                return;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the path is saved. onViewCreated restores it into _newPicture.
        outState.putString("new_picture", _newPicture);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        _picturePreview = view.findViewById(R.id.editing_picture_preview);

        // Set editing button hint and click listener
        _picturePreview.setHint(getString(R.string.editing_field_picture_hint, minPictureSize() + "x" + minPictureSize()));
        _picturePreview.setOnClickListener(new PictureEditButtonListener());

        // Restore state
        _newPicture = savedInstanceState != null ? savedInstanceState.getString("new_picture") : null;
    }

    /**
     * Save
     */
    abstract public void save(EditorListener.Action action);

    /**
     * Set listener
     */
    public void setEditorListener(EditorListener listener) {
        // Must be set before save runs, because subclasses report pending, success and failure
        // through _listener.
        _listener = listener;
    }

    /**
     * Set the picture
     *
     * @param image: image to set
     */
    protected void setPicture(@Nullable File image) {
        // Null clears both the preview and the pending picture, so hasChanges becomes false again.
        if (image == null) {
            _picturePreview.reset();
            _newPicture = null;
            return;
        }

        _newPicture = image.getAbsolutePath();
        _picturePreview.setImage(image);
    }

    /**
     * Set the picture
     *
     * @param image: image to set
     */
    protected void setPicture(String image) {
        // Unlike the File overload, this only displays the image and leaves _newPicture untouched,
        // so showing an existing picture does not count as a change.
        _picturePreview.setImage(image);
    }

    /**
     * Get min picture size
     */
    public int minPictureSize() {
        // Default minimum edge, used for the chooser, the hint and the size error message.
        return 400;
    }

    /**
     * Get max picture size
     */
    public int maxPictureSize() {
        return 800;
    }

    /**
     * Check if the editor supports secondary save action
     *
     * @return true when the editor supports secondary save action
     */
    public boolean supportSecondarySave() {
        // Defaults to false. EditingActivity shows the alternate commit button only when an editor
        // returns true.
        return false;
    }
}
