/*
 * Groups 343 named int constants in a class that cannot be instantiated, so other code can refer
 * to each value by name instead of by number. The values climb by one from 2131755008 to
 * 2131755350 in the order the fields are listed. That order follows the field names character by
 * character, so each name maps to a distinct value. Nothing changes at run time and no call order
 * applies, since every field is a compile-time constant read straight off the class.
 */
package com.veldato.ralnono;

public final class R$mipmap {
  /**
   * The only constructor is private and there is no static factory, so no instance can be made
   * outside this class. Every field is static, so an instance would carry no data anyway.
   */
  private R$mipmap() {
  }

  /**
   * Each field is static final and set from an int literal, which makes it a constant expression.
   * The Java compiler copies the number into any class that reads it, and the field may serve as a
   * case label in a switch. A changed value here therefore reaches other classes only once they
   * are recompiled.
   */
  public static final int auto_bill_managementact_benifit = 2131755008;

  public static final int auto_bill_managementact_benifit_text_bg = 2131755009;

  /**
   * Names are compared character by character, so bg_dialog_first_unsigned_confirm (2131755010)
   * comes before bg_left_pop (2131755011) because 'd' sorts before 'l'. A field's value is its
   * zero-based position in this listing plus 2131755008; this one sits at position 2.
   */
  public static final int bg_dialog_first_unsigned_confirm = 2131755010;

  public static final int bg_left_pop = 2131755011;

  public static final int bg_pop_center = 2131755012;

  public static final int bg_pop_right = 2131755013;

  public static final int dialog_submit_problem_qrcode_bg = 2131755014;

  public static final int exit_app_dialog_bg_new = 2131755015;

  /**
   * An underscore sorts before any lowercase letter. That is why every ic_ name, from
   * ic_alipay_pay at 2131755016 through ic_wecat_pay at 2131755096, comes ahead of the first icon_
   * name, icon_collect at 2131755097.
   */
  public static final int ic_alipay_pay = 2131755016;

  public static final int ic_available_coupon = 2131755017;

  public static final int ic_bg_my_counpone_expired = 2131755018;

  public static final int ic_contact_us_gzdigital_logo = 2131755019;

  public static final int ic_has_coupon_tip = 2131755020;

  /**
   * A name that is a prefix of another sorts first, so a plain name and its suffixed form sit one
   * apart. Here ic_head_home_top_bar is 2131755021 and ic_head_home_top_bar_focused is 2131755022.
   */
  public static final int ic_head_home_top_bar = 2131755021;

  public static final int ic_head_home_top_bar_focused = 2131755022;

  public static final int ic_home_topbar_logo3 = 2131755023;

  public static final int ic_homeme_member_agreement = 2131755024;

  public static final int ic_homeme_member_agreement_unfocus = 2131755025;

  public static final int ic_launcher_bird = 2131755026;

  public static final int ic_launcher_new = 2131755027;

  public static final int ic_launcher_tcl = 2131755028;

  public static final int ic_mdd_cornner_mark = 2131755029;

  public static final int ic_mdd_cornner_mark_full = 2131755030;

  public static final int ic_mdd_new_logo = 2131755031;

  public static final int ic_me_channel_network_dection_focused = 2131755032;

  public static final int ic_me_channel_network_dection_no_focused = 2131755033;

  public static final int ic_me_channel_play_test_focused = 2131755034;

  public static final int ic_me_channel_play_test_no_focused = 2131755035;

  public static final int ic_me_my_counpon = 2131755036;

  public static final int ic_me_open_vip = 2131755037;

  public static final int ic_my_counpon_item_select = 2131755038;

  /**
   * ic_my_counpon_item_select (2131755038) sorts ahead of this field because its underscore is
   * lower than the 'e' at the same position here. Each spelling is a separate field, so names must
   * be used exactly as written.
   */
  public static final int ic_my_counpone_expiring = 2131755039;

