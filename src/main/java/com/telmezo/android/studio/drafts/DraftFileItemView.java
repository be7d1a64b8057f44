/*
 * List row for a saved draft that shows its title and creation details and forwards delete, share,
 * export and edit taps to a listener. Child views are looked up and click handlers attached in
 * onAttachedToWindow, and _attached gates every UI update. A draft set before attachment is
 * therefore stored and drawn when the view attaches. A landscape resource flag switches the
 * details line from creation time alone to creation time plus duration.
 */
package com.telmezo.android.studio.drafts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.data.models.Draft;
import com.telmezo.lib.formatters.DateTimeFormatter;
import com.telmezo.lib.util.StringUtil;

public class DraftFileItemView extends RelativeLayout {

    private TextView _title;
    private TextView _details;
    private ImageButton _deleteButton;
    private ImageButton _exportButton;
    private ImageButton _shareButton;

    private Draft _draft;
    private DraftFileItemListener _listener;

    /**
     * True between onAttachedToWindow and onDetachedFromWindow; the child view fields stay null
     * until the first attach.
     */
    private boolean _attached = false;

    public DraftFileItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Compact mode returns only the formatted creation time. Detailed mode returns the
     * recording_details text with the creation time, then " | ", then the duration text. When the
     * formatted creation time is null, it returns only the duration text.
     */
    private String _getDetailsText(Draft draft, boolean detailedView) {
        String createdAt = DateTimeFormatter.formatHumanShortDateTime(getContext(), draft.getCreatedAtDate());

        if (!detailedView) {
            return createdAt;
        }
        else {
            String duration  = DateTimeFormatter.formatMinutesMillis(draft.getDuration());

            if (createdAt == null) {
                return getResources().getString(R.string.format_recording_duration, duration);
            }

            String details = getResources().getString(R.string.recording_details, createdAt);
            details = details.concat(" | ");
            details = details.concat(getResources().getString(R.string.format_recording_duration, duration));
            return details;
        }
    }

    private void _updateView(Draft draft) {
        if (!_attached) {
            return;
        }

        // A null draft clears only the details line; the title is left as it was.
        if (draft == null) {
            _details.setText("");
            return;
        }

        // The detail level comes from a boolean resource, so it follows the landscape resource
        // configuration in use.
        boolean detailedView = getResources().getBoolean(R.bool.is_landscape);

        // A title that StringUtil treats as empty falls back to the untitled label.
        String title = !StringUtil.isEmpty(draft.getTitle())
            ? draft.getTitle()
            : getResources().getString(R.string.recording_untitled);

        _title.setText(title);
        _details.setText(_getDetailsText(draft, detailedView));
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // In the layout editor, injection, lookup and listeners are skipped, so the preview shows
        // the raw layout.
        if (isInEditMode()) {
            return;
        }

        Application.injector().inject(this);

        _title = (TextView)findViewById(R.id.tracks_episode_title);
        _details = (TextView)findViewById(R.id.tracks_episode_details);
        _shareButton = (ImageButton)findViewById(R.id.tracks_episode_share_button);
        _exportButton = (ImageButton)findViewById(R.id.tracks_episode_export_button);
        _deleteButton = (ImageButton)findViewById(R.id.tracks_episode_delete_button);

        _deleteButton.setOnClickListener(new DeleteButtonListener());
        _exportButton.setOnClickListener(new ExportButtonListener());
        _shareButton.setOnClickListener(new ShareButtonListener());
        // A tap anywhere on the row is treated as edit.
        setOnClickListener(new EditButtonListener());

        _attached = true;
        // Draws a draft that was set before the view was attached.
        _updateView(_draft);
    }

    @Override protected void onDetachedFromWindow() {
        _attached = false;
        super.onDetachedFromWindow();
    }

    public void setDraft(Draft draft) {
        // Identity check: passing the same instance again does not redraw it, even if its fields
        // changed since the last call.
        if (_draft == draft) {
            return;
        }

        _draft = draft;
        _updateView(_draft);
    }

    private class DeleteButtonListener implements OnClickListener {
        @Override public void onClick(View button) {
            // Delete needs a draft that allows deletion and share needs one that allows upload;
            // export and edit only need a draft to be set.
            if (_draft == null || !_draft.canDelete()) {
                return;
            }

            // With no listener set, taps are ignored.
            if (_listener != null) {
                _listener.onDraftDelete(_draft);
            }
        }
    }

    private class ShareButtonListener implements OnClickListener {
        @Override public void onClick(View button) {
            if (_draft == null || !_draft.canUpload()) {
                return;
            }

            if (_listener != null) {
                _listener.onDraftShare(_draft);
            }
        }
    }

    private class ExportButtonListener implements OnClickListener {
        @Override public void onClick(View button) {
            if (_draft == null) {
                return;
            }

            if (_listener != null) {
                _listener.onDraftExport(_draft);
            }
        }
    }

    private class EditButtonListener implements OnClickListener {
        @Override public void onClick(View button) {
            if (_draft == null) {
                return;
            }

            if (_listener != null) {
                _listener.onDraftEdit(_draft);
            }
        }
    }

    public void setListener(DraftFileItemListener listener) {
        _listener = listener;
    }

    public interface DraftFileItemListener {
        public void onDraftDelete(Draft draft);
        public void onDraftShare(Draft draft);
        public void onDraftExport(Draft draft);
        public void onDraftEdit(Draft draft);
    }

}
