/*
 * Empty bus event; its type alone signals that inviting friends succeeded.
 */
package com.telmezo.lib.events;

public class UserInviteFriendsSuccessEvent {



}