  /**
   * Each ic_network_detection_ stage pairs a _loading field with a _no_loading field one above it,
   * because 'l' sorts before 'n' after the shared prefix. For example, external gives 2131755040
   * and 2131755041, and server gives 2131755048 and 2131755049. The loading_fail and
   * loading_success pair sits between the lan and result pairs.
   */
  public static final int ic_network_detection_external_loading = 2131755040;

  public static final int ic_network_detection_external_no_loading = 2131755041;

  public static final int ic_network_detection_lan_loading = 2131755042;

  public static final int ic_network_detection_lan_no_loading = 2131755043;

  public static final int ic_network_detection_loading_fail = 2131755044;

  public static final int ic_network_detection_loading_success = 2131755045;

  public static final int ic_network_detection_result_loading = 2131755046;

  public static final int ic_network_detection_result_no_loading = 2131755047;

  public static final int ic_network_detection_server_loading = 2131755048;

  public static final int ic_network_detection_server_no_loading = 2131755049;

  public static final int ic_new_me_top_bg = 2131755050;

  /**
   * The discount, select and unselect runs carry the same twelve suffixes: 165 and 46 through 57
   * without 47. Suffixes compare as text, not numbers, so 165 comes first:
   * ic_price_number_discount_165 is 2131755051 and ic_price_number_discount_46 is 2131755052. For
   * a given suffix, the select entry is 12 above the discount entry and unselect is 12 above
   * select; suffix 50, for example, gives 2131755055, 2131755067 and 2131755079.
   */
  public static final int ic_price_number_discount_165 = 2131755051;

  public static final int ic_price_number_discount_46 = 2131755052;

  public static final int ic_price_number_discount_48 = 2131755053;

  public static final int ic_price_number_discount_49 = 2131755054;

  public static final int ic_price_number_discount_50 = 2131755055;

  public static final int ic_price_number_discount_51 = 2131755056;

  public static final int ic_price_number_discount_52 = 2131755057;

  public static final int ic_price_number_discount_53 = 2131755058;

  public static final int ic_price_number_discount_54 = 2131755059;

  public static final int ic_price_number_discount_55 = 2131755060;

  public static final int ic_price_number_discount_56 = 2131755061;

  public static final int ic_price_number_discount_57 = 2131755062;

  public static final int ic_price_number_select_165 = 2131755063;

  public static final int ic_price_number_select_46 = 2131755064;

  public static final int ic_price_number_select_48 = 2131755065;

  public static final int ic_price_number_select_49 = 2131755066;

  public static final int ic_price_number_select_50 = 2131755067;

  public static final int ic_price_number_select_51 = 2131755068;

  public static final int ic_price_number_select_52 = 2131755069;

  public static final int ic_price_number_select_53 = 2131755070;

  public static final int ic_price_number_select_54 = 2131755071;

  public static final int ic_price_number_select_55 = 2131755072;

  public static final int ic_price_number_select_56 = 2131755073;

  public static final int ic_price_number_select_57 = 2131755074;

  public static final int ic_price_number_unselect_165 = 2131755075;

  public static final int ic_price_number_unselect_46 = 2131755076;

  public static final int ic_price_number_unselect_48 = 2131755077;

  public static final int ic_price_number_unselect_49 = 2131755078;

  public static final int ic_price_number_unselect_50 = 2131755079;

  public static final int ic_price_number_unselect_51 = 2131755080;

  public static final int ic_price_number_unselect_52 = 2131755081;

  public static final int ic_price_number_unselect_53 = 2131755082;

  public static final int ic_price_number_unselect_54 = 2131755083;

  public static final int ic_price_number_unselect_55 = 2131755084;

  public static final int ic_price_number_unselect_56 = 2131755085;

  public static final int ic_price_number_unselect_57 = 2131755086;

  /**
   * The same prefix rule places ic_product_item_coupon_bg at 2131755087, directly below
   * ic_product_item_coupon_bg2 at 2131755088.
   */
  public static final int ic_product_item_coupon_bg = 2131755087;

  public static final int ic_product_item_coupon_bg2 = 2131755088;

  public static final int ic_rank_tab_indicator = 2131755089;

