/*
 * Each static method writes one dependency into the matching field of the given fragment, which
 * works because this class shares the fragment's package and those fields are package-visible. The
 * class is abstract and holds no state, so callers only use the static methods and pass the
 * fragment whose @Inject fields must be filled.
 */
package com.telmezo.android.studio.statistics;

import com.telmezo.android.studio.amplitude.AmplitudeAnalyticsManager;
import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.statistics.StatisticsRepository;

import dagger.MembersInjector;

public abstract class StatisticsOverviewFragment_MembersInjector implements MembersInjector<StatisticsOverviewFragment> {
  public static void inject_amplitudeAnalyticsManager(
      StatisticsOverviewFragment instance,
      AmplitudeAnalyticsManager _amplitudeAnalyticsManager) {
    instance._amplitudeAnalyticsManager = _amplitudeAnalyticsManager;
  }

  /**
   * Since the parameter's type is StatisticsOverviewFragment, this sets the _userManager declared
   * in that subclass, which hides the same-named field of StatisticsBaseFragment; the base class's
   * field is not touched here.
   */
  public static void inject_userManager(StatisticsOverviewFragment instance,
      UserManager _userManager) {
    instance._userManager = _userManager;
  }

  public static void inject_appConfig(StatisticsOverviewFragment instance,
      StudioAppConfig _appConfig) {
    instance._appConfig = _appConfig;
  }

  public static void inject_repository(StatisticsOverviewFragment instance,
      StatisticsRepository _repository) {
    instance._repository = _repository;
  }
}
