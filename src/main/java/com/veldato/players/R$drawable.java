/*
 * Holds int constants, one per drawable resource, in the ID form Android's resource compiler
 * produces; they are meant to be passed to resource APIs such as Resources.getDrawable or
 * View.setBackgroundResource, which turn an ID back into a Drawable. The class has no methods and
 * no mutable state. Most fields are compile-time constants, while sixteen blank finals get their
 * values in the static block near the end, which runs once when the class is first initialized.
 * Names are sorted alphabetically, and the values strictly rise in that same order across both
 * kinds of field, so the static block's values continue one sorted sequence.
 */
package com.veldato.players;

/**
 * This is a top-level class whose name contains a dollar sign, so callers write R$drawable rather
 * than a nested R.drawable, and reflection finds it under the binary name
 * com.veldato.players.R$drawable. Being final, it cannot be subclassed; it serves purely as a
 * namespace of static int fields.
 */
public final class R$drawable {
    /**
     * Every ID in this class shares the upper sixteen bits 0x7f08. Under Android's resource ID
     * layout, the top byte (0x7f) names the application package, the next byte (0x08) the resource
     * type, and the low sixteen bits (here 0x0007) the entry index within that type. Because
     * fields like this one have constant initializers, javac copies the value into every class
     * that reads them. A changed ID here therefore only reaches callers after they are recompiled,
     * and reading such a field does not initialize this class.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;
    public static final int abc_action_bar_item_background_material = 0x7f080008;
    public static final int abc_btn_borderless_material = 0x7f080009;
    public static final int abc_btn_check_material = 0x7f08000a;
    public static final int abc_btn_check_material_anim = 0x7f08000b;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000c;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000d;
    public static final int abc_btn_colored_material = 0x7f08000e;
    public static final int abc_btn_default_mtrl_shape = 0x7f08000f;
    public static final int abc_btn_radio_material = 0x7f080010;
    public static final int abc_btn_radio_material_anim = 0x7f080011;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080012;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080013;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080014;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080015;
    public static final int abc_cab_background_internal_bg = 0x7f080016;
    public static final int abc_cab_background_top_material = 0x7f080017;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080018;
    public static final int abc_control_background_material = 0x7f080019;
    public static final int abc_dialog_material_background = 0x7f08001a;
    public static final int abc_edit_text_material = 0x7f08001b;
    public static final int abc_ic_ab_back_material = 0x7f08001c;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001d;
    public static final int abc_ic_clear_material = 0x7f08001e;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001f;
    public static final int abc_ic_go_search_api_material = 0x7f080020;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080021;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080022;
    public static final int abc_ic_menu_overflow_material = 0x7f080023;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080024;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080025;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080026;
    public static final int abc_ic_search_api_material = 0x7f080027;
    public static final int abc_ic_voice_search_api_material = 0x7f080028;
    public static final int abc_item_background_holo_dark = 0x7f080029;
    public static final int abc_item_background_holo_light = 0x7f08002a;
    public static final int abc_list_divider_material = 0x7f08002b;
    public static final int abc_list_divider_mtrl_alpha = 0x7f08002c;
    public static final int abc_list_focused_holo = 0x7f08002d;
    public static final int abc_list_longpressed_holo = 0x7f08002e;
    public static final int abc_list_pressed_holo_dark = 0x7f08002f;
    public static final int abc_list_pressed_holo_light = 0x7f080030;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080031;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080032;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080033;
    public static final int abc_list_selector_disabled_holo_light = 0x7f080034;
    public static final int abc_list_selector_holo_dark = 0x7f080035;
    public static final int abc_list_selector_holo_light = 0x7f080036;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080037;
    public static final int abc_popup_background_mtrl_mult = 0x7f080038;
    public static final int abc_ratingbar_indicator_material = 0x7f080039;
    public static final int abc_ratingbar_material = 0x7f08003a;
    public static final int abc_ratingbar_small_material = 0x7f08003b;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08003c;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08003d;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08003e;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08003f;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080040;
    public static final int abc_seekbar_thumb_material = 0x7f080041;
    public static final int abc_seekbar_tick_mark_material = 0x7f080042;
    public static final int abc_seekbar_track_material = 0x7f080043;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f080044;
    public static final int abc_spinner_textfield_background_material = 0x7f080045;
    public static final int abc_star_black_48dp = 0x7f080046;
    public static final int abc_star_half_black_48dp = 0x7f080047;
    public static final int abc_switch_thumb_material = 0x7f080048;
    public static final int abc_switch_track_mtrl_alpha = 0x7f080049;
    public static final int abc_tab_indicator_material = 0x7f08004a;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004b;
    public static final int abc_text_cursor_material = 0x7f08004c;
    public static final int abc_text_select_handle_left_mtrl = 0x7f08004d;
    public static final int abc_text_select_handle_middle_mtrl = 0x7f08004e;
    public static final int abc_text_select_handle_right_mtrl = 0x7f08004f;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080050;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f080051;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080052;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080053;
    public static final int abc_textfield_search_material = 0x7f080054;
    public static final int abc_vector_test = 0x7f080055;
    /**
     * This blank final has no initializer and takes its value 0x7f080056 from the static block
     * below, yet it still sits in sorted order between abc_vector_test (0x7f080055) and
     * avd_hide_password (0x7f080058). Since it is not a constant expression, it cannot appear as a
     * switch case label or an annotation element. Every read goes through this class at run time,
     * and the first one triggers the static initializer.
     */
    public static final int anim_video_episode_content_playing;
    public static final int anim_video_episode_content_playing_focus;
    public static final int avd_hide_password = 0x7f080058;
    public static final int avd_show_password = 0x7f080059;
    public static final int back_selector = 0x7f08005a;
    /**
     * The sequence jumps here: back_selector is 0x7f08005a but bg_default is 0x7f08005d, and
     * similar jumps occur throughout the file. Code must therefore never derive one ID from
     * another by adding an offset; each drawable has to be reached through its own field name.
     */
    public static final int bg_default = 0x7f08005d;
    public static final int bg_default_background = 0x7f08005e;
    public static final int bg_dialog_content_defalut = 0x7f08005f;
    /**
     * This blank final is assigned 0x7f080062 in the static block, just below bg_episode_tab_btn
     * at 0x7f080063. A switch that tests both IDs needs an if chain for this one, even though its
     * neighbour qualifies as a case label.
     */
    public static final int bg_episode_select_btn;
    public static final int bg_episode_tab_btn = 0x7f080063;
    public static final int bg_focus = 0x7f080065;
    public static final int bg_focus_border_radius3_no_solid = 0x7f080066;
    public static final int bg_focus_selector = 0x7f08006b;
    public static final int bg_gradient_home = 0x7f08006d;
    public static final int bg_player_option_tab = 0x7f080077;
    public static final int bg_search_recommend_word = 0x7f08007f;
    /**
     * The numeric suffixes sort as text, not as numbers: _116 comes before _60 and _72, and the
     * IDs follow that text order (0x7f080080, 0x7f080081, 0x7f080082). The size of the suffix
     * alone does not tell a reader which entry holds the lowest ID.
     */
    public static final int bg_shadow_round_button_116 = 0x7f080080;
    public static final int bg_shadow_round_button_60 = 0x7f080081;
    public static final int bg_shadow_round_button_72 = 0x7f080082;
    public static final int bg_shadow_round_rectangle_10 = 0x7f080083;
    public static final int bg_shadow_round_rectangle_10_12 = 0x7f080084;
    public static final int bg_shadow_round_rectangle_blue_10 = 0x7f080085;
    public static final int bg_shape_app = 0x7f080088;
    public static final int bg_shape_default = 0x7f080089;
    public static final int bg_shape_default_toast = 0x7f08008b;
    public static final int bg_shape_me_mycoupon_default_corner24 = 0x7f08008f;
    public static final int bg_shape_mycoupon_default_corner24 = 0x7f080092;
    public static final int bg_shape_normal_btn_focused = 0x7f080093;
    public static final int bg_shape_normal_btn_focused_corner10 = 0x7f080094;
    public static final int bg_shape_normal_btn_focused_corner_35 = 0x7f080095;
    public static final int bg_shape_normal_default = 0x7f080096;
    public static final int bg_shape_normal_default_corner10 = 0x7f080097;
    public static final int bg_shape_normal_default_corner35 = 0x7f080098;
    public static final int bg_shape_player_error = 0x7f08009e;
    public static final int bg_shape_player_error_loading_bar = 0x7f08009f;
    public static final int bg_shape_player_loading_bar = 0x7f0800a0;
    public static final int bg_shape_round_corner30_btn_focused = 0x7f0800a1;
    public static final int bg_shape_round_corner30_btn_normal = 0x7f0800a2;
    public static final int bg_shape_round_corner38_btn_focused = 0x7f0800a3;
    public static final int bg_shape_round_corner38_btn_normal = 0x7f0800a4;
    public static final int bg_shape_vip_btn_focused_corner10 = 0x7f0800a5;
    public static final int bg_shape_vip_default_corner24 = 0x7f0800a6;
    public static final int bg_toast_float = 0x7f0800a8;
    public static final int border_radius_0 = 0x7f0800ac;
    public static final int border_radius_10 = 0x7f0800ad;
    public static final int border_radius_10_width4 = 0x7f0800ae;
    public static final int border_radius_30 = 0x7f0800af;
    public static final int border_radius_36 = 0x7f0800b0;
    public static final int border_radius_58 = 0x7f0800b1;
    public static final int btn_checkbox_checked_mtrl = 0x7f0800b2;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800b3;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f0800b4;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800b5;
    public static final int btn_episode_corner_gradient = 0x7f0800b6;
    public static final int btn_episode_select_corner36_gradient = 0x7f0800b7;
    public static final int btn_episode_select_corner_gradient = 0x7f0800b8;
    public static final int btn_radio_off_mtrl = 0x7f0800b9;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0800ba;
    public static final int btn_radio_on_mtrl = 0x7f0800bb;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0800bc;
    public static final int circle_corner_gradient = 0x7f0800c3;
    public static final int corner6_color_transparent = 0x7f0800c4;
    /**
     * corner6_color_transparent (0x7f0800c4) comes before corner_focus (0x7f0800c5) because the
     * digit 6 sorts before the underscore, so names that look grouped by prefix can be split by
     * such characters.
     */
    public static final int corner_focus = 0x7f0800c5;
    public static final int corner_normal = 0x7f0800c6;
    public static final int design_bottom_navigation_item_background = 0x7f0800c8;
    public static final int design_fab_background = 0x7f0800c9;
    public static final int design_ic_visibility = 0x7f0800ca;
    public static final int design_ic_visibility_off = 0x7f0800cb;
    public static final int design_password_eye = 0x7f0800cc;
    public static final int design_snackbar_background = 0x7f0800cd;
    public static final int empty_drawable = 0x7f0800cf;
    /**
     * The sixteen frames episode_content_playing_1 to _16 are ordered as text. That makes _1 equal
     * 0x7f0800d0, places _10 through _16 at 0x7f0800d1 to 0x7f0800d7, and puts _2 at 0x7f0800d8. A
     * loop that builds frame IDs as base + (n - 1) would pick the wrong images from frame 2 on;
     * for example, n = 2 gives 0x7f0800d1, which is _10. Frames have to be listed through their
     * field names or looked up by name.
     */
    public static final int episode_content_playing_1 = 0x7f0800d0;
    public static final int episode_content_playing_10 = 0x7f0800d1;
    public static final int episode_content_playing_11 = 0x7f0800d2;
    public static final int episode_content_playing_12 = 0x7f0800d3;
    public static final int episode_content_playing_13 = 0x7f0800d4;
    public static final int episode_content_playing_14 = 0x7f0800d5;
    public static final int episode_content_playing_15 = 0x7f0800d6;
    public static final int episode_content_playing_16 = 0x7f0800d7;
    public static final int episode_content_playing_2 = 0x7f0800d8;
    public static final int episode_content_playing_3 = 0x7f0800d9;
    public static final int episode_content_playing_4 = 0x7f0800da;
    public static final int episode_content_playing_5 = 0x7f0800db;
    public static final int episode_content_playing_6 = 0x7f0800dc;
    public static final int episode_content_playing_7 = 0x7f0800dd;
    public static final int episode_content_playing_8 = 0x7f0800de;
    public static final int episode_content_playing_9 = 0x7f0800df;
    /**
     * The focused series has fifteen frames (_1 to _15) against sixteen in the plain series above,
     * so the two cannot be walked with one shared index range, and frame 16 has no focused twin.
     * The same text ordering applies here: _1 is 0x7f0800e0 and _2 is 0x7f0800e7.
     */
    public static final int episode_content_playing_focus_1 = 0x7f0800e0;
    public static final int episode_content_playing_focus_10 = 0x7f0800e1;
    public static final int episode_content_playing_focus_11 = 0x7f0800e2;
    public static final int episode_content_playing_focus_12 = 0x7f0800e3;
    public static final int episode_content_playing_focus_13 = 0x7f0800e4;
    public static final int episode_content_playing_focus_14 = 0x7f0800e5;
    public static final int episode_content_playing_focus_15 = 0x7f0800e6;
    public static final int episode_content_playing_focus_2 = 0x7f0800e7;
    public static final int episode_content_playing_focus_3 = 0x7f0800e8;
    public static final int episode_content_playing_focus_4 = 0x7f0800e9;
    public static final int episode_content_playing_focus_5 = 0x7f0800ea;
    public static final int episode_content_playing_focus_6 = 0x7f0800eb;
    public static final int episode_content_playing_focus_7 = 0x7f0800ec;
    public static final int episode_content_playing_focus_8 = 0x7f0800ed;
    public static final int episode_content_playing_focus_9 = 0x7f0800ee;
    public static final int ic_back_arrow_24dp = 0x7f0800f0;
    public static final int ic_empty = 0x7f0800f6;
    public static final int ic_fullscreen_ui_controller_buy_vip = 0x7f080101;
    public static final int ic_loadding_bg = 0x7f08011a;
    public static final int ic_mdd_logo_place_holder = 0x7f080122;
    /**
     * This field and the next are blank finals given 0x7f080123 and 0x7f080124 in the static
     * block. They sit between ic_mdd_logo_place_holder (0x7f080122) and
     * ic_mdd_logo_place_holder_small (0x7f080125), so the four names of this group form one
     * unbroken run of IDs.
     */
    public static final int ic_mdd_logo_place_holder_bottom_none;
    public static final int ic_mdd_logo_place_holder_right_none;
    public static final int ic_mdd_logo_place_holder_small = 0x7f080125;
    public static final int ic_mtrl_checked_circle = 0x7f08014d;
    public static final int ic_mtrl_chip_checked_black = 0x7f08014e;
    public static final int ic_mtrl_chip_checked_circle = 0x7f08014f;
    public static final int ic_mtrl_chip_close_circle = 0x7f080150;
    public static final int ic_player_menu_down = 0x7f080154;
    /**
     * Both ic_video_try_watch fields are blank finals set to 0x7f08015b and 0x7f08015c in the
     * static block. The jump from ic_player_menu_down at 0x7f080154 is another place where
     * neighbouring names do not have neighbouring IDs.
     */
    public static final int ic_video_try_watch;
    public static final int ic_video_try_watch_small;
    /**
     * icon_loading_new follows every ic_ entry because the underscore (0x5F) sorts before the
     * letter o (0x6F), so in this list an ic_ name precedes an icon name whatever follows.
     */
    public static final int icon_loading_new = 0x7f080164;
    public static final int icon_video_detail_control_tips = 0x7f080168;
    public static final int item_player_option_tab_bg = 0x7f08016a;
    public static final int item_video_detail_tip_vip = 0x7f080170;
    public static final int key_statue_bg_selector = 0x7f080171;
    public static final int lb_action_bg = 0x7f0801c3;
    public static final int lb_action_bg_focused = 0x7f0801c4;
    public static final int lb_background = 0x7f0801c5;
    public static final int lb_card_foreground = 0x7f0801c6;
    public static final int lb_card_shadow_focused = 0x7f0801c7;
    public static final int lb_card_shadow_normal = 0x7f0801c8;
    public static final int lb_control_button_primary = 0x7f0801c9;
    public static final int lb_control_button_secondary = 0x7f0801ca;
    public static final int lb_headers_right_fading = 0x7f0801cb;
    public static final int lb_ic_actions_right_arrow = 0x7f0801cc;
    public static final int lb_ic_cc = 0x7f0801cd;
    public static final int lb_ic_fast_forward = 0x7f0801ce;
    public static final int lb_ic_fast_rewind = 0x7f0801cf;
    public static final int lb_ic_guidedactions_item_chevron = 0x7f0801d0;
    public static final int lb_ic_hq = 0x7f0801d1;
    public static final int lb_ic_in_app_search = 0x7f0801d2;
    public static final int lb_ic_loop = 0x7f0801d3;
    public static final int lb_ic_loop_one = 0x7f0801d4;
    public static final int lb_ic_more = 0x7f0801d5;
    public static final int lb_ic_nav_arrow = 0x7f0801d6;
    public static final int lb_ic_pause = 0x7f0801d7;
    public static final int lb_ic_pip = 0x7f0801d8;
    public static final int lb_ic_play = 0x7f0801d9;
    public static final int lb_ic_play_fit = 0x7f0801da;
    public static final int lb_ic_playback_loop = 0x7f0801db;
    public static final int lb_ic_replay = 0x7f0801dc;
    public static final int lb_ic_sad_cloud = 0x7f0801dd;
    public static final int lb_ic_search_mic = 0x7f0801de;
    public static final int lb_ic_search_mic_out = 0x7f0801df;
    public static final int lb_ic_shuffle = 0x7f0801e0;
    public static final int lb_ic_skip_next = 0x7f0801e1;
    public static final int lb_ic_skip_previous = 0x7f0801e2;
    public static final int lb_ic_stop = 0x7f0801e3;
    public static final int lb_ic_thumb_down = 0x7f0801e4;
    public static final int lb_ic_thumb_down_outline = 0x7f0801e5;
    public static final int lb_ic_thumb_up = 0x7f0801e6;
    public static final int lb_ic_thumb_up_outline = 0x7f0801e7;
    public static final int lb_in_app_search_bg = 0x7f0801e8;
    public static final int lb_in_app_search_shadow_focused = 0x7f0801e9;
    public static final int lb_in_app_search_shadow_normal = 0x7f0801ea;
    public static final int lb_onboarding_start_button_background = 0x7f0801eb;
    public static final int lb_playback_now_playing_bar = 0x7f0801ec;
    public static final int lb_playback_progress_bar = 0x7f0801ed;
    public static final int lb_search_orb = 0x7f0801ee;
    public static final int lb_selectable_item_rounded_rect = 0x7f0801ef;
    public static final int lb_speech_orb = 0x7f0801f0;
    public static final int lb_text_dot_one = 0x7f0801f1;
    public static final int lb_text_dot_one_small = 0x7f0801f2;
    public static final int lb_text_dot_two = 0x7f0801f3;
    public static final int lb_text_dot_two_small = 0x7f0801f4;
    public static final int live_console_selector = 0x7f0801f6;
    public static final int loading = 0x7f0801f7;
    public static final int loading_flag = 0x7f0801f8;
    public static final int lock = 0x7f0801f9;
    public static final int material_ic_calendar_black_24dp = 0x7f0801fb;
    public static final int material_ic_clear_black_24dp = 0x7f0801fc;
    public static final int material_ic_edit_black_24dp = 0x7f0801fd;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0801fe;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0801ff;
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f080200;
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f080201;
    public static final int mtrl_dialog_background = 0x7f080202;
    public static final int mtrl_dropdown_arrow = 0x7f080203;
    public static final int mtrl_ic_arrow_drop_down = 0x7f080204;
    public static final int mtrl_ic_arrow_drop_up = 0x7f080205;
    public static final int mtrl_ic_cancel = 0x7f080206;
    public static final int mtrl_ic_error = 0x7f080207;
    public static final int mtrl_popupmenu_background = 0x7f080208;
    public static final int mtrl_popupmenu_background_dark = 0x7f080209;
    public static final int mtrl_tabs_default_indicator = 0x7f08020a;
    public static final int navigation_empty_icon = 0x7f08020b;
    public static final int notification_action_background = 0x7f08020e;
    public static final int notification_bg = 0x7f08020f;
    public static final int notification_bg_low = 0x7f080210;
    public static final int notification_bg_low_normal = 0x7f080211;
    public static final int notification_bg_low_pressed = 0x7f080212;
    public static final int notification_bg_normal = 0x7f080213;
    public static final int notification_bg_normal_pressed = 0x7f080214;
    public static final int notification_icon_background = 0x7f080215;
    public static final int notification_template_icon_bg = 0x7f080216;
    public static final int notification_template_icon_low_bg = 0x7f080217;
    public static final int notification_tile_bg = 0x7f080218;
    public static final int notify_panel_notification_icon_bg = 0x7f080219;
    /**
     * pause_selector (0x7f08021a) and play_selector (0x7f08021c) are blank finals, while
     * play_episode_group_selected between them is a constant at 0x7f08021b. The two kinds of field
     * share one numbering, so whether a field is a compile-time constant says nothing about its
     * value or position.
     */
    public static final int pause_selector;
    public static final int play_episode_group_selected = 0x7f08021b;
    public static final int play_selector;
    public static final int play_state_selector = 0x7f08021d;
    public static final int player_control_bg = 0x7f08021e;
    public static final int player_episode_ = 0x7f080226;
    public static final int player_seekbar_thumb = 0x7f080227;
    public static final int player_title_bg = 0x7f080228;
    /**
     * progress_selector and progress_small_holo come before progressbar because the underscore
     * sorts before the letter b, giving 0x7f080229 and 0x7f08022a ahead of 0x7f08022b.
     */
    public static final int progress_selector = 0x7f080229;
    public static final int progress_small_holo = 0x7f08022a;
    public static final int progressbar = 0x7f08022b;
    public static final int progressbar_focus = 0x7f08022c;
    public static final int progressbar_style = 0x7f08022d;
    public static final int recomend_selected = 0x7f080231;
    public static final int recomend_selector = 0x7f080232;
    public static final int selector_btn_bg_shape_round_corner30 = 0x7f08023a;
    public static final int selector_btn_bg_shape_round_corner38 = 0x7f08023b;
    public static final int selector_btn_corner10 = 0x7f08023c;
    public static final int selector_btn_corner35 = 0x7f08023d;
    /**
     * These two blank finals take 0x7f080246 and 0x7f080247 from the static block and are followed
     * directly by the constant selector_focus_bg_corner15_with_default_bg at 0x7f080248. As text,
     * corner10 sorts before corner15 and corner3, which is why the corner3 entry comes last at
     * 0x7f08024b.
     */
    public static final int selector_focus_bg_corner10_with_bule_gradient_bg;
    public static final int selector_focus_bg_corner10_with_light_borader_bg;
    public static final int selector_focus_bg_corner15_with_default_bg = 0x7f080248;
    public static final int selector_focus_bg_corner15_without_default_bg = 0x7f080249;
    public static final int selector_focus_bg_corner3_video_detail_introduction = 0x7f08024b;
    /**
     * This blank final is set to 0x7f080286 in the static block. The next listed field,
     * selector_text_bg, is 0x7f080290, so this run of selector IDs is not contiguous either.
     */
    public static final int selector_player_ui_controller_menu_text_bg;
    public static final int selector_text_bg = 0x7f080290;
    public static final int selector_vipbtn_corner10 = 0x7f080292;
    public static final int shape_bottom_corner10_color_gradient_009aff_00d2de = 0x7f0802a0;
    public static final int shape_color_gradient_009aff_00d2de = 0x7f0802ac;
    public static final int shape_corner10_color_14ffffff_light_borader = 0x7f0802b9;
    public static final int shape_corner10_color_20ffffff = 0x7f0802ba;
    public static final int shape_corner10_color_ff26b5ff = 0x7f0802bc;
    public static final int shape_corner10_color_gradient_009aff_00d2de = 0x7f0802bd;
    public static final int shape_corner15_color_14ffffff = 0x7f0802bf;
    public static final int shape_corner15_color_ff26b5ff = 0x7f0802c0;
    public static final int shape_corner3_color_14ffffff = 0x7f0802c3;
    public static final int shape_corner40_color_for_reload = 0x7f0802c7;
    public static final int shape_corner46_color_gradient_009aff_00d2de = 0x7f0802d0;
    public static final int shape_filter_btn_rightline_bg = 0x7f0802e3;
    public static final int shape_player_option_item_focused = 0x7f080308;
    public static final int shape_player_ui_controller_bottom_bg = 0x7f080309;
    public static final int shape_player_ui_controller_menu_text_bg = 0x7f08030a;
    public static final int shape_player_ui_controller_menu_text_bg_selected = 0x7f08030b;
    public static final int shape_player_ui_controller_top_bg = 0x7f08030c;
    public static final int shape_player_ui_controller_try_watch_tip_bg = 0x7f08030d;
    public static final int shape_player_ui_controller_user_guide_bg = 0x7f08030e;
    public static final int test_custom_background = 0x7f080323;
    public static final int tooltip_frame_dark = 0x7f080324;
    public static final int tooltip_frame_light = 0x7f080325;
    public static final int unlock = 0x7f080326;
    /**
     * The four user_guide_step fields are blank finals assigned 0x7f080327 to 0x7f08032a in order.
     * user_guide_step_3_short sorts after user_guide_step_3 because a name sorts after any of its
     * own prefixes, so it takes the last ID of the run, just before video_back at 0x7f08032b.
     */
    public static final int user_guide_step_1;
    public static final int user_guide_step_2;
    public static final int user_guide_step_3;
    public static final int user_guide_step_3_short;
    /**
     * video_back (0x7f08032b) precedes video_backward_icon (0x7f08032c) for the same prefix
     * reason, so two names that differ only by a suffix sit side by side.
     */
    public static final int video_back = 0x7f08032b;
    public static final int video_backward_icon = 0x7f08032c;
    public static final int video_brightness_6_white_36dp = 0x7f08032d;
    public static final int video_click_error_selector = 0x7f08032e;
    public static final int video_click_pause_selector = 0x7f08032f;
    public static final int video_click_play_selector = 0x7f080330;
    public static final int video_dialog_progress = 0x7f080331;
    public static final int video_dialog_progress_bg = 0x7f080332;
    public static final int video_enlarge = 0x7f080333;
    public static final int video_error_normal = 0x7f080335;
    public static final int video_error_pressed = 0x7f080336;
    public static final int video_forward_icon = 0x7f080337;
    public static final int video_jump_btn_bg = 0x7f080338;
    public static final int video_loading = 0x7f080339;
    public static final int video_loading_bg = 0x7f08033a;
    public static final int video_pause_normal = 0x7f08033b;
    public static final int video_pause_pressed = 0x7f08033c;
    public static final int video_play_normal = 0x7f08033d;
    public static final int video_play_pressed = 0x7f08033e;
    public static final int video_progress = 0x7f08033f;
    public static final int video_seek_progress = 0x7f080340;
    public static final int video_seek_thumb = 0x7f080341;
    public static final int video_seek_thumb_normal = 0x7f080342;
    public static final int video_seek_thumb_pressed = 0x7f080343;
    public static final int video_shrink = 0x7f080344;
    public static final int video_small_close = 0x7f080345;
    public static final int video_title_bg = 0x7f080346;
    public static final int video_volume_icon = 0x7f080347;
    /**
     * This field holds the highest ID in the class, 0x7f080348; across the list the low sixteen
     * bits range from 0x0007 at the top to 0x0348 here.
     */
    public static final int video_volume_progress_bg = 0x7f080348;

