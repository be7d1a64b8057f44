/*
 * Assigns each injected dependency of PodcastPickerDialog straight to its field through one static
 * method per field. This works because the dialog's injected fields are package-private and this
 * class sits in the same package. The class is abstract and holds only static methods, so it is
 * never instantiated.
 */
package com.telmezo.android.studio.feedimporter;

import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.android.studio.firebase.analytics.FirebaseAnalyticsManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.recording.repositories.PodcastRepository;

import dagger.MembersInjector;

public abstract class PodcastPickerDialog_MembersInjector implements MembersInjector<PodcastPickerDialog> {
  public static void inject_podcastRepository(PodcastPickerDialog instance, PodcastRepository podcastRepository) {
    // Plain assignment, with no null check and no copy.
    instance._podcastRepository = podcastRepository;
  }

  public static void inject_userManager(PodcastPickerDialog instance, UserManager userManager) {
    instance._userManager = userManager;
  }

  public static void inject_appConfig(PodcastPickerDialog instance, StudioAppConfig appConfig) {
    instance._appConfig = appConfig;
  }

  public static void inject_analyticsManager(PodcastPickerDialog instance,
      FirebaseAnalyticsManager analyticsManager) {
    instance._analyticsManager = analyticsManager;
  }
}
