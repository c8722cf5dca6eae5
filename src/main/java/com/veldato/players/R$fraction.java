/*
 * Holds int resource IDs for fraction resources, all sharing the 0x7f0a prefix. Every field is a
 * compile-time constant, so callers inline the values.
 */
package com.veldato.players;

public final class R$fraction {
    public static final int lb_browse_header_unselect_alpha = 0x7f0a0000;
    public static final int lb_browse_rows_scale = 0x7f0a0001;
    public static final int lb_focus_zoom_factor_large = 0x7f0a0002;
    public static final int lb_focus_zoom_factor_medium = 0x7f0a0003;
    public static final int lb_focus_zoom_factor_small = 0x7f0a0004;
    /**
     * The entry index jumps here from 0x0004 to 0x0006, so these IDs cannot be stepped through one
     * at a time.
     */
    public static final int lb_focus_zoom_factor_xsmall = 0x7f0a0006;
    public static final int lb_search_bar_speech_orb_max_level_zoom = 0x7f0a0009;
    public static final int lb_search_orb_focused_zoom = 0x7f0a000a;
    public static final int lb_view_active_level = 0x7f0a000b;
    public static final int lb_view_dimmed_level = 0x7f0a000c;

    private R$fraction() {
    }
}
