package com.veldato.players;

/**
 * All values share the 0x7f0e prefix, so only the low 16 bits tell the layouts apart, and two
 * fields with the same low bits would name the same layout.
 */
public final class R$layout {
	/**
	 * The abc_ entries run from 0x0000 to 0x001b without a gap; the next field jumps to 0x0029, so
	 * no field here uses 0x001c through 0x0028.
	 */
	public static final int abc_action_bar_title_item=0x7f0e0000;
	public static final int abc_action_bar_up_container=0x7f0e0001;
	public static final int abc_action_menu_item_layout=0x7f0e0002;
	public static final int abc_action_menu_layout=0x7f0e0003;
	public static final int abc_action_mode_bar=0x7f0e0004;
	public static final int abc_action_mode_close_item_material=0x7f0e0005;
	public static final int abc_activity_chooser_view=0x7f0e0006;
	public static final int abc_activity_chooser_view_list_item=0x7f0e0007;
	public static final int abc_alert_dialog_button_bar_material=0x7f0e0008;
	public static final int abc_alert_dialog_material=0x7f0e0009;
	public static final int abc_alert_dialog_title_material=0x7f0e000a;
	public static final int abc_cascading_menu_item_layout=0x7f0e000b;
	public static final int abc_dialog_title_material=0x7f0e000c;
	public static final int abc_expanded_menu_layout=0x7f0e000d;
	public static final int abc_list_menu_item_checkbox=0x7f0e000e;
	public static final int abc_list_menu_item_icon=0x7f0e000f;
	public static final int abc_list_menu_item_layout=0x7f0e0010;
	public static final int abc_list_menu_item_radio=0x7f0e0011;
	public static final int abc_popup_menu_header_item_layout=0x7f0e0012;
	public static final int abc_popup_menu_item_layout=0x7f0e0013;
	public static final int abc_screen_content_include=0x7f0e0014;
	public static final int abc_screen_simple=0x7f0e0015;
	public static final int abc_screen_simple_overlay_action_mode=0x7f0e0016;
	public static final int abc_screen_toolbar=0x7f0e0017;
	public static final int abc_search_dropdown_item_icons_2line=0x7f0e0018;
	public static final int abc_search_view=0x7f0e0019;
	public static final int abc_select_dialog_material=0x7f0e001a;
	public static final int abc_tooltip=0x7f0e001b;
	/**
	 * The activity_ entries are not one run: 0x0029 to 0x002b, then activity_main at 0x0033 and
	 * activity_player at 0x003e.
	 */
	public static final int activity_crash_details=0x7f0e0029;
	public static final int activity_crash_list=0x7f0e002a;
	public static final int activity_crash_test=0x7f0e002b;
	public static final int activity_main=0x7f0e0033;
	public static final int activity_player=0x7f0e003e;
	/**
	 * base_recycler_view (0x0051) follows activity_player (0x003e), so adding one to an ID does
	 * not give the next field.
	 */
	public static final int base_recycler_view=0x7f0e0051;
	public static final int custom_dialog=0x7f0e0055;
	public static final int design_bottom_navigation_item=0x7f0e0056;
	public static final int design_bottom_sheet_dialog=0x7f0e0057;
	public static final int design_layout_snackbar=0x7f0e0058;
	public static final int design_layout_snackbar_include=0x7f0e0059;
	public static final int design_layout_tab_icon=0x7f0e005a;
	public static final int design_layout_tab_text=0x7f0e005b;
	public static final int design_menu_item_action_area=0x7f0e005c;
	public static final int design_navigation_item=0x7f0e005d;
	public static final int design_navigation_item_header=0x7f0e005e;
	public static final int design_navigation_item_separator=0x7f0e005f;
	public static final int design_navigation_item_subheader=0x7f0e0060;
	public static final int design_navigation_menu=0x7f0e0061;
	public static final int design_navigation_menu_item=0x7f0e0062;
	public static final int design_text_input_end_icon=0x7f0e0063;
	public static final int design_text_input_start_icon=0x7f0e0064;
	/**
	 * dialog_submit_problem jumps from 0x0064 to 0x0078, another stretch that no field in this
	 * class uses.
	 */
	public static final int dialog_submit_problem=0x7f0e0078;
	public static final int empty_view=0x7f0e007c;
	public static final int error_view=0x7f0e007d;
	public static final int fullscreen_player_option=0x7f0e0083;
	public static final int item_crash_view=0x7f0e0089;
	public static final int item_float_toast=0x7f0e008f;
	/**
	 * These entries skip values, 0x00ac, 0x00ad, 0x00ae and then 0x00ba, so stepping from a known
	 * ID can land on a number that no field names.
	 */
	public static final int item_menu_episode_content_layout = 0x7f0e00ac;
	public static final int item_menu_episode_group_layout = 0x7f0e00ad;
	public static final int item_player_ui_controller_text_menu = 0x7f0e00ae;
	public static final int item_select_episode = 0x7f0e00ba;
	public static final int item_sprite_image = 0x7f0e00bb;
	public static final int layout_loading_ad_uicontroller = 0x7f0e00cc;
	public static final int layout_loading_uicontroller = 0x7f0e00cd;
	public static final int layout_player_option_same_video = 0x7f0e00d5;
	public static final int layout_progress_loading=0x7f0e00da;
	public static final int layout_svg_video_loading_view=0x7f0e00dd;
	public static final int lb_action_1_line=0x7f0e00e7;
	public static final int lb_action_2_lines=0x7f0e00e8;
	public static final int lb_background_window=0x7f0e00e9;
	public static final int lb_browse_fragment=0x7f0e00ea;
	public static final int lb_browse_title=0x7f0e00eb;
	public static final int lb_control_bar=0x7f0e00ec;
	public static final int lb_control_button_primary=0x7f0e00ed;
	public static final int lb_control_button_secondary=0x7f0e00ee;
	public static final int lb_details_description=0x7f0e00ef;
	public static final int lb_details_fragment=0x7f0e00f0;
	public static final int lb_details_overview=0x7f0e00f1;
	public static final int lb_divider=0x7f0e00f2;
	public static final int lb_error_fragment=0x7f0e00f3;
	public static final int lb_fullwidth_details_overview=0x7f0e00f4;
	public static final int lb_fullwidth_details_overview_logo=0x7f0e00f5;
	public static final int lb_guidance=0x7f0e00f6;
	public static final int lb_guidedactions=0x7f0e00f7;
	public static final int lb_guidedactions_datepicker_item=0x7f0e00f8;
	public static final int lb_guidedactions_item=0x7f0e00f9;
	public static final int lb_guidedbuttonactions=0x7f0e00fa;
	public static final int lb_guidedstep_background=0x7f0e00fb;
	public static final int lb_guidedstep_fragment=0x7f0e00fc;
	public static final int lb_header=0x7f0e00fd;
	public static final int lb_headers_fragment=0x7f0e00fe;
	public static final int lb_image_card_view=0x7f0e00ff;
	public static final int lb_image_card_view_themed_badge_left=0x7f0e0100;
	public static final int lb_image_card_view_themed_badge_right=0x7f0e0101;
	public static final int lb_image_card_view_themed_content=0x7f0e0102;
	public static final int lb_image_card_view_themed_title=0x7f0e0103;
	/**
	 * 0x7f0e0104 is skipped between lb_image_card_view_themed_title (0x0103) and lb_list_row
	 * (0x0105).
	 */
	public static final int lb_list_row=0x7f0e0105;
	public static final int lb_list_row_hovercard=0x7f0e0106;
	public static final int lb_media_item_number_view_flipper=0x7f0e0107;
	public static final int lb_media_list_header=0x7f0e0108;
	public static final int lb_onboarding_fragment=0x7f0e0109;
	public static final int lb_picker=0x7f0e010a;
	public static final int lb_picker_column=0x7f0e010b;
	public static final int lb_picker_item=0x7f0e010c;
	public static final int lb_picker_separator=0x7f0e010d;
	public static final int lb_pinpicker_item=0x7f0e010e;
	public static final int lb_playback_controls=0x7f0e010f;
	public static final int lb_playback_controls_row=0x7f0e0110;
	public static final int lb_playback_fragment=0x7f0e0111;
	public static final int lb_playback_now_playing_bars=0x7f0e0112;
	public static final int lb_playback_transport_controls=0x7f0e0113;
	public static final int lb_playback_transport_controls_row=0x7f0e0114;
	public static final int lb_row_container=0x7f0e0115;
	public static final int lb_row_header=0x7f0e0116;
	public static final int lb_row_media_item=0x7f0e0117;
	public static final int lb_row_media_item_action=0x7f0e0118;
	public static final int lb_rows_fragment=0x7f0e0119;
	public static final int lb_search_bar=0x7f0e011a;
	public static final int lb_search_fragment=0x7f0e011b;
	public static final int lb_search_orb=0x7f0e011c;
	public static final int lb_section_header=0x7f0e011d;
	public static final int lb_shadow=0x7f0e011e;
	public static final int lb_speech_orb=0x7f0e011f;
	public static final int lb_title_view=0x7f0e0120;
	public static final int lb_vertical_grid=0x7f0e0121;
	public static final int lb_vertical_grid_fragment=0x7f0e0122;
	public static final int lb_video_surface=0x7f0e0123;
	/**
	 * Declaration order stops following numeric order here: these fields (0x00c6 to 0x00e6) sit
	 * below the lb_ values declared just above them. They also interleave with the earlier layout_
	 * block; for example, layout_live_console at 0x00cb lies just below
	 * layout_loading_ad_uicontroller at 0x00cc.
	 */
	public static final int layout_basic_controller = 0x7f0e00c6;
	public static final int layout_live_console = 0x7f0e00cb;
	public static final int layout_mdd_ui_player = 0x7f0e00d2;
	public static final int layout_player_option_more = 0x7f0e00d4;
	public static final int layout_player_option_select_definition = 0x7f0e00d7;
	public static final int layout_player_option_select_episode = 0x7f0e00d8;
	public static final int layout_player_option_select_speed = 0x7f0e00d9;
	public static final int layout_video_player = 0x7f0e00e4;
	public static final int layout_video_player_episode_content_item = 0x7f0e00e5;
	public static final int layout_video_player_episode_group_item = 0x7f0e00e6;
	/**
	 * loading_view (0x0125) resumes after lb_video_surface (0x0123), leaving 0x0124 unused by any
	 * field here.
	 */
	public static final int loading_view=0x7f0e0125;
	public static final int mtrl_alert_dialog=0x7f0e012a;
	public static final int mtrl_alert_dialog_actions=0x7f0e012b;
	public static final int mtrl_alert_dialog_title=0x7f0e012c;
	public static final int mtrl_alert_select_dialog_item=0x7f0e012d;
	public static final int mtrl_alert_select_dialog_multichoice=0x7f0e012e;
	public static final int mtrl_alert_select_dialog_singlechoice=0x7f0e012f;
	public static final int mtrl_calendar_day=0x7f0e0130;
	public static final int mtrl_calendar_day_of_week=0x7f0e0131;
	public static final int mtrl_calendar_days_of_week=0x7f0e0132;
	public static final int mtrl_calendar_horizontal=0x7f0e0133;
	public static final int mtrl_calendar_month=0x7f0e0134;
	public static final int mtrl_calendar_month_labeled=0x7f0e0135;
	public static final int mtrl_calendar_month_navigation=0x7f0e0136;
	public static final int mtrl_calendar_months=0x7f0e0137;
	public static final int mtrl_calendar_vertical=0x7f0e0138;
	public static final int mtrl_calendar_year=0x7f0e0139;
	public static final int mtrl_layout_snackbar=0x7f0e013a;
	public static final int mtrl_layout_snackbar_include=0x7f0e013b;
	public static final int mtrl_picker_actions=0x7f0e013c;
	public static final int mtrl_picker_dialog=0x7f0e013d;
	public static final int mtrl_picker_fullscreen=0x7f0e013e;
	public static final int mtrl_picker_header_dialog=0x7f0e013f;
	public static final int mtrl_picker_header_fullscreen=0x7f0e0140;
	public static final int mtrl_picker_header_selection_text=0x7f0e0141;
	public static final int mtrl_picker_header_title_text=0x7f0e0142;
	public static final int mtrl_picker_header_toggle=0x7f0e0143;
	public static final int mtrl_picker_text_input_date=0x7f0e0144;
	public static final int mtrl_picker_text_input_date_range=0x7f0e0145;
	/**
	 * The mult_state_ IDs skip 0x0147 between the empty entry (0x0146) and the error entry
	 * (0x0148).
	 */
	public static final int mult_state_empty=0x7f0e0146;
	public static final int mult_state_error=0x7f0e0148;
	public static final int mult_state_loading=0x7f0e0149;
	public static final int no_network_view=0x7f0e014c;
	public static final int notification_action=0x7f0e014d;
	public static final int notification_action_tombstone=0x7f0e014e;
	public static final int notification_media_action=0x7f0e014f;
	public static final int notification_media_cancel_action=0x7f0e0150;
	public static final int notification_template_big_media=0x7f0e0151;
	public static final int notification_template_big_media_custom=0x7f0e0152;
	public static final int notification_template_big_media_narrow=0x7f0e0153;
	public static final int notification_template_big_media_narrow_custom=0x7f0e0154;
	public static final int notification_template_custom_big=0x7f0e0155;
	public static final int notification_template_icon_group=0x7f0e0156;
	public static final int notification_template_lines_media=0x7f0e0157;
	public static final int notification_template_media=0x7f0e0158;
	public static final int notification_template_media_custom=0x7f0e0159;
	public static final int notification_template_part_chronometer=0x7f0e015a;
	public static final int notification_template_part_time=0x7f0e015b;
	/**
	 * player_option at 0x015d follows 0x015b, and the select_dialog_ entries start at 0x0163, so
	 * the numbering has gaps on both sides.
	 */
	public static final int player_option=0x7f0e015d;
	public static final int select_dialog_item_material=0x7f0e0163;
	public static final int select_dialog_multichoice_material=0x7f0e0164;
	public static final int select_dialog_singlechoice_material=0x7f0e0165;
	public static final int support_simple_spinner_dropdown_item=0x7f0e0167;
	public static final int tab_view_indicator_item = 0x7f0e0168;
	public static final int tabhost_title_head = 0x7f0e0169;
	public static final int test_action_chip=0x7f0e016a;
	public static final int test_chip_zero_corner_radius=0x7f0e016b;
	public static final int test_design_checkbox=0x7f0e016c;
	public static final int test_design_radiobutton=0x7f0e016d;
	public static final int test_reflow_chipgroup=0x7f0e016e;
	public static final int test_toolbar=0x7f0e016f;
	public static final int test_toolbar_custom_background=0x7f0e0170;
	public static final int test_toolbar_elevation=0x7f0e0171;
	public static final int test_toolbar_surface=0x7f0e0172;
	public static final int text_view_with_line_height_from_appearance=0x7f0e0173;
	public static final int text_view_with_line_height_from_layout=0x7f0e0174;
	public static final int text_view_with_line_height_from_style=0x7f0e0175;
	public static final int text_view_with_theme_line_height=0x7f0e0176;
	public static final int text_view_without_line_height=0x7f0e0177;
	public static final int toast_custom=0x7f0e0178;
	public static final int video_brightness=0x7f0e0179;
	/**
	 * The video_layout_ entries form one unbroken run from 0x017a to 0x017f.
	 */
	public static final int video_layout_ad=0x7f0e017a;
	public static final int video_layout_custom=0x7f0e017b;
	public static final int video_layout_normal=0x7f0e017c;
	public static final int video_layout_normal_player=0x7f0e017d;
	public static final int video_layout_sample_ad=0x7f0e017e;
	public static final int video_layout_standard=0x7f0e017f;
	public static final int video_progress_dialog=0x7f0e0180;
	public static final int video_surface_fragment=0x7f0e0181;
	/**
	 * video_volume_dialog holds the highest value declared here, 0x7f0e0182.
	 */
	public static final int video_volume_dialog=0x7f0e0182;

	/**
	 * The private constructor keeps the class from being instantiated; it only carries constants.
	 */
	private R$layout() {}

}
