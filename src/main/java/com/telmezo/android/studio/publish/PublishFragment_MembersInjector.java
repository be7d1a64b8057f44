/*
 * Five static setters, one per PublishFragment dependency: event bus, user manager, app config,
 * recording repository and image repository. Each writes its argument into the field of the same
 * name and checks nothing, so passing null clears that field.
 */
package com.telmezo.android.studio.publish;

import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.repositories.ImageRepository;
import com.telmezo.recording.repositories.RecordingRepository;

import dagger.MembersInjector;

/**
 * Dagger member injector: each method assigns one field directly, so those fields stay
 * non-private.
 */
public abstract class PublishFragment_MembersInjector implements MembersInjector<PublishFragment> {
  /**
   * Each setter touches only its own field, so the order of these calls does not matter.
   */
  public static void inject_bus(PublishFragment instance, EventBus _bus) {
    instance._bus = _bus;
  }

  public static void inject_userManager(PublishFragment instance, UserManager _userManager) {
    instance._userManager = _userManager;
  }

  public static void inject_appConfig(PublishFragment instance, StudioAppConfig _appConfig) {
    instance._appConfig = _appConfig;
  }

  public static void inject_recordingRepository(PublishFragment instance, RecordingRepository _recordingRepository) {
    instance._recordingRepository = _recordingRepository;
  }

  public static void inject_imageRepository(PublishFragment instance, ImageRepository _imageRepository) {
    instance._imageRepository = _imageRepository;
  }
}