    // Assigned at class init, so these are not compile-time constants
    static {
        // Each blank final declared above must be assigned exactly once here: Java's
        // definite-assignment rules reject the class if an assignment is dropped or repeated, so
        // adding or removing one means editing its declaration and this block together. The block
        // runs once, when the class is first initialized, which happens on the first read of any
        // of these sixteen fields; reading only the constant fields never runs it. The order of
        // the assignments does not matter because none reads another.
        anim_video_episode_content_playing = 0x7f080056;
        anim_video_episode_content_playing_focus = 0x7f080057;
        bg_episode_select_btn = 0x7f080062;
        ic_mdd_logo_place_holder_bottom_none = 0x7f080123;
        ic_mdd_logo_place_holder_right_none = 0x7f080124;
        ic_video_try_watch = 0x7f08015b;
        ic_video_try_watch_small = 0x7f08015c;
        pause_selector = 0x7f08021a;
        play_selector = 0x7f08021c;
        selector_focus_bg_corner10_with_bule_gradient_bg = 0x7f080246;
        selector_focus_bg_corner10_with_light_borader_bg = 0x7f080247;
        selector_player_ui_controller_menu_text_bg = 0x7f080286;
        user_guide_step_1 = 0x7f080327;
        user_guide_step_2 = 0x7f080328;
        user_guide_step_3 = 0x7f080329;
        user_guide_step_3_short = 0x7f08032a;
    }

    /**
     * This private constructor is the only one declared, so no instance can be created from
     * outside the class, and all access goes through the static fields.
     */
    private R$drawable() {
    }
}