  public static final int ic_short_video_recommend_default = 2131755090;

  public static final int ic_used_expire_coupon = 2131755091;

  public static final int ic_videodetail_rank_entrance_background = 2131755092;

  public static final int ic_videodetail_rank_entrance_left = 2131755093;

  public static final int ic_videodetail_rank_entrance_right = 2131755094;

  public static final int ic_videodetail_trywatch_finish_bg = 2131755095;

  public static final int ic_wecat_pay = 2131755096;

  /**
   * Several icon names come in pairs with a _light form. Because the plain name is a prefix of the
   * other, the _light value in every such pair listed is the plain value plus one: icon_collect is
   * 2131755097 and icon_collect_light 2131755098; icon_setting is 2131755218 and
   * icon_setting_light 2131755219.
   */
  public static final int icon_collect = 2131755097;

  public static final int icon_collect_light = 2131755098;

  public static final int icon_consumption_my_coupon = 2131755099;

  public static final int icon_consumption_my_coupon_light = 2131755100;

  public static final int icon_consumption_record = 2131755101;

  public static final int icon_consumption_record_light = 2131755102;

  public static final int icon_contact = 2131755103;

  public static final int icon_contact_light = 2131755104;

  public static final int icon_feedback = 2131755105;

  public static final int icon_feedback_light = 2131755106;

  public static final int icon_first_open_vip = 2131755107;

  public static final int icon_help = 2131755108;

  public static final int icon_help_light = 2131755109;

  public static final int icon_home_me_play_record = 2131755110;

  public static final int icon_home_me_play_record_light = 2131755111;

  public static final int icon_left_choose = 2131755112;

  public static final int icon_left_normal = 2131755113;

  /**
   * For each tab side the three names sort as focus, real_focus, unfocus. The left side gives
   * 2131755114, 2131755115 and 2131755116, and the right side repeats the pattern starting from
   * 2131755117.
   */
  public static final int icon_member_center_tab_left_focus = 2131755114;

  public static final int icon_member_center_tab_left_real_focus = 2131755115;

  public static final int icon_member_center_tab_left_unfocus = 2131755116;

  public static final int icon_member_center_tab_right_focus = 2131755117;

  public static final int icon_member_center_tab_right_real_focus = 2131755118;

  public static final int icon_member_center_tab_right_unfocus = 2131755119;

  public static final int icon_message_remind = 2131755120;

  public static final int icon_message_remind_light = 2131755121;

  public static final int icon_more = 2131755122;

  public static final int icon_more_light = 2131755123;

  public static final int icon_new_tourists_header = 2131755124;

  public static final int icon_next = 2131755125;

  /**
   * Digits sort before letters, so each of the two 36-entry runs goes 0 to 9 and then a to z. The
   * focus run starts at 2131755126 and the nomal run at 2131755162, so for any key the nomal value
   * is the focus value plus 36; focus_a is 2131755136 and nomal_a is 2131755172. Code that uses
   * this offset depends on the exact values listed here.
   */
  public static final int icon_nine_kb_focus_0 = 2131755126;

  public static final int icon_nine_kb_focus_1 = 2131755127;

  public static final int icon_nine_kb_focus_2 = 2131755128;

  public static final int icon_nine_kb_focus_3 = 2131755129;

  public static final int icon_nine_kb_focus_4 = 2131755130;

  public static final int icon_nine_kb_focus_5 = 2131755131;

  public static final int icon_nine_kb_focus_6 = 2131755132;

  public static final int icon_nine_kb_focus_7 = 2131755133;

  public static final int icon_nine_kb_focus_8 = 2131755134;

  public static final int icon_nine_kb_focus_9 = 2131755135;

  public static final int icon_nine_kb_focus_a = 2131755136;

  public static final int icon_nine_kb_focus_b = 2131755137;

  public static final int icon_nine_kb_focus_c = 2131755138;

  public static final int icon_nine_kb_focus_d = 2131755139;

  public static final int icon_nine_kb_focus_e = 2131755140;

  public static final int icon_nine_kb_focus_f = 2131755141;

