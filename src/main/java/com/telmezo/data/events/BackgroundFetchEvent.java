package com.telmezo.data.events;

/**
 * Published on EventQueues.BACKGROUND_FETCH when the periodic background fetch is due.
 */
public class BackgroundFetchEvent {
}
