package com.veldato.players;

/**
 * IDs for menu resources, all of type byte 0x0f, meant for menu inflation.
 */
public final class R$menu {
	public static final int example_menu=0x7f0f0000;
	public static final int example_menu2=0x7f0f0001;
	public static final int menu_main=0x7f0f0002;

	/**
	 * The private constructor prevents instances of this constant holder.
	 */
	private R$menu() {}

}
