/*
 * Declares a group of named int constants that other code reads as R$id.name to tell elements
 * apart by number. Every value has the same upper 16 bits, 0x7f0b. The lower half counts up by one
 * with no gaps, from 0x0000 at ALT to 0x0682 at zero_corner_chip, giving 1667 distinct values.
 * Names are listed in ordinal string order, which compares character codes, so every name starting
 * with an uppercase letter comes before any lowercase one, and an underscore sorts between the
 * two. Values are assigned in that listed order.
 */
package com.veldato.ralnono;

/**
 * R$id is declared here as a top-level class, and $ is a legal identifier character, so Java
 * source refers to it by the full name R$id rather than through an enclosing class.
 */
public final class R$id {
  /**
   * Values start at 0x7f0b0000, decimal 2131427328. Because 0x7f is below 0x80 the sign bit is
   * clear, so every constant here is a positive int and none can equal 0 or -1.
   */
  public static final int ALT = 0x7f0b0000;

  /**
   * The lower 16 bits give a field's position in the list: BOTTOM_END & 0xffff is 1, so it is the
   * second entry. Every value v here satisfies (v >>> 16) == 0x7f0b.
   */
  public static final int BOTTOM_END = 0x7f0b0001;

  /**
   * Each field is a constant variable in the Java language sense, so callers compiled against it
   * hold the number itself rather than a reference to this field. A class built against an earlier
   * copy keeps the old number until it is recompiled.
   */
  public static final int BOTTOM_LEFT = 0x7f0b0002;

  /**
   * Because these fields are constant expressions, they can be used as case labels in a switch on
   * an int and as annotation element values. No two fields share a value, so labels taken from
   * different fields never clash.
   */
  public static final int BOTTOM_RIGHT = 0x7f0b0003;

  public static final int BOTTOM_START = 0x7f0b0004;

  /**
   * Backward follows BOTTOM_START because ordinal comparison reaches the second character, 'O'
   * (79) against 'a' (97), and uppercase codes are smaller. The same rule puts CTRL before
   * Content.
   */
  public static final int Backward = 0x7f0b0005;

  public static final int CTRL = 0x7f0b0006;

  /**
   * Content (0x7f0b0007) and content (0x7f0b0122) differ only in case, yet they are separate
   * values 0x11b (283) apart. Comparing one with the other is always false, so code must use the
   * exact spelling.
   */
  public static final int Content = 0x7f0b0007;

  public static final int FUNCTION = 0x7f0b0008;

  public static final int Forward = 0x7f0b0009;

  public static final int IconOnLeft = 0x7f0b000a;

  public static final int IconOnRight = 0x7f0b000b;

  public static final int ImageOnly = 0x7f0b000c;

  public static final int META = 0x7f0b000d;

  public static final int NO_DEBUG = 0x7f0b000e;

  public static final int SHIFT = 0x7f0b000f;

  public static final int SHOW_ALL = 0x7f0b0010;

  public static final int SHOW_PATH = 0x7f0b0011;

  public static final int SHOW_PROGRESS = 0x7f0b0012;

  public static final int SYM = 0x7f0b0013;

  public static final int TOP_END = 0x7f0b0014;

  public static final int TOP_LEFT = 0x7f0b0015;

  public static final int TOP_RIGHT = 0x7f0b0016;

  public static final int TOP_START = 0x7f0b0017;

  /**
   * Title (0x18) is a different value from title (0x521) and from tvTitle (0x5c8), so any
   * comparison or switch over ids must name the exact field.
   */
  public static final int Title = 0x7f0b0018;

  /**
   * The ZOOM_FACTOR names run from 0x19 to 0x1e in the order LARGE, MEDIUM, SMALL, XSMALL,
   * XXSMALL, XXXSMALL. That is alphabetical order, so stepping from one id to the next by adding 1
   * visits them in that sequence.
   */
  public static final int ZOOM_FACTOR_LARGE = 0x7f0b0019;

  public static final int ZOOM_FACTOR_MEDIUM = 0x7f0b001a;

  public static final int ZOOM_FACTOR_SMALL = 0x7f0b001b;

  public static final int ZOOM_FACTOR_XSMALL = 0x7f0b001c;

  public static final int ZOOM_FACTOR_XXSMALL = 0x7f0b001d;

  /**
   * ZOOM_FACTOR_XXXSMALL at 0x1e is the last name with an uppercase initial. The next value, 0x1f,
   * goes to accelerate, so the 31 values 0x00 to 0x1e hold every capitalised constant.
   */
  public static final int ZOOM_FACTOR_XXXSMALL = 0x7f0b001e;

  public static final int accelerate = 0x7f0b001f;

  /**
   * accessibility_action_clickable_span (0x20) comes before the custom_action names because, after
   * the shared accessibility_ prefix, 'a' (97) compares below 'c' (99).
   */
  public static final int accessibility_action_clickable_span = 0x7f0b0020;

  /**
   * The 32 accessibility_custom_action_N constants fill 0x21 to 0x40 in ordinal order: 0, 1, 10 to
   * 19, 2, 20 to 29, 3, 30, 31, then 4 to 9. Adding N to _0 therefore does not give _N; for
   * example, _0 + 2 is 0x23, which is _10, while _2 is 0x2d.
   */
  public static final int accessibility_custom_action_0 = 0x7f0b0021;

  public static final int accessibility_custom_action_1 = 0x7f0b0022;

  /**
   * _10 takes 0x23, right after _1 at 0x22, because its suffix is compared as text: the first
   * characters are both '1', and the shorter string _1 sorts first.
   */
  public static final int accessibility_custom_action_10 = 0x7f0b0023;

  public static final int accessibility_custom_action_11 = 0x7f0b0024;

  public static final int accessibility_custom_action_12 = 0x7f0b0025;

  public static final int accessibility_custom_action_13 = 0x7f0b0026;

  public static final int accessibility_custom_action_14 = 0x7f0b0027;

  public static final int accessibility_custom_action_15 = 0x7f0b0028;

  public static final int accessibility_custom_action_16 = 0x7f0b0029;

  public static final int accessibility_custom_action_17 = 0x7f0b002a;

  public static final int accessibility_custom_action_18 = 0x7f0b002b;

  public static final int accessibility_custom_action_19 = 0x7f0b002c;

  /**
   * _2 at 0x2d follows _19 at 0x2c. Code that needs these ids in numeric-suffix order has to list
   * them by name instead of computing them from _0.
   */
  public static final int accessibility_custom_action_2 = 0x7f0b002d;

  public static final int accessibility_custom_action_20 = 0x7f0b002e;

  public static final int accessibility_custom_action_21 = 0x7f0b002f;

  public static final int accessibility_custom_action_22 = 0x7f0b0030;

  public static final int accessibility_custom_action_23 = 0x7f0b0031;

  public static final int accessibility_custom_action_24 = 0x7f0b0032;

  public static final int accessibility_custom_action_25 = 0x7f0b0033;

  public static final int accessibility_custom_action_26 = 0x7f0b0034;

  public static final int accessibility_custom_action_27 = 0x7f0b0035;

  public static final int accessibility_custom_action_28 = 0x7f0b0036;

  public static final int accessibility_custom_action_29 = 0x7f0b0037;

  public static final int accessibility_custom_action_3 = 0x7f0b0038;

  /**
   * _30 (0x39) and _31 (0x3a) fall between _3 (0x38) and _4 (0x3b). The highest-numbered names are
   * therefore not the highest values; _9 at 0x40 is.
   */
  public static final int accessibility_custom_action_30 = 0x7f0b0039;

  public static final int accessibility_custom_action_31 = 0x7f0b003a;

  public static final int accessibility_custom_action_4 = 0x7f0b003b;

  public static final int accessibility_custom_action_5 = 0x7f0b003c;

  public static final int accessibility_custom_action_6 = 0x7f0b003d;

  public static final int accessibility_custom_action_7 = 0x7f0b003e;

  public static final int accessibility_custom_action_8 = 0x7f0b003f;

  /**
   * _9 closes the block at 0x40, which is _0 + 31. That holds only because the block has 32
   * entries and _9 sorts last, not because 9 relates to 31.
   */
  public static final int accessibility_custom_action_9 = 0x7f0b0040;

  /**
   * action0 (0x41) sorts before actionDown (0x42) because the digit '0' (48) is below 'D' (68).
   */
  public static final int action0 = 0x7f0b0041;

  public static final int actionDown = 0x7f0b0042;

  public static final int actionDownUp = 0x7f0b0043;

  public static final int actionIcon = 0x7f0b0044;

  public static final int actionUp = 0x7f0b0045;

  /**
   * Underscore names come after camel-case names with the same stem: actionUp is 0x45 and
   * action_bar is 0x46, because '_' (95) is above 'U' (85) but below 'a' (97).
   */
  public static final int action_bar = 0x7f0b0046;

  public static final int action_bar_activity_content = 0x7f0b0047;

  public static final int action_bar_container = 0x7f0b0048;

  public static final int action_bar_root = 0x7f0b0049;

  public static final int action_bar_spinner = 0x7f0b004a;

  public static final int action_bar_subtitle = 0x7f0b004b;

  public static final int action_bar_title = 0x7f0b004c;

  public static final int action_clear = 0x7f0b004d;

  public static final int action_container = 0x7f0b004e;

  public static final int action_context_bar = 0x7f0b004f;

  public static final int action_divider = 0x7f0b0050;

  public static final int action_fragment = 0x7f0b0051;

  public static final int action_fragment_background = 0x7f0b0052;

  public static final int action_fragment_root = 0x7f0b0053;

  public static final int action_image = 0x7f0b0054;

  public static final int action_menu_divider = 0x7f0b0055;

  public static final int action_menu_presenter = 0x7f0b0056;

  public static final int action_mode_bar = 0x7f0b0057;

  public static final int action_mode_bar_stub = 0x7f0b0058;

  public static final int action_mode_close_button = 0x7f0b0059;

  public static final int action_printf_domain = 0x7f0b005a;

  public static final int action_printf_ip = 0x7f0b005b;

  public static final int action_settings = 0x7f0b005c;

  public static final int action_text = 0x7f0b005d;

  /**
   * actions (0x5e) comes after every action_ name, the last of which is action_text (0x5d),
   * because 's' (115) is above '_' (95).
   */
  public static final int actions = 0x7f0b005e;

  public static final int activated = 0x7f0b005f;

  public static final int activity_chooser_view_content = 0x7f0b0060;

  public static final int activity_crash_list = 0x7f0b0061;

  public static final int adContainer = 0x7f0b0062;

  public static final int ad_full_id = 0x7f0b0063;

  public static final int ad_small_id = 0x7f0b0064;

  public static final int ad_time = 0x7f0b0065;

  public static final int ad_tip_text_visible = 0x7f0b0066;

  public static final int adapter_item_bean_tag = 0x7f0b0067;

  public static final int adapter_item_click_position_tag = 0x7f0b0068;

  public static final int adapter_item_id_tag = 0x7f0b0069;

  public static final int adapter_item_position_tag = 0x7f0b006a;

  /**
   * add is at 0x6b, entry 107. Its full decimal value is 2131427328 + 107 = 2131427435, the form a
   * decimal log line would show.
   */
  public static final int add = 0x7f0b006b;

  public static final int alertTitle = 0x7f0b006c;

  public static final int aligned = 0x7f0b006d;

  public static final int all = 0x7f0b006e;

  public static final int allGone = 0x7f0b006f;

  public static final int allStates = 0x7f0b0070;

  public static final int alphabet = 0x7f0b0071;

  public static final int always = 0x7f0b0072;

  public static final int animContainer = 0x7f0b0073;

  public static final int anim_scale_focused = 0x7f0b0074;

  public static final int anim_scale_normal = 0x7f0b0075;

  public static final int anim_shake_horizontal = 0x7f0b0076;

  public static final int anim_shake_vertical = 0x7f0b0077;

  public static final int animateToEnd = 0x7f0b0078;

  public static final int animateToStart = 0x7f0b0079;

  public static final int antiClockwise = 0x7f0b007a;

  public static final int anticipate = 0x7f0b007b;

  public static final int any = 0x7f0b007c;

  public static final int appBarLayout = 0x7f0b007d;

  public static final int app_video_brightness = 0x7f0b007e;

  public static final int app_video_brightness_box = 0x7f0b007f;

  public static final int app_video_brightness_icon = 0x7f0b0080;

  public static final int asConfigured = 0x7f0b0081;

  public static final int async = 0x7f0b0082;

  public static final int auto = 0x7f0b0083;

  public static final int autoComplete = 0x7f0b0084;

  public static final int autoCompleteToEnd = 0x7f0b0085;

  public static final int autoCompleteToStart = 0x7f0b0086;

  public static final int back = 0x7f0b0087;

  /**
   * backTip1 to backTip3 are consecutive at 0x88 to 0x8a, so backTip1 + (n - 1) gives backTip n
   * for n from 1 to 3. This holds only while no other name sorts between them.
   */
  public static final int backTip1 = 0x7f0b0088;

  public static final int backTip2 = 0x7f0b0089;

  public static final int backTip3 = 0x7f0b008a;

  public static final int back_tiny = 0x7f0b008b;

  public static final int background = 0x7f0b008c;

  public static final int background_container = 0x7f0b008d;

  public static final int background_imagein = 0x7f0b008e;

  public static final int background_imageout = 0x7f0b008f;

  /**
   * bar1, bar2 and bar3 are 0x90, 0x91 and 0x92. With single-digit suffixes, numeric order and
   * ordinal order agree.
   */
  public static final int bar1 = 0x7f0b0090;

  public static final int bar2 = 0x7f0b0091;

  public static final int bar3 = 0x7f0b0092;

  public static final int barrier = 0x7f0b0093;

  public static final int baseline = 0x7f0b0094;

  public static final int beginOnFirstDraw = 0x7f0b0095;

  public static final int beginning = 0x7f0b0096;

  public static final int bestChoice = 0x7f0b0097;

  public static final int bgMembershipExpired = 0x7f0b0098;

  public static final int bgUserInfo = 0x7f0b0099;

  public static final int blocking = 0x7f0b009a;

  public static final int bottom = 0x7f0b009b;

  public static final int bottomBg = 0x7f0b009c;