  public static final int icon_nine_kb_focus_g = 2131755142;

  public static final int icon_nine_kb_focus_h = 2131755143;

  public static final int icon_nine_kb_focus_i = 2131755144;

  public static final int icon_nine_kb_focus_j = 2131755145;

  public static final int icon_nine_kb_focus_k = 2131755146;

  public static final int icon_nine_kb_focus_l = 2131755147;

  public static final int icon_nine_kb_focus_m = 2131755148;

  public static final int icon_nine_kb_focus_n = 2131755149;

  public static final int icon_nine_kb_focus_o = 2131755150;

  public static final int icon_nine_kb_focus_p = 2131755151;

  public static final int icon_nine_kb_focus_q = 2131755152;

  public static final int icon_nine_kb_focus_r = 2131755153;

  public static final int icon_nine_kb_focus_s = 2131755154;

  public static final int icon_nine_kb_focus_t = 2131755155;

  public static final int icon_nine_kb_focus_u = 2131755156;

  public static final int icon_nine_kb_focus_v = 2131755157;

  public static final int icon_nine_kb_focus_w = 2131755158;

  public static final int icon_nine_kb_focus_x = 2131755159;

  public static final int icon_nine_kb_focus_y = 2131755160;

  public static final int icon_nine_kb_focus_z = 2131755161;

  /**
   * This run mirrors icon_nine_kb_focus_ key for key, and its 36 values end at
   * icon_nine_kb_nomal_z, 2131755197.
   */
  public static final int icon_nine_kb_nomal_0 = 2131755162;

  public static final int icon_nine_kb_nomal_1 = 2131755163;

  public static final int icon_nine_kb_nomal_2 = 2131755164;

  public static final int icon_nine_kb_nomal_3 = 2131755165;

  public static final int icon_nine_kb_nomal_4 = 2131755166;

  public static final int icon_nine_kb_nomal_5 = 2131755167;

  public static final int icon_nine_kb_nomal_6 = 2131755168;

  public static final int icon_nine_kb_nomal_7 = 2131755169;

  public static final int icon_nine_kb_nomal_8 = 2131755170;

  public static final int icon_nine_kb_nomal_9 = 2131755171;

  public static final int icon_nine_kb_nomal_a = 2131755172;

  public static final int icon_nine_kb_nomal_b = 2131755173;

  public static final int icon_nine_kb_nomal_c = 2131755174;

  public static final int icon_nine_kb_nomal_d = 2131755175;

  public static final int icon_nine_kb_nomal_e = 2131755176;

  public static final int icon_nine_kb_nomal_f = 2131755177;

  public static final int icon_nine_kb_nomal_g = 2131755178;

  public static final int icon_nine_kb_nomal_h = 2131755179;

  public static final int icon_nine_kb_nomal_i = 2131755180;

  public static final int icon_nine_kb_nomal_j = 2131755181;

  public static final int icon_nine_kb_nomal_k = 2131755182;

  public static final int icon_nine_kb_nomal_l = 2131755183;

  public static final int icon_nine_kb_nomal_m = 2131755184;

  public static final int icon_nine_kb_nomal_n = 2131755185;

  public static final int icon_nine_kb_nomal_o = 2131755186;

  public static final int icon_nine_kb_nomal_p = 2131755187;

  public static final int icon_nine_kb_nomal_q = 2131755188;

  public static final int icon_nine_kb_nomal_r = 2131755189;

  public static final int icon_nine_kb_nomal_s = 2131755190;

  public static final int icon_nine_kb_nomal_t = 2131755191;

  public static final int icon_nine_kb_nomal_u = 2131755192;

  public static final int icon_nine_kb_nomal_v = 2131755193;

  public static final int icon_nine_kb_nomal_w = 2131755194;

  public static final int icon_nine_kb_nomal_x = 2131755195;

  public static final int icon_nine_kb_nomal_y = 2131755196;

  public static final int icon_nine_kb_nomal_z = 2131755197;

  public static final int icon_open_vip_focus_path = 2131755198;

