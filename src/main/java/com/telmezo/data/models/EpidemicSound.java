/*
 * A serializable value with one flag, a chaining setter, and equality by that flag alone, so two
 * instances with the same setting compare and hash equal.
 */
package com.telmezo.data.models;

import java.io.Serializable;

/**
 * The user's Epidemic Sound music library setting.
 */
public class EpidemicSound implements Serializable {
  static final long serialVersionUID = 1;

  private boolean _enabled;

  public boolean isEnabled() {
    return _enabled;
  }

  public EpidemicSound setEnabled(boolean enabled) {
    _enabled = enabled;
    return this;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof EpidemicSound && _enabled == ((EpidemicSound) o)._enabled;
  }

  @Override
  public int hashCode() {
    // Consistent with equals: equal flags give the same hash, 1 or 0.
    return _enabled ? 1 : 0;
  }
}
