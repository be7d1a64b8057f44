/*
 * A FrameLayout that inflates the console "on air" layout into itself and shows the recorder
 * status. The text is taken from the recorder state and, while recording, from the recorder type,
 * and a pulsing LED image is shown beside it. setState is the single entry point: it sets the
 * status text, switches the text style between the on and off appearances, and starts the LED
 * animation or ends it and hides the LED. The constructor applies the stopped state, so the view
 * starts blank, unless it is being shown in the layout editor.
 */
package com.telmezo.android.studio.console;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmezo.android.studio.R;
import com.telmezo.lib.audio.console.recorder.ConsoleRecorder;
import com.telmezo.lib.audio.console.recorder.ConsoleRecorderState;

public class ConsoleOnairView extends FrameLayout {
    /**
     * Blinking "on air" led animation.
     */
    private Animator _ledAnimator;

    /**
     * On air status image.
     */
    private ImageView _ledImage;

    /**
     * Status message text.
     */
    private TextView _statusText;

    /**
     * Create instance.
     */
    public ConsoleOnairView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // _init must run after super() so that the inflated children attach to this fully built
        // FrameLayout.
        _init(context);
    }

    /**
     * Attach layout to view.
     */
    private void _init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the layout's children are added under this view, and the
        // returned view is this FrameLayout itself.
        View view = layoutInflater.inflate(R.layout.console_onair, this, true);

        _statusText = (TextView)view.findViewById(R.id.console_onair_text);
        _ledImage = (ImageView)view.findViewById(R.id.console_onair_led_on);

        _ledAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.pulse);
        // The animator is loaded once per view and bound to the LED image, so setState only starts
        // or ends it and never loads it again.
        _ledAnimator.setTarget(_ledImage);

        // In the layout editor, the initial status is not applied.
        if(!isInEditMode()) {
            setState(ConsoleRecorderState.STOPPED, ConsoleRecorder.RecorderType.OFFLINE);
        }
    }

    /**
     * Set component status.
     */
    public void setState(ConsoleRecorderState state, ConsoleRecorder.RecorderType type) {
        Resources res = getResources();

        switch(state) {
            case STARTED:
            case RESUMED:
                // When recording is active, a LIVE recorder shows the on-air message, and every
                // other type shows the recording message.
                _statusText.setText(res.getText(type == ConsoleRecorder.RecorderType.LIVE ? R.string.studio_general_console_status_onair : R.string.studio_general_console_status_recording));
                _statusText.setTextAppearance(getContext(), R.style.ConsoleOnairText_On);

                _ledAnimator.start();
                _ledImage.setVisibility(View.VISIBLE);

                break;

            case PAUSED:
                _statusText.setText(res.getText(R.string.studio_general_console_status_paused));
                _statusText.setTextAppearance(getContext(), R.style.ConsoleOnairText_Off);

                // end() jumps the animator to its final values before the LED is hidden, so the
                // image carries no mid-pulse state into the next start.
                _ledAnimator.end();
                _ledImage.setVisibility(View.GONE);

                break;

            case STARTING:
            case STOPPING:
            case STOPPED:
            case ERROR:
                // Transitional and error states clear the message entirely and do not show a
                // paused or stopped text.
                _statusText.setText("");
                _statusText.setTextAppearance(getContext(), R.style.ConsoleOnairText_Off);

                _ledAnimator.end();
                _ledImage.setVisibility(View.GONE);

                break;
        }
    }
}
