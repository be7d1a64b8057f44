/*
 * Shows a switch beside HTML text that links to terms and privacy pages, with an error label that
 * appears only after a failed validate. Both URLs are read from resources, given a source
 * parameter merged with UTM parameters, and formatted into the label string, which is rendered as
 * clickable HTML. Checked state and toggling are delegated to the inner switch. Any checked
 * change, whether by the user or by code, hides the error again.
 */
package com.telmezo.android.studio.common.widgets;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.telmezo.android.studio.R;
import com.telmezo.data.analytics.AnalyticsUtil;
import com.telmezo.data.util.ObjectUtil;
import com.telmezo.data.util.UrlUtil;

import java.util.Map;

public class TermsCheckBox extends FrameLayout implements Checkable, CompoundButton.OnCheckedChangeListener {

    public interface OnCheckedChangeListener {

    }


    private Switch _checkbox;
    private TextView _error;
    private TextView _text;

    public TermsCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        _init(context);
    }

    private void _init(Context context)
    {
        // Attaching to this FrameLayout makes the inflated children its own, so the lookups below
        // search this view's subtree.
        View rootView = LayoutInflater.from(context).inflate(R.layout.terms_checkbox, this, true);

        _checkbox = (Switch) rootView.findViewById(R.id.terms_inner_checkbox);
        _error = (TextView) rootView.findViewById(R.id.terms_inner_error);
        _text = (TextView) rootView.findViewById(R.id.terms_inner_text);

        _checkbox.setOnCheckedChangeListener(this);
        // Without a link movement method the anchors render but taps on them do nothing.
        _text.setMovementMethod(LinkMovementMethod.getInstance());

        String termsUrl = context.getString(R.string.action_terms_url);
        String privacyUrl = context.getString(R.string.action_privacy_url);

        // Build terms url
        Map<String, String> termsUtm = ObjectUtil.mapStrings(
                "source", AnalyticsUtil.SourceApp.STUDIO.value()
        );

        // The terms URL gets the source value plus UTM parameters tagged "signup-terms"; the
        // privacy URL below is built the same way with "signup-privacy".
        termsUrl = UrlUtil.buildUrl(termsUrl, ObjectUtil.merge(termsUtm, AnalyticsUtil.createUtmParams(AnalyticsUtil.SourceApp.STUDIO, "signup-terms")));

        // Build privacy url
        Map<String, String> privacyUtm = ObjectUtil.mapStrings(
                "source", AnalyticsUtil.SourceApp.STUDIO.value()
        );

        privacyUrl = UrlUtil.buildUrl(privacyUrl, ObjectUtil.merge(privacyUtm, AnalyticsUtil.createUtmParams(AnalyticsUtil.SourceApp.STUDIO, "signup-privacy")));

        // Both finished URLs are substituted as format arguments into the resource string, which
        // is then parsed as HTML.
        String text = context.getString(R.string.terms_checkbox, termsUrl, privacyUrl);

        _text.setText(Html.fromHtml(text));
    }

    @Override
    public boolean isChecked() {
        return _checkbox.isChecked();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Hiding the error on every change means it only stays visible until the user touches the
        // switch.
        _error.setVisibility(GONE);
    }

    public void resetDirtyState() {
        // Unchecking also goes through setChecked, so any shown error is cleared.
        setChecked(false);
    }

    @Override
    public void setChecked(boolean checked) {
        _checkbox.setChecked(checked);
        // The switch reports a change only when the value differs, so the error is hidden here too
        // for calls that set the current value.
        _error.setVisibility(GONE);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener)
    {

    }

    @Override
    public void toggle() {
        _checkbox.toggle();
    }

    /**
     * An unchecked switch shows the error and returns false; a checked one hides it and returns
     * true.
     */
    public boolean validate() {
        boolean isvalid = isChecked();

        _error.setVisibility(isvalid ? GONE : VISIBLE);

        return isvalid;
    }
}
