/*
 * Placeholder view for empty content: it inflates the empty_state layout into itself and reads
 * title, message, image and action from XML attributes. Child views are looked up only while
 * attached to a window and cleared on detach, and _updateView does nothing until attached, so
 * onAttachedToWindow binds the views and then applies the values. Each of the four parts is shown
 * only when its value is non-null.
 */
package com.telmezo.android.studio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.telmezo.android.studio.R;

public class EmptyStateView extends ScrollView {
  private String _action;
  /**
   * Guards _updateView so it never dereferences child references that are null while detached.
   */
  private boolean _attached;
  Button _button;
  private Drawable _image;
  ImageView _imageView;
  private String _message;
  TextView _subtitleView;
  private String _title;
  TextView _titleView;

  public EmptyStateView(Context context, AttributeSet attrs) {
    super(context, attrs);

    _initFromAttributes(context, attrs);
  }

  private void _bindViews() {
    _imageView = (ImageView) findViewById(R.id.empty_view_image);
    _titleView = (TextView) findViewById(R.id.empty_view_title);
    _subtitleView = (TextView) findViewById(R.id.empty_view_subtitle);
    _button = (Button) findViewById(R.id.empty_view_button);
  }

  /**
   * Inflating with attachToRoot true adds the layout as this view's child. Attributes missing from
   * XML read as null and so hide their part. The TypedArray is recycled in finally even if a read
   * throws.
   */
  private void _initFromAttributes(Context context, AttributeSet attrs) {
    LayoutInflater
        .from(context)
        .inflate(R.layout.empty_state, this, true);

    TypedArray typedArray =
        context.getTheme().obtainStyledAttributes(attrs, R.styleable.EmptyStateView, 0, 0);

    try {
      _title = typedArray.getString(R.styleable.EmptyStateView_title);
      _message = typedArray.getString(R.styleable.EmptyStateView_message);
      _image = typedArray.getDrawable(R.styleable.EmptyStateView_image);
      _action = typedArray.getString(R.styleable.EmptyStateView_action);
    } finally {
      typedArray.recycle();
    }
  }

  private void _unbindViews() {
    _imageView = null;
    _titleView = null;
    _subtitleView = null;
    _button = null;
  }

  /**
   * Any null value hides its view with GONE, so an attribute-less view shows nothing but the
   * layout.
   */
  private void _updateView() {
    // Do not update the view if the view is not attached to UI
    if (!_attached) {
      return;
    }

    // Only in the layout editor preview, and only when title, message and image are all missing,
    // sample values fill in so the preview is not blank; the action stays as given.
    if (isInEditMode() && _title == null && _message == null && _image == null) {
      _title = "Empty title";
      _message = "Empty message";
      _image = ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_launcher, null);
    }

    _imageView.setImageDrawable(_image);
    _imageView.setVisibility(_image == null ? GONE : VISIBLE);

    _titleView.setText(_title);
    _titleView.setVisibility(_title == null ? GONE : VISIBLE);

    _subtitleView.setText(_message);
    _subtitleView.setVisibility(_message == null ? GONE : VISIBLE);

    _button.setText(_action);
    _button.setVisibility(_action == null ? GONE : VISIBLE);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    _bindViews();
    _attached = true;
    _updateView();
  }

  @Override
  protected void onDetachedFromWindow() {
    // The flag is cleared before the references are dropped, so any later _updateView returns
    // early.
    _attached = false;
    _unbindViews();

    super.onDetachedFromWindow();
  }
}