  public static final int bottomEpisodeInfo = 0x7f0b009d;

  public static final int bottomEpisodeName = 0x7f0b009e;

  public static final int bottomEpisodeTips = 0x7f0b009f;

  public static final int bottom_center = 0x7f0b00a0;

  public static final int bottom_progressbar = 0x7f0b00a1;

  public static final int bottom_spacer = 0x7f0b00a2;

  public static final int bounce = 0x7f0b00a3;

  public static final int bounceBoth = 0x7f0b00a4;

  public static final int bounceEnd = 0x7f0b00a5;

  public static final int bounceStart = 0x7f0b00a6;

  public static final int browse_container_dock = 0x7f0b00a7;

  public static final int browse_dummy = 0x7f0b00a8;

  public static final int browse_frame = 0x7f0b00a9;

  public static final int browse_grid = 0x7f0b00aa;

  public static final int browse_grid_dock = 0x7f0b00ab;

  public static final int browse_headers = 0x7f0b00ac;

  public static final int browse_headers_dock = 0x7f0b00ad;

  public static final int browse_headers_root = 0x7f0b00ae;

  public static final int browse_title_group = 0x7f0b00af;

  /**
   * btClear to btHistory (0xb0 to 0xb3) come before bt_episode (0xb4), and bt_episode comes before
   * btnAll (0xb5). After the shared bt, uppercase letters sort below '_' (95), which sorts below
   * 'n' (110).
   */
  public static final int btClear = 0x7f0b00b0;

  public static final int btConfirm = 0x7f0b00b1;

  public static final int btDel = 0x7f0b00b2;

  public static final int btHistory = 0x7f0b00b3;

  public static final int bt_episode = 0x7f0b00b4;

  public static final int btnAll = 0x7f0b00b5;

  public static final int btnAvailableItems = 0x7f0b00b6;

  public static final int btnBack = 0x7f0b00b7;

  public static final int btnCancel = 0x7f0b00b8;

  public static final int btnCollectEpisodeTab = 0x7f0b00b9;

  public static final int btnCollectRecord = 0x7f0b00ba;

  public static final int btnCollectShortVideoTab = 0x7f0b00bb;

  /**
   * btnConfirm (0xbc), btConfirm (0xb1) and confirm_button (0x11d) are three different ints. An
   * equality test must use the exact field, since no two of them match.
   */
  public static final int btnConfirm = 0x7f0b00bc;

  public static final int btnConfirm_simple = 0x7f0b00bd;

  public static final int btnExit = 0x7f0b00be;

  public static final int btnExpireItems = 0x7f0b00bf;

  public static final int btnFinish = 0x7f0b00c0;

  public static final int btnGoNetworkTest = 0x7f0b00c1;

  public static final int btnHome = 0x7f0b00c2;

  public static final int btnLeft = 0x7f0b00c3;

  public static final int btnLogin = 0x7f0b00c4;

  public static final int btnMyCoupon = 0x7f0b00c5;

  public static final int btnOk = 0x7f0b00c6;

  /**
   * btnOpenVip (0xc7), btnOpnVip (0xc8) and btnOpnVipImg (0xc9) are separate values despite their
   * near-identical names. After btnOp, 'e' (101) sorts before 'n' (110), which orders the first
   * two.
   */
  public static final int btnOpenVip = 0x7f0b00c7;

  public static final int btnOpnVip = 0x7f0b00c8;

  public static final int btnOpnVipImg = 0x7f0b00c9;

  public static final int btnPause = 0x7f0b00ca;

  public static final int btnPlayFail = 0x7f0b00cb;

  public static final int btnPlayOk = 0x7f0b00cc;

  public static final int btnPlayRecord = 0x7f0b00cd;

  public static final int btnRecommend = 0x7f0b00ce;

  public static final int btnRelationMiAccount = 0x7f0b00cf;

  public static final int btnRetry = 0x7f0b00d0;

  public static final int btnRight = 0x7f0b00d1;

  public static final int btnRight2 = 0x7f0b00d2;

  public static final int btnStart = 0x7f0b00d3;

  public static final int btnSystemctl = 0x7f0b00d4;

  public static final int btnToH5 = 0x7f0b00d5;

  public static final int btnToUse = 0x7f0b00d6;

  public static final int btnUnSigned = 0x7f0b00d7;

  public static final int btnUsedItems = 0x7f0b00d8;

  /**
   * The btn_ names (0xd9 to 0xe5) come after every btn camel-case name because '_' follows the
   * uppercase letters. As a result, btn_ok (0xde) and btnOk (0xc6) are 24 apart.
   */
  public static final int btn_back_account = 0x7f0b00d9;

  public static final int btn_choose_account = 0x7f0b00da;

  public static final int btn_continue_leave = 0x7f0b00db;

  public static final int btn_continue_open = 0x7f0b00dc;

  public static final int btn_login = 0x7f0b00dd;

  public static final int btn_ok = 0x7f0b00de;

  public static final int btn_one_click_login = 0x7f0b00df;

  public static final int btn_privacy = 0x7f0b00e0;

  public static final int btn_service = 0x7f0b00e1;

  public static final int btn_un_login = 0x7f0b00e2;

  public static final int btn_update = 0x7f0b00e3;

  public static final int btn_upload_log = 0x7f0b00e4;

  public static final int btn_vip_agreement = 0x7f0b00e5;

  public static final int bubbleLayout = 0x7f0b00e6;

  public static final int button = 0x7f0b00e7;

  public static final int buttonPanel = 0x7f0b00e8;

  public static final int button_start = 0x7f0b00e9;

  public static final int cache_measures = 0x7f0b00ea;

  public static final int callMeasure = 0x7f0b00eb;

  public static final int cancel = 0x7f0b00ec;

  public static final int cancel_action = 0x7f0b00ed;

  public static final int cancel_button = 0x7f0b00ee;

  public static final int carryVelocity = 0x7f0b00ef;

  public static final int center = 0x7f0b00f0;

  public static final int center_horizontal = 0x7f0b00f1;

  public static final int center_vertical = 0x7f0b00f2;

  public static final int chain = 0x7f0b00f3;

  public static final int chain2 = 0x7f0b00f4;

  public static final int chains = 0x7f0b00f5;

  public static final int channelPodcastBottomInfo = 0x7f0b00f6;

  public static final int channelPodcastOkTip = 0x7f0b00f7;

  public static final int channelPodcastSlider = 0x7f0b00f8;

  public static final int channelPodcastVideo = 0x7f0b00f9;

  public static final int channelRankPlayTabsContainerBg = 0x7f0b00fa;

  public static final int checkbox = 0x7f0b00fb;

  public static final int checked = 0x7f0b00fc;

  public static final int chip = 0x7f0b00fd;

  /**
   * chip (0xfd) comes before chip1 (0xfe) because a string that is a prefix of another sorts
   * first. chip1 to chip3 then run on to 0x100; passing from low byte 0xff to 0x00 does not change
   * the step of one.
   */
  public static final int chip1 = 0x7f0b00fe;

  public static final int chip2 = 0x7f0b00ff;

  public static final int chip3 = 0x7f0b0100;

  public static final int chip_group = 0x7f0b0101;

  public static final int choosed_filter_textview_linearlayout_tag = 0x7f0b0102;

  public static final int chronometer = 0x7f0b0103;

  public static final int clContent = 0x7f0b0104;

  public static final int clFinish = 0x7f0b0105;

  public static final int clFullIntroduction = 0x7f0b0106;

  public static final int clLoading = 0x7f0b0107;

  public static final int clPlayerContainer = 0x7f0b0108;

  public static final int clRoot = 0x7f0b0109;

  public static final int clStartCheck = 0x7f0b010a;

  public static final int cl_function = 0x7f0b010b;

  public static final int cl_group = 0x7f0b010c;

  public static final int cl_introduction = 0x7f0b010d;

  public static final int cl_login_root = 0x7f0b010e;

  public static final int cl_one_click_content = 0x7f0b010f;

  public static final int cl_one_click_item = 0x7f0b0110;

  public static final int cl_phone_item = 0x7f0b0111;

  public static final int cl_scan_content = 0x7f0b0112;

  public static final int cl_scan_item = 0x7f0b0113;

  public static final int clarityScrollView = 0x7f0b0114;

  public static final int clear_text = 0x7f0b0115;

  public static final int clip_horizontal = 0x7f0b0116;

  public static final int clip_vertical = 0x7f0b0117;

  public static final int clockwise = 0x7f0b0118;

  public static final int closest = 0x7f0b0119;

  public static final int collapseActionView = 0x7f0b011a;

  public static final int collect_tab_layout = 0x7f0b011b;

  public static final int column = 0x7f0b011c;

  public static final int confirm_button = 0x7f0b011d;

  public static final int constraint = 0x7f0b011e;

  public static final int constraintTitle = 0x7f0b011f;

  public static final int container = 0x7f0b0120;

  public static final int container_list = 0x7f0b0121;

  public static final int content = 0x7f0b0122;

  public static final int contentPanel = 0x7f0b0123;

  public static final int content_container = 0x7f0b0124;

  public static final int content_fragment = 0x7f0b0125;

  public static final int content_frame = 0x7f0b0126;

  public static final int content_text = 0x7f0b0127;

  public static final int content_view = 0x7f0b0128;

  public static final int continuousVelocity = 0x7f0b0129;

  public static final int control_bar = 0x7f0b012a;

  public static final int controls_card = 0x7f0b012b;

  public static final int controls_card_right_panel = 0x7f0b012c;

  public static final int controls_container = 0x7f0b012d;

  public static final int controls_dock = 0x7f0b012e;

  public static final int coordinator = 0x7f0b012f;

  public static final int copyrightOwner = 0x7f0b0130;

  public static final int cos = 0x7f0b0131;

  public static final int countDownView = 0x7f0b0132;

  public static final int couponCountDown = 0x7f0b0133;

  /**
   * couponCountDown (0x133) is followed by its Hour, ItemView, Minute and Second variants at 0x134
   * to 0x137, in alphabetical order of suffix. Hour and Minute are therefore not adjacent, because
   * ItemView sits between them.
   */
  public static final int couponCountDownHour = 0x7f0b0134;

  public static final int couponCountDownItemView = 0x7f0b0135;

  public static final int couponCountDownMinute = 0x7f0b0136;

  public static final int couponCountDownSecond = 0x7f0b0137;

  public static final int couponDialogRoot = 0x7f0b0138;

  public static final int couponImg = 0x7f0b0139;

  public static final int couponText = 0x7f0b013a;

  public static final int cslContainer = 0x7f0b013b;

  public static final int cslCoupleBottomContainer = 0x7f0b013c;

  public static final int cslCoupleTopContainer = 0x7f0b013d;

  public static final int cslEmpty = 0x7f0b013e;

  public static final int cslRelatedWord = 0x7f0b013f;

  public static final int cslSingleContainer = 0x7f0b0140;

  public static final int current = 0x7f0b0141;

  public static final int currentState = 0x7f0b0142;

  public static final int current_time = 0x7f0b0143;

  public static final int cus_on_global_layout_tag = 0x7f0b0144;

  public static final int custom = 0x7f0b0145;

  public static final int customPanel = 0x7f0b0146;

  public static final int custom_toast_text = 0x7f0b0147;

  public static final int customerService = 0x7f0b0148;

  public static final int cut = 0x7f0b0149;

  public static final int date_picker_actions = 0x7f0b014a;

  public static final int decelerate = 0x7f0b014b;

  public static final int decelerateAndComplete = 0x7f0b014c;

  public static final int decor_content_parent = 0x7f0b014d;

  public static final int default_activity_button = 0x7f0b014e;

  public static final int deltaRelative = 0x7f0b014f;

  public static final int dependency_ordering = 0x7f0b0150;

  public static final int description = 0x7f0b0151;

  public static final int description_dock = 0x7f0b0152;

  public static final int design_bottom_sheet = 0x7f0b0153;

  public static final int design_menu_item_action_area = 0x7f0b0154;

  public static final int design_menu_item_action_area_stub = 0x7f0b0155;

  public static final int design_menu_item_text = 0x7f0b0156;

  public static final int design_navigation_view = 0x7f0b0157;

  public static final int details_background_view = 0x7f0b0158;

  public static final int details_fragment_root = 0x7f0b0159;

  public static final int details_frame = 0x7f0b015a;

  public static final int details_overview = 0x7f0b015b;

  public static final int details_overview_actions = 0x7f0b015c;

  public static final int details_overview_actions_background = 0x7f0b015d;

  public static final int details_overview_description = 0x7f0b015e;

  public static final int details_overview_image = 0x7f0b015f;

  public static final int details_overview_right_panel = 0x7f0b0160;

  public static final int details_root = 0x7f0b0161;

  public static final int details_rows_dock = 0x7f0b0162;

  public static final int dialog_button = 0x7f0b0163;

  public static final int dimensions = 0x7f0b0164;

  public static final int direct = 0x7f0b0165;

  public static final int disableHome = 0x7f0b0166;

  public static final int disableIntraAutoTransition = 0x7f0b0167;

  public static final int disablePostScroll = 0x7f0b0168;

  public static final int disableScroll = 0x7f0b0169;

  public static final int divider1 = 0x7f0b016a;

  public static final int divider2 = 0x7f0b016b;

  public static final int down = 0x7f0b016c;

  public static final int dragAnticlockwise = 0x7f0b016d;

  public static final int dragClockwise = 0x7f0b016e;

  public static final int dragDown = 0x7f0b016f;

  public static final int dragEnd = 0x7f0b0170;

  public static final int dragLeft = 0x7f0b0171;

  public static final int dragRight = 0x7f0b0172;

  public static final int dragStart = 0x7f0b0173;

  public static final int dragUp = 0x7f0b0174;

  public static final int dropdown_menu = 0x7f0b0175;

  public static final int dummy = 0x7f0b0176;

  public static final int duration_image_tip = 0x7f0b0177;

  public static final int duration_progressbar = 0x7f0b0178;

  public static final int easeIn = 0x7f0b0179;

  public static final int easeInOut = 0x7f0b017a;

  public static final int easeOut = 0x7f0b017b;

  public static final int east = 0x7f0b017c;

