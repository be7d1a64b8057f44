/*
 * Binds a DistributionCreateAccountPresenter: it stores the message text and the main button, and
 * routes debounced main-button clicks to onCreateAccountClick. unbind may run once; it clears both
 * fields and the listener.
 */
package com.telmezo.android.studio.distribution.submission;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telmezo.android.studio.R;

public class DistributionCreateAccountPresenter_ViewBinding implements Unbinder {
  private DistributionCreateAccountPresenter target;

  private View mainButtonView;

  public DistributionCreateAccountPresenter_ViewBinding(
      final DistributionCreateAccountPresenter target, View source) {
    this.target = target;

    View view;
    // The message comes from the distribution_manual_extra_message id, so this screen's layout
    // must contain that id or the lookup throws.
    target._messageText = Utils.findRequiredViewAsType(source, R.id.distribution_manual_extra_message, "field '_messageText'", TextView.class);
    // A single lookup gives both the _mainButton field and the click source, and castView then
    // makes sure it is a Button.
    view = Utils.findRequiredView(source, R.id.distribution_manual_extra_main_button, "field '_mainButton' and method 'onCreateAccountClick'");
    target._mainButton = Utils.castView(view, R.id.distribution_manual_extra_main_button, "field '_mainButton'", Button.class);
    mainButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCreateAccountClick();
      }
    });
  }

  @Override
  public void unbind() {
    DistributionCreateAccountPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._messageText = null;
    target._mainButton = null;

    // The listener captured the presenter, so detaching it stops clicks from reaching the
    // presenter after unbind.
    mainButtonView.setOnClickListener(null);
    mainButtonView = null;
  }
}
