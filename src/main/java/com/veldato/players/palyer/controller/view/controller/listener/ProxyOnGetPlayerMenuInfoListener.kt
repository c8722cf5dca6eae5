/*
 * Forwards every menu info call to the wrapped listener; it is open so subclasses can override
 * single calls.
 */
package com.veldato.players.palyer.controller.view.controller.listener

open class ProxyOnGetPlayerMenuInfoListener(listener: OnGetPlayerMenuInfoListener) :
    OnGetPlayerMenuInfoListener by listener
