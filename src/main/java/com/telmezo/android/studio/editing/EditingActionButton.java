/*
 * A button whose label, text style and background follow one of four states: COMMIT, WAIT, RETRY
 * or DISMISS. Every constructor chains to the three-argument one, which starts in COMMIT.
 */
package com.telmezo.android.studio.editing;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.Button;

import com.telmezo.android.studio.R;

public class EditingActionButton extends Button {

	public enum State { COMMIT, WAIT, RETRY, DISMISS };

	
	/*
	 * Properties
	 */
	private State _state;


	/*
	 * Constructor
	 */
	public EditingActionButton(Context context) {
		this(context, null);
	}

	public EditingActionButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EditingActionButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setState(State.COMMIT);
	}
	

	/*
	 * Public API
	 */
	public State getState() {
		return _state;
	}

	/**
	 * Maps the state to a string, a style and a background resource. DISMISS reuses the green look
	 * of COMMIT and differs only in its text.
	 */
	public void setState(State state) {
		Resources res = getResources();
		_state = state;

		// The switch covers all four constants, so every id is assigned before it is used below.
		int textId = 0;
		int buttonStyleId = 0;
		int buttonBackgroundId = 0;

		switch(state) {

			case COMMIT:
				textId = R.string.commit;
				buttonStyleId = R.style.Button_Green;
				buttonBackgroundId = R.drawable.background_button_green;
				break;

			case WAIT:
				textId = R.string.wait;
				buttonStyleId = R.style.Button_Blue;
				buttonBackgroundId = R.drawable.background_button_blue;
				break;
				
			case RETRY:
				textId = R.string.retry;
				buttonStyleId = R.style.Button_Orange;
				buttonBackgroundId = R.drawable.background_button_orange;
				break;
				
			case DISMISS:
				textId = R.string.dismiss;
				buttonStyleId = R.style.Button_Green;
				buttonBackgroundId = R.drawable.background_button_green;
				break;
		}
		
		setText(res.getString(textId));

		// In the layout editor preview only the text is set; the style and background are applied
		// only when running in an app.
		if(!isInEditMode()) {
			setTextAppearance(getContext(), buttonStyleId);
			setBackgroundResource(buttonBackgroundId);
		}
	}
}