  public static final int icon_play_setting = 2131755199;

  public static final int icon_play_setting_light = 2131755200;

  public static final int icon_privacy = 2131755201;

  public static final int icon_privacy_light = 2131755202;

  public static final int icon_qr_code_bottom_left = 2131755203;

  public static final int icon_qr_code_bottom_right = 2131755204;

  public static final int icon_qr_code_right_top = 2131755205;

  public static final int icon_qr_code_top_left = 2131755206;

  /**
   * Order is decided at the first character that differs. icon_red_ren_ming_bi (2131755207),
   * icon_remote_down_control (2131755208) and icon_ren_ming_bi (2131755209) first differ at 'd',
   * 'm' and 'n'.
   */
  public static final int icon_red_ren_ming_bi = 2131755207;

  public static final int icon_remote_down_control = 2131755208;

  public static final int icon_ren_ming_bi = 2131755209;

  public static final int icon_reward_list_fen_ge = 2131755210;

  public static final int icon_reward_list_focus_tag = 2131755211;

  public static final int icon_reward_list_tuijian = 2131755212;

  public static final int icon_reward_list_yixuan = 2131755213;

  public static final int icon_right_choose = 2131755214;

  public static final int icon_right_normal = 2131755215;

  public static final int icon_scan_code_line = 2131755216;

  public static final int icon_scan_qr_code = 2131755217;

  public static final int icon_setting = 2131755218;

  public static final int icon_setting_light = 2131755219;

  public static final int icon_star_focus = 2131755220;

  public static final int icon_video_loadding_logo = 2131755221;

  public static final int icon_video_loadding_logo_2 = 2131755222;

  public static final int icon_video_vip = 2131755223;

  public static final int icon_web_focus_more = 2131755224;

  public static final int icon_web_nor_more = 2131755225;

  public static final int icon_white_ren_ming_bi = 2131755226;

  /**
   * Numeric suffixes here also sort as text, so the run reads 1, 10 to 19, 2, 20 to 29, 3, 30 to
   * 36, then 4 to 9. As a result, keyboard_cdkey_focus_1 is 2131755227 but keyboard_cdkey_focus_2
   * is 2131755238, eleven higher. Adding one to a value therefore does not step to the next number
   * in the names.
   */
  public static final int keyboard_cdkey_focus_1 = 2131755227;

  public static final int keyboard_cdkey_focus_10 = 2131755228;

  public static final int keyboard_cdkey_focus_11 = 2131755229;

  public static final int keyboard_cdkey_focus_12 = 2131755230;

  public static final int keyboard_cdkey_focus_13 = 2131755231;

  public static final int keyboard_cdkey_focus_14 = 2131755232;

  public static final int keyboard_cdkey_focus_15 = 2131755233;

  public static final int keyboard_cdkey_focus_16 = 2131755234;

  public static final int keyboard_cdkey_focus_17 = 2131755235;

  public static final int keyboard_cdkey_focus_18 = 2131755236;

  public static final int keyboard_cdkey_focus_19 = 2131755237;

  public static final int keyboard_cdkey_focus_2 = 2131755238;

  public static final int keyboard_cdkey_focus_20 = 2131755239;

  public static final int keyboard_cdkey_focus_21 = 2131755240;

  public static final int keyboard_cdkey_focus_22 = 2131755241;

  public static final int keyboard_cdkey_focus_23 = 2131755242;

  public static final int keyboard_cdkey_focus_24 = 2131755243;

  public static final int keyboard_cdkey_focus_25 = 2131755244;

  public static final int keyboard_cdkey_focus_26 = 2131755245;

  public static final int keyboard_cdkey_focus_27 = 2131755246;

  public static final int keyboard_cdkey_focus_28 = 2131755247;

  public static final int keyboard_cdkey_focus_29 = 2131755248;

  public static final int keyboard_cdkey_focus_3 = 2131755249;

  public static final int keyboard_cdkey_focus_30 = 2131755250;

  public static final int keyboard_cdkey_focus_31 = 2131755251;

