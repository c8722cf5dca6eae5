/*
 * Holds the int resource IDs of two fonts, both under the 0x7f09 prefix.
 */
package com.veldato.players;

public final class R$font {
    public static final int syzt = 0x7f090000;
    public static final int ystnumber = 0x7f090001;

    private R$font() {
    }
}
