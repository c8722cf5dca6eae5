/*
 * Contract for views that react to a ViewStatus passed to onStatus.
 */
package com.veldato.players.palyer.controller.view.controller.menus.base

interface StatusView {
    fun onStatus(status: ViewStatus)
}
