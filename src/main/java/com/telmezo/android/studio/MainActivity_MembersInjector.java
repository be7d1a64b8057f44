/*
 * Lets callers set each injected field of MainActivity from outside the activity. Each static
 * helper writes one field straight into the instance. This works because those fields are
 * package-private and this class sits in the same package. MainActivity.onCreate calls
 * Application.injector().inject(this) and then at once uses _walkthroughManager, _bus and
 * _consoleManager, so these fields must be filled before that call returns.
 */
package com.telmezo.android.studio;

import com.telmezo.android.studio.intercom.IntercomManager;
import com.telmezo.android.studio.launch.IncomingIntentManager;
import com.telmezo.android.studio.tutorial.WalkthroughManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.lib.audio.console.ConsoleManager;
import com.telmezo.lib.audio.player.PlayerManager;
import com.telmezo.lib.drafts.DraftPlayerManager;
import com.telmezo.lib.rateapp.AppReviewManager;

import dagger.MembersInjector;

/**
 * The class is abstract but has a public no-argument constructor, and its helpers are static, so
 * they can be called without creating an instance.
 */
public abstract class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  public MainActivity_MembersInjector() {
  }

  /**
   * Each helper assigns its argument as is, with no null check. A null stored here only fails
   * later, when MainActivity first uses that manager.
   */
  public static void inject_userManager(MainActivity instance, UserManager _userManager) {
    instance._userManager = _userManager;
  }

  public static void inject_walkthroughManager(MainActivity instance,
      WalkthroughManager _walkthroughManager) {
    instance._walkthroughManager = _walkthroughManager;
  }

  public static void inject_consoleManager(MainActivity instance,
      ConsoleManager _consoleManager) {
    instance._consoleManager = _consoleManager;
  }

  public static void inject_draftPlayerManager(MainActivity instance,
      DraftPlayerManager _draftPlayerManager) {
    instance._draftPlayerManager = _draftPlayerManager;
  }

  public static void inject_episodePlayerManager(MainActivity instance,
      PlayerManager _episodePlayerManager) {
    instance._episodePlayerManager = _episodePlayerManager;
  }

  public static void inject_appReviewManager(MainActivity instance,
      AppReviewManager _appReviewManager) {
    instance._appReviewManager = _appReviewManager;
  }

  /**
   * The bus must be set before onCreate, which builds both RxValves and the auth subscription from
   * its queues.
   */
  public static void inject_bus(MainActivity instance, EventBus _bus) {
    instance._bus = _bus;
  }

  public static void inject_intentManager(MainActivity instance,
      IncomingIntentManager _intentManager) {
    instance._intentManager = _intentManager;
  }

  public static void inject_intercom(MainActivity instance, IntercomManager _intercom) {
    instance._intercom = _intercom;
  }
}
