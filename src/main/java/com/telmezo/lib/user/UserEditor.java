package com.telmezo.lib.user;

import com.telmezo.lib.api.resources.User;

/**
 * Change the properties of a local user object
 */
public interface UserEditor {
  /**
   * Called while UserManager holds its lock. The user passed in is the live logged-in object.
   */
  void edit(User user);
}
