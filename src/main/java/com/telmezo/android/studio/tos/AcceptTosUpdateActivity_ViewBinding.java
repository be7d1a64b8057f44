/*
 * Looks up the toolbar and WebView of an AcceptTosUpdateActivity under a root view, assigns them
 * to the activity's fields, and clears them again on unbind.
 */
package com.telmezo.android.studio.tos;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmezo.android.studio.R;

public class AcceptTosUpdateActivity_ViewBinding implements Unbinder {
 private AcceptTosUpdateActivity target;
 
 public AcceptTosUpdateActivity_ViewBinding(AcceptTosUpdateActivity target, View source) {
  this.target = target;
  // findRequiredViewAsType fails when the id is missing or the view has another type, and names
  // the quoted field in its error message.
  target._toolbar = Utils.findRequiredViewAsType(source, R.id.tos_toolbar, "field '_toolbar'", Toolbar.class);
  target._webview = Utils.findRequiredViewAsType(source, R.id.tos_webview, "field '_webview'", WebView.class);
 }
 
 public void unbind() {
  AcceptTosUpdateActivity acceptTosUpdateActivity = this.target;
  // The first unbind nulls target, so any later call throws instead of clearing the fields twice.
  if (acceptTosUpdateActivity == null) 
   throw new IllegalStateException("Bindings already cleared."); 
  this.target = null;
  acceptTosUpdateActivity._toolbar = null;
  acceptTosUpdateActivity._webview = null;
 }
}
