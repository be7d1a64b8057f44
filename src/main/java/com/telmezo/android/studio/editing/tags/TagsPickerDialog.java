/*
 * Shows an AlertDialog with a single multi-line EditText that holds the tags joined by ", ", and
 * on OK sends the parsed tags to a listener. The tags travel in the fragment arguments, so they
 * survive recreation, but the listener lives only in a field, so the host must call setListener
 * again after the system recreates the fragment or OK will deliver nothing. The text being typed
 * is saved with the instance state, and on restore it takes precedence over the arguments.
 */
package com.telmezo.android.studio.editing.tags;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.telmezo.android.studio.R;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Edits a list of tags as comma-separated text. On confirm the listener receives the tags trimmed,
 * lower-cased, without blanks or repeats, in the order typed; cancel leaves them unchanged.
 */
public class TagsPickerDialog extends DialogFragment {
    private static final String ARG_TAGS = "tags";
    private static final String STATE_TEXT = "text";

    /**
     * Not saved in the arguments or the state, so it is null after recreation until setListener
     * runs.
     */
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
     * Gives a dialog that the system restored after recreation its host's listener again.
     */
    public void setListener(TagsPickerListener listener) {
        _listener = listener;
    }

    /**
     * Splits the text on commas and new lines.
     */
    static String[] parseTags(CharSequence text) {
        // A LinkedHashSet keeps the first occurrence of each tag in typed order and drops later
        // repeats.
        Set<String> tags = new LinkedHashSet<>();
        // For example, "Rock, jazz\n  rock ,," splits into "Rock", " jazz", "  rock " and ""
        // (split drops the trailing empty strings), and the loop reduces these to ["rock",
        // "jazz"].
        for(String token : text.toString().split("[,\\n]")) {
            // Runs of inner whitespace collapse to a single space, and Locale.ROOT keeps the
            // lower-casing independent of the device language.
            String tag = token.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
            if(!tag.isEmpty()) {
                tags.add(tag);
            }
        }
        // Blank or comma-only text gives an empty array, never null.
        return tags.toArray(new String[0]);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments the tags are null and the field starts empty.
        String[] tags = getArguments() != null ? getArguments().getStringArray(ARG_TAGS) : null;

        _input = new EditText(getActivity());
        _input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        _input.setHint(R.string.tags_picker_hint);
        // The saved text comes first so that unconfirmed edits survive a configuration change.
        if(savedInstanceState != null) {
            _input.setText(savedInstanceState.getCharSequence(STATE_TEXT));
        } else if(tags != null) {
            // Joined with ", " so that parseTags reads the list back unchanged.
            _input.setText(TextUtils.join(", ", tags));
        }

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.tags_picker_title)
                .setView(_input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener, OK only closes the dialog.
                        if(_listener != null) {
                            _listener.onSelected(parseTags(_input.getText()));
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The input is null if the dialog was never created, and then nothing is saved.
        if(_input != null) {
            outState.putCharSequence(STATE_TEXT, _input.getText());
        }
    }

    public interface TagsPickerListener {
        void onSelected(String[] tags);
    }
}
