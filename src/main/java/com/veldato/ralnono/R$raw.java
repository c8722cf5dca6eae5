/*
 * Holds four named int constants, consecutive from 2131886080 to 2131886083 in name order, in a
 * class that cannot be instantiated.
 */
package com.veldato.ralnono;

public final class R$raw {
  private R$raw() {
  }

  public static final int lb_voice_failure = 2131886080;

  public static final int lb_voice_no_input = 2131886081;

  public static final int lb_voice_open = 2131886082;

  public static final int lb_voice_success = 2131886083;
}
