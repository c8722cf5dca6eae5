/*
 * Callback that delivers an authorization result as an integer type plus a string value.
 */
package com.veldato.players.palyer.core.listener;

public interface OnAuthorizeResultListener {
    void onAuthorizeResult(int type, String value);
}
