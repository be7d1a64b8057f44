/*
 * Exposes ApplicationModule.provideAudioTranscoderManager as a factory that takes no other inputs.
 * get delegates to the static provide method, which null-checks the module's return value.
 */
package com.telmezo.android.studio;

import com.telmezo.recording.audio.transcoder.AudioTranscoderManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideAudioTranscoderManagerFactory implements Factory<AudioTranscoderManager> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideAudioTranscoderManagerFactory(ApplicationModule module) {
    this.module = module;
  }

  public static ApplicationModule_ProvideAudioTranscoderManagerFactory create(
      ApplicationModule module) {
    return new ApplicationModule_ProvideAudioTranscoderManagerFactory(module);
  }

  public static AudioTranscoderManager provideAudioTranscoderManager(ApplicationModule module) {
    // A null transcoder manager from the module ends in a NullPointerException rather than a null
    // injection.
    return Preconditions.checkNotNullFromProvides(module.provideAudioTranscoderManager());
  }

  @Override
  public AudioTranscoderManager get() {
    return provideAudioTranscoderManager(module);
  }
}