  public static final int editText = 0x7f0b017d;

  public static final int edit_query = 0x7f0b017e;

  public static final int empty_retry_view = 0x7f0b017f;

  public static final int empty_view = 0x7f0b0180;

  public static final int empty_view_tv = 0x7f0b0181;

  public static final int end = 0x7f0b0182;

  public static final int end_padder = 0x7f0b0183;

  public static final int enterAlways = 0x7f0b0184;

  public static final int enterAlwaysCollapsed = 0x7f0b0185;

  public static final int episodeContentGroup = 0x7f0b0186;

  public static final int episodeInfo = 0x7f0b0187;

  public static final int episodeNum = 0x7f0b0188;

  public static final int episodeScore = 0x7f0b0189;

  public static final int episodeTitle = 0x7f0b018a;

  public static final int episode_group = 0x7f0b018b;

  public static final int errorContainer = 0x7f0b018c;

  public static final int errorLoadingBar = 0x7f0b018d;

  public static final int error_frame = 0x7f0b018e;

  public static final int error_retry_view = 0x7f0b018f;

  public static final int error_view = 0x7f0b0190;

  public static final int error_view_tv = 0x7f0b0191;

  public static final int etInput = 0x7f0b0192;

  public static final int exit = 0x7f0b0193;

  public static final int exitUntilCollapsed = 0x7f0b0194;

  public static final int expand_activities_button = 0x7f0b0195;

  public static final int expand_collapse = 0x7f0b0196;

  public static final int expandable_text = 0x7f0b0197;

  public static final int expanded_menu = 0x7f0b0198;

  public static final int expirationTime = 0x7f0b0199;

  public static final int expirationTimeText = 0x7f0b019a;

  public static final int ext_view_scope = 0x7f0b019b;

  public static final int extra = 0x7f0b019c;

  public static final int extra_badge = 0x7f0b019d;

  public static final int fade = 0x7f0b019e;

  public static final int fade_out_edge = 0x7f0b019f;

  public static final int fill = 0x7f0b01a0;

  public static final int fill_horizontal = 0x7f0b01a1;

  public static final int fill_vertical = 0x7f0b01a2;

  public static final int filled = 0x7f0b01a3;

  public static final int filter = 0x7f0b01a4;

  public static final int filter_btn_focus_right_view_tag = 0x7f0b01a5;

  public static final int filter_list_itemview_focus_view_tag = 0x7f0b01a6;

  public static final int fitToContents = 0x7f0b01a7;

  public static final int fixed = 0x7f0b01a8;

  public static final int flConsole = 0x7f0b01a9;

  public static final int flContent = 0x7f0b01aa;

  public static final int flControlTips = 0x7f0b01ab;

  public static final int flError = 0x7f0b01ac;

  public static final int flHomeItemTitle = 0x7f0b01ad;

  public static final int flItemTitle = 0x7f0b01ae;

  public static final int flKbSwitch = 0x7f0b01af;

  public static final int flLoading = 0x7f0b01b0;

  public static final int flOption = 0x7f0b01b1;

  public static final int flRankCover = 0x7f0b01b2;

  public static final int flRootView = 0x7f0b01b3;

  public static final int flTextContainer = 0x7f0b01b4;

  public static final int flTryFinish = 0x7f0b01b5;

  public static final int flViewPager = 0x7f0b01b6;

  public static final int fl_keyboardC = 0x7f0b01b7;

  public static final int fl_player_container = 0x7f0b01b8;

  public static final int flip = 0x7f0b01b9;

  public static final int floating = 0x7f0b01ba;

  public static final int foreground_container = 0x7f0b01bb;

  public static final int forever = 0x7f0b01bc;

  public static final int fragment_container_view_tag = 0x7f0b01bd;

  public static final int frameVideo = 0x7f0b01be;

  public static final int frost = 0x7f0b01bf;

  public static final int full_id = 0x7f0b01c0;

  public static final int fullscreen = 0x7f0b01c1;

  public static final int ghost_view = 0x7f0b01c2;

  public static final int ghost_view_holder = 0x7f0b01c3;

  public static final int glide_custom_view_target_tag = 0x7f0b01c4;

  public static final int global_disable_focus_scale_tag = 0x7f0b01c5;

  public static final int global_disable_shadow_border_tag = 0x7f0b01c6;

  public static final int global_focus_drawer_weak_reference_tag = 0x7f0b01c7;

  public static final int global_focus_scale_tag = 0x7f0b01c8;

  public static final int global_shadow_border_tag = 0x7f0b01c9;

  public static final int gone = 0x7f0b01ca;

  public static final int goodsName = 0x7f0b01cb;

  public static final int graph = 0x7f0b01cc;

  public static final int graph_wrap = 0x7f0b01cd;

  public static final int grid_frame = 0x7f0b01ce;

  public static final int group_divider = 0x7f0b01cf;

  public static final int grouping = 0x7f0b01d0;

  public static final int groups = 0x7f0b01d1;

  public static final int guidance_breadcrumb = 0x7f0b01d2;

  public static final int guidance_container = 0x7f0b01d3;

  public static final int guidance_description = 0x7f0b01d4;

  public static final int guidance_icon = 0x7f0b01d5;

  public static final int guidance_title = 0x7f0b01d6;

  public static final int guidedactions_activator_item = 0x7f0b01d7;

  public static final int guidedactions_content = 0x7f0b01d8;

  public static final int guidedactions_content2 = 0x7f0b01d9;

  public static final int guidedactions_item_checkmark = 0x7f0b01da;

  public static final int guidedactions_item_chevron = 0x7f0b01db;

  public static final int guidedactions_item_content = 0x7f0b01dc;

  public static final int guidedactions_item_description = 0x7f0b01dd;

  public static final int guidedactions_item_icon = 0x7f0b01de;

  public static final int guidedactions_item_title = 0x7f0b01df;

  public static final int guidedactions_list = 0x7f0b01e0;

  public static final int guidedactions_list2 = 0x7f0b01e1;

  public static final int guidedactions_list_background = 0x7f0b01e2;

  public static final int guidedactions_list_background2 = 0x7f0b01e3;

  public static final int guidedactions_root = 0x7f0b01e4;

  public static final int guidedactions_root2 = 0x7f0b01e5;

  public static final int guidedactions_sub_list = 0x7f0b01e6;

  public static final int guidedactions_sub_list_background = 0x7f0b01e7;

  public static final int guidedstep_background = 0x7f0b01e8;

  public static final int guidedstep_background_view_root = 0x7f0b01e9;

  public static final int guidedstep_root = 0x7f0b01ea;

  public static final int h_gridview = 0x7f0b01eb;

  public static final int hgAssociated = 0x7f0b01ec;

  public static final int hgEpisodeContent = 0x7f0b01ed;

  public static final int hgEpisodeGroup = 0x7f0b01ee;

  public static final int hgVipRecommend = 0x7f0b01ef;

  public static final int hideable = 0x7f0b01f0;

  public static final int history_item_layout = 0x7f0b01f1;

  /**
   * home is 0x1f2, decimal 498 in the lower half. As a full int it is 2131427328 + 498 =
   * 2131427826.
   */
  public static final int home = 0x7f0b01f2;

  public static final int homeAsUp = 0x7f0b01f3;

  public static final int homeContentEmpty = 0x7f0b01f4;

  public static final int homeContentFrameLayout = 0x7f0b01f5;

  public static final int homeContentLinearLayout = 0x7f0b01f6;

  public static final int homeContentScrollView = 0x7f0b01f7;

  public static final int homeMeScrollView = 0x7f0b01f8;

  public static final int homeNewContentRoot = 0x7f0b01f9;

  public static final int homeNewContentRv = 0x7f0b01fa;

  public static final int homeTopBar = 0x7f0b01fb;

  public static final int homeView = 0x7f0b01fc;

  public static final int home_view_pager = 0x7f0b01fd;

  public static final int honorRequest = 0x7f0b01fe;

  public static final int horizontal_only = 0x7f0b01ff;

  public static final int hovercard_panel = 0x7f0b0200;

  /**
   * icProductItemCouponBg (0x201) comes before ic_history (0x202) because 'P' (80) is below '_'
   * (95). All the ic_ names come before icon (0x208) because '_' is below 'o'.
   */
  public static final int icProductItemCouponBg = 0x7f0b0201;

  public static final int ic_history = 0x7f0b0202;

  public static final int ic_one_click_arrow = 0x7f0b0203;

  public static final int ic_phone = 0x7f0b0204;

  public static final int ic_phone_arrow = 0x7f0b0205;

  public static final int ic_scan = 0x7f0b0206;

  public static final int ic_scan_arrow = 0x7f0b0207;

  public static final int icon = 0x7f0b0208;

  public static final int icon_group = 0x7f0b0209;

  public static final int icon_money = 0x7f0b020a;

  public static final int icon_play = 0x7f0b020b;

  public static final int icon_tickerPrice = 0x7f0b020c;

  public static final int icon_vip_mark = 0x7f0b020d;

  public static final int ifRoom = 0x7f0b020e;

  public static final int ignore = 0x7f0b020f;

  public static final int ignoreRequest = 0x7f0b0210;

  public static final int image = 0x7f0b0211;

  public static final int imageView = 0x7f0b0212;

  public static final int imageView2 = 0x7f0b0213;

  public static final int imageView3 = 0x7f0b0214;

  public static final int image_ad = 0x7f0b0215;

  public static final int image_one = 0x7f0b0216;

  public static final int image_two = 0x7f0b0217;

  public static final int img_corner = 0x7f0b0218;

  public static final int img_empty = 0x7f0b0219;

  public static final int img_error = 0x7f0b021a;

  public static final int img_picH = 0x7f0b021b;

  public static final int immediateStop = 0x7f0b021c;

  public static final int included = 0x7f0b021d;

  public static final int indicator = 0x7f0b021e;

  public static final int info = 0x7f0b021f;

  public static final int infoBg = 0x7f0b0220;

  public static final int infoOver = 0x7f0b0221;

  public static final int infoUnder = 0x7f0b0222;

  public static final int infoUnderWithExtra = 0x7f0b0223;

  public static final int info_field = 0x7f0b0224;

  public static final int initial = 0x7f0b0225;

  public static final int invisible = 0x7f0b0226;

  public static final int is_pooling_container_tag = 0x7f0b0227;

  public static final int italic = 0x7f0b0228;

  public static final int item = 0x7f0b0229;

  /**
   * item (0x229) and item1 to item4 (0x22a to 0x22d) are contiguous, so item1 + k is item(k + 1)
   * for k from 0 to 3.
   */
  public static final int item1 = 0x7f0b022a;

  public static final int item2 = 0x7f0b022b;

  public static final int item3 = 0x7f0b022c;

  public static final int item4 = 0x7f0b022d;

  public static final int item_filter_btn_data_bean = 0x7f0b022e;

  public static final int item_filter_btn_episode_item_focused = 0x7f0b022f;

  public static final int item_home_content_data_bean = 0x7f0b0230;

  public static final int item_home_content_item_focus_tag = 0x7f0b0231;

  public static final int item_home_content_item_on_global_layout_tag = 0x7f0b0232;

  public static final int item_home_content_position = 0x7f0b0233;

  public static final int item_home_me_border_tag = 0x7f0b0234;

  public static final int item_home_user_center_border_tag = 0x7f0b0235;

  public static final int item_setting_border_tag = 0x7f0b0236;

  public static final int item_setting_clarity_border_tag = 0x7f0b0237;

  public static final int item_setting_clarity_choose_border_tag = 0x7f0b0238;

  public static final int item_setting_on_off_border_tag = 0x7f0b0239;

  public static final int item_setting_system_common_border_tag = 0x7f0b023a;

  public static final int item_setting_video_player_border_tag = 0x7f0b023b;

  public static final int item_touch_helper_previous_elevation = 0x7f0b023c;

  public static final int item_video_detail_border_tag = 0x7f0b023d;

  public static final int item_vip_buy_dialog_border_tag = 0x7f0b023e;

  /**
   * iv (0x23f) is a prefix of every ivX and iv_x name, so it sorts first among them. The iv names
   * run to iv_yixuan_mark at 0x2d0, 145 entries later (720 - 575).
   */
  public static final int iv = 0x7f0b023f;

  public static final int ivAboutUs = 0x7f0b0240;

  public static final int ivAccountManager = 0x7f0b0241;

  public static final int ivAdBottom = 0x7f0b0242;

  public static final int ivAliPay = 0x7f0b0243;

  /**
   * ivAliPay (0x243) and ivAlipay (0x244) differ in the case of one letter only. Uppercase 'P'
   * (80) sorts before 'p' (112), and the two values never compare equal.
   */
  public static final int ivAlipay = 0x7f0b0244;

  public static final int ivBenefit = 0x7f0b0245;

  public static final int ivBg = 0x7f0b0246;

  public static final int ivBillInfo = 0x7f0b0247;

  public static final int ivCdKeyExchange = 0x7f0b0248;

  /**
   * ivConner (0x249) and ivCorner (0x24b) are distinct, with ivConsumptionRecord (0x24a) between
   * them. After ivCon, 'n' sorts before 's'; after ivCo, 'n' sorts before 'r'.
   */
  public static final int ivConner = 0x7f0b0249;

  public static final int ivConsumptionRecord = 0x7f0b024a;

  public static final int ivCorner = 0x7f0b024b;

  public static final int ivCornerMark = 0x7f0b024c;

  public static final int ivCover = 0x7f0b024d;

  public static final int ivCoverBottom = 0x7f0b024e;

  public static final int ivCoverTop = 0x7f0b024f;

  public static final int ivDebugJumpTest = 0x7f0b0250;

  public static final int ivEmpty = 0x7f0b0251;

  public static final int ivExternalNetwork = 0x7f0b0252;

  public static final int ivExternalNetworkLoadingResult = 0x7f0b0253;

  public static final int ivFeedBack = 0x7f0b0254;

  public static final int ivFilter = 0x7f0b0255;

  public static final int ivFollowUs = 0x7f0b0256;

  public static final int ivFullScreen = 0x7f0b0257;

  public static final int ivFullScreenPlayLeft = 0x7f0b0258;

  public static final int ivFullScreenPlayRight = 0x7f0b0259;

