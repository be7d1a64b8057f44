/*
 * Binds the report-issue presenter to its form: an email title, the email and description input
 * fields, and a progress view. All four are required, and unbind releases them once, throwing on
 * any repeat call.
 */
package com.telmezo.android.studio.support;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmezo.android.studio.R;

public class ReportIssuePresenter_ViewBinding implements Unbinder {
  private ReportIssuePresenter target;

  public ReportIssuePresenter_ViewBinding(ReportIssuePresenter target, View source) {
    this.target = target;

    target._emailTitle = Utils.findRequiredViewAsType(source, R.id.report_issue_email_title, "field '_emailTitle'", TextView.class);
    target._emailField = Utils.findRequiredViewAsType(source, R.id.report_issue_email_field, "field '_emailField'", EditText.class);
    target._descriptionField = Utils.findRequiredViewAsType(source, R.id.report_issue_description_field, "field '_descriptionField'", EditText.class);
    // The progress view is looked up untyped, so any View class works for this id, unlike the
    // three typed lookups above.
    target._progress = Utils.findRequiredView(source, R.id.report_issue_progress, "field '_progress'");
  }

  @Override
  public void unbind() {
    ReportIssuePresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._emailTitle = null;
    target._emailField = null;
    target._descriptionField = null;
    target._progress = null;
  }
}
