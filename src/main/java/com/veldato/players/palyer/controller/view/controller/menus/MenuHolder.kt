/*
 * Base row holder for the player menus: keeps the Context and the item last passed to bindData, so
 * subclasses and click code can read what a row shows.
 */
package com.veldato.players.palyer.controller.view.controller.menus

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.veldato.players.palyer.controller.view.controller.menus.base.MenuItem

/**
 * <pre>
 * desc   : 各个菜单的ViewHolder基类
 * </pre>
 */
abstract class MenuHolder(val context: Context, view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Written only by bindData; null before the first bind or after binding null.
     */
    var menuItem:MenuItem? = null

    open fun bindData(menuItem: MenuItem?) {
        this.menuItem = menuItem
    }

}
