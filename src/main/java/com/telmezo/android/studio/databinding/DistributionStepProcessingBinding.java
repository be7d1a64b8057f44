/*
 * Wraps a LinearLayout root with no bound children, so bind only checks and casts the root, and
 * getRoot returns it.
 */
package com.telmezo.android.studio.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

public final class DistributionStepProcessingBinding {
  @NonNull
  private final LinearLayout rootView;

  private DistributionStepProcessingBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public static DistributionStepProcessingBinding bind(@NonNull View rootView) {
    // No child lookups happen here, so this explicit check is what rejects a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DistributionStepProcessingBinding((LinearLayout) rootView);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
