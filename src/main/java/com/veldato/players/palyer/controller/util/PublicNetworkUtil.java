package com.veldato.players.palyer.controller.util;

import android.content.Context;

import app.session.SessionStore;

/**
 * Base URL of the player's own endpoints (watermark): the server the app's setting points at.
 */
public class PublicNetworkUtil {
    public static String getWaterMakerHead(Context context) {
        String base = SessionStore.INSTANCE.getToken();
        if (base == null) {
            return "";
        }
        return base.endsWith("/") ? base : base + "/";
    }
}