  public static final int ivFuncAd = 0x7f0b025a;

  public static final int ivFuncAdBottom = 0x7f0b025b;

  public static final int ivGetQrCodeTips = 0x7f0b025c;

  public static final int ivHeader = 0x7f0b025d;

  public static final int ivHelpCenter = 0x7f0b025e;

  public static final int ivIcon = 0x7f0b025f;

  public static final int ivIconPlay = 0x7f0b0260;

  public static final int ivIconPlayBottom = 0x7f0b0261;

  public static final int ivIconPlayTop = 0x7f0b0262;

  /**
   * ivKey is 0x263, and ivKey1 to ivKey9 follow at 0x264 to 0x26c, so ivKey + n equals ivKey n for
   * every n from 1 to 9. A name such as ivKey10 would sort between ivKey1 and ivKey2 and break
   * that arithmetic.
   */
  public static final int ivKey = 0x7f0b0263;

  public static final int ivKey1 = 0x7f0b0264;

  public static final int ivKey2 = 0x7f0b0265;

  public static final int ivKey3 = 0x7f0b0266;

  public static final int ivKey4 = 0x7f0b0267;

  public static final int ivKey5 = 0x7f0b0268;

  public static final int ivKey6 = 0x7f0b0269;

  public static final int ivKey7 = 0x7f0b026a;

  public static final int ivKey8 = 0x7f0b026b;

  public static final int ivKey9 = 0x7f0b026c;

  public static final int ivLan = 0x7f0b026d;

  public static final int ivLanLoadingResult = 0x7f0b026e;

  public static final int ivLoading = 0x7f0b026f;

  public static final int ivLoadingLogo = 0x7f0b0270;

  public static final int ivLoginOut = 0x7f0b0271;

  public static final int ivMark = 0x7f0b0272;

  public static final int ivMarkBottom = 0x7f0b0273;

  public static final int ivMarkTop = 0x7f0b0274;

  public static final int ivMarker = 0x7f0b0275;

  public static final int ivMoreInfo = 0x7f0b0276;

  public static final int ivMsgCenter = 0x7f0b0277;

  public static final int ivMyCollection = 0x7f0b0278;

  public static final int ivMySubscribe = 0x7f0b0279;

  public static final int ivNavBarBg = 0x7f0b027a;

  public static final int ivNetworkTest = 0x7f0b027b;

  public static final int ivNotify = 0x7f0b027c;

  public static final int ivOpenVip = 0x7f0b027d;

  public static final int ivPic = 0x7f0b027e;

  public static final int ivPlayIcon = 0x7f0b027f;

  public static final int ivPlaySettings = 0x7f0b0280;

  public static final int ivPlayStateCover = 0x7f0b0281;

  public static final int ivPlayStateCoverAboveLayer = 0x7f0b0282;

  public static final int ivPlayTest = 0x7f0b0283;

  public static final int ivPlaying = 0x7f0b0284;

  /**
   * ivQrCode (0x285), ivQrcode (0x286) and iv_qr_code (0x2c1) are three different ids. 'C' (67)
   * before 'c' (99) sets the order of the first two.
   */
  public static final int ivQrCode = 0x7f0b0285;

  public static final int ivQrcode = 0x7f0b0286;

  public static final int ivQrcodeBg = 0x7f0b0287;

  /**
   * 排行榜片封面
   */
  public static final int ivRankCover = 0x7f0b0288;

  public static final int ivRankIconPlay = 0x7f0b0289;

  public static final int ivRankMark = 0x7f0b028a;

  public static final int ivRecommendWord = 0x7f0b028b;

  public static final int ivResult = 0x7f0b028c;

  public static final int ivRocket = 0x7f0b028d;

  public static final int ivScheduleCover = 0x7f0b028e;

  public static final int ivSearchIcon = 0x7f0b028f;

  public static final int ivServer = 0x7f0b0290;

  public static final int ivServerLoadingResult = 0x7f0b0291;

  public static final int ivSettings = 0x7f0b0292;

  public static final int ivTVPlay = 0x7f0b0293;

  public static final int ivTabIndicator = 0x7f0b0294;

  public static final int ivTitle = 0x7f0b0295;

  public static final int ivTryWatchTip = 0x7f0b0296;

  public static final int ivVideo = 0x7f0b0297;

  public static final int ivVipAd = 0x7f0b0298;

  public static final int ivVipContent = 0x7f0b0299;

  public static final int ivVipCover = 0x7f0b029a;

  public static final int ivVipCoverMengCeng = 0x7f0b029b;

  public static final int ivWechatPay = 0x7f0b029c;

  /**
   * iv_Empty (0x29d) sorts before iv_ad (0x29e) because 'E' (69) is below 'a' (97). It is a
   * different value from ivEmpty (0x251) and from tvEmpty (0x570).
   */
  public static final int iv_Empty = 0x7f0b029d;

  public static final int iv_ad = 0x7f0b029e;

  public static final int iv_bar_bg = 0x7f0b029f;

  public static final int iv_best_reward_view = 0x7f0b02a0;

  public static final int iv_bg = 0x7f0b02a1;

  public static final int iv_bg_dialog_vip_buy_tips = 0x7f0b02a2;

  public static final int iv_big_qr_code = 0x7f0b02a3;

  public static final int iv_cache_right_1 = 0x7f0b02a4;

  public static final int iv_clarity_left = 0x7f0b02a5;

  public static final int iv_clarity_left_1 = 0x7f0b02a6;

  public static final int iv_clarity_right = 0x7f0b02a7;

  public static final int iv_clarity_right_1 = 0x7f0b02a8;

  public static final int iv_commonly_play_item = 0x7f0b02a9;

  public static final int iv_detail = 0x7f0b02aa;

  public static final int iv_dialog_bg = 0x7f0b02ab;

  public static final int iv_dialog_bg_simple = 0x7f0b02ac;

  public static final int iv_episode_skip_left = 0x7f0b02ad;

  public static final int iv_episode_skip_right = 0x7f0b02ae;

  public static final int iv_fenge_line = 0x7f0b02af;

  public static final int iv_filter_navbar_bg = 0x7f0b02b0;

  public static final int iv_filter_title_logo = 0x7f0b02b1;

  public static final int iv_gz_digital_logo = 0x7f0b02b2;

  public static final int iv_hasCouponTip = 0x7f0b02b3;

  public static final int iv_httpdns_left_1 = 0x7f0b02b4;

  public static final int iv_httpdns_right_1 = 0x7f0b02b5;

  public static final int iv_left_top_first_filter = 0x7f0b02b6;

  /**
   * ivLoading (0x26f), iv_loading (0x2b7), loading (0x349) and pbLoading (0x3fe) are four separate
   * ids. The first two are 72 entries apart (695 - 623).
   */
  public static final int iv_loading = 0x7f0b02b7;

  public static final int iv_mark = 0x7f0b02b8;

  public static final int iv_message_notify_left = 0x7f0b02b9;

  public static final int iv_message_notify_right = 0x7f0b02ba;

  public static final int iv_one_click_avatar = 0x7f0b02bb;

  public static final int iv_openvip = 0x7f0b02bc;

  public static final int iv_operation_area_child = 0x7f0b02bd;

  public static final int iv_path = 0x7f0b02be;

  public static final int iv_player_left_1 = 0x7f0b02bf;

  public static final int iv_player_right_1 = 0x7f0b02c0;

  public static final int iv_qr_code = 0x7f0b02c1;

  public static final int iv_render_left_1 = 0x7f0b02c2;

  public static final int iv_render_right_1 = 0x7f0b02c3;

  public static final int iv_reward_bottom_cover = 0x7f0b02c4;

  public static final int iv_reward_list_focus_tag_bg = 0x7f0b02c5;

  public static final int iv_scan = 0x7f0b02c6;

  public static final int iv_scan_anim = 0x7f0b02c7;

  public static final int iv_screen_shot = 0x7f0b02c8;

  public static final int iv_top = 0x7f0b02c9;

  public static final int iv_tuijian_mark = 0x7f0b02ca;

  public static final int iv_tvb_logo = 0x7f0b02cb;

  public static final int iv_update_msg_red_dot = 0x7f0b02cc;

  public static final int iv_user_header = 0x7f0b02cd;

  public static final int iv_vip_mark = 0x7f0b02ce;

  public static final int iv_web_more = 0x7f0b02cf;

  public static final int iv_yixuan_mark = 0x7f0b02d0;

  /**
   * jumpToEnd (0x2d1) is the first value after the iv names, since 'j' follows 'i' whatever comes
   * next in either name.
   */
  public static final int jumpToEnd = 0x7f0b02d1;

  public static final int jumpToStart = 0x7f0b02d2;

  public static final int jump_ad = 0x7f0b02d3;

  public static final int kb_divider = 0x7f0b02d4;

  public static final int keyText = 0x7f0b02d5;

  public static final int kfh_definition = 0x7f0b02d6;

  public static final int kfh_more = 0x7f0b02d7;

  public static final int kfh_speed = 0x7f0b02d8;

  public static final int label = 0x7f0b02d9;

  public static final int labeled = 0x7f0b02da;

  public static final int largeLabel = 0x7f0b02db;

  public static final int layout = 0x7f0b02dc;

  public static final int layoutCdKey = 0x7f0b02dd;

  public static final int layoutPurchaseInfo = 0x7f0b02de;

  public static final int layout_ad_area = 0x7f0b02df;

  public static final int layout_bottom = 0x7f0b02e0;

  public static final int layout_clarity = 0x7f0b02e1;

  public static final int layout_clarity_choose_setting = 0x7f0b02e2;

  public static final int layout_clarity_header = 0x7f0b02e3;

  public static final int layout_clarity_setting = 0x7f0b02e4;

  public static final int layout_clear_cache = 0x7f0b02e5;

  public static final int layout_codec_setting = 0x7f0b02e6;

  public static final int layout_common_web = 0x7f0b02e7;

  public static final int layout_commonly_used2 = 0x7f0b02e8;

  public static final int layout_commonly_used3 = 0x7f0b02e9;

  public static final int layout_consumption_list = 0x7f0b02ea;

  public static final int layout_episode_list = 0x7f0b02eb;

  public static final int layout_episode_skip_setting = 0x7f0b02ec;

  public static final int layout_feed_back = 0x7f0b02ed;

  public static final int layout_full_screen_play = 0x7f0b02ee;

  public static final int layout_header = 0x7f0b02ef;

  public static final int layout_history_one = 0x7f0b02f0;

  public static final int layout_history_three = 0x7f0b02f1;

  public static final int layout_history_two = 0x7f0b02f2;

  public static final int layout_httpdns_setting = 0x7f0b02f3;

  public static final int layout_left_first_filter = 0x7f0b02f4;

  public static final int layout_loading = 0x7f0b02f5;

  public static final int layout_message_list = 0x7f0b02f6;

  public static final int layout_message_notify = 0x7f0b02f7;

  public static final int layout_mine_center = 0x7f0b02f8;

  public static final int layout_more = 0x7f0b02f9;

  public static final int layout_on_off = 0x7f0b02fa;

  public static final int layout_operation_area = 0x7f0b02fb;

  public static final int layout_operation_area_child = 0x7f0b02fc;

  public static final int layout_play_record = 0x7f0b02fd;

  public static final int layout_player_setting = 0x7f0b02fe;

  public static final int layout_qr_code = 0x7f0b02ff;

  public static final int layout_qr_code_show = 0x7f0b0300;

  public static final int layout_remote_control = 0x7f0b0301;

  public static final int layout_render_setting = 0x7f0b0302;

  public static final int layout_scale_setting = 0x7f0b0303;

  public static final int layout_service = 0x7f0b0304;

  public static final int layout_setting = 0x7f0b0305;

  public static final int layout_show_effect_time = 0x7f0b0306;

  public static final int layout_small_setting = 0x7f0b0307;

  public static final int layout_system_common_setting = 0x7f0b0308;

  public static final int layout_top = 0x7f0b0309;

  public static final int layout_user = 0x7f0b030a;

  public static final int layout_user_name = 0x7f0b030b;

  public static final int layout_video_player_setting = 0x7f0b030c;

  public static final int layout_vip_ad = 0x7f0b030d;

  public static final int layout_vip_buy_success = 0x7f0b030e;

  public static final int layout_vip_buy_success_root = 0x7f0b030f;

  public static final int layout_vip_buy_success_simple = 0x7f0b0310;

  public static final int layout_warm_prompt = 0x7f0b0311;

  public static final int layout_web = 0x7f0b0312;

  public static final int lb_action_button = 0x7f0b0313;

  public static final int lb_control_closed_captioning = 0x7f0b0314;

  public static final int lb_control_fast_forward = 0x7f0b0315;

  public static final int lb_control_fast_rewind = 0x7f0b0316;

  public static final int lb_control_high_quality = 0x7f0b0317;

  public static final int lb_control_more_actions = 0x7f0b0318;

  public static final int lb_control_picture_in_picture = 0x7f0b0319;

  public static final int lb_control_play_pause = 0x7f0b031a;

  public static final int lb_control_repeat = 0x7f0b031b;

  public static final int lb_control_shuffle = 0x7f0b031c;

  public static final int lb_control_skip_next = 0x7f0b031d;

  public static final int lb_control_skip_previous = 0x7f0b031e;

  public static final int lb_control_thumbs_down = 0x7f0b031f;

  public static final int lb_control_thumbs_up = 0x7f0b0320;

  public static final int lb_details_description_body = 0x7f0b0321;

  public static final int lb_details_description_subtitle = 0x7f0b0322;

  public static final int lb_details_description_title = 0x7f0b0323;

  public static final int lb_focus_animator = 0x7f0b0324;

  public static final int lb_guidedstep_background = 0x7f0b0325;

  public static final int lb_parallax_source = 0x7f0b0326;

  public static final int lb_results_frame = 0x7f0b0327;

  public static final int lb_row_container_header_dock = 0x7f0b0328;

  public static final int lb_search_bar = 0x7f0b0329;

  public static final int lb_search_bar_badge = 0x7f0b032a;

  public static final int lb_search_bar_items = 0x7f0b032b;

  public static final int lb_search_bar_speech_orb = 0x7f0b032c;

