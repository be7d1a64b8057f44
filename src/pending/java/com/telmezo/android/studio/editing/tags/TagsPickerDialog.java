package com.telmezo.android.studio.editing.tags;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.telmezo.android.studio.R;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Dialog editing a list of tags as comma-separated text. Confirming hands the tags to the
 * listener: trimmed, without empty or repeated ones, in the order typed.
 */
public class TagsPickerDialog extends DialogFragment {

    public interface TagsPickerListener {
        void onSelected(String[] tags);
    }

    private static final String ARG_TAGS = "tags";
    private static final String STATE_TEXT = "text";

    private TagsPickerListener _listener;
    private EditText _input;

    public static TagsPickerDialog newInstance(TagsPickerListener listener, String[] tags) {
        TagsPickerDialog dialog = new TagsPickerDialog();
        Bundle args = new Bundle();
        args.putStringArray(ARG_TAGS, tags);
        dialog.setArguments(args);
        dialog._listener = listener;
        return dialog;
    }

    /**
     * Splits comma-separated text into tags.
     */
    static String[] parseTags(CharSequence text) {
        Set<String> tags = new LinkedHashSet<>();

        for (String tag : text.toString().split(",")) {
            String trimmed = tag.trim();

            if (!trimmed.isEmpty()) {
                tags.add(trimmed);
            }
        }

        return tags.toArray(new String[0]);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        _input = new EditText(getActivity());
        _input.setHint(R.string.tags_picker_hint);
        _input.setSingleLine(true);

        if (savedInstanceState != null) {
            _input.setText(savedInstanceState.getString(STATE_TEXT));
        } else {
            String[] tags = getArguments() != null ? getArguments().getStringArray(ARG_TAGS) : null;
            _input.setText(tags != null ? TextUtils.join(", ", tags) : "");
        }

        return new AlertDialog.Builder(getActivity())
            .setTitle(R.string.tags_picker_title)
            .setView(_input)
            .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                // The listener is not kept across a recreation of the dialog
                if (_listener != null) {
                    _listener.onSelected(parseTags(_input.getText()));
                }
            })
            .setNegativeButton(android.R.string.cancel, null)
            .create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (_input != null) {
            outState.putString(STATE_TEXT, _input.getText().toString());
        }
    }
}
