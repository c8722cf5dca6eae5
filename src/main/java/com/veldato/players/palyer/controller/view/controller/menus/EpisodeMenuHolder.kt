/*
 * Holds one episode row of a menu list as a bare TextView built in code, 260 by 80 through getDp,
 * with the menu text selector as background.
 */
package com.veldato.players.palyer.controller.view.controller.menus

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.veldato.players.R
import com.veldato.players.palyer.controller.view.controller.menus.base.MenuItem
import com.veldato.ui.tvlayout.getDp

class EpisodeMenuHolder(context: Context, parent: ViewGroup) : MenuHolder(context, genSeriesMenuView(context)) {

    companion object {
        private fun genSeriesMenuView(context: Context): View {
            return TextView(context).apply {
                layoutParams = ViewGroup.LayoutParams(getDp(260), getDp(80))
                background = ContextCompat.getDrawable(context, R.drawable.selector_player_ui_controller_menu_text_bg)
            }
        }
    }

    /**
     * Stores the item in the base holder first, then writes its title into the root view. The cast
     * holds because genSeriesMenuView only ever builds a TextView. A null item sets the text to
     * null.
     */
    override fun bindData(menuItem: MenuItem?) {
        super.bindData(menuItem)
        (itemView as TextView).text = menuItem?.title
    }

}