  public static final int lb_search_frame = 0x7f0b032d;

  public static final int lb_search_text_editor = 0x7f0b032e;

  public static final int lb_shadow_focused = 0x7f0b032f;

  public static final int lb_shadow_impl = 0x7f0b0330;

  public static final int lb_shadow_normal = 0x7f0b0331;

  public static final int lb_slide_transition_value = 0x7f0b0332;

  public static final int left = 0x7f0b0333;

  public static final int legacy = 0x7f0b0334;

  public static final int line = 0x7f0b0335;

  /**
   * line (0x335) comes first, then line1 to line3 at 0x336 to 0x338. The shorter name leads
   * because it is a prefix of the others.
   */
  public static final int line1 = 0x7f0b0336;

  public static final int line2 = 0x7f0b0337;

  public static final int line3 = 0x7f0b0338;

  public static final int linear = 0x7f0b0339;

  public static final int listMode = 0x7f0b033a;

  public static final int listView = 0x7f0b033b;

  public static final int listViewEpisode = 0x7f0b033c;

  public static final int list_item = 0x7f0b033d;

  public static final int list_same_video = 0x7f0b033e;

  public static final int llAdAndRecommend = 0x7f0b033f;

  public static final int llAdView = 0x7f0b0340;

  public static final int llConsole = 0x7f0b0341;

  /**
   * 我的优惠卷
   */
  public static final int llMyCoupon = 0x7f0b0342;

  /**
   * 开通VIP
   */
  public static final int llOpenVip = 0x7f0b0343;

  public static final int llPauseTitle = 0x7f0b0344;

  public static final int llTitle = 0x7f0b0345;

  public static final int ll_back = 0x7f0b0346;

  public static final int ll_row_img_header = 0x7f0b0347;

  public static final int llfunction = 0x7f0b0348;

  public static final int loading = 0x7f0b0349;

  public static final int loading_view = 0x7f0b034a;

  public static final int lock_screen = 0x7f0b034b;

  public static final int logContent = 0x7f0b034c;

  public static final int login_msg = 0x7f0b034d;

  public static final int logo = 0x7f0b034e;

  public static final int logoAndTimeGroup = 0x7f0b034f;

  public static final int lyBtnContainer = 0x7f0b0350;

  public static final int lyCancel = 0x7f0b0351;

  public static final int lyCancelTip1 = 0x7f0b0352;

  public static final int lyCancelTip2 = 0x7f0b0353;

  public static final int lyCancelTip3 = 0x7f0b0354;

  /**
   * lyCountdown1 to lyCountdown5 hold 0x355 to 0x359 in order, so lyCountdown1 + (n - 1) gives
   * lyCountdown n for n from 1 to 5.
   */
  public static final int lyCountdown1 = 0x7f0b0355;

  public static final int lyCountdown2 = 0x7f0b0356;

  public static final int lyCountdown3 = 0x7f0b0357;

  public static final int lyCountdown4 = 0x7f0b0358;

  public static final int lyCountdown5 = 0x7f0b0359;

  public static final int lyEmpty = 0x7f0b035a;

  public static final int lyEpisodeContainer = 0x7f0b035b;

  public static final int lyListContainer = 0x7f0b035c;

  public static final int lyPdLoading = 0x7f0b035d;

  public static final int lySearchHome = 0x7f0b035e;

  public static final int lyTip = 0x7f0b035f;

  public static final int lyTipBottom = 0x7f0b0360;

  public static final int lyTipTop = 0x7f0b0361;

  /**
   * mLoadingText (0x362) and mLoadingText2 (0x363) come before main (0x366) because 'L' (76) and
   * 'T' (84) are below 'a' (97). mTvEpisodeContent and mTvEpisodeGroup sit between them at 0x364
   * and 0x365.
   */
  public static final int mLoadingText = 0x7f0b0362;

  public static final int mLoadingText2 = 0x7f0b0363;

  public static final int mTvEpisodeContent = 0x7f0b0364;

  public static final int mTvEpisodeGroup = 0x7f0b0365;

  public static final int main = 0x7f0b0366;

  public static final int mainOnly = 0x7f0b0367;

  public static final int main_content = 0x7f0b0368;

  public static final int main_icon = 0x7f0b0369;

  public static final int main_image = 0x7f0b036a;

  public static final int masked = 0x7f0b036b;

  public static final int match_constraint = 0x7f0b036c;

  public static final int match_parent = 0x7f0b036d;

  public static final int maxLines = 0x7f0b036e;

  public static final int mdd_player_ui_controller = 0x7f0b036f;

  public static final int mediaItemActionsContainer = 0x7f0b0370;

  public static final int mediaItemDetails = 0x7f0b0371;

  public static final int mediaItemDuration = 0x7f0b0372;

  public static final int mediaItemName = 0x7f0b0373;

  public static final int mediaItemNumberViewFlipper = 0x7f0b0374;

  public static final int mediaItemRow = 0x7f0b0375;

  public static final int mediaListHeader = 0x7f0b0376;

  public static final int mediaRowSelector = 0x7f0b0377;

  public static final int mediaRowSeparator = 0x7f0b0378;

  public static final int media_actions = 0x7f0b0379;

  public static final int memberFeedbackImage = 0x7f0b037a;

  public static final int memberFeedbackMsg = 0x7f0b037b;

  public static final int member_center_tab_layout = 0x7f0b037c;

  public static final int menuShortIn = 0x7f0b037d;

  /**
   * menu_1_1 to menu_1_5 are 0x37e to 0x382. The menus names that follow from 0x383 come after
   * them because '_' (95) is below 's' (115).
   */
  public static final int menu_1_1 = 0x7f0b037e;

  public static final int menu_1_2 = 0x7f0b037f;

  public static final int menu_1_3 = 0x7f0b0380;

  public static final int menu_1_4 = 0x7f0b0381;

  public static final int menu_1_5 = 0x7f0b0382;

  public static final int menus = 0x7f0b0383;

  public static final int menusHide = 0x7f0b0384;

  public static final int menusHideWithProgress = 0x7f0b0385;

  public static final int menusIn = 0x7f0b0386;

  public static final int menusInWithProgress = 0x7f0b0387;

  public static final int menusOut = 0x7f0b0388;

  public static final int menusShortHide = 0x7f0b0389;

  public static final int menusShortShow = 0x7f0b038a;

  public static final int menusShow = 0x7f0b038b;

  public static final int menusShowWithProgress = 0x7f0b038c;

  public static final int message = 0x7f0b038d;

  public static final int middle = 0x7f0b038e;

  public static final int mini = 0x7f0b038f;

  public static final int month_grid = 0x7f0b0390;

  public static final int month_navigation_bar = 0x7f0b0391;

  public static final int month_navigation_fragment_toggle = 0x7f0b0392;

  public static final int month_navigation_next = 0x7f0b0393;

  public static final int month_navigation_previous = 0x7f0b0394;

  public static final int month_title = 0x7f0b0395;

  public static final int more_actions_dock = 0x7f0b0396;

  public static final int motion_base = 0x7f0b0397;

  public static final int msgDateTime = 0x7f0b0398;

  public static final int msgTitle = 0x7f0b0399;

  public static final int mtrl_calendar_day_selector_frame = 0x7f0b039a;

  public static final int mtrl_calendar_days_of_week = 0x7f0b039b;

  public static final int mtrl_calendar_frame = 0x7f0b039c;

  public static final int mtrl_calendar_main_pane = 0x7f0b039d;

  public static final int mtrl_calendar_months = 0x7f0b039e;

  public static final int mtrl_calendar_selection_frame = 0x7f0b039f;

  public static final int mtrl_calendar_text_input_frame = 0x7f0b03a0;

  public static final int mtrl_calendar_year_selector_frame = 0x7f0b03a1;

  public static final int mtrl_card_checked_layer_id = 0x7f0b03a2;

  public static final int mtrl_child_content_container = 0x7f0b03a3;

  public static final int mtrl_internal_children_alpha_tag = 0x7f0b03a4;

  public static final int mtrl_motion_snapshot_view = 0x7f0b03a5;

  public static final int mtrl_picker_fullscreen = 0x7f0b03a6;

  public static final int mtrl_picker_header = 0x7f0b03a7;

  public static final int mtrl_picker_header_selection_text = 0x7f0b03a8;

  public static final int mtrl_picker_header_title_and_selection = 0x7f0b03a9;

  public static final int mtrl_picker_header_toggle = 0x7f0b03aa;

  public static final int mtrl_picker_text_input_date = 0x7f0b03ab;

  public static final int mtrl_picker_text_input_range_end = 0x7f0b03ac;

  public static final int mtrl_picker_text_input_range_start = 0x7f0b03ad;

  public static final int mtrl_picker_title_text = 0x7f0b03ae;

  public static final int multiply = 0x7f0b03af;

  public static final int navbarTitle = 0x7f0b03b0;

  public static final int navigation_header_container = 0x7f0b03b1;

  public static final int navigator_container = 0x7f0b03b2;

  public static final int never = 0x7f0b03b3;

  public static final int neverCompleteToEnd = 0x7f0b03b4;

  public static final int neverCompleteToStart = 0x7f0b03b5;

  public static final int newHomeContentEmpty = 0x7f0b03b6;

  /**
   * nineKb_bottom through nineKb_top (0x3b7 to 0x3bc) list six suffixes alphabetically: bottom,
   * center, default, left, right, top. nineKeyboard (0x3bd) follows because, after nineK, 'b' (98)
   * is below 'e' (101).
   */
  public static final int nineKb_bottom = 0x7f0b03b7;

  public static final int nineKb_center = 0x7f0b03b8;

  public static final int nineKb_default = 0x7f0b03b9;

  public static final int nineKb_left = 0x7f0b03ba;

  public static final int nineKb_right = 0x7f0b03bb;

  public static final int nineKb_top = 0x7f0b03bc;

  public static final int nineKeyboard = 0x7f0b03bd;

  public static final int noScroll = 0x7f0b03be;

  public static final int noState = 0x7f0b03bf;

  public static final int no_network_retry_view = 0x7f0b03c0;

  public static final int no_network_view = 0x7f0b03c1;

  public static final int no_network_view_tv = 0x7f0b03c2;

  public static final int none = 0x7f0b03c3;

  public static final int normal = 0x7f0b03c4;

  public static final int north = 0x7f0b03c5;

  public static final int notificationDot = 0x7f0b03c6;

  public static final int notification_background = 0x7f0b03c7;

  public static final int notification_main_column = 0x7f0b03c8;

  public static final int notification_main_column_container = 0x7f0b03c9;

  public static final int notifyContainer = 0x7f0b03ca;

  public static final int notifyDesc = 0x7f0b03cb;

  public static final int notifyTitle = 0x7f0b03cc;

  public static final int number = 0x7f0b03cd;

  public static final int number_pad = 0x7f0b03ce;

  /**
   * number_pad_0 to number_pad_9 occupy 0x3cf to 0x3d8, so number_pad_0 + d gives the constant for
   * digit d from 0 to 9. For example, 0x3cf + 9 = 0x3d8, which is number_pad_9.
   */
  public static final int number_pad_0 = 0x7f0b03cf;

  public static final int number_pad_1 = 0x7f0b03d0;

  public static final int number_pad_2 = 0x7f0b03d1;

  public static final int number_pad_3 = 0x7f0b03d2;

  public static final int number_pad_4 = 0x7f0b03d3;

  public static final int number_pad_5 = 0x7f0b03d4;

  public static final int number_pad_6 = 0x7f0b03d5;

  public static final int number_pad_7 = 0x7f0b03d6;

  public static final int number_pad_8 = 0x7f0b03d7;

  public static final int number_pad_9 = 0x7f0b03d8;

  /**
   * number_pad_action (0x3d9), number_pad_clear (0x3da) and number_pad_code (0x3db) come after the
   * digit names because letters (97 and up) follow digits (48 to 57).
   */
  public static final int number_pad_action = 0x7f0b03d9;

  public static final int number_pad_clear = 0x7f0b03da;

  public static final int number_pad_code = 0x7f0b03db;

  /**
   * number_pad_code_0 to number_pad_code_5 run from 0x3dc to 0x3e1, so number_pad_code_0 + d is
   * valid only for d from 0 to 5. number_pad_delete takes the next slot, 0x3e2.
   */
  public static final int number_pad_code_0 = 0x7f0b03dc;

  public static final int number_pad_code_1 = 0x7f0b03dd;

  public static final int number_pad_code_2 = 0x7f0b03de;

  public static final int number_pad_code_3 = 0x7f0b03df;

  public static final int number_pad_code_4 = 0x7f0b03e0;

  public static final int number_pad_code_5 = 0x7f0b03e1;

  public static final int number_pad_delete = 0x7f0b03e2;

  public static final int number_pad_phone = 0x7f0b03e3;

  public static final int off = 0x7f0b03e4;

  public static final int okText = 0x7f0b03e5;

  public static final int on = 0x7f0b03e6;

  public static final int onInterceptTouchReturnSwipe = 0x7f0b03e7;

  public static final int onboarding_fragment_root = 0x7f0b03e8;

  public static final int onlineDate = 0x7f0b03e9;

  public static final int openVipSuccess = 0x7f0b03ea;

  public static final int orderNumber = 0x7f0b03eb;

  public static final int orderNumberText = 0x7f0b03ec;

  public static final int outline = 0x7f0b03ed;

  public static final int overshoot = 0x7f0b03ee;

  public static final int packed = 0x7f0b03ef;

  public static final int page_container = 0x7f0b03f0;

  public static final int page_indicator = 0x7f0b03f1;

  public static final int parallax = 0x7f0b03f2;

  public static final int parent = 0x7f0b03f3;

  public static final int parentPanel = 0x7f0b03f4;

  public static final int parentRelative = 0x7f0b03f5;

  public static final int parent_matrix = 0x7f0b03f6;

  public static final int password_toggle = 0x7f0b03f7;

  public static final int path = 0x7f0b03f8;

  public static final int pathRelative = 0x7f0b03f9;

  public static final int paused = 0x7f0b03fa;

  public static final int payInfo = 0x7f0b03fb;

