/*
 * Builds three stacked children in code: an image, a centered hint text and a centered spinner,
 * added in that order so the spinner draws on top. The injected image loader fills the image from
 * a file or a URL, and showing an image hides the hint, while reset does the opposite. Both paths
 * end in setLoaded, which hides the spinner and enables the view again.
 */
package com.telmezo.android.studio.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmezo.android.studio.Application;
import com.telmezo.imageloader.ImageLoader;

import java.io.File;

import javax.inject.Inject;

/**
 * Form field showing a picture that the user taps to change: a local file or a remote image, a
 * hint while no picture is set, and a spinner while a new one is being chosen or uploaded.
 */
public class FormImageEditView extends FrameLayout {
    /**
     * Package-visible so the member injector can assign it; it stays null in the layout editor,
     * where injection is skipped.
     */
    @Inject ImageLoader _imageLoader;

    private final ImageView _image;
    private final TextView _hint;
    private final ProgressBar _progress;

    public FormImageEditView(Context context) {
        this(context, null);
    }

    public FormImageEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormImageEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        _image = new ImageView(context);
        _image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        _image.setAdjustViewBounds(true);
        // Matching width with wrapping height and adjustViewBounds lets the field's height follow
        // the picture's aspect ratio.
        addView(_image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        _hint = new TextView(context);
        _hint.setGravity(Gravity.CENTER);
        addView(_hint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        _progress = new ProgressBar(context);
        _progress.setIndeterminate(true);
        addView(_progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        if(!isInEditMode()) {
            // The layout editor has no application injector, so injection runs only outside edit
            // mode.
            Application.injector().inject(this);
        }

        // Runs from the constructor, so the field starts with the hint shown and the spinner
        // hidden.
        reset();
    }

    public void setHint(String hint) {
        _hint.setText(hint);
    }

    /**
     * Shows a local picture file.
     */
    public void setImage(File file) {
        _imageLoader.loadImageFile(getContext(), file, _image);
        // Hides the hint and spinner as soon as the request is handed to the loader.
        _showImage();
    }

    /**
     * Shows a remote picture.
     */
    public void setImage(String url) {
        _imageLoader.loadFullwidth(getContext(), url, _image, 0);
        _showImage();
    }

    /**
     * Clears the picture and shows the hint.
     */
    public void reset() {
        // The null check lets reset run from the constructor in the layout editor, where the
        // loader was never injected.
        if(_imageLoader != null) {
            _imageLoader.clear(getContext(), _image);
        }
        // Cleared by hand as well, so an old picture is not shown when the image view becomes
        // visible again.
        _image.setImageDrawable(null);
        _image.setVisibility(View.GONE);
        _hint.setVisibility(View.VISIBLE);
        setLoaded();
    }

    public void setLoading() {
        _progress.setVisibility(View.VISIBLE);
        // Disabled while the spinner shows, and enabled again by setLoaded.
        setEnabled(false);
    }

    public void setLoaded() {
        _progress.setVisibility(View.GONE);
        setEnabled(true);
    }

    private void _showImage() {
        _image.setVisibility(View.VISIBLE);
        _hint.setVisibility(View.GONE);
        setLoaded();
    }
}
