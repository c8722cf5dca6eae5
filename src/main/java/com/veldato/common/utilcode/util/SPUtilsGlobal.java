package com.veldato.common.utilcode.util;

import com.blankj.utilcode.util.SPUtils;

/**
 * The app-wide key-value store that the app and the player module share (server IP, player switches, chosen
 * bit stream): utilcode's SPUtils over the shared preferences file "sp_global".
 */
public final class SPUtilsGlobal {
    private static final String SP_NAME = "sp_global";

    private SPUtilsGlobal() {
    }

    public static SPUtils getInstance() {
        return SPUtils.getInstance(SP_NAME);
    }
}