  /**
   * pbExternalNetworkLoading, pbLanLoading, pbLoading and pbServerNetworkLoading fill 0x3fc to
   * 0x3ff. pb_loading (0x400) follows because '_' ranks above every uppercase letter, so pbLoading
   * and pb_loading are different values.
   */
  public static final int pbExternalNetworkLoading = 0x7f0b03fc;

  public static final int pbLanLoading = 0x7f0b03fd;

  public static final int pbLoading = 0x7f0b03fe;

  public static final int pbServerNetworkLoading = 0x7f0b03ff;

  public static final int pb_loading = 0x7f0b0400;

  public static final int peekHeight = 0x7f0b0401;

  public static final int percent = 0x7f0b0402;

  public static final int picker = 0x7f0b0403;

  public static final int pin = 0x7f0b0404;

  public static final int playStateContainer = 0x7f0b0405;

  public static final int playback_controls_dock = 0x7f0b0406;

  public static final int playback_fragment_background = 0x7f0b0407;

  public static final int playback_fragment_root = 0x7f0b0408;

  public static final int playback_progress = 0x7f0b0409;

  public static final int playerContainer = 0x7f0b040a;

  public static final int playing = 0x7f0b040b;

  public static final int pooling_container_listener_holder_tag = 0x7f0b040c;

  public static final int position = 0x7f0b040d;

  public static final int postLayout = 0x7f0b040e;

  public static final int pressText = 0x7f0b040f;

  public static final int preview_layout = 0x7f0b0410;

  public static final int priceTitle = 0x7f0b0411;

  public static final int productBg = 0x7f0b0412;

  public static final int productItemRoot = 0x7f0b0413;

  public static final int productPayDesc = 0x7f0b0414;

  public static final int progress = 0x7f0b0415;

  public static final int progressBar = 0x7f0b0416;

  public static final int progressCurrentTime = 0x7f0b0417;

  public static final int progressDown = 0x7f0b0418;

  public static final int progressGroup = 0x7f0b0419;

  public static final int progressHide = 0x7f0b041a;

  public static final int progressImgPop = 0x7f0b041b;

  public static final int progressIn = 0x7f0b041c;

  public static final int progressOut = 0x7f0b041d;

  public static final int progressPop = 0x7f0b041e;

  public static final int progressSeekBar = 0x7f0b041f;

  public static final int progressSeekView = 0x7f0b0420;

  public static final int progressShortHide = 0x7f0b0421;

  public static final int progressShortIn = 0x7f0b0422;

  public static final int progressShortOut = 0x7f0b0423;

  public static final int progressShortShow = 0x7f0b0424;

  public static final int progressShow = 0x7f0b0425;

  public static final int progressStateIcon = 0x7f0b0426;

  public static final int progressTotalTime = 0x7f0b0427;

  public static final int progress_circular = 0x7f0b0428;

  public static final int progress_horizontal = 0x7f0b0429;

  public static final int progress_view = 0x7f0b042a;

  public static final int qrCodeBg = 0x7f0b042b;

  /**
   * 二维码loading
   */
  public static final int qrCodeLoading = 0x7f0b042c;

  public static final int radio = 0x7f0b042d;

  public static final int rankNavbarTitle = 0x7f0b042e;

  public static final int rank_play_focus_keep = 0x7f0b042f;

  public static final int rankingListRv = 0x7f0b0430;

  public static final int ratio = 0x7f0b0431;

  public static final int recommend_msg_check = 0x7f0b0432;

  public static final int recommend_msg_content = 0x7f0b0433;

  public static final int recommend_msg_ignore = 0x7f0b0434;

  public static final int recommend_msg_title = 0x7f0b0435;

  public static final int recommend_msg_top = 0x7f0b0436;

  public static final int recordNo = 0x7f0b0437;

  public static final int rectangles = 0x7f0b0438;

  public static final int recycleView = 0x7f0b0439;

  public static final int recyclerSearchHistory = 0x7f0b043a;

  public static final int recyclerSearchRecommend = 0x7f0b043b;

  public static final int recyclerView = 0x7f0b043c;

  public static final int recyclerView_agreement = 0x7f0b043d;

  public static final int recyclerView_consumption = 0x7f0b043e;

  /**
   * 剧集列表
   */
  public static final int recyclerView_episode_list = 0x7f0b043f;

  public static final int recyclerView_filter = 0x7f0b0440;

  public static final int recyclerView_left_filter = 0x7f0b0441;

  public static final int recyclerView_message = 0x7f0b0442;

  public static final int recyclerView_product = 0x7f0b0443;

  /**
   * 奖励列表
   */
  public static final int recyclerView_reward = 0x7f0b0444;

  public static final int recyclerView_subject = 0x7f0b0445;

  public static final int recyclerView_top_filter = 0x7f0b0446;

  public static final int relClearMenuDialog = 0x7f0b0447;

  public static final int renewPayInfoBg = 0x7f0b0448;

  public static final int reverseSawtooth = 0x7f0b0449;

  public static final int reward_ItemView = 0x7f0b044a;

  public static final int reward_leftTextView = 0x7f0b044b;

  public static final int reward_rightTextView = 0x7f0b044c;

  public static final int reward_show = 0x7f0b044d;

  public static final int reward_tag_left = 0x7f0b044e;

  public static final int reward_tag_right = 0x7f0b044f;

  public static final int right = 0x7f0b0450;

  public static final int right_icon = 0x7f0b0451;

  public static final int right_side = 0x7f0b0452;

  public static final int rootView = 0x7f0b0453;

  public static final int rounded = 0x7f0b0454;

  public static final int row_content = 0x7f0b0455;

  public static final int row_header = 0x7f0b0456;

  public static final int row_header_description = 0x7f0b0457;

  public static final int row_img_header = 0x7f0b0458;

  public static final int row_index_key = 0x7f0b0459;

  public static final int rvHorizontal = 0x7f0b045a;

  public static final int rvKeyboard = 0x7f0b045b;

  public static final int rvRelatedWordList = 0x7f0b045c;

  public static final int rvSchedule = 0x7f0b045d;

  public static final int rvSearchRecommend = 0x7f0b045e;

  public static final int rvSearchResultView = 0x7f0b045f;

  public static final int save_non_transition_alpha = 0x7f0b0460;

  public static final int save_overlay_view = 0x7f0b0461;

  public static final int sawtooth = 0x7f0b0462;

  public static final int scale = 0x7f0b0463;

  public static final int scale_frame = 0x7f0b0464;

  public static final int scheduleBtn = 0x7f0b0465;

  public static final int screen = 0x7f0b0466;

  public static final int scroll = 0x7f0b0467;

  public static final int scrollBg = 0x7f0b0468;

  public static final int scrollIndicatorDown = 0x7f0b0469;

  public static final int scrollIndicatorUp = 0x7f0b046a;

  public static final int scrollView = 0x7f0b046b;

  public static final int scrollViewCrashDetails = 0x7f0b046c;

  public static final int scrollViewEpisodeContainer = 0x7f0b046d;

  public static final int scrollable = 0x7f0b046e;

  public static final int searchRelatedWordBtn = 0x7f0b046f;

  public static final int search_badge = 0x7f0b0470;

  public static final int search_bar = 0x7f0b0471;

  public static final int search_button = 0x7f0b0472;

  public static final int search_close_btn = 0x7f0b0473;

  public static final int search_edit_frame = 0x7f0b0474;

  public static final int search_go_btn = 0x7f0b0475;

  public static final int search_mag_icon = 0x7f0b0476;

  public static final int search_orb = 0x7f0b0477;

  public static final int search_plate = 0x7f0b0478;

  public static final int search_src_text = 0x7f0b0479;

  public static final int search_voice_btn = 0x7f0b047a;

  public static final int secondary_controls_dock = 0x7f0b047b;

  public static final int select_dialog_listview = 0x7f0b047c;

  public static final int selected = 0x7f0b047d;

  public static final int selected_filter_textview_selected_tag = 0x7f0b047e;

  public static final int separate_time = 0x7f0b047f;

  public static final int separator = 0x7f0b0480;

  public static final int sharedValueSet = 0x7f0b0481;

  public static final int sharedValueUnset = 0x7f0b0482;

  public static final int shortcut = 0x7f0b0483;

  public static final int showCustom = 0x7f0b0484;

  public static final int showHome = 0x7f0b0485;

  public static final int showTitle = 0x7f0b0486;

  public static final int side_list_bg1 = 0x7f0b0487;

  public static final int sin = 0x7f0b0488;

  public static final int skipCollapsed = 0x7f0b0489;

  public static final int skipped = 0x7f0b048a;

  public static final int slRootView = 0x7f0b048b;

  public static final int slide = 0x7f0b048c;

  public static final int smallLabel = 0x7f0b048d;

  public static final int small_close = 0x7f0b048e;

  public static final int small_id = 0x7f0b048f;

  public static final int snackbar_action = 0x7f0b0490;

  public static final int snackbar_text = 0x7f0b0491;

  public static final int snap = 0x7f0b0492;

  public static final int snapMargins = 0x7f0b0493;

  public static final int south = 0x7f0b0494;

  public static final int spacer = 0x7f0b0495;

  public static final int special_effects_controller_view_tag = 0x7f0b0496;

  public static final int spline = 0x7f0b0497;

  public static final int split_action_bar = 0x7f0b0498;

  public static final int spread = 0x7f0b0499;

  public static final int spread_inside = 0x7f0b049a;

  public static final int spring = 0x7f0b049b;

  public static final int spriteImage = 0x7f0b049c;

  public static final int spriteTime = 0x7f0b049d;

  public static final int square = 0x7f0b049e;

  public static final int src_atop = 0x7f0b049f;

  public static final int src_in = 0x7f0b04a0;

  public static final int src_over = 0x7f0b04a1;

  public static final int standard = 0x7f0b04a2;

  public static final int start = 0x7f0b04a3;

  public static final int startHorizontal = 0x7f0b04a4;

  public static final int startVertical = 0x7f0b04a5;

  public static final int staticLayout = 0x7f0b04a6;

  public static final int staticPostLayout = 0x7f0b04a7;

  public static final int status_bar_latest_event_content = 0x7f0b04a8;

  public static final int status_hint_content = 0x7f0b04a9;

  public static final int stepIcon = 0x7f0b04aa;

  public static final int stepLineEnd = 0x7f0b04ab;

  public static final int stepLineStart = 0x7f0b04ac;

  public static final int stop = 0x7f0b04ad;

  public static final int stretch = 0x7f0b04ae;

  public static final int stv_member_agreement = 0x7f0b04af;

  public static final int stv_privacy_agreement = 0x7f0b04b0;

  public static final int subTitle = 0x7f0b04b1;

  public static final int submenuarrow = 0x7f0b04b2;

  public static final int submit_area = 0x7f0b04b3;

  public static final int supportScrollUp = 0x7f0b04b4;

  public static final int surface_container = 0x7f0b04b5;

  public static final int svgIvLoading = 0x7f0b04b6;

  public static final int svgLoading = 0x7f0b04b7;

  public static final int svg_img_error_bg = 0x7f0b04b8;

  public static final int svg_img_load = 0x7f0b04b9;

  public static final int svg_stop_paly = 0x7f0b04ba;

  public static final int swipeRefreshLayout = 0x7f0b04bb;

  public static final int switch_msg_content = 0x7f0b04bc;

  public static final int tabMode = 0x7f0b04bd;

  public static final int tab_one_bg = 0x7f0b04be;

  public static final int tab_one_detail = 0x7f0b04bf;

  public static final int tab_one_layout = 0x7f0b04c0;

  public static final int tab_one_title = 0x7f0b04c1;

  public static final int tab_two_bg = 0x7f0b04c2;

  public static final int tab_two_detail = 0x7f0b04c3;

  public static final int tab_two_layout = 0x7f0b04c4;

  public static final int tab_two_title = 0x7f0b04c5;

  public static final int tag_accessibility_actions = 0x7f0b04c6;

  public static final int tag_accessibility_clickable_spans = 0x7f0b04c7;

  public static final int tag_accessibility_heading = 0x7f0b04c8;

  public static final int tag_accessibility_pane_title = 0x7f0b04c9;

  public static final int tag_chat_bg_cache = 0x7f0b04ca;

  public static final int tag_chat_svga_cache = 0x7f0b04cb;

  public static final int tag_data = 0x7f0b04cc;

  /**
   * tag_data (0x4cc), tag_data_1 (0x4cd) and tag_data_2 (0x4ce) are consecutive; the unsuffixed
   * name is first because it is a prefix of the other two.
   */
  public static final int tag_data_1 = 0x7f0b04cd;

  public static final int tag_data_2 = 0x7f0b04ce;

  /**
   * tag_first (0x4cf), tag_four (0x4d0), tag_second (0x4db) and tag_three (0x4df) follow
   * alphabetical order, so tag_four lies between tag_first and tag_second.
   */
  public static final int tag_first = 0x7f0b04cf;

  public static final int tag_four = 0x7f0b04d0;

  public static final int tag_h = 0x7f0b04d1;

  public static final int tag_img_cache = 0x7f0b04d2;

  public static final int tag_img_index = 0x7f0b04d3;

  public static final int tag_index = 0x7f0b04d4;

  public static final int tag_link_clickable_data = 0x7f0b04d5;

  public static final int tag_object = 0x7f0b04d6;

  public static final int tag_on_apply_window_listener = 0x7f0b04d7;

  public static final int tag_on_receive_content_listener = 0x7f0b04d8;

  public static final int tag_on_receive_content_mime_types = 0x7f0b04d9;

  public static final int tag_screen_reader_focusable = 0x7f0b04da;

  public static final int tag_second = 0x7f0b04db;

  public static final int tag_source = 0x7f0b04dc;

  public static final int tag_state_description = 0x7f0b04dd;

  public static final int tag_svga_cache = 0x7f0b04de;

  public static final int tag_three = 0x7f0b04df;

  public static final int tag_transition_group = 0x7f0b04e0;

  public static final int tag_unhandled_key_event_manager = 0x7f0b04e1;

  public static final int tag_unhandled_key_listeners = 0x7f0b04e2;

  public static final int tag_url = 0x7f0b04e3;

  public static final int tag_video = 0x7f0b04e4;

  public static final int tag_w = 0x7f0b04e5;

