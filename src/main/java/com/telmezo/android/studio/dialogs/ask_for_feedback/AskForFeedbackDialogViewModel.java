/*
 * Supplies the header, texts, button styling and target address of a dialog that asks for feedback
 * on one form. Every getter returns a fixed resource id except three, which are built from the
 * constructor's values on each call: the two identifiers come from the form id, and the target Uri
 * comes from the form id plus an optional language.
 */
package com.telmezo.android.studio.dialogs.ask_for_feedback;

import android.net.Uri;

import com.telmezo.android.studio.NavigationHelper;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.dialogs.DialogViewModel;

/**
 * Feedback dialog: its button opens the feedback form on the website, in the contents language.
 */
public class AskForFeedbackDialogViewModel implements DialogViewModel {
    /**
     * Keys both identifiers and the form's website path, so two forms never share an identifier.
     */
    private final String _formId;
    /**
     * May be null, in which case the target Uri carries no lang parameter.
     */
    private final String _language;

    public AskForFeedbackDialogViewModel(String formId, String language) {
        _formId = formId;
        _language = language;
    }

    @Override
    public String getIdentifier() {
        // For example, form id "abc" gives "ask_for_feedback_abc", while the analytics identifier
        // is "feedback_abc".
        return "ask_for_feedback_" + _formId;
    }

    @Override
    public String getAnalyticsIdentifier() {
        return "feedback_" + _formId;
    }

    @Override
    public int getHeaderColor() {
        return R.color.dialog_tips_color;
    }

    @Override
    public int getHeaderImage() {
        return R.drawable.dialog_icon_tips;
    }

    @Override
    public int getDialogTitle() {
        return R.string.ask_for_feedback_dialog_title;
    }

    @Override
    public int getDialogMessage() {
        return R.string.ask_for_feedback_dialog_message;
    }

    @Override
    public int getDefaultButtonBackgroundColor() {
        return R.color.dialog_tips_color;
    }

    @Override
    public int getDefaultButtonTextColor() {
        return R.color.material_white;
    }

    @Override
    public int getDefaultButtonText() {
        return R.string.ask_for_feedback_dialog_default_button;
    }

    @Override
    public int getCancelButtonText() {
        return R.string.ask_for_feedback_dialog_cancel_button;
    }

    @Override
    public Uri getTargetUri() {
        Uri uri = Uri.parse(new NavigationHelper.RouteBuilder().buildWebsiteUrl("/forms/" + _formId));
        // buildUpon keeps whatever the website URL already holds and appends the parameter, so
        // language "fr" adds "lang=fr" to the "/forms/<id>" address.
        return _language == null ? uri : uri.buildUpon().appendQueryParameter("lang", _language).build();
    }
}
