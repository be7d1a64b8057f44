package com.telmezo.lib.audio.console;

/**
 * Life cycle of a console: UNINITIALIZED or RELEASED until init(), then INITIALIZING and either
 * INITIALIZED or ERROR.
 */
public enum ConsoleState {
    UNINITIALIZED, INITIALIZING, INITIALIZED, ERROR, RELEASED
}
