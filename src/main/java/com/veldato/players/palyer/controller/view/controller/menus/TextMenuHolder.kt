/*
 * Inflates the text menu row layout against the RecyclerView parent without attaching it. It then
 * shows an item's title, with a checked mark that follows the item's selection flag.
 */
package com.veldato.players.palyer.controller.view.controller.menus

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import com.veldato.players.R
import com.veldato.players.palyer.controller.view.controller.menus.base.MenuItem

/**
 * <pre>
 * desc   : 文本菜单（仅展示文本）
 * </pre>
 */
class TextMenuHolder(context: Context, parent: ViewGroup) : MenuHolder(context, genTextMenuView(context, parent)) {

    companion object {
        private fun genTextMenuView(context: Context, parent: ViewGroup): View {
            return LayoutInflater.from(context).inflate(R.layout.item_player_ui_controller_text_menu, parent, false)
        }
    }

    /**
     * Looked up on first use and kept afterwards. NONE skips locking because the holder is bound
     * on the main thread.
     */
    private val title by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<CheckedTextView>(R.id.title) }


    /**
     * A null item, or a layout without the title view, leaves the row unchanged. Otherwise the
     * text and the checked state are both rewritten, so a reused row never keeps the previous
     * item's mark.
     */
    override fun bindData(menuItem: MenuItem?) {
        super.bindData(menuItem)
        menuItem ?: return
        title ?: return
        title?.text = menuItem.title
        title?.isChecked = menuItem.isSelected
    }

}
