/*
 * Holds three int IDs for boolean resources, all under package byte 0x7f and type byte 0x03.
 */
package com.veldato.players;

public final class R$bool {
        public static final int abc_action_bar_embed_tabs = 0x7f030000;
        public static final int abc_config_actionMenuItemAllCaps = 0x7f030001;
        public static final int mtrl_btn_textappearance_all_caps = 0x7f030005;

        private R$bool() {
        }
    }
