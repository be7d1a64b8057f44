/*
 * Wires a DraftEditorPresenter to its layout. The constructor fills the title, counter, player,
 * progress and edit-button fields and attaches the trim and share click handlers. Unbind clears
 * those fields and detaches both listeners. Every lookup is required, so a missing id throws
 * during construction.
 */
package com.telmezo.android.studio.drafts.editor;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.widgets.WaveSeekbar;

/**
 * View Injection
 */
public class DraftEditorPresenter_ViewBinding implements Unbinder {

    private DraftEditorPresenter target;

    /**
     * Kept only so unbind can remove the listeners set on these views; the target's fields are
     * nulled separately.
     */
    private View editButtonView;
    private View shareButtonView;

    public DraftEditorPresenter_ViewBinding(final DraftEditorPresenter target, View source) {
        this.target = target;

        View view;
        target._title = Utils.findRequiredViewAsType(source, R.id.draft_editor_title, "field '_title'", EditText.class);
        target._titleCharsCounter = Utils.findRequiredViewAsType(source, R.id.draft_editor_title_length_counter, "field '_titleCharsCounter'", TextView.class);
        target._player = Utils.findRequiredViewAsType(source, R.id.draft_editor_player, "field '_player'", WaveSeekbar.class);
        target._waiting = Utils.findRequiredViewAsType(source, R.id.draft_editor_progress, "field '_waiting'", ProgressBar.class);

        // One lookup serves both the field and the click handler, and the cast that follows checks
        // that the view is a Button.
        view = Utils.findRequiredView(source, R.id.draft_editor_trim_button, "field '_editButton' and method 'onEditButtonClick'");
        target._editButton = Utils.castView(view, R.id.draft_editor_trim_button, "field '_editButton'", Button.class);
        editButtonView = view;

        // Debouncing drops clicks that arrive right after one was handled, so a quick double tap
        // calls onEditButtonClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEditButtonClick();
            }
        });

        // The share button has no field on the target; it is looked up only to attach
        // onShareButtonClick.
        view = Utils.findRequiredView(source, R.id.draft_editor_share_button, "method 'onShareButtonClick'");
        shareButtonView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShareButtonClick();
            }
        });
    }

    @Override
    public void unbind() {
        DraftEditorPresenter target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulled first, so a second unbind hits the check above and throws.
        this.target = null;

        target._title = null;
        target._titleCharsCounter = null;
        target._player = null;
        target._waiting = null;
        target._editButton = null;

        editButtonView.setOnClickListener(null);
        editButtonView = null;

        shareButtonView.setOnClickListener(null);
        shareButtonView = null;
    }
}
