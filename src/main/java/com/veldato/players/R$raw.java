package com.veldato.players;

/**
 * IDs for raw resources, all of type byte 0x12. They are opened as raw streams by ID.
 */
public final class R$raw {
	public static final int lb_voice_failure=0x7f120000;
	public static final int lb_voice_no_input=0x7f120001;
	public static final int lb_voice_open=0x7f120002;
	public static final int lb_voice_success=0x7f120003;

	/**
	 * The private constructor prevents instantiation.
	 */
	private R$raw() {}

}
