/*
 * Hosts a MicrophoneOptionsPresenter inside a dialog and places the window just above an anchor
 * rectangle given at creation. onStart, onResume and onViewCreated call the presenter after super,
 * while onPause, onStop, onDestroyView and onDestroy call it before super, so the presenter runs
 * inside the fragment's active span. The dialog's window is positioned in onStart, because that
 * window is reachable there. When the presenter finishes, the window is dismissed.
 */
package com.telmezo.android.studio.console.microphone;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.BaseDialogFragment;
import com.telmezo.android.studio.common.presenter.Presenter;

/**
 * Window with the microphone volume and the auto-ducking settings, opened from the auto-ducking
 * button of the microphone panel and placed just above that button. Its content is driven by a
 * MicrophoneOptionsPresenter, which closes the window through its finish.
 */
public class MicrophoneOptionsDialogFragment extends BaseDialogFragment implements Presenter.PresenterListener {

    /**
     * Argument key under which newInstance stores the anchor; _placeAboveAnchor reads it back.
     */
    private static final String ARG_ANCHOR = "anchor_rect";

    private MicrophoneOptionsPresenter _presenter;

    /**
     * @param anchorRect screen rectangle of the view the window is anchored to
     */
    public static MicrophoneOptionsDialogFragment newInstance(Rect anchorRect) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_ANCHOR, anchorRect);

        MicrophoneOptionsDialogFragment fragment = new MicrophoneOptionsDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private BaseActivity _getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener is set before the presenter's onCreate, so a finish raised while it is
        // being created still reaches this fragment.
        _presenter = new MicrophoneOptionsPresenter();
        _presenter.setListener(this);
        _presenter.onCreate(_getBaseActivity(), savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature has to be requested before the dialog's content is set, so it is
        // requested here, before the view is inflated.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.console_mic_options, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        _presenter.onViewCreated(_getBaseActivity(), view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so the position is set again each time the window comes back.
        _placeAboveAnchor();
        _presenter.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        _presenter.onResume();
    }

    @Override
    public void onPause() {
        _presenter.onPause();

        super.onPause();
    }

    @Override
    public void onStop() {
        _presenter.onStop();

        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        _presenter.onSaveInstanceState(_getBaseActivity(), outState);
    }

    @Override
    public void onDestroyView() {
        _presenter.onDestroyView(_getBaseActivity());

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        _presenter.onDestroy();
        // After the listener is cleared, a late finish from the presenter no longer reaches the
        // destroyed fragment.
        _presenter.setListener(null);

        super.onDestroy();
    }

    /**
     * The window spans the screen width and ends at the top of the anchor.
     */
    private void _placeAboveAnchor() {
        Dialog dialog = getDialog();
        // Without arguments or an anchor, the method returns and the window keeps its default
        // placement.
        Rect anchor = getArguments() != null ? (Rect) getArguments().getParcelable(ARG_ANCHOR) : null;

        if (dialog == null || dialog.getWindow() == null || anchor == null) {
            return;
        }

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // With bottom gravity, y is the distance from the screen bottom. Example: a screen 1920
        // pixels high and an anchor top of 1500 give y = 420, so the window's bottom edge lies on
        // the anchor's top edge. If the anchor top is below the screen height, y is clamped to 0.
        params.y = Math.max(0, screenHeight - anchor.top);
        window.setAttributes(params);
    }

    @Override
    public void onPresenterFinish() {
        // Dismisses only when canModify allows it.
        if (canModify()) {
            dismiss();
        }
    }

    @Override
    public void onPresenterSetResult(int resultCode, Intent data) {
        // The options window hands back no result
    }
}
