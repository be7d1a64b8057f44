/*
 * A row of toggle buttons, one per step, in which at most one button is checked. Each button is
 * inflated from the layout resource given by the view's XML attribute. setNumSteps rebuilds the
 * buttons. Either a button click or setCurrentStep selects one step, unchecks the others and
 * notifies the listener, with a flag telling whether a click caused the change.
 */
package com.telmezo.android.studio.common.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.telmezo.android.studio.R;

public class StepperBar extends LinearLayout {

    private OnStepperBarChangeListener _listener = null;

    private ToggleButton[] _buttons = new ToggleButton[0];
    /**
     * -1 means no step is selected. setNumSteps does not reset it, so it can point past the new
     * button count.
     */
    private int _currentStep = -1;
    private final int _buttonLayoutId;

    public StepperBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepperBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Load attributes
        TypedArray a = context.obtainStyledAttributes(
            attrs, R.styleable.StepperBar
        );
        // Index 0 is the first attribute of the StepperBar styleable. When the attribute is absent
        // the id is 0.
        _buttonLayoutId = a.getResourceId(0, 0);
        a.recycle();
    }

    private ToggleButton[] _createButtons(int count) {
        ToggleButton[] buttons = new ToggleButton[count];
        for(int i=0; i<count; i++) {
            buttons[i] = _createStepperBarButton();
            // Each click listener captures its own index, so clicking button 2 switches to step 2.
            buttons[i].setOnClickListener(new StepperBarButtonListener(i));
        }

        return buttons;
    }

    private void _switchStep(int step, boolean notify) {
        _currentStep = step;

        // Un-toggle all buttons and toggle to current button
        for(int i=0, l=_buttons.length; i<l; i++) {
            // A step outside 0 to length-1, such as -1, leaves every button unchecked.
            _buttons[i].setChecked( i == step );
        }

        // Trigger listeners
        if (_listener != null) {
            // notify reaches the listener as byUser: true for clicks, false for setCurrentStep.
            // The listener is called even when the step did not change.
            _listener.onStepChanged(this, step, notify);
        }
    }

    protected ToggleButton _createStepperBarButton() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is false, so the button gets layout params from this LinearLayout but is
        // only added later by setNumSteps. Subclasses may override this method to build a
        // different button.
        return (ToggleButton)inflater.inflate(_buttonLayoutId, this, false);
    }

    public int getCurrentStep() {
        return _currentStep;
    }

    public int getNumSteps() {
        return _buttons.length;
    }

    public OnStepperBarChangeListener getOnStepperBarChangeListener() {
        return _listener;
    }

    public void setCurrentStep(int step) {
        _switchStep(step, false);
    }

    public void setNumSteps(int numSteps) {
        // Negative counts are ignored and the existing buttons are kept; zero removes every
        // button.
        if(numSteps < 0) return;

        // Detach existing buttons
        for(ToggleButton button : _buttons) {
            removeView(button);
        }

        // Create and append new buttons
        _buttons = _createButtons(numSteps);
        for(ToggleButton button : _buttons) {
            addView(button);
        }
    }

    public void setOnStepperBarChangeListener(OnStepperBarChangeListener listener) {
        _listener = listener;
    }

    private class StepperBarButtonListener implements View.OnClickListener {

        private final int _step;

        public StepperBarButtonListener(int step) {
            _step = step;
        }

        @Override
        public void onClick(View view) {
            _switchStep(_step, true);
        }
    }

    public interface OnStepperBarChangeListener {
        void onStepChanged(StepperBar stepperBar, int newStep, boolean byUser);
    }
}
