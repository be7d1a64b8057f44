/*
 * Static setters that write ReportIssuePresenter's three injected fields directly, one field per
 * method. Because they assign the fields themselves, those fields must stay non-private and
 * reachable from this package.
 */
package com.telmezo.android.studio.support;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;

import dagger.MembersInjector;

/**
 * Dagger member injector for ReportIssuePresenter's package-private fields.
 */
public abstract class ReportIssuePresenter_MembersInjector
    implements MembersInjector<ReportIssuePresenter> {
  public static void inject_bus(ReportIssuePresenter instance, EventBus _bus) {
    instance._bus = _bus;
  }

  public static void inject_userManager(ReportIssuePresenter instance, UserManager _userManager) {
    instance._userManager = _userManager;
  }

  public static void inject_supportManager(ReportIssuePresenter instance, StudioSupportManager _supportManager) {
    instance._supportManager = _supportManager;
  }
}
