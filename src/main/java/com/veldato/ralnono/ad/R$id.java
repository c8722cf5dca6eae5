/*
 * Holds a generated integer view id constant; the private constructor blocks instantiation.
 */
package com.veldato.ralnono.ad;

public final class R$id {
	private R$id() {
	}

	public static final int ad_tip_text_visible = 2131427430;
}