  public static final int keyboard_cdkey_focus_32 = 2131755252;

  public static final int keyboard_cdkey_focus_33 = 2131755253;

  public static final int keyboard_cdkey_focus_34 = 2131755254;

  public static final int keyboard_cdkey_focus_35 = 2131755255;

  public static final int keyboard_cdkey_focus_36 = 2131755256;

  public static final int keyboard_cdkey_focus_4 = 2131755257;

  public static final int keyboard_cdkey_focus_5 = 2131755258;

  public static final int keyboard_cdkey_focus_6 = 2131755259;

  public static final int keyboard_cdkey_focus_7 = 2131755260;

  public static final int keyboard_cdkey_focus_8 = 2131755261;

  public static final int keyboard_cdkey_focus_9 = 2131755262;

  /**
   * The three word-suffixed keys come after all the numbered ones because digits sort before
   * letters. That makes a run of 39 fields from 2131755227 to 2131755265.
   */
  public static final int keyboard_cdkey_focus_clear = 2131755263;

  public static final int keyboard_cdkey_focus_confirm = 2131755264;

  public static final int keyboard_cdkey_focus_del = 2131755265;

  /**
   * Each keyboard_cdkey_normal_ field is exactly 39 above the focus field with the same suffix.
   * For example, suffix 1 gives 2131755266 against 2131755227, and del gives 2131755304 against
   * 2131755265.
   */
  public static final int keyboard_cdkey_normal_1 = 2131755266;

  public static final int keyboard_cdkey_normal_10 = 2131755267;

  public static final int keyboard_cdkey_normal_11 = 2131755268;

  public static final int keyboard_cdkey_normal_12 = 2131755269;

  public static final int keyboard_cdkey_normal_13 = 2131755270;

  public static final int keyboard_cdkey_normal_14 = 2131755271;

  public static final int keyboard_cdkey_normal_15 = 2131755272;

  public static final int keyboard_cdkey_normal_16 = 2131755273;

  public static final int keyboard_cdkey_normal_17 = 2131755274;

  public static final int keyboard_cdkey_normal_18 = 2131755275;

  public static final int keyboard_cdkey_normal_19 = 2131755276;

  public static final int keyboard_cdkey_normal_2 = 2131755277;

  public static final int keyboard_cdkey_normal_20 = 2131755278;

  public static final int keyboard_cdkey_normal_21 = 2131755279;

  public static final int keyboard_cdkey_normal_22 = 2131755280;

  public static final int keyboard_cdkey_normal_23 = 2131755281;

  public static final int keyboard_cdkey_normal_24 = 2131755282;

  public static final int keyboard_cdkey_normal_25 = 2131755283;

  public static final int keyboard_cdkey_normal_26 = 2131755284;

  public static final int keyboard_cdkey_normal_27 = 2131755285;

  public static final int keyboard_cdkey_normal_28 = 2131755286;

  public static final int keyboard_cdkey_normal_29 = 2131755287;

  public static final int keyboard_cdkey_normal_3 = 2131755288;

  public static final int keyboard_cdkey_normal_30 = 2131755289;

  public static final int keyboard_cdkey_normal_31 = 2131755290;

  public static final int keyboard_cdkey_normal_32 = 2131755291;

  public static final int keyboard_cdkey_normal_33 = 2131755292;

  public static final int keyboard_cdkey_normal_34 = 2131755293;

  public static final int keyboard_cdkey_normal_35 = 2131755294;

  public static final int keyboard_cdkey_normal_36 = 2131755295;

  public static final int keyboard_cdkey_normal_4 = 2131755296;

  public static final int keyboard_cdkey_normal_5 = 2131755297;

  public static final int keyboard_cdkey_normal_6 = 2131755298;

  public static final int keyboard_cdkey_normal_7 = 2131755299;

  public static final int keyboard_cdkey_normal_8 = 2131755300;

  public static final int keyboard_cdkey_normal_9 = 2131755301;

  public static final int keyboard_cdkey_normal_clear = 2131755302;

  public static final int keyboard_cdkey_normal_confirm = 2131755303;

