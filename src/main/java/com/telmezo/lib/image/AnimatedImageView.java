/*
 * Any new image and any visibility change both pass a visibility to _updateAnimation, which starts
 * or stops the drawable only when it is an AnimationDrawable and otherwise does nothing.
 */
package com.telmezo.lib.image;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView whose AnimationDrawable image runs only while visible and stops otherwise.
 */
public class AnimatedImageView extends ImageView {

	public AnimatedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimatedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageResource(int resource) {
		super.setImageResource(resource);
		// A new drawable is synced with the current visibility at once, because no visibility
		// change may follow to start it.
		_updateAnimation(getVisibility());
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		_updateAnimation(getVisibility());
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// changedView may be an ancestor; when it turns VISIBLE, this view's own visibility still
		// decides, so an image hidden itself stays stopped.
		_updateAnimation(visibility == View.VISIBLE ? getVisibility() : visibility);
	}
	
	private void _updateAnimation(int visibility) {
		if(visibility == View.VISIBLE) {
			_startAnimation();
		}
		else {
			_stopAnimation();
		}
	}
	
	private void _startAnimation() {
		if(getDrawable() instanceof AnimationDrawable) {
			((AnimationDrawable)getDrawable()).start();
		}
	}
	
	private void _stopAnimation() {
		if(getDrawable() instanceof AnimationDrawable) {
			((AnimationDrawable)getDrawable()).stop();
		}
	}
}
