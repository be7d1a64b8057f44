/*
 * Sets WelcomeActivity's two injected fields by direct assignment, with one static method per
 * field; the fields must stay visible within the package for this to compile, and each call
 * overwrites whatever the field held.
 */
package com.telmezo.android.studio.tutorial.welcome;

import com.telmezo.android.studio.tutorial.WalkthroughManager;
import com.telmezo.data.bus.EventBus;

import dagger.MembersInjector;

public abstract class WelcomeActivity_MembersInjector  implements MembersInjector {

    public static void inject_tutorialManager(WelcomeActivity instance, WalkthroughManager _tutorialManager) {
        instance._tutorialManager = _tutorialManager;
    }

    public static void inject_bus(WelcomeActivity instance, EventBus _bus) {
        instance._bus = _bus;
    }
}