  public static final int keyboard_cdkey_normal_del = 2131755304;

  /**
   * Short names follow the same order: loading (2131755305) comes before logo_tvb (2131755306)
   * because 'a' is below 'g'.
   */
  public static final int loading = 2131755305;

  public static final int logo_tvb = 2131755306;

  public static final int member_center_bg = 2131755307;

  public static final int member_exit_dialog_bg = 2131755308;

  public static final int mine_user_info_layout_vip = 2131755309;

  /**
   * The def and focus runs use different suffix sets. def has 01 and 2 to 9, while focus has 01,
   * 06, 2 to 5 and 7 to 9. No fixed offset pairs them: def_01 to focus_01 is 9 apart, but def_2 to
   * focus_2 is 10.
   */
  public static final int nine_keyboard_def_01 = 2131755310;

  public static final int nine_keyboard_def_2 = 2131755311;

  public static final int nine_keyboard_def_3 = 2131755312;

  public static final int nine_keyboard_def_4 = 2131755313;

  public static final int nine_keyboard_def_5 = 2131755314;

  public static final int nine_keyboard_def_6 = 2131755315;

  public static final int nine_keyboard_def_7 = 2131755316;

  public static final int nine_keyboard_def_8 = 2131755317;

  public static final int nine_keyboard_def_9 = 2131755318;

  public static final int nine_keyboard_focus_01 = 2131755319;

  public static final int nine_keyboard_focus_06 = 2131755320;

  public static final int nine_keyboard_focus_2 = 2131755321;

  public static final int nine_keyboard_focus_3 = 2131755322;

  public static final int nine_keyboard_focus_4 = 2131755323;

  public static final int nine_keyboard_focus_5 = 2131755324;

  public static final int nine_keyboard_focus_7 = 2131755325;

  public static final int nine_keyboard_focus_8 = 2131755326;

  public static final int nine_keyboard_focus_9 = 2131755327;

  /**
   * palyer_paused (2131755328) sorts ahead of the player_ names because 'a' is lower than 'l' at
   * the third character. player_play (2131755330) is a prefix of player_play_normal and so sits
   * one below it.
   */
  public static final int palyer_paused = 2131755328;

  public static final int player_pause_focus = 2131755329;

  public static final int player_play = 2131755330;

  public static final int player_play_normal = 2131755331;

  public static final int progress_thumb = 2131755332;

  public static final int rank_item_icon_play = 2131755333;

  public static final int rank_item_icon_playing = 2131755334;

  /**
   * The bg run covers suffixes 0 to 3, with each value equal to 2131755335 plus the suffix. The
   * bare rank_mark_number at 2131755339 then precedes its ten suffixed forms.
   */
  public static final int rank_mark_bg_0 = 2131755335;

  public static final int rank_mark_bg_1 = 2131755336;

  public static final int rank_mark_bg_2 = 2131755337;

  public static final int rank_mark_bg_3 = 2131755338;

  public static final int rank_mark_number = 2131755339;

  /**
   * With single-digit suffixes, text order equals numeric order, so rank_mark_number_d is
   * 2131755340 plus d for d from 0 to 9; suffix 7 gives 2131755347. Unlike the keyboard_cdkey_
   * runs, adding the digit to the base value is exact here.
   */
  public static final int rank_mark_number_0 = 2131755340;

  public static final int rank_mark_number_1 = 2131755341;

  public static final int rank_mark_number_2 = 2131755342;

  public static final int rank_mark_number_3 = 2131755343;

  public static final int rank_mark_number_4 = 2131755344;

  public static final int rank_mark_number_5 = 2131755345;

  public static final int rank_mark_number_6 = 2131755346;

  public static final int rank_mark_number_7 = 2131755347;

  public static final int rank_mark_number_8 = 2131755348;

  public static final int rank_mark_number_9 = 2131755349;

  /**
   * This last field holds the highest value, 2131755350, so the class spans 343 consecutive values
   * with none repeated.
   */
  public static final int state_net_error = 2131755350;
}
