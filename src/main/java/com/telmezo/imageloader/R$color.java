/*
 * Holds the color resource id that ImageLoader uses to tint its ripple.
 */
package com.telmezo.imageloader;

public abstract class R$color {
  public static final int material_white_opacity_54 = 0x7f06041e;
}
