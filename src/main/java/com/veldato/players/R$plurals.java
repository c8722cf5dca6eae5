package com.veldato.players;

/**
 * The only plurals entry, at type byte 0x11 and entry 0. Pass the ID with a count to the plural
 * lookup.
 */
public final class R$plurals {
	public static final int mtrl_badge_content_description=0x7f110000;

	/**
	 * The private constructor prevents instantiation.
	 */
	private R$plurals() {}

}