  public static final int tag_window_insets_animation_callback = 0x7f0b04e6;

  public static final int tclContent = 0x7f0b04e7;

  public static final int tclFullIntroduction = 0x7f0b04e8;

  public static final int tclTitleAndProgress = 0x7f0b04e9;

  public static final int tcl_vip_buy_success_skip = 0x7f0b04ea;

  public static final int tempView = 0x7f0b04eb;

  public static final int test_checkbox_android_button_tint = 0x7f0b04ec;

  public static final int test_checkbox_app_button_tint = 0x7f0b04ed;

  public static final int test_radiobutton_android_button_tint = 0x7f0b04ee;

  public static final int test_radiobutton_app_button_tint = 0x7f0b04ef;

  public static final int text = 0x7f0b04f0;

  public static final int text2 = 0x7f0b04f1;

  public static final int textBarrier = 0x7f0b04f2;

  public static final int textEnd = 0x7f0b04f3;

  public static final int textSpacerNoButtons = 0x7f0b04f4;

  public static final int textSpacerNoTitle = 0x7f0b04f5;

  public static final int textStart = 0x7f0b04f6;

  /**
   * textView (0x4f7) is followed by textView10, 11, 12, 13, 15, 16, 18 and 19 at 0x4f8 to 0x4ff,
   * and only then by textView2 at 0x500, because '1' sorts before '2'.
   */
  public static final int textView = 0x7f0b04f7;

  public static final int textView10 = 0x7f0b04f8;

  public static final int textView11 = 0x7f0b04f9;

  public static final int textView12 = 0x7f0b04fa;

  public static final int textView13 = 0x7f0b04fb;

  public static final int textView15 = 0x7f0b04fc;

  public static final int textView16 = 0x7f0b04fd;

  public static final int textView18 = 0x7f0b04fe;

  public static final int textView19 = 0x7f0b04ff;

  /**
   * textView2 at 0x500 is where the low byte passes from 0xff back to 0x00. The sequence still
   * steps by exactly one from textView19 at 0x4ff.
   */
  public static final int textView2 = 0x7f0b0500;

  public static final int textView21 = 0x7f0b0501;

  public static final int textView3 = 0x7f0b0502;

  public static final int textView4 = 0x7f0b0503;

  public static final int textView5 = 0x7f0b0504;

  public static final int textView6 = 0x7f0b0505;

  /**
   * textView60 (0x506) sits between textView6 (0x505) and textView7 (0x507), because its name is
   * textView6 followed by a further character.
   */
  public static final int textView60 = 0x7f0b0506;

  public static final int textView7 = 0x7f0b0507;

  public static final int textView8 = 0x7f0b0508;

  public static final int textView9 = 0x7f0b0509;

  public static final int text_duration = 0x7f0b050a;

  public static final int text_hour = 0x7f0b050b;

  public static final int text_input_end_icon = 0x7f0b050c;

  public static final int text_input_start_icon = 0x7f0b050d;

  public static final int text_minutes = 0x7f0b050e;

  public static final int text_reward_desc = 0x7f0b050f;

  public static final int text_reward_name = 0x7f0b0510;

  public static final int text_reward_time = 0x7f0b0511;

  public static final int text_right_msg = 0x7f0b0512;

  public static final int text_salePrice = 0x7f0b0513;

  public static final int text_seconds = 0x7f0b0514;

  public static final int text_use_btn = 0x7f0b0515;

  public static final int textinput_counter = 0x7f0b0516;

  public static final int textinput_error = 0x7f0b0517;

  public static final int textinput_helper_text = 0x7f0b0518;

  public static final int textinput_placeholder = 0x7f0b0519;

  public static final int textinput_prefix_text = 0x7f0b051a;

  public static final int textinput_suffix_text = 0x7f0b051b;

  public static final int thumb = 0x7f0b051c;

  public static final int thumbs_row = 0x7f0b051d;

  public static final int tickerPrice = 0x7f0b051e;

  public static final int time = 0x7f0b051f;

  public static final int tips = 0x7f0b0520;

  public static final int title = 0x7f0b0521;

  public static final int titleBg = 0x7f0b0522;

  public static final int titleDividerNoCustom = 0x7f0b0523;

  public static final int titleGroup = 0x7f0b0524;

  public static final int title_badge = 0x7f0b0525;

  /**
   * title_bar1 to title_bar4 are contiguous at 0x526 to 0x529. titleBg, titleDividerNoCustom and
   * titleGroup (0x522 to 0x524) come before them because uppercase letters sort below '_'.
   */
  public static final int title_bar1 = 0x7f0b0526;

  public static final int title_bar2 = 0x7f0b0527;

  public static final int title_bar3 = 0x7f0b0528;

  public static final int title_bar4 = 0x7f0b0529;

  public static final int title_orb = 0x7f0b052a;

  public static final int title_template = 0x7f0b052b;

  public static final int title_text = 0x7f0b052c;

  public static final int tllContent = 0x7f0b052d;

  public static final int toggle = 0x7f0b052e;

  public static final int top = 0x7f0b052f;

  /**
   * The topBar names are sixteen consecutive values, 0x530 to 0x53f, ending at topBarTvSearch.
   * topBg (0x540) follows because, after topB, 'a' (97) is below 'g' (103).
   */
  public static final int topBarClock = 0x7f0b0530;

  public static final int topBarGoHome = 0x7f0b0531;

  public static final int topBarIconGoHome = 0x7f0b0532;

  public static final int topBarIconLogin = 0x7f0b0533;

  public static final int topBarIconRecord = 0x7f0b0534;

  public static final int topBarIconSearch = 0x7f0b0535;

  public static final int topBarIvLogo = 0x7f0b0536;

  public static final int topBarIvNetwork = 0x7f0b0537;

  public static final int topBarLogin = 0x7f0b0538;

  public static final int topBarOpenVip = 0x7f0b0539;

  public static final int topBarRecord = 0x7f0b053a;

  public static final int topBarSearch = 0x7f0b053b;

  public static final int topBarTvGoHome = 0x7f0b053c;

  public static final int topBarTvLogin = 0x7f0b053d;

  public static final int topBarTvRecord = 0x7f0b053e;

  public static final int topBarTvSearch = 0x7f0b053f;

  public static final int topBg = 0x7f0b0540;

  public static final int topPanel = 0x7f0b0541;

  public static final int top_barrier = 0x7f0b0542;

  public static final int total = 0x7f0b0543;

  public static final int total_time = 0x7f0b0544;

  public static final int touch_outside = 0x7f0b0545;

  public static final int transactionSubject = 0x7f0b0546;

  public static final int transitionPosition = 0x7f0b0547;

  public static final int transitionToEnd = 0x7f0b0548;

  public static final int transitionToStart = 0x7f0b0549;

  public static final int transition_current_scene = 0x7f0b054a;

  public static final int transition_layout_save = 0x7f0b054b;

  public static final int transition_position = 0x7f0b054c;

  public static final int transition_scene_layoutid_cache = 0x7f0b054d;

  public static final int transition_transform = 0x7f0b054e;

  public static final int transport_row = 0x7f0b054f;

  public static final int triangle = 0x7f0b0550;

  public static final int tryWatchFinish = 0x7f0b0551;

  public static final int tslCodecChoose = 0x7f0b0552;

  /**
   * tv4_1 to tv4_3 (0x553 to 0x555) come before tvAccount (0x556) because the digit '4' (52) is
   * below 'A' (65).
   */
  public static final int tv4_1 = 0x7f0b0553;

  public static final int tv4_2 = 0x7f0b0554;

  public static final int tv4_3 = 0x7f0b0555;

  public static final int tvAccount = 0x7f0b0556;

  public static final int tvAccountTitle = 0x7f0b0557;

  public static final int tvActor = 0x7f0b0558;

  public static final int tvAdTimeCountdownTips = 0x7f0b0559;

  public static final int tvAdTips = 0x7f0b055a;

  public static final int tvAdTitle = 0x7f0b055b;

  public static final int tvAssociated = 0x7f0b055c;

  public static final int tvBackTips = 0x7f0b055d;

  public static final int tvBackToTop = 0x7f0b055e;

  public static final int tvBaseRoot = 0x7f0b055f;

  public static final int tvBillInfoName = 0x7f0b0560;

  public static final int tvClear = 0x7f0b0561;

  public static final int tvClearAll = 0x7f0b0562;

  public static final int tvClearHistory = 0x7f0b0563;

  public static final int tvCode = 0x7f0b0564;

  public static final int tvCodec = 0x7f0b0565;

  public static final int tvCodecRank = 0x7f0b0566;

  public static final int tvCodecSelect = 0x7f0b0567;

  public static final int tvContent = 0x7f0b0568;

  /**
   * tvCountdownTime is 0x569, and tvCountdownTime2 to tvCountdownTime5 are 0x56a to 0x56d. So
   * tvCountdownTime + (n - 1) gives tvCountdownTime n for n from 2 to 5; for example, 0x569 + 4 =
   * 0x56d.
   */
  public static final int tvCountdownTime = 0x7f0b0569;

  public static final int tvCountdownTime2 = 0x7f0b056a;

  public static final int tvCountdownTime3 = 0x7f0b056b;

  public static final int tvCountdownTime4 = 0x7f0b056c;

  public static final int tvCountdownTime5 = 0x7f0b056d;

  public static final int tvDelete = 0x7f0b056e;

  public static final int tvEditView = 0x7f0b056f;

  public static final int tvEmpty = 0x7f0b0570;

  public static final int tvEpisodeCount = 0x7f0b0571;

  public static final int tvErrorMsg = 0x7f0b0572;

  public static final int tvErrorTitle = 0x7f0b0573;

  public static final int tvExpiring = 0x7f0b0574;

  public static final int tvFail = 0x7f0b0575;

  public static final int tvFilter = 0x7f0b0576;

  public static final int tvFinishSubTitle = 0x7f0b0577;

  public static final int tvFinishTitle = 0x7f0b0578;

  public static final int tvFirstTips = 0x7f0b0579;

  public static final int tvFullKeyboard = 0x7f0b057a;

  public static final int tvFullScore = 0x7f0b057b;

  public static final int tvFullScoreText = 0x7f0b057c;

  public static final int tvFullScreenPlay = 0x7f0b057d;

  public static final int tvFullScreenPlayContent = 0x7f0b057e;

  public static final int tvFullSubTitle = 0x7f0b057f;

  public static final int tvFullVideoActors = 0x7f0b0580;

  public static final int tvFullVideoIntroduction = 0x7f0b0581;

  public static final int tvFullVideoName = 0x7f0b0582;

  public static final int tvHeader = 0x7f0b0583;

  public static final int tvHintText = 0x7f0b0584;

  public static final int tvHistoryText = 0x7f0b0585;

  public static final int tvHomeScroller = 0x7f0b0586;

  public static final int tvHttpDnsForce = 0x7f0b0587;

  public static final int tvHttpDnsForceContent = 0x7f0b0588;

  public static final int tvInfoPrice = 0x7f0b0589;

  public static final int tvInternetSpeed = 0x7f0b058a;

  public static final int tvInternetSpeed2 = 0x7f0b058b;

  public static final int tvItemTitle = 0x7f0b058c;

  /**
   * tvLLRank (0x58d) sorts between tvItemTitle (0x58c) and tvLoading (0x58e) because, after tvL,
   * uppercase 'L' (76) is below 'o' (111).
   */
  public static final int tvLLRank = 0x7f0b058d;

  public static final int tvLoading = 0x7f0b058e;

  public static final int tvLoadingSubTitle = 0x7f0b058f;

  public static final int tvLoadingText = 0x7f0b0590;

  public static final int tvMiAccountId = 0x7f0b0591;

  public static final int tvMiAccountText = 0x7f0b0592;

  public static final int tvMiAccountTextUnionId = 0x7f0b0593;

  public static final int tvMoreIntroduction = 0x7f0b0594;

  public static final int tvMsg = 0x7f0b0595;

  public static final int tvMyCoupon = 0x7f0b0596;

  public static final int tvName = 0x7f0b0597;

  public static final int tvNextPaymentDate = 0x7f0b0598;

  public static final int tvNextPaymentFee = 0x7f0b0599;

  public static final int tvNineKeyBoard = 0x7f0b059a;

  public static final int tvNum = 0x7f0b059b;

  public static final int tvNumBottom = 0x7f0b059c;

  public static final int tvNumTop = 0x7f0b059d;

  public static final int tvOpenVip = 0x7f0b059e;

  public static final int tvOrderStatus = 0x7f0b059f;

  public static final int tvPauseTitle = 0x7f0b05a0;

  public static final int tvPaySuccessDesc = 0x7f0b05a1;

  public static final int tvPlayErrorState = 0x7f0b05a2;

  public static final int tvPlayState = 0x7f0b05a3;

  public static final int tvPlayStateTips = 0x7f0b05a4;

  public static final int tvPrices = 0x7f0b05a5;

  public static final int tvPricesText = 0x7f0b05a6;

  public static final int tvProductName = 0x7f0b05a7;

  public static final int tvProgress = 0x7f0b05a8;

  public static final int tvQrCodePrice = 0x7f0b05a9;

  public static final int tvRMB = 0x7f0b05aa;

  /**
   * 排行版入口
   */
  public static final int tvRankEntrance = 0x7f0b05ab;

  /**
   * 排行版入口数字
   */
  public static final int tvRankEntranceNum = 0x7f0b05ac;

  public static final int tvRankTitle = 0x7f0b05ad;

  public static final int tvRecommendText = 0x7f0b05ae;

  public static final int tvRelateWord = 0x7f0b05af;

  public static final int tvReload = 0x7f0b05b0;

  public static final int tvRender = 0x7f0b05b1;

  public static final int tvReport = 0x7f0b05b2;

  public static final int tvScanToPay = 0x7f0b05b3;

  public static final int tvScore = 0x7f0b05b4;

  public static final int tvScoreBottom = 0x7f0b05b5;

  public static final int tvScoreTop = 0x7f0b05b6;

  public static final int tvSearchResult = 0x7f0b05b7;

  public static final int tvSearchResultTitle = 0x7f0b05b8;

  public static final int tvSkipTime = 0x7f0b05b9;

  public static final int tvSkipTimeTip = 0x7f0b05ba;

