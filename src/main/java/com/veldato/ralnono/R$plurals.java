/*
 * Holds a single named int constant, 2131820544, in a class that cannot be instantiated.
 */
package com.veldato.ralnono;

public final class R$plurals {
  private R$plurals() {
  }

  public static final int mtrl_badge_content_description = 2131820544;
}
