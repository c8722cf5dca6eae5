/*
 * Holds a flat table of named int constants, with no methods, no instances and no mutable state.
 * Each field is static, final and set from an integer literal, so each is a compile-time constant
 * that the Java compiler copies into every class reading it, and each may appear as a switch case
 * label. Fields are declared in the character-code order of their names, capitals before lower
 * case, and the values rise strictly down that order, so no two names share a value. No field
 * depends on another, and nothing here needs an order of calls.
 */
package com.veldato.players;

/**
 * The class is final and its only constructor is private, so it cannot be subclassed or
 * instantiated and is used only through static reads such as R$id.title. The dollar sign is a
 * legal identifier character, so code refers to the class by exactly this name. Because every
 * value is inlined at compile time, editing a literal here does not change classes already
 * compiled against the old number; those classes must be rebuilt too, or they keep the stale
 * value.
 */
public final class R$id {
    /**
     * The upper-case names open the table because capital letters have lower character codes than
     * lower-case ones. So BOTTOM_END sits here, far from bottom (2131427483) and bottom_center
     * (2131427488), and its 2131427329 is the smallest value in the class. The four BOTTOM_* names
     * take the consecutive values 2131427329 to 2131427332, and TOP_END to TOP_START repeat that
     * pattern at 2131427348 to 2131427351.
     */
    public static final int BOTTOM_END = 2131427329;
    public static final int BOTTOM_LEFT = 2131427330;
    public static final int BOTTOM_RIGHT = 2131427331;
    public static final int BOTTOM_START = 2131427332;
    /**
     * Backward and Forward also sort among the capitalised names, because 'B' and 'F' are upper
     * case. They are distinct from the lower-case back (2131427463) and from anything else spelled
     * alike, so a lookup must use the exact case of the name.
     */
    public static final int Backward = 2131427333;
    public static final int Forward = 2131427337;
    /**
     * These are independent values, not bit flags that combine. For example, SHOW_PATH |
     * SHOW_PROGRESS is 2131427345 | 2131427346 = 2131427347, which matches neither SHOW_ALL
     * (2131427344) nor any other name here. Code that tests these must compare for equality rather
     * than mask bits.
     */
    public static final int NO_DEBUG = 2131427342;
    public static final int SHOW_ALL = 2131427344;
    public static final int SHOW_PATH = 2131427345;
    public static final int SHOW_PROGRESS = 2131427346;
    public static final int TOP_END = 2131427348;
    public static final int TOP_LEFT = 2131427349;
    public static final int TOP_RIGHT = 2131427350;
    public static final int TOP_START = 2131427351;
    public static final int accelerate = 2131427359;
    public static final int accessibility_action_clickable_span = 2131427360;
    /**
     * Character-code order puts _10 through _19 between _1 and _2, so these 32 values (suffixes 0
     * to 31) do not follow the numeric suffix. For example, _0 is 2131427361, _1 is 2131427362 and
     * _10 is 2131427363, while _2 is 2131427373. Code that maps an index to one of these must name
     * each constant or use a table. Computing 2131427361 + 2 gives 2131427363, which is _10, not
     * _2.
     */
    public static final int accessibility_custom_action_0 = 2131427361;
    public static final int accessibility_custom_action_1 = 2131427362;
    public static final int accessibility_custom_action_10 = 2131427363;
    public static final int accessibility_custom_action_11 = 2131427364;
    public static final int accessibility_custom_action_12 = 2131427365;
    public static final int accessibility_custom_action_13 = 2131427366;
    public static final int accessibility_custom_action_14 = 2131427367;
    public static final int accessibility_custom_action_15 = 2131427368;
    public static final int accessibility_custom_action_16 = 2131427369;
    public static final int accessibility_custom_action_17 = 2131427370;
    public static final int accessibility_custom_action_18 = 2131427371;
    public static final int accessibility_custom_action_19 = 2131427372;
    public static final int accessibility_custom_action_2 = 2131427373;
    public static final int accessibility_custom_action_20 = 2131427374;
    public static final int accessibility_custom_action_21 = 2131427375;
    public static final int accessibility_custom_action_22 = 2131427376;
    public static final int accessibility_custom_action_23 = 2131427377;
    public static final int accessibility_custom_action_24 = 2131427378;
    public static final int accessibility_custom_action_25 = 2131427379;
    public static final int accessibility_custom_action_26 = 2131427380;
    public static final int accessibility_custom_action_27 = 2131427381;
    public static final int accessibility_custom_action_28 = 2131427382;
    public static final int accessibility_custom_action_29 = 2131427383;
    /**
     * As a further check on the ordering above, _3 is 2131427384, eleven above _2 (2131427373),
     * because _20 through _29 fall between them. _4 through _9 then run consecutively from
     * 2131427387 to 2131427392.
     */
    public static final int accessibility_custom_action_3 = 2131427384;
    public static final int accessibility_custom_action_30 = 2131427385;
    public static final int accessibility_custom_action_31 = 2131427386;
    public static final int accessibility_custom_action_4 = 2131427387;
    public static final int accessibility_custom_action_5 = 2131427388;
    public static final int accessibility_custom_action_6 = 2131427389;
    public static final int accessibility_custom_action_7 = 2131427390;
    public static final int accessibility_custom_action_8 = 2131427391;
    public static final int accessibility_custom_action_9 = 2131427392;
    /**
     * action0 sorts before actionDown because the digit '0' has a lower code than 'D'. actionUp
     * comes before action_bar because 'U' is below '_'. So camel-case and underscore names that
     * share a stem are not adjacent, and their values say nothing about how the names relate.
     */
    public static final int action0 = 2131427393;
    public static final int actionDown = 2131427394;
    public static final int actionDownUp = 2131427395;
    public static final int actionIcon = 2131427396;
    public static final int actionUp = 2131427397;
    public static final int action_bar = 2131427398;
    public static final int action_bar_activity_content = 2131427399;
    public static final int action_bar_container = 2131427400;
    public static final int action_bar_root = 2131427401;
    public static final int action_bar_spinner = 2131427402;
    public static final int action_bar_subtitle = 2131427403;
    public static final int action_bar_title = 2131427404;
    public static final int action_clear = 2131427405;
    public static final int action_container = 2131427406;
    public static final int action_context_bar = 2131427407;
    public static final int action_divider = 2131427408;
    public static final int action_fragment = 2131427409;
    public static final int action_fragment_background = 2131427410;
    public static final int action_fragment_root = 2131427411;
    public static final int action_image = 2131427412;
    public static final int action_menu_divider = 2131427413;
    public static final int action_menu_presenter = 2131427414;
    public static final int action_mode_bar = 2131427415;
    public static final int action_mode_bar_stub = 2131427416;
    public static final int action_mode_close_button = 2131427417;
    /**
     * action_printf_domain (2131427418) and action_printf_ip (2131427419) differ by one only
     * because they sit next to each other in sort order. No code here links them, and neither
     * value can be derived from the other in a way that holds if names are added between them.
     */
    public static final int action_printf_domain = 2131427418;
    public static final int action_printf_ip = 2131427419;
    public static final int action_settings = 2131427420;
    public static final int action_text = 2131427421;
    public static final int actions = 2131427422;
    public static final int activated = 2131427423;
    public static final int activity_chooser_view_content = 2131427424;
    public static final int activity_crash_list = 2131427425;
    /**
     * ad_full_id and ad_small_id are separate constants from full_id (2131427776) and small_id
     * (2131428495). Each pair shares a suffix but not a value, so one cannot stand in for the
     * other. ad_time and ad_tip_text_visible follow at 2131427429 and 2131427430.
     */
    public static final int ad_full_id = 2131427427;
    public static final int ad_small_id = 2131427428;
    public static final int ad_time = 2131427429;
    public static final int ad_tip_text_visible = 2131427430;
    public static final int add = 2131427435;
    public static final int alertTitle = 2131427436;
    public static final int aligned = 2131427437;
    public static final int allGone = 2131427439;
    public static final int allStates = 2131427440;
    public static final int alphabet = 2131427441;
    public static final int always = 2131427442;
    public static final int animContainer = 2131427443;
    public static final int anim_scale_focused = 2131427444;
    public static final int anim_scale_normal = 2131427445;
    public static final int anim_shake_horizontal = 2131427446;
    public static final int anim_shake_vertical = 2131427447;
    public static final int animateToEnd = 2131427448;
    public static final int animateToStart = 2131427449;
    public static final int antiClockwise = 2131427450;
    public static final int anticipate = 2131427451;
    public static final int any = 2131427452;
    /**
     * The three app_video_brightness names hold the consecutive values 2131427454 to 2131427456.
     * The suffixed _box and _icon forms follow the bare name only because of sort order.
     */
    public static final int app_video_brightness = 2131427454;
    public static final int app_video_brightness_box = 2131427455;
    public static final int app_video_brightness_icon = 2131427456;
    public static final int asConfigured = 2131427457;
    public static final int async = 2131427458;
    public static final int auto = 2131427459;
    public static final int autoComplete = 2131427460;
    public static final int autoCompleteToEnd = 2131427461;
    public static final int autoCompleteToStart = 2131427462;
    public static final int back = 2131427463;
    public static final int back_tiny = 2131427467;
    public static final int background = 2131427468;
    public static final int background_container = 2131427469;
    public static final int background_imagein = 2131427470;
    public static final int background_imageout = 2131427471;
    /**
     * bar1 to bar3 happen to be consecutive (2131427472 to 2131427474), so bar1 + 1 equals bar2
     * today. Arithmetic like that depends only on these literals and breaks as soon as any value
     * changes. Reading each constant by name holds under any renumbering.
     */
    public static final int bar1 = 2131427472;
    public static final int bar2 = 2131427473;
    public static final int bar3 = 2131427474;
    public static final int baseline = 2131427476;
    public static final int bestChoice = 2131427479;
    public static final int blocking = 2131427482;
    public static final int bottom = 2131427483;
    public static final int bottomBg = 2131427484;
    public static final int bottom_center = 2131427488;
    public static final int bottom_progressbar = 2131427489;
    public static final int bottom_spacer = 2131427490;
    public static final int bounce = 2131427491;
    /**
     * The browse_* names run through 2131427495 to 2131427503 with no other name between them. The
     * _dock forms (container_dock, grid_dock, headers_dock) are distinct constants from grid and
     * headers, not variants of one value.
     */
    public static final int browse_container_dock = 2131427495;
    public static final int browse_dummy = 2131427496;
    public static final int browse_frame = 2131427497;
    public static final int browse_grid = 2131427498;
    public static final int browse_grid_dock = 2131427499;
    public static final int browse_headers = 2131427500;
    public static final int browse_headers_dock = 2131427501;
    public static final int browse_headers_root = 2131427502;
    public static final int browse_title_group = 2131427503;
    /**
     * bt_episode (2131427508) and btnPause (2131427530) are unrelated, though both sort under
     * "bt". btnPause precedes button because 'n' is below 'u' at the fourth character.
     */
    public static final int bt_episode = 2131427508;
    public static final int btnPause = 2131427530;
    public static final int button = 2131427559;
    public static final int buttonPanel = 2131427560;
    public static final int button_start = 2131427561;
    public static final int callMeasure = 2131427563;
    public static final int cancel_action = 2131427565;
    public static final int cancel_button = 2131427566;
    public static final int carryVelocity = 2131427567;
    public static final int center = 2131427568;
    public static final int chain = 2131427571;
    public static final int chain2 = 2131427572;
    public static final int checkbox = 2131427579;
    public static final int checked = 2131427580;
    public static final int chip = 2131427581;
    /**
     * chip1 to chip3 (2131427582 to 2131427584) follow chip (2131427581) directly, and chip_group
     * comes after them because '_' sorts above the digits. zero_corner_chip, at the far end of the
     * table, shares none of these values.
     */
    public static final int chip1 = 2131427582;
    public static final int chip2 = 2131427583;
    public static final int chip3 = 2131427584;
    public static final int chip_group = 2131427585;
    public static final int chronometer = 2131427587;
    public static final int clear_text = 2131427605;
    public static final int clockwise = 2131427608;
    public static final int closest = 2131427609;
    public static final int column = 2131427612;
    public static final int confirm_button = 2131427613;
    public static final int constraint = 2131427614;
    public static final int container = 2131427616;
    public static final int container_list = 2131427617;
    public static final int content = 2131427618;
    public static final int contentPanel = 2131427619;
    public static final int content_container = 2131427620;
    public static final int content_fragment = 2131427621;
    public static final int content_frame = 2131427622;
    public static final int content_text = 2131427623;
    public static final int content_view = 2131427624;
    public static final int continuousVelocity = 2131427625;
    public static final int control_bar = 2131427626;
    public static final int controls_card = 2131427627;
    public static final int controls_card_right_panel = 2131427628;
    public static final int controls_container = 2131427629;
    public static final int controls_dock = 2131427630;
    public static final int coordinator = 2131427631;
    /**
     * cos (2131427633) and sin (2131428488) are plain int constants far apart in the table.
     * Nothing here ties them to any computation, and they must not be confused with the
     * trigonometric methods of java.lang.Math.
     */
    public static final int cos = 2131427633;
    public static final int current = 2131427649;
    public static final int currentState = 2131427650;
    public static final int current_time = 2131427651;
    public static final int custom = 2131427653;
    public static final int customPanel = 2131427654;
    public static final int custom_toast_text = 2131427655;
    public static final int cut = 2131427657;
    public static final int date_picker_actions = 2131427658;
    public static final int decelerate = 2131427659;
    public static final int decelerateAndComplete = 2131427660;
    public static final int decor_content_parent = 2131427661;
    public static final int default_activity_button = 2131427662;
    public static final int deltaRelative = 2131427663;
    public static final int description = 2131427665;
    public static final int description_dock = 2131427666;
    public static final int design_bottom_sheet = 2131427667;
    public static final int design_menu_item_action_area = 2131427668;
    public static final int design_menu_item_action_area_stub = 2131427669;
    public static final int design_menu_item_text = 2131427670;
    public static final int design_navigation_view = 2131427671;
    public static final int details_background_view = 2131427672;
    public static final int details_fragment_root = 2131427673;
    public static final int details_frame = 2131427674;
    public static final int details_overview = 2131427675;
    public static final int details_overview_actions = 2131427676;
    public static final int details_overview_actions_background = 2131427677;
    public static final int details_overview_description = 2131427678;
    public static final int details_overview_image = 2131427679;
    public static final int details_overview_right_panel = 2131427680;
    public static final int details_root = 2131427681;
    public static final int details_rows_dock = 2131427682;
    public static final int dialog_button = 2131427683;
    public static final int down = 2131427692;
    public static final int dragAnticlockwise = 2131427693;
    public static final int dragClockwise = 2131427694;
    public static final int dragDown = 2131427695;
    public static final int dragEnd = 2131427696;
    public static final int dragLeft = 2131427697;
    public static final int dragRight = 2131427698;
    public static final int dragStart = 2131427699;
    public static final int dragUp = 2131427700;
    public static final int dropdown_menu = 2131427701;
    public static final int dummy = 2131427702;
    public static final int duration_image_tip = 2131427703;
    public static final int duration_progressbar = 2131427704;
    public static final int easeIn = 2131427705;
    public static final int easeInOut = 2131427706;
    public static final int easeOut = 2131427707;
    public static final int east = 2131427708;
    public static final int editText = 2131427709;
    public static final int edit_query = 2131427710;
    /**
     * The empty_*, error_* and no_network_* groups each hold three names in the same pattern:
     * *_retry_view, *_view and *_view_tv, with values rising by one in that order. For example,
     * empty_retry_view is 2131427711, empty_view 2131427712 and empty_view_tv 2131427713. A change
     * made to one group's lookup code usually needs matching handling in the other two, but the
     * values themselves never overlap.
     */
    public static final int empty_retry_view = 2131427711;
    public static final int empty_view = 2131427712;
    public static final int empty_view_tv = 2131427713;
    public static final int end = 2131427714;
    public static final int end_padder = 2131427715;
    public static final int errorContainer = 2131427724;
    public static final int errorLoadingBar = 2131427725;
    public static final int error_frame = 2131427726;
    public static final int error_retry_view = 2131427727;
    public static final int error_view = 2131427728;
    public static final int error_view_tv = 2131427729;
    public static final int expand_activities_button = 2131427733;
    public static final int expand_collapse = 2131427734;
    public static final int expandable_text = 2131427735;
    public static final int expanded_menu = 2131427736;
    public static final int extra = 2131427740;
    public static final int extra_badge = 2131427741;
    public static final int fade = 2131427742;
    public static final int fade_out_edge = 2131427743;
    public static final int fill = 2131427744;
    public static final int filled = 2131427747;
    public static final int fixed = 2131427752;
    /**
     * The fl* names sort ahead of fl_player_container because capitals fall below '_'.
     * fl_player_container (2131427768) sorts ahead of flip (2131427769) because '_' (95) is below
     * 'i' (105), which is why these two neighbours are one apart.
     */
    public static final int flConsole = 2131427753;
    public static final int flControlTips = 2131427755;
    public static final int flError = 2131427756;
    public static final int flLoading = 2131427760;
    public static final int flOption = 2131427761;
    public static final int flTryFinish = 2131427765;
    public static final int fl_player_container = 2131427768;
    public static final int flip = 2131427769;
    public static final int floating = 2131427770;
    public static final int foreground_container = 2131427771;
    public static final int forever = 2131427772;
    public static final int fragment_container_view_tag = 2131427773;
    public static final int frost = 2131427775;
    public static final int full_id = 2131427776;
    public static final int fullscreen = 2131427777;
    public static final int ghost_view = 2131427778;
    public static final int ghost_view_holder = 2131427779;
    /**
     * glide_custom_view_target_tag and the global_* names that follow it are consecutive values
     * from 2131427780 to 2131427785. Like every value in the class, they are positive ints and
     * compare safely with ==.
     */
    public static final int glide_custom_view_target_tag = 2131427780;
    public static final int global_disable_focus_scale_tag = 2131427781;
    public static final int global_disable_shadow_border_tag = 2131427782;
    public static final int global_focus_drawer_weak_reference_tag = 2131427783;
    public static final int global_focus_scale_tag = 2131427784;
    public static final int global_shadow_border_tag = 2131427785;
    public static final int gone = 2131427786;
    public static final int grid_frame = 2131427790;
    public static final int group_divider = 2131427791;
    public static final int guidance_breadcrumb = 2131427794;
    public static final int guidance_container = 2131427795;
    public static final int guidance_description = 2131427796;
    public static final int guidance_icon = 2131427797;
    public static final int guidance_title = 2131427798;
    /**
     * The guidedactions_* names come in pairs where a suffix 2 marks a second constant placed just
     * after its base name. content and content2 are 2131427800 and 2131427801, list and list2 are
     * 2131427808 and 2131427809, and root and root2 are 2131427812 and 2131427813. Each twin is a
     * separate value, so code that handles one form does not cover the other.
     */
    public static final int guidedactions_activator_item = 2131427799;
    public static final int guidedactions_content = 2131427800;
    public static final int guidedactions_content2 = 2131427801;
    public static final int guidedactions_item_checkmark = 2131427802;
    public static final int guidedactions_item_chevron = 2131427803;
    public static final int guidedactions_item_content = 2131427804;
    public static final int guidedactions_item_description = 2131427805;
    public static final int guidedactions_item_icon = 2131427806;
    public static final int guidedactions_item_title = 2131427807;
    public static final int guidedactions_list = 2131427808;
    public static final int guidedactions_list2 = 2131427809;
    public static final int guidedactions_list_background = 2131427810;
    public static final int guidedactions_list_background2 = 2131427811;
    public static final int guidedactions_root = 2131427812;
    public static final int guidedactions_root2 = 2131427813;
    public static final int guidedactions_sub_list = 2131427814;
    public static final int guidedactions_sub_list_background = 2131427815;
    public static final int guidedstep_background = 2131427816;
    public static final int guidedstep_background_view_root = 2131427817;
    public static final int guidedstep_root = 2131427818;
    public static final int h_gridview = 2131427819;
    public static final int home = 2131427826;
    public static final int honorRequest = 2131427838;
    public static final int horizontal_only = 2131427839;
    public static final int hovercard_panel = 2131427840;
    public static final int icon = 2131427848;
    public static final int icon_group = 2131427849;
    public static final int ignore = 2131427855;
    public static final int ignoreRequest = 2131427856;
    public static final int image = 2131427857;
    public static final int img_empty = 2131427865;
    public static final int img_error = 2131427866;
    public static final int immediateStop = 2131427868;
    public static final int included = 2131427869;
    public static final int info = 2131427871;
    public static final int infoOver = 2131427873;
    public static final int infoUnder = 2131427874;
    public static final int infoUnderWithExtra = 2131427875;
    public static final int info_field = 2131427876;
    public static final int initial = 2131427877;
    public static final int invisible = 2131427878;
    public static final int italic = 2131427880;
    public static final int item1 = 2131427882;
    public static final int item2 = 2131427883;
    public static final int item3 = 2131427884;
    public static final int item4 = 2131427885;
    public static final int item_touch_helper_previous_elevation = 2131427900;
    /**
     * ivConner (2131427913) and ivCornerMark (2131427916) differ in spelling and value. They sort
     * in this order because "Con" comes before "Cor". Use each name exactly as written here, since
     * no alias exists for either spelling.
     */
    public static final int ivConner = 2131427913;
    public static final int ivCornerMark = 2131427916;
    public static final int ivLoading = 2131427951;
    public static final int ivLoadingLogo = 2131427952;
    public static final int ivPlaying = 2131427972;
    public static final int ivQrcode = 2131427974;
    public static final int ivQrcodeBg = 2131427975;
    public static final int ivTryWatchTip = 2131427990;
    public static final int iv_screen_shot = 2131428040;
    public static final int jumpToEnd = 2131428049;
    public static final int jumpToStart = 2131428050;
    public static final int jump_ad = 2131428051;
    /**
     * kfh_definition, kfh_more and kfh_speed are the consecutive values 2131428054 to 2131428056,
     * ordered alphabetically by their suffix.
     */
    public static final int kfh_definition = 2131428054;
    public static final int kfh_more = 2131428055;
    public static final int kfh_speed = 2131428056;
    public static final int label = 2131428057;
    public static final int labeled = 2131428058;
    public static final int largeLabel = 2131428059;
    public static final int layout = 2131428060;
    public static final int layout_bottom = 2131428064;
    public static final int layout_top = 2131428105;
    /**
     * The thirteen lb_control_* names run consecutively from 2131428116 to 2131428128 in
     * alphabetical order of suffix. So closed_captioning is lowest and thumbs_up highest. Their
     * values encode no relation such as play_pause sitting between rewind and forward.
     */
    public static final int lb_action_button = 2131428115;
    public static final int lb_control_closed_captioning = 2131428116;
    public static final int lb_control_fast_forward = 2131428117;
    public static final int lb_control_fast_rewind = 2131428118;
    public static final int lb_control_high_quality = 2131428119;
    public static final int lb_control_more_actions = 2131428120;
    public static final int lb_control_picture_in_picture = 2131428121;
    public static final int lb_control_play_pause = 2131428122;
    public static final int lb_control_repeat = 2131428123;
    public static final int lb_control_shuffle = 2131428124;
    public static final int lb_control_skip_next = 2131428125;
    public static final int lb_control_skip_previous = 2131428126;
    public static final int lb_control_thumbs_down = 2131428127;
    public static final int lb_control_thumbs_up = 2131428128;
    public static final int lb_details_description_body = 2131428129;
    public static final int lb_details_description_subtitle = 2131428130;
    public static final int lb_details_description_title = 2131428131;
    public static final int lb_focus_animator = 2131428132;
    public static final int lb_guidedstep_background = 2131428133;
    public static final int lb_parallax_source = 2131428134;
    public static final int lb_results_frame = 2131428135;
    public static final int lb_row_container_header_dock = 2131428136;
    public static final int lb_search_bar = 2131428137;
    public static final int lb_search_bar_badge = 2131428138;
    public static final int lb_search_bar_items = 2131428139;
    public static final int lb_search_bar_speech_orb = 2131428140;
    public static final int lb_search_frame = 2131428141;
    public static final int lb_search_text_editor = 2131428142;
    public static final int lb_shadow_focused = 2131428143;
    public static final int lb_shadow_impl = 2131428144;
    public static final int lb_shadow_normal = 2131428145;
    public static final int lb_slide_transition_value = 2131428146;
    public static final int left = 2131428147;
    public static final int line1 = 2131428150;
    public static final int line3 = 2131428152;
    public static final int linear = 2131428153;
    public static final int listMode = 2131428154;
    public static final int list_item = 2131428157;
    public static final int list_same_video = 2131428158;
    public static final int llAdView = 2131428160;
    public static final int llConsole = 2131428161;
    public static final int llTitle = 2131428165;
    public static final int ll_back = 2131428166;
    public static final int loading = 2131428169;
    public static final int loading_view = 2131428170;
    public static final int lock_screen = 2131428171;
    public static final int logo = 2131428174;
    /**
     * mTvEpisodeContent and mTvEpisodeGroup sort before main because 'T' has a lower code than
     * 'a'. This places them at 2131428196 and 2131428197, just below main (2131428198), rather
     * than near other episode names such as bt_episode.
     */
    public static final int mTvEpisodeContent = 2131428196;
    public static final int mTvEpisodeGroup = 2131428197;
    public static final int main = 2131428198;
    public static final int mainOnly = 2131428199;
    public static final int main_icon = 2131428201;
    public static final int main_image = 2131428202;
    public static final int masked = 2131428203;
    public static final int match_constraint = 2131428204;
    public static final int match_parent = 2131428205;
    public static final int mdd_player_ui_controller = 2131428207;
    public static final int mediaItemActionsContainer = 2131428208;
    public static final int mediaItemDetails = 2131428209;
    public static final int mediaItemDuration = 2131428210;
    public static final int mediaItemName = 2131428211;
    public static final int mediaItemNumberViewFlipper = 2131428212;
    public static final int mediaItemRow = 2131428213;
    public static final int mediaListHeader = 2131428214;
    public static final int mediaRowSelector = 2131428215;
    public static final int mediaRowSeparator = 2131428216;
    public static final int media_actions = 2131428217;
    /**
     * menu_1_1 to menu_1_5 are consecutive (2131428222 to 2131428226). The menus* names that
     * follow are each separate constants. For example, menusIn (2131428230) and
     * menusInWithProgress (2131428231) are distinct, so selecting the "WithProgress" form must
     * name it explicitly rather than derive it.
     */
    public static final int menuShortIn = 2131428221;
    public static final int menu_1_1 = 2131428222;
    public static final int menu_1_2 = 2131428223;
    public static final int menu_1_3 = 2131428224;
    public static final int menu_1_4 = 2131428225;
    public static final int menu_1_5 = 2131428226;
    public static final int menus = 2131428227;
    public static final int menusHide = 2131428228;
    public static final int menusHideWithProgress = 2131428229;
    public static final int menusIn = 2131428230;
    public static final int menusInWithProgress = 2131428231;
    public static final int menusOut = 2131428232;
    public static final int menusShortHide = 2131428233;
    public static final int menusShortShow = 2131428234;
    public static final int menusShow = 2131428235;
    public static final int menusShowWithProgress = 2131428236;
    public static final int message = 2131428237;
    public static final int middle = 2131428238;
    public static final int mini = 2131428239;
    public static final int month_grid = 2131428240;
    public static final int month_navigation_bar = 2131428241;
    public static final int month_navigation_fragment_toggle = 2131428242;
    public static final int month_navigation_next = 2131428243;
    public static final int month_navigation_previous = 2131428244;
    public static final int month_title = 2131428245;
    public static final int more_actions_dock = 2131428246;
    public static final int motion_base = 2131428247;
    /**
     * The mtrl_* names fill 2131428250 to 2131428270 without gaps between them in the table,
     * ordered by full name. Thus mtrl_calendar_* precedes mtrl_card_*, which precedes
     * mtrl_picker_*.
     */
    public static final int mtrl_calendar_day_selector_frame = 2131428250;
    public static final int mtrl_calendar_days_of_week = 2131428251;
    public static final int mtrl_calendar_frame = 2131428252;
    public static final int mtrl_calendar_main_pane = 2131428253;
    public static final int mtrl_calendar_months = 2131428254;
    public static final int mtrl_calendar_selection_frame = 2131428255;
    public static final int mtrl_calendar_text_input_frame = 2131428256;
    public static final int mtrl_calendar_year_selector_frame = 2131428257;
    public static final int mtrl_card_checked_layer_id = 2131428258;
    public static final int mtrl_child_content_container = 2131428259;
    public static final int mtrl_internal_children_alpha_tag = 2131428260;
    public static final int mtrl_motion_snapshot_view = 2131428261;
    public static final int mtrl_picker_fullscreen = 2131428262;
    public static final int mtrl_picker_header = 2131428263;
    public static final int mtrl_picker_header_selection_text = 2131428264;
    public static final int mtrl_picker_header_title_and_selection = 2131428265;
    public static final int mtrl_picker_header_toggle = 2131428266;
    public static final int mtrl_picker_text_input_date = 2131428267;
    public static final int mtrl_picker_text_input_range_end = 2131428268;
    public static final int mtrl_picker_text_input_range_start = 2131428269;
    public static final int mtrl_picker_title_text = 2131428270;
    public static final int multiply = 2131428271;
    public static final int navigation_header_container = 2131428273;
    public static final int navigator_container = 2131428274;
    public static final int neverCompleteToEnd = 2131428276;
    public static final int neverCompleteToStart = 2131428277;
    public static final int noState = 2131428287;
    public static final int no_network_retry_view = 2131428288;
    public static final int no_network_view = 2131428289;
    public static final int no_network_view_tv = 2131428290;
    public static final int none = 2131428291;
    public static final int normal = 2131428292;
    public static final int north = 2131428293;
    public static final int notification_background = 2131428295;
    public static final int notification_main_column = 2131428296;
    public static final int notification_main_column_container = 2131428297;
    public static final int number = 2131428301;
    public static final int off = 2131428324;
    public static final int on = 2131428326;
    public static final int onboarding_fragment_root = 2131428328;
    public static final int outline = 2131428333;
    public static final int overshoot = 2131428334;
    public static final int packed = 2131428335;
    public static final int page_container = 2131428336;
    public static final int page_indicator = 2131428337;
    public static final int parallax = 2131428338;
    public static final int parent = 2131428339;
    public static final int parentPanel = 2131428340;
    public static final int parentRelative = 2131428341;
    public static final int parent_matrix = 2131428342;
    public static final int password_toggle = 2131428343;
    public static final int path = 2131428344;
    public static final int pathRelative = 2131428345;
    public static final int paused = 2131428346;
    /**
     * pbLoading (2131428350) and pb_loading (2131428352) differ only by an underscore and case.
     * Likewise loading (2131428169), loading_view (2131428170), flLoading and ivLoading are all
     * separate values. A lookup using the wrong one of these names compiles fine but refers to a
     * different number.
     */
    public static final int pbLoading = 2131428350;
    public static final int pb_loading = 2131428352;
    public static final int percent = 2131428354;
    public static final int picker = 2131428355;
    public static final int pin = 2131428356;
    public static final int playback_controls_dock = 2131428358;
    public static final int playback_fragment_background = 2131428359;
    public static final int playback_fragment_root = 2131428360;
    public static final int playback_progress = 2131428361;
    public static final int playing = 2131428363;
    public static final int position = 2131428365;
    public static final int postLayout = 2131428366;
    public static final int preview_layout = 2131428368;
    /**
     * The camel-case progress* names take the consecutive values 2131428375 to 2131428391. The
     * underscore forms progress_circular, progress_horizontal and progress_view follow at
     * 2131428392 to 2131428394 because '_' sorts after every letter. progress itself is
     * 2131428373, just before the group.
     */
    public static final int progress = 2131428373;
    public static final int progressCurrentTime = 2131428375;
    public static final int progressDown = 2131428376;
    public static final int progressGroup = 2131428377;
    public static final int progressHide = 2131428378;
    public static final int progressImgPop = 2131428379;
    public static final int progressIn = 2131428380;
    public static final int progressOut = 2131428381;
    public static final int progressPop = 2131428382;
    public static final int progressSeekBar = 2131428383;
    public static final int progressSeekView = 2131428384;
    public static final int progressShortHide = 2131428385;
    public static final int progressShortIn = 2131428386;
    public static final int progressShortOut = 2131428387;
    public static final int progressShortShow = 2131428388;
    public static final int progressShow = 2131428389;
    public static final int progressStateIcon = 2131428390;
    public static final int progressTotalTime = 2131428391;
    public static final int progress_circular = 2131428392;
    public static final int progress_horizontal = 2131428393;
    public static final int progress_view = 2131428394;
    public static final int radio = 2131428397;
    public static final int rectangles = 2131428408;
    /**
     * recycleView (2131428409) and recyclerView (2131428412) are one letter apart in name but are
     * different values. Code written against one does not match the other, so the exact spelling
     * matters when changing a lookup.
     */
    public static final int recycleView = 2131428409;
    public static final int recyclerView = 2131428412;
    public static final int reverseSawtooth = 2131428425;
    public static final int right = 2131428432;
    public static final int right_icon = 2131428433;
    public static final int right_side = 2131428434;
    public static final int rounded = 2131428436;
    public static final int row_content = 2131428437;
    public static final int row_header = 2131428438;
    public static final int row_header_description = 2131428439;
    public static final int row_index_key = 2131428441;
    public static final int save_non_transition_alpha = 2131428448;
    public static final int save_overlay_view = 2131428449;
    public static final int sawtooth = 2131428450;
    public static final int scale = 2131428451;
    public static final int scale_frame = 2131428452;
    public static final int screen = 2131428454;
    public static final int scrollIndicatorDown = 2131428457;
    public static final int scrollIndicatorUp = 2131428458;
    public static final int scrollView = 2131428459;
    public static final int scrollViewCrashDetails = 2131428460;
    public static final int scrollable = 2131428462;
    /**
     * The eleven search_* names are consecutive from 2131428464 to 2131428474. search_bar here
     * (2131428465) is distinct from lb_search_bar (2131428137).
     */
    public static final int search_badge = 2131428464;
    public static final int search_bar = 2131428465;
    public static final int search_button = 2131428466;
    public static final int search_close_btn = 2131428467;
    public static final int search_edit_frame = 2131428468;
    public static final int search_go_btn = 2131428469;
    public static final int search_mag_icon = 2131428470;
    public static final int search_orb = 2131428471;
    public static final int search_plate = 2131428472;
    public static final int search_src_text = 2131428473;
    public static final int search_voice_btn = 2131428474;
    public static final int secondary_controls_dock = 2131428475;
    public static final int select_dialog_listview = 2131428476;
    public static final int selected = 2131428477;
    public static final int separate_time = 2131428479;
    public static final int separator = 2131428480;
    public static final int sharedValueSet = 2131428481;
    public static final int sharedValueUnset = 2131428482;
    public static final int shortcut = 2131428483;
    public static final int sin = 2131428488;
    public static final int skipped = 2131428490;
    public static final int slide = 2131428492;
    public static final int smallLabel = 2131428493;
    public static final int small_close = 2131428494;
    public static final int small_id = 2131428495;
    public static final int snackbar_action = 2131428496;
    public static final int snackbar_text = 2131428497;
    public static final int south = 2131428500;
    public static final int spacer = 2131428501;
    public static final int special_effects_controller_view_tag = 2131428502;
    public static final int spline = 2131428503;
    public static final int split_action_bar = 2131428504;
    public static final int spread = 2131428505;
    public static final int spread_inside = 2131428506;
    public static final int spring = 2131428507;
    public static final int spriteImage = 2131428508;
    public static final int spriteTime = 2131428509;
    public static final int square = 2131428510;
    public static final int src_atop = 2131428511;
    public static final int src_in = 2131428512;
    public static final int src_over = 2131428513;
    public static final int standard = 2131428514;
    public static final int start = 2131428515;
    public static final int startHorizontal = 2131428516;
    public static final int startVertical = 2131428517;
    public static final int staticLayout = 2131428518;
    public static final int staticPostLayout = 2131428519;
    public static final int status_bar_latest_event_content = 2131428520;
    public static final int status_hint_content = 2131428521;
    public static final int stop = 2131428525;
    public static final int stretch = 2131428526;
    public static final int subTitle = 2131428529;
    public static final int submenuarrow = 2131428530;
    public static final int submit_area = 2131428531;
    public static final int surface_container = 2131428533;
    public static final int svgIvLoading = 2131428534;
    public static final int svg_img_error_bg = 2131428536;
    public static final int svg_img_load = 2131428537;
    public static final int svg_stop_paly = 2131428538;
    public static final int swipeRefreshLayout = 2131428539;
    public static final int tabMode = 2131428541;
    /**
     * The tag_* names form one unbroken run of 33 values, from 2131428550 to 2131428582. Used as
     * keys in View.setTag(int, Object), they pass the platform check that rejects keys whose top 8
     * bits are below 2: for example, 2131428550 >>> 24 gives 127. tag_h (2131428561) and tag_w
     * (2131428581) are not neighbours, since other tag_* names sort between them.
     */
    public static final int tag_accessibility_actions = 2131428550;
    public static final int tag_accessibility_clickable_spans = 2131428551;
    public static final int tag_accessibility_heading = 2131428552;
    public static final int tag_accessibility_pane_title = 2131428553;
    public static final int tag_chat_bg_cache = 2131428554;
    public static final int tag_chat_svga_cache = 2131428555;
    public static final int tag_data = 2131428556;
    public static final int tag_data_1 = 2131428557;
    public static final int tag_data_2 = 2131428558;
    public static final int tag_first = 2131428559;
    public static final int tag_four = 2131428560;
    public static final int tag_h = 2131428561;
    public static final int tag_img_cache = 2131428562;
    public static final int tag_img_index = 2131428563;
    public static final int tag_index = 2131428564;
    public static final int tag_link_clickable_data = 2131428565;
    public static final int tag_object = 2131428566;
    public static final int tag_on_apply_window_listener = 2131428567;
    public static final int tag_on_receive_content_listener = 2131428568;
    public static final int tag_on_receive_content_mime_types = 2131428569;
    public static final int tag_screen_reader_focusable = 2131428570;
    public static final int tag_second = 2131428571;
    public static final int tag_source = 2131428572;
    public static final int tag_state_description = 2131428573;
    public static final int tag_svga_cache = 2131428574;
    public static final int tag_three = 2131428575;
    public static final int tag_transition_group = 2131428576;
    public static final int tag_unhandled_key_event_manager = 2131428577;
    public static final int tag_unhandled_key_listeners = 2131428578;
    public static final int tag_url = 2131428579;
    public static final int tag_video = 2131428580;
    public static final int tag_w = 2131428581;
    public static final int tag_window_insets_animation_callback = 2131428582;
    public static final int tclFullIntroduction = 2131428584;
    /**
     * The four test_* names are consecutive (2131428588 to 2131428591). Checkbox sorts before
     * radiobutton, and android before app within each.
     */
    public static final int test_checkbox_android_button_tint = 2131428588;
    public static final int test_checkbox_app_button_tint = 2131428589;
    public static final int test_radiobutton_android_button_tint = 2131428590;
    public static final int test_radiobutton_app_button_tint = 2131428591;
    public static final int text = 2131428592;
    public static final int text2 = 2131428593;
    public static final int textSpacerNoButtons = 2131428596;
    public static final int textSpacerNoTitle = 2131428597;
    public static final int textView = 2131428599;
    public static final int text_input_end_icon = 2131428620;
    public static final int text_input_start_icon = 2131428621;
    public static final int textinput_counter = 2131428630;
    public static final int textinput_error = 2131428631;
    public static final int textinput_helper_text = 2131428632;
    public static final int textinput_placeholder = 2131428633;
    public static final int textinput_prefix_text = 2131428634;
    public static final int textinput_suffix_text = 2131428635;
    public static final int thumb = 2131428636;
    public static final int thumbs_row = 2131428637;
    public static final int time = 2131428639;
    public static final int title = 2131428641;
    public static final int titleDividerNoCustom = 2131428643;
    public static final int titleGroup = 2131428644;
    public static final int title_badge = 2131428645;
    /**
     * title_bar1 to title_bar4 are consecutive (2131428646 to 2131428649) and separate from bar1
     * to bar3 (2131427472 to 2131427474). The same caution applies: compute nothing from one value
     * to reach another.
     */
    public static final int title_bar1 = 2131428646;
    public static final int title_bar2 = 2131428647;
    public static final int title_bar3 = 2131428648;
    public static final int title_bar4 = 2131428649;
    public static final int title_orb = 2131428650;
    public static final int title_template = 2131428651;
    public static final int title_text = 2131428652;
    public static final int top = 2131428655;
    public static final int topBg = 2131428672;
    public static final int topPanel = 2131428673;
    public static final int total = 2131428675;
    public static final int total_time = 2131428676;
    public static final int touch_outside = 2131428677;
    /**
     * transitionPosition (2131428679) and transition_position (2131428684) are distinct constants
     * whose names differ only in style. transition_current_scene and transition_layout_save sort
     * between them because '_' follows every letter.
     */
    public static final int transitionPosition = 2131428679;
    public static final int transition_current_scene = 2131428682;
    public static final int transition_layout_save = 2131428683;
    public static final int transition_position = 2131428684;
    public static final int transition_scene_layoutid_cache = 2131428685;
    public static final int transition_transform = 2131428686;
    public static final int transport_row = 2131428687;
    public static final int triangle = 2131428688;
    public static final int tryWatchFinish = 2131428689;
    /**
     * The tv* camel-case names (2131428697 to 2131428808) all precede the tv_* names (from
     * 2131428823), because capitals sort below '_'. So tvTitle (2131428808), tv_title
     * (2131428855), title (2131428641) and title_text (2131428652) are four different values.
     */
    public static final int tvAdTimeCountdownTips = 2131428697;
    public static final int tvAdTips = 2131428698;
    public static final int tvAdTitle = 2131428699;
    public static final int tvErrorMsg = 2131428722;
    public static final int tvErrorTitle = 2131428723;
    public static final int tvFirstTips = 2131428729;
    /**
     * tvInternetSpeed and tvInternetSpeed2 are 2131428746 and 2131428747. The suffixed name is its
     * own constant, not an index into the first.
     */
    public static final int tvInternetSpeed = 2131428746;
    public static final int tvInternetSpeed2 = 2131428747;
    public static final int tvPauseTitle = 2131428768;
    public static final int tvReload = 2131428784;
    public static final int tvReport = 2131428786;
    public static final int tvSubTitle = 2131428796;
    public static final int tvSubmitProblem = 2131428798;
    public static final int tvTime = 2131428801;
    public static final int tvTips = 2131428807;
    public static final int tvTitle = 2131428808;
    /**
     * tv_1 to tv_6 are consecutive (2131428823 to 2131428828), and tv_about follows at 2131428830.
     * A loop over tv_1 to tv_6 must list the six names or build an int array from them.
     */
    public static final int tv_1 = 2131428823;
    public static final int tv_2 = 2131428824;
    public static final int tv_3 = 2131428825;
    public static final int tv_4 = 2131428826;
    public static final int tv_5 = 2131428827;
    public static final int tv_6 = 2131428828;
    public static final int tv_about = 2131428830;
    public static final int tv_content = 2131428831;
    public static final int tv_copy = 2131428833;
    public static final int tv_current = 2131428834;
    public static final int tv_current_time = 2131428835;
    public static final int tv_delete = 2131428836;
    public static final int tv_duration = 2131428837;
    public static final int tv_empty_msg = 2131428838;
    public static final int tv_error_msg = 2131428842;
    public static final int tv_load_msg = 2131428844;
    public static final int tv_path = 2131428847;
    public static final int tv_progressbar_msg = 2131428849;
    public static final int tv_retry = 2131428850;
    public static final int tv_screenshot = 2131428851;
    public static final int tv_share = 2131428852;
    public static final int tv_tab_indicator = 2131428853;
    public static final int tv_tab_layout = 2131428854;
    public static final int tv_title = 2131428855;
    public static final int tv_total_time = 2131428856;
    public static final int uisdk_tvlayout_focus_tag_id_horizontal = 2131428928;
    public static final int uisdk_tvlayout_focus_tag_id_vertical = 2131428929;
    public static final int unchecked = 2131428930;
    public static final int uniform = 2131428931;
    public static final int unlabeled = 2131428932;
    public static final int up = 2131428933;
    /**
     * userGuidHide (2131428936) and userGuidShow (2131428937) are spelled without the final 'e'.
     * They sort before userGuideBarrier (2131428938) because 'H' and 'S' have lower codes than
     * 'e'. The userGuide* names continue through 2131428945, so each spelling must be used exactly
     * as declared.
     */
    public static final int userGuidHide = 2131428936;
    public static final int userGuidShow = 2131428937;
    public static final int userGuideBarrier = 2131428938;
    public static final int userGuideBg = 2131428939;
    public static final int userGuideCloseText = 2131428940;
    public static final int userGuideGroup = 2131428941;
    public static final int userGuideIn = 2131428942;
    public static final int userGuideOut = 2131428943;
    public static final int userGuideStepImage = 2131428944;
    public static final int userGuideStepText = 2131428945;
    public static final int vertical_only = 2131428957;
    public static final int videoEpisodeContentBtn = 2131428958;
    /**
     * video_surface (2131428963) and video_surface_container (2131428964) are separate values.
     * surface_container (2131428533) is yet another one, not the same constant under a shorter
     * name.
     */
    public static final int video_surface = 2131428963;
    public static final int video_surface_container = 2131428964;
    public static final int view_offset_helper = 2131428974;
    public static final int view_transition = 2131428975;
    /**
     * The three view_tree_* names are consecutive (2131428976 to 2131428978), ordered lifecycle,
     * saved_state, view_model by their suffixes.
     */
    public static final int view_tree_lifecycle_owner = 2131428976;
    public static final int view_tree_saved_state_registry_owner = 2131428977;
    public static final int view_tree_view_model_store_owner = 2131428978;
    public static final int viewpager = 2131428979;
    public static final int visible = 2131428980;
    public static final int visible_removing_fragment_view_tag = 2131428981;
    public static final int volume_progressbar = 2131428982;
    public static final int vp_main_lay = 2131428983;
    public static final int west = 2131428985;
    public static final int widget_container = 2131428986;
    public static final int withinBounds = 2131428988;
    public static final int wrap = 2131428989;
    public static final int wrap_content = 2131428990;
    public static final int wrap_content_constrained = 2131428991;
    public static final int x_left = 2131428992;
    public static final int x_right = 2131428993;
    /**
     * zero_corner_chip holds 2131428994, the largest value in the class. Every value lies from
     * 2131427329 to 2131428994, a spread of 1665, and stays well below Integer.MAX_VALUE
     * (2147483647). So each is a positive int, and subtracting any two cannot overflow.
     */
    public static final int zero_corner_chip = 2131428994;

    /**
     * The empty private constructor keeps any code outside the class from creating an instance.
     * Nothing inside the class calls it, so no R$id object is made here, and the fields are
     * reached only statically.
     */
    private R$id() {
    }
}
