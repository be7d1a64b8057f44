/*
 * Supplies a FlipperUtil by calling DebugModule.provideFlipperUtil on the held module each time
 * get() runs, with a null check on the result. The static create method and the static proxy reach
 * the same call.
 */
package com.telmezo.android.studio;

import com.telmezo.android.studio.flipper.FlipperUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DebugModule_ProvideFlipperUtilFactory implements Factory<FlipperUtil> {
  private final DebugModule module;

  public DebugModule_ProvideFlipperUtilFactory(DebugModule module) {
    this.module = module;
  }

  @Override
  public FlipperUtil get() {
    return provideFlipperUtil(module);
  }

  public static DebugModule_ProvideFlipperUtilFactory create(DebugModule module) {
    return new DebugModule_ProvideFlipperUtilFactory(module);
  }

  /** 
   * Proxies {@link DebugModule#provideFlipperUtil()}.
   */
  public static FlipperUtil provideFlipperUtil(DebugModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideFlipperUtil());
  }
}
