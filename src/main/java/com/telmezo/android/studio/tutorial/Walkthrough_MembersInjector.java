/*
 * Static setter that writes Walkthrough's bus field directly, so that field cannot be private.
 */
package com.telmezo.android.studio.tutorial;

import com.telmezo.data.bus.EventBus;

import dagger.MembersInjector;

public abstract class Walkthrough_MembersInjector implements MembersInjector<Walkthrough> {
	public static void inject_bus(Walkthrough walkthrough, EventBus _bus) {
		walkthrough._bus = _bus;
	}
}
