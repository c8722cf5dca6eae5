/*
 * RecyclerView adapter that shows a list of MenuItem subclasses and picks a holder class by each
 * item's MenuType. setData replaces the whole list and redraws everything. getItemViewType turns
 * an item's type into its enum ordinal, and onCreateViewHolder maps that ordinal back to a holder
 * class. A click on a row goes to the listener from setItemClickListener, with the row view, the
 * item and its position.
 */
package com.veldato.players.palyer.controller.view.controller.menus

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldato.players.palyer.controller.view.controller.menus.base.MenuItem
import com.veldato.players.palyer.controller.view.controller.menus.base.MenuItemClickListener
import com.veldato.players.palyer.controller.view.controller.menus.enums.MenuType

class MenuItemAdapter<T : MenuItem> : RecyclerView.Adapter<MenuHolder>() {
    private val menuItems = arrayListOf<T>()
    private var menuItemClickListener: MenuItemClickListener? = null
    override fun getItemCount(): Int = menuItems.size

    /**
     * The enum ordinal serves as the view type. A position outside the list or a null type gives
     * -1, and onCreateViewHolder's else branch turns that into a TextMenuHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return menuItems.getOrNull(position)?.type?.ordinal ?: -1
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(menuItems: List<T>) {
        this.menuItems.clear()
        this.menuItems.addAll(menuItems)
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: MenuItemClickListener?) {
        menuItemClickListener = listener
    }

    /**
     * Positions beyond the list leave the holder unbound. The click lambda captures menuItem and
     * position when the row is bound, so a click reports the values from the last bind, not any
     * later change to the list.
     */
    override fun onBindViewHolder(holder: MenuHolder, position: Int) {
        val menuItem = menuItems.getOrNull(position) ?: return
        holder.bindData(menuItem)
        holder.itemView.setOnClickListener {
            menuItemClickListener?.onMenuItemClick(holder.itemView,menuItem,position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuHolder {
        return when (viewType) {
            MenuType.More.ordinal -> TextMenuHolder(parent.context, parent)
            MenuType.EpisodeSkip.ordinal -> TextMenuHolder(parent.context, parent)
            MenuType.Resolution.ordinal -> TextMenuHolder(parent.context, parent)
            MenuType.PlaySpeed.ordinal -> TextMenuHolder(parent.context, parent)
            MenuType.Language.ordinal -> TextMenuHolder(parent.context, parent)
            MenuType.ShortEpisode.ordinal -> RecommendMenuHolder(parent.context, parent)
            MenuType.Episode.ordinal -> EpisodeMenuHolder(parent.context, parent)
            MenuType.Series.ordinal -> SeriesMenuHolder(parent.context, parent)
            else -> TextMenuHolder(parent.context, parent)
        }
    }
}
