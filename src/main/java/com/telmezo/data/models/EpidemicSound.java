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
}