  public static final int tvSkipTimeUnit = 0x7f0b05bb;

  public static final int tvSubTitle = 0x7f0b05bc;

  public static final int tvSubmitOrderTime = 0x7f0b05bd;

  public static final int tvSubmitProblem = 0x7f0b05be;

  public static final int tvSwitch = 0x7f0b05bf;

  public static final int tvText = 0x7f0b05c0;

  public static final int tvTime = 0x7f0b05c1;

  public static final int tvTimeCountdown = 0x7f0b05c2;

  public static final int tvTip = 0x7f0b05c3;

  /**
   * tvTip (0x5c3) is followed by tvTip1 to tvTip3 (0x5c4 to 0x5c6) and then tvTips (0x5c7); digits
   * sort before 's', so tvTips comes after tvTip3.
   */
  public static final int tvTip1 = 0x7f0b05c4;

  public static final int tvTip2 = 0x7f0b05c5;

  public static final int tvTip3 = 0x7f0b05c6;

  public static final int tvTips = 0x7f0b05c7;

  public static final int tvTitle = 0x7f0b05c8;

  public static final int tvTitle2 = 0x7f0b05c9;

  public static final int tvTitleBottom = 0x7f0b05ca;

  public static final int tvTitleTip = 0x7f0b05cb;

  public static final int tvTitleTop = 0x7f0b05cc;

  public static final int tvTopMsg = 0x7f0b05cd;

  public static final int tvType = 0x7f0b05ce;

  public static final int tvUserName = 0x7f0b05cf;

  /**
   * 用户VIP到期日期
   */
  public static final int tvUserVipDeadLine = 0x7f0b05d0;

  public static final int tvVersion = 0x7f0b05d1;

  public static final int tvVideoName = 0x7f0b05d2;

  public static final int tvViewContainer = 0x7f0b05d3;

  public static final int tvVipEndTime = 0x7f0b05d4;

  public static final int tvVipRecommend = 0x7f0b05d5;

  public static final int tvYearAndNum = 0x7f0b05d6;

  /**
   * tv_1 to tv_6 take 0x5d7 to 0x5dc, so tv_1 + (n - 1) is tv_n for n from 1 to 6. tv_Empty
   * (0x5dd) follows because digits come before 'E'.
   */
  public static final int tv_1 = 0x7f0b05d7;

  public static final int tv_2 = 0x7f0b05d8;

  public static final int tv_3 = 0x7f0b05d9;

  public static final int tv_4 = 0x7f0b05da;

  public static final int tv_5 = 0x7f0b05db;

  public static final int tv_6 = 0x7f0b05dc;

  /**
   * tv_Empty (0x5dd) and tvEmpty (0x570) are different values 0x6d, or 109 entries, apart.
   */
  public static final int tv_Empty = 0x7f0b05dd;

  public static final int tv_about = 0x7f0b05de;

  public static final int tv_content = 0x7f0b05df;

  public static final int tv_content_simple = 0x7f0b05e0;

  public static final int tv_copy = 0x7f0b05e1;

  public static final int tv_current = 0x7f0b05e2;

  public static final int tv_current_time = 0x7f0b05e3;

  public static final int tv_delete = 0x7f0b05e4;

  public static final int tv_duration = 0x7f0b05e5;

  public static final int tv_empty_msg = 0x7f0b05e6;

  public static final int tv_episode = 0x7f0b05e7;

  public static final int tv_episode_skip_title = 0x7f0b05e8;

  public static final int tv_episode_skip_value = 0x7f0b05e9;

  public static final int tv_error_msg = 0x7f0b05ea;

  public static final int tv_favourite = 0x7f0b05eb;

  public static final int tv_load_msg = 0x7f0b05ec;

  public static final int tv_msg_notify = 0x7f0b05ed;

  public static final int tv_one_click_phone = 0x7f0b05ee;

  public static final int tv_path = 0x7f0b05ef;

  public static final int tv_phone_code_tips = 0x7f0b05f0;

  public static final int tv_progressbar_msg = 0x7f0b05f1;

  public static final int tv_retry = 0x7f0b05f2;

  public static final int tv_screenshot = 0x7f0b05f3;

  public static final int tv_share = 0x7f0b05f4;

  public static final int tv_tab_indicator = 0x7f0b05f5;

  public static final int tv_tab_layout = 0x7f0b05f6;

  public static final int tv_title = 0x7f0b05f7;

  public static final int tv_total_time = 0x7f0b05f8;

  public static final int tv_video_actors = 0x7f0b05f9;

  public static final int tv_video_introduction = 0x7f0b05fa;

  /**
   * 搜索结果
   */
  public static final int tvllSearchResult = 0x7f0b05fb;

  /**
   * txCurrentCodec (0x5fc) sorts before tx_adapter_mark (0x5fd) because 'C' (67) is below '_'
   * (95). The tx_ names then run to 0x63f.
   */
  public static final int txCurrentCodec = 0x7f0b05fc;

  public static final int tx_adapter_mark = 0x7f0b05fd;

  public static final int tx_app_name = 0x7f0b05fe;

  /**
   * 版本名称
   */
  public static final int tx_app_version = 0x7f0b05ff;

  public static final int tx_big_qr_code = 0x7f0b0600;

  /**
   * 缓存大小
   */
  public static final int tx_cache_size = 0x7f0b0601;

  /**
   * tx_clarity_choose (0x602) comes before its four suffixed forms, blue, high, standard and
   * super, at 0x603 to 0x606 in alphabetical order.
   */
  public static final int tx_clarity_choose = 0x7f0b0602;

  public static final int tx_clarity_choose_blue = 0x7f0b0603;

  public static final int tx_clarity_choose_high = 0x7f0b0604;

  public static final int tx_clarity_choose_standard = 0x7f0b0605;

  public static final int tx_clarity_choose_super = 0x7f0b0606;

  public static final int tx_clarity_small_window = 0x7f0b0607;

  public static final int tx_close = 0x7f0b0608;

  public static final int tx_commonly_play_item = 0x7f0b0609;

  public static final int tx_contact_setting = 0x7f0b060a;

  public static final int tx_cooperation_email = 0x7f0b060b;

  /**
   * 版权邮箱
   */
  public static final int tx_copyright_email = 0x7f0b060c;

  public static final int tx_crossPrice = 0x7f0b060d;

  public static final int tx_current_version = 0x7f0b060e;

  public static final int tx_fail_cover = 0x7f0b060f;

  public static final int tx_feedback_app_name = 0x7f0b0610;

  public static final int tx_feedback_app_version = 0x7f0b0611;

  public static final int tx_feedback_ip_address = 0x7f0b0612;

  public static final int tx_feedback_mac_address = 0x7f0b0613;

  public static final int tx_feedback_setting = 0x7f0b0614;

  public static final int tx_help_setting = 0x7f0b0615;

  public static final int tx_history_all = 0x7f0b0616;

  public static final int tx_history_one = 0x7f0b0617;

  public static final int tx_history_one_num = 0x7f0b0618;

  public static final int tx_history_two = 0x7f0b0619;

  public static final int tx_history_two_num = 0x7f0b061a;

  /**
   * ip地址
   */
  public static final int tx_ip_address = 0x7f0b061b;

  public static final int tx_left_top_first_filter = 0x7f0b061c;

  public static final int tx_loading = 0x7f0b061d;

  /**
   * mac地址
   */
  public static final int tx_mac_address = 0x7f0b061e;

  public static final int tx_mark = 0x7f0b061f;

  /**
   * 消息通知
   */
  public static final int tx_message_notify = 0x7f0b0620;

  public static final int tx_more_function_title = 0x7f0b0621;

  public static final int tx_msg_content = 0x7f0b0622;

  /**
   * 消息时间
   */
  public static final int tx_msg_time = 0x7f0b0623;

  /**
   * 消息标题
   */
  public static final int tx_msg_title = 0x7f0b0624;

  /**
   * 最新版本号
   */
  public static final int tx_new_version = 0x7f0b0625;

  public static final int tx_nickName = 0x7f0b0626;

  public static final int tx_open = 0x7f0b0627;

  public static final int tx_operation_area_child = 0x7f0b0628;

  public static final int tx_play_record_title = 0x7f0b0629;

  public static final int tx_play_setting = 0x7f0b062a;

  public static final int tx_player_title = 0x7f0b062b;

  /**
   * 描述
   */
  public static final int tx_productDesc = 0x7f0b062c;

  public static final int tx_productName = 0x7f0b062d;

  public static final int tx_service_note = 0x7f0b062e;

  public static final int tx_setting_title = 0x7f0b062f;

  public static final int tx_system_setting = 0x7f0b0630;

  public static final int tx_update_content = 0x7f0b0631;

  public static final int tx_update_setting = 0x7f0b0632;

  /**
   * url
   */
  public static final int tx_url_left_title = 0x7f0b0633;

  public static final int tx_user_detail = 0x7f0b0634;

  public static final int tx_user_info_detail = 0x7f0b0635;

  public static final int tx_user_name = 0x7f0b0636;

  public static final int tx_user_nick = 0x7f0b0637;

  public static final int tx_video_default_player = 0x7f0b0638;

  public static final int tx_video_player = 0x7f0b0639;

  public static final int tx_video_render = 0x7f0b063a;

  public static final int tx_video_self_player = 0x7f0b063b;

  public static final int tx_video_system_player = 0x7f0b063c;

  /**
   * 用户会员信息
   */
  public static final int tx_vip_detail = 0x7f0b063d;

  public static final int tx_website_bbs = 0x7f0b063e;

  public static final int tx_wechat_scan = 0x7f0b063f;

  /**
   * The horizontal (0x640) and vertical (0x641) variants are adjacent because no other name sorts
   * between them.
   */
  public static final int uisdk_tvlayout_focus_tag_id_horizontal = 0x7f0b0640;

  public static final int uisdk_tvlayout_focus_tag_id_vertical = 0x7f0b0641;

  public static final int unchecked = 0x7f0b0642;

  public static final int uniform = 0x7f0b0643;

  public static final int unlabeled = 0x7f0b0644;

  public static final int up = 0x7f0b0645;

  public static final int useLogo = 0x7f0b0646;

  public static final int userAvatar = 0x7f0b0647;

  public static final int userGuidHide = 0x7f0b0648;

  public static final int userGuidShow = 0x7f0b0649;

  public static final int userGuideBarrier = 0x7f0b064a;

  public static final int userGuideBg = 0x7f0b064b;

  public static final int userGuideCloseText = 0x7f0b064c;

  public static final int userGuideGroup = 0x7f0b064d;

  public static final int userGuideIn = 0x7f0b064e;

  public static final int userGuideOut = 0x7f0b064f;

  public static final int userGuideStepImage = 0x7f0b0650;

  public static final int userGuideStepText = 0x7f0b0651;

  /**
   * 手机号
   */
  public static final int userPhone = 0x7f0b0652;

  public static final int userVipTips = 0x7f0b0653;

  public static final int vBgLeft = 0x7f0b0654;

  public static final int vBgRight = 0x7f0b0655;

  public static final int vDivider1 = 0x7f0b0656;

  public static final int vHeaderTimeDivider = 0x7f0b0657;

  public static final int vNewMsgRedDot = 0x7f0b0658;

  public static final int vTempFocus = 0x7f0b0659;

  public static final int vTitleDivider = 0x7f0b065a;

  public static final int vTopBg = 0x7f0b065b;

  public static final int vTopDivider = 0x7f0b065c;

  public static final int vertical_only = 0x7f0b065d;

  public static final int videoEpisodeContentBtn = 0x7f0b065e;

  public static final int videoView = 0x7f0b065f;

  public static final int video_banner_divider = 0x7f0b0660;

  public static final int video_banner_item_view = 0x7f0b0661;

  public static final int video_banner_v_divider = 0x7f0b0662;

  public static final int video_surface = 0x7f0b0663;

  public static final int video_surface_container = 0x7f0b0664;

  /**
   * view15 (0x665) and view16 (0x666) come after video_surface_container (0x664) because, after
   * vi, 'd' (100) is below 'e' (101).
   */
  public static final int view15 = 0x7f0b0665;

  public static final int view16 = 0x7f0b0666;

  public static final int viewBlock = 0x7f0b0667;

  public static final int viewBottomLine = 0x7f0b0668;

  public static final int viewBtnContainerBg = 0x7f0b0669;

  public static final int viewCenterBlock = 0x7f0b066a;

  public static final int viewLine = 0x7f0b066b;

  public static final int viewRightLine = 0x7f0b066c;

  public static final int viewVerticalLine = 0x7f0b066d;

  public static final int view_offset_helper = 0x7f0b066e;

  public static final int view_transition = 0x7f0b066f;

  public static final int view_tree_lifecycle_owner = 0x7f0b0670;

  public static final int view_tree_saved_state_registry_owner = 0x7f0b0671;

  public static final int view_tree_view_model_store_owner = 0x7f0b0672;

  public static final int viewpager = 0x7f0b0673;

  public static final int visible = 0x7f0b0674;

  public static final int visible_removing_fragment_view_tag = 0x7f0b0675;

  public static final int volume_progressbar = 0x7f0b0676;

  public static final int vp_main_lay = 0x7f0b0677;

  public static final int webView = 0x7f0b0678;

  public static final int west = 0x7f0b0679;

  public static final int widget_container = 0x7f0b067a;

  public static final int withText = 0x7f0b067b;

  public static final int withinBounds = 0x7f0b067c;

  public static final int wrap = 0x7f0b067d;

  public static final int wrap_content = 0x7f0b067e;

  public static final int wrap_content_constrained = 0x7f0b067f;

  /**
   * x_left (0x680) and x_right (0x681) are the only names starting with x.
   */
  public static final int x_left = 0x7f0b0680;

  public static final int x_right = 0x7f0b0681;

  /**
   * zero_corner_chip closes the list at 0x7f0b0682, decimal 2131428994, so the lower halves in use
   * run from 0 to 1666 inclusive.
   */
  public static final int zero_corner_chip = 0x7f0b0682;

  /**
   * The private constructor, together with final on the class, means no code outside can create or
   * extend R$id. Every access goes through static fields, which need no instance.
   */
  private R$id() {}
}
