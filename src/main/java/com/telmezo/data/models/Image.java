/*
 * Holds an image's numeric id, fixed at construction, and an original URL set through a setter
 * that returns this for chaining. Equality and hashing use the id alone, and the hash is the id
 * itself.
 */
package com.telmezo.data.models;

import java.io.Serializable;

public class Image implements Serializable {
  static final long serialVersionUID = 1;

  private final int _imageId;
  private String _imageOriginalUrl;

  public Image(int imageId) {
    _imageId = imageId;
  }

  /**
   * Two images with the same id are equal even when their URLs differ; a null argument gives
   * false.
   */
  public boolean equals(Image model) {
    if (model == null) {
      return false;
    }

    return getImageId() == model.getImageId();
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Image)) {
      return false;
    }

    return equals((Image) o);
  }

  public int getImageId() {
    return _imageId;
  }

  public String getImageOriginalUrl() {
    return _imageOriginalUrl;
  }

  @Override
  public int hashCode() {
    return getImageId();
  }

  public Image setImageOriginalUrl(String originalUrl) {
    _imageOriginalUrl = originalUrl;
    return this;
  }

  @Override
  public String toString() {
    return "{ Image #" + _imageId + " }";
  }
}
