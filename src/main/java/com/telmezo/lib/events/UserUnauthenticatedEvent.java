/*
 * Event that carries no data; its type alone is the signal.
 */
package com.telmezo.lib.events;

public class UserUnauthenticatedEvent {}
