/*
 * Sets the two injected fields of ConsoleWalkthrough by direct assignment, one static method per
 * field; the fields have package access, so this class must share their package.
 */
package com.telmezo.android.studio.tutorial.console;

import com.telmezo.data.bus.EventBus;
import com.telmezo.lib.audio.console.ConsoleManager;

import dagger.MembersInjector;

public abstract class ConsoleWalkthrough_MembersInjector implements MembersInjector<ConsoleWalkthrough> {
	public static void inject_bus(ConsoleWalkthrough consoleWalkthrough, EventBus _bus) {
		consoleWalkthrough._bus = _bus;
	}

	public static void inject_consoleManager(ConsoleWalkthrough consoleWalkthrough, ConsoleManager _consoleManager) {
		consoleWalkthrough._consoleManager = _consoleManager;
	}
}
