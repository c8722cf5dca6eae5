/*
 * Holds compile-time int constants that identify animation resources, so code can pass an ID to
 * resource-loading calls instead of a name. Each value follows the Android resource ID layout: the
 * top byte 0x7f marks the app's own package, the next byte 0x01 is the type shared by every field
 * here, and the low 16 bits give the entry index. The fields are listed in name order, and their
 * IDs rise in that same order.
 */
package com.veldato.players;

public final class R$anim {
        public static final int abc_fade_in = 0x7f010000;
        public static final int abc_fade_out = 0x7f010001;
        public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
        public static final int abc_popup_enter = 0x7f010003;
        public static final int abc_popup_exit = 0x7f010004;
        public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
        public static final int abc_slide_in_bottom = 0x7f010006;
        public static final int abc_slide_in_top = 0x7f010007;
        public static final int abc_slide_out_bottom = 0x7f010008;
        public static final int abc_slide_out_top = 0x7f010009;
        public static final int abc_tooltip_enter = 0x7f01000a;
        public static final int abc_tooltip_exit = 0x7f01000b;
        /**
         * The entry index jumps from 0x000b to 0x000e here, so the IDs are not consecutive; never
         * derive one ID from another by adding an offset.
         */
        public static final int bottom_in = 0x7f01000e;
        public static final int bottom_out = 0x7f01000f;
        public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f010010;
        public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010011;
        public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f010012;
        public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010013;
        public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010014;
        public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010015;
        public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010016;
        public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010017;
        public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010018;
        public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f010019;
        public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f01001a;
        public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f01001b;
        public static final int design_bottom_sheet_slide_in = 0x7f01001c;
        public static final int design_bottom_sheet_slide_out = 0x7f01001d;
        public static final int design_snackbar_in = 0x7f01001e;
        public static final int design_snackbar_out = 0x7f01001f;
        public static final int fragment_fast_out_extra_slow_in = 0x7f010022;
        public static final int lb_decelerator_2 = 0x7f010026;
        public static final int lb_decelerator_4 = 0x7f010027;
        public static final int mtrl_bottom_sheet_slide_in = 0x7f010028;
        public static final int mtrl_bottom_sheet_slide_out = 0x7f010029;
        public static final int mtrl_card_lowers_interpolator = 0x7f01002a;
        /**
         * The index skips again here, from 0x002a to 0x002d, so gaps can appear anywhere in the
         * sequence.
         */
        public static final int window_bottom_in = 0x7f01002d;
        public static final int window_bottom_out = 0x7f01002e;
        public static final int window_ios_in = 0x7f01002f;
        public static final int window_ios_out = 0x7f010030;
        public static final int window_left_in = 0x7f010031;
        public static final int window_left_out = 0x7f010032;
        public static final int window_right_in = 0x7f010033;
        public static final int window_right_out = 0x7f010034;
        public static final int window_scale_in = 0x7f010035;
        public static final int window_scale_out = 0x7f010036;
        public static final int window_top_in = 0x7f010037;
        public static final int window_top_out = 0x7f010038;

        /**
         * The private constructor blocks instances, so the class only groups constants; being
         * static final ints with constant values, they are inlined into the code that reads them.
         */
        private R$anim() {
        }
    }
