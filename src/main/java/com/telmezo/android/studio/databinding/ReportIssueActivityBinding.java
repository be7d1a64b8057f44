/*
 * Binds the issue report screen's layout to typed fields: a toolbar, two text inputs, a title
 * label and a FrameLayout. Both inflate overloads end in bind, which finds the five views under
 * the root in a fixed order. If one is missing, bind throws a NullPointerException naming the
 * first one not found. Otherwise it casts the root to RelativeLayout and keeps it for getRoot. No
 * field aliases the root, unlike the picker and list-item bindings.
 */
package com.telmezo.android.studio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.telmezo.android.studio.R;

public final class ReportIssueActivityBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The androidx appcompat Toolbar class, so the layout must use that class (or a subclass) under
   * this ID for the lookup's cast to succeed.
   */
  @NonNull
  public final Toolbar reportIssueActionbar;

  @NonNull
  public final EditText reportIssueDescriptionField;

  @NonNull
  public final EditText reportIssueEmailField;

  @NonNull
  public final TextView reportIssueEmailTitle;

  @NonNull
  public final FrameLayout reportIssueProgress;

  private ReportIssueActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull Toolbar reportIssueActionbar, @NonNull EditText reportIssueDescriptionField,
      @NonNull EditText reportIssueEmailField, @NonNull TextView reportIssueEmailTitle,
      @NonNull FrameLayout reportIssueProgress) {
    this.rootView = rootView;
    this.reportIssueActionbar = reportIssueActionbar;
    this.reportIssueDescriptionField = reportIssueDescriptionField;
    this.reportIssueEmailField = reportIssueEmailField;
    this.reportIssueEmailTitle = reportIssueEmailTitle;
    this.reportIssueProgress = reportIssueProgress;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportIssueActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the returned root has no
    // container-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportIssueActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when a parent is given; parent contributes layout params only, and
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.report_issue_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportIssueActivityBinding bind(@NonNull View rootView) {
    // Unlike the picker binding, the root is not cast before the lookups, so a root of the wrong
    // type is only noticed at construction, after all five views were found.
    int id;
    missingId: {
      id = R.id.report_issue_actionbar;
      // findChildViewById searches below rootView, and its generic result is cast on assignment,
      // so a view with this ID of another class throws ClassCastException here.
      Toolbar reportIssueActionbar = ViewBindings.findChildViewById(rootView, id);
      if (reportIssueActionbar == null) {
        break missingId;
      }

      // id is reassigned before every lookup so that, after a break, it always holds the ID of the
      // view that was just found missing.
      id = R.id.report_issue_description_field;
      EditText reportIssueDescriptionField = ViewBindings.findChildViewById(rootView, id);
      if (reportIssueDescriptionField == null) {
        break missingId;
      }

      id = R.id.report_issue_email_field;
      EditText reportIssueEmailField = ViewBindings.findChildViewById(rootView, id);
      if (reportIssueEmailField == null) {
        break missingId;
      }

      id = R.id.report_issue_email_title;
      TextView reportIssueEmailTitle = ViewBindings.findChildViewById(rootView, id);
      if (reportIssueEmailTitle == null) {
        break missingId;
      }

      id = R.id.report_issue_progress;
      FrameLayout reportIssueProgress = ViewBindings.findChildViewById(rootView, id);
      if (reportIssueProgress == null) {
        break missingId;
      }

      // All five lookups succeeded. A root that is not a RelativeLayout throws ClassCastException
      // at this cast.
      return new ReportIssueActivityBinding((RelativeLayout) rootView, reportIssueActionbar,
          reportIssueDescriptionField, reportIssueEmailField, reportIssueEmailTitle,
          reportIssueProgress);
    }
    // Looks up the readable resource name of the missing ID for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
