package com.veldato.players;

/**
 * IDs for mipmap resources, all of type byte 0x10. Entries are sparse, so each value must match
 * the resource table rather than a position in this list.
 */
public final class R$mipmap {
	public static final int bg_left_pop = 0x7f100003;
	public static final int bg_pop_center = 0x7f100004;
	public static final int bg_pop_right = 0x7f100005;
	public static final int dialog_submit_problem_qrcode_bg=0x7f100006;
	public static final int ic_mdd_cornner_mark=0x7f100015;
	public static final int ic_mdd_cornner_mark_full=0x7f100016;
	public static final int ic_videodetail_trywatch_finish_bg=0x7f100057;
	public static final int icon_remote_down_control=0x7f1000c8;
	public static final int icon_video_loadding_logo=0x7f1000d5;
	public static final int icon_video_loadding_logo_2=0x7f1000d6;
	/**
	 * The name palyer_paused is kept as the resource's own name. Renaming the field alone would
	 * break code that refers to it.
	 */
	public static final int palyer_paused=0x7f100140;
	public static final int player_pause_focus=0x7f100141;
	public static final int player_play=0x7f100142;
	public static final int player_play_normal=0x7f100143;
	public static final int progress_thumb=0x7f100144;
	public static final int state_net_error=0x7f100156;

	/**
	 * The private constructor prevents instantiation.
	 */
	private R$mipmap() {}

}
