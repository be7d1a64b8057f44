/*
 * Holds a category whose id is fixed at construction, with a level and a name set through
 * chainable setters. Equality and hashing use only the id.
 */
package com.telmezo.data.models;

import java.io.Serializable;

public class ShowCategory implements Serializable {
  static final long serialVersionUID = 1;

  private final int _categoryId;
  private int _level;
  private String _name;

  public ShowCategory(int categoryId) {
    _categoryId = categoryId;
  }

  /**
   * Level and name are ignored here, so two categories with id 7 are equal even when their names
   * differ; a null argument gives false.
   */
  public boolean equals(ShowCategory model) {
    if (model == null) {
      return false;
    }

    return getCategoryId() == model.getCategoryId();
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof ShowCategory)) {
      return false;
    }

    return equals((ShowCategory) o);
  }

  public int getCategoryId() {
    return _categoryId;
  }

  public int getLevel() {
    return _level;
  }

  public String getName() {
    return _name;
  }

  @Override
  public int hashCode() {
    return getCategoryId();
  }

  public ShowCategory setLevel(int level) {
    _level = level;
    return this;
  }

  public ShowCategory setName(String name) {
    _name = name;
    return this;
  }
}
