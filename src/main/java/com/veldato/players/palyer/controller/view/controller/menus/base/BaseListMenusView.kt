/*
 * Base for menus whose content is a horizontal leanback grid of MenuItem entries. setData fills an
 * ArrayObjectAdapter whose presenters come from MenuPresenterSelector, and MyItemBridgeAdapter
 * binds that adapter to the grid built in getMenuContent. getMenuContent must have run before
 * setData's posted step, because that step uses rv. Focus changes put each StatusView row into
 * Focused, Selected or Normal. Clicks run onItemClick and then the listener.
 */
package com.veldato.players.palyer.controller.view.controller.menus.base

import android.content.Context
import android.view.View
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.Presenter
import com.veldato.players.palyer.controller.adapter.MyItemBridgeAdapter
import com.veldato.players.palyer.controller.view.KeepFocusHorizontalGridView
import com.veldato.players.palyer.controller.view.controller.menus.presenter.MenuPresenterSelector
import com.veldato.ui.tvlayout.getDp

abstract class BaseListMenusView<T : MenuItem>(context: Context) : BaseMenuView<List<T>>(context) {

    lateinit var rv: KeepFocusHorizontalGridView

    val mPresenter: MenuPresenterSelector by lazy {
        MenuPresenterSelector()
    }
    val mAdapter: ArrayObjectAdapter by lazy {
        ArrayObjectAdapter(mPresenter)
    }
    val mBridgeAdapter: MyItemBridgeAdapter by lazy {
        object : MyItemBridgeAdapter(mAdapter) {
            /**
             * A row losing focus shows Selected when its position matches getSelectedPos, and
             * Normal otherwise. Views that are not a StatusView are left alone.
             */
            override fun getOnItemFocusChangedListener() = MyItemBridgeAdapter.OnItemFocusChangedListener { _, itemViewHolder, _, hasFocus, pos ->

                if (hasFocus) { // Focus
                    (itemViewHolder.view as? StatusView)?.onStatus(ViewStatus.Focused)
                } else if (pos == getSelectedPos()) { // Selected but NoFocus
                    (itemViewHolder.view as? StatusView)?.onStatus(ViewStatus.Selected)
                } else {// Normal
                    (itemViewHolder.view as? StatusView)?.onStatus(ViewStatus.Normal)
                }
            }

            override fun getOnItemViewClickedListener() = MyItemBridgeAdapter.OnItemViewClickedListener { _, itemViewHolder, item, pos ->
                onItemClick(itemViewHolder, item, pos)
                // The listener gets the entry from data at that position, not the clicked object.
                // A position past data's end skips the listener.
                data?.getOrNull(pos)?.let { menuItemClickListener?.onMenuItemClick(itemViewHolder.view, it, pos) }
            }

            override fun getOnViewBindListener() = MyItemBridgeAdapter.OnViewBindListener {
                    _, _, _, _ ->
            }
        }
    }

    /**
     * Returns the index of the first selected item. It gives -1 when data has items but none is
     * selected, and 0 when data is null.
     */
    fun getSelectedPos() = data?.indexOfFirst { it.isSelected } ?: 0

    open fun getItemSpacePx(): Int {
        return getDp(12)
    }

    override fun getMenuContent(context: Context): View {
        return KeepFocusHorizontalGridView(context).apply {
            rv = this
            isFocusable = true
            isFocusableInTouchMode = true
            id = View.generateViewId()
            setClipToPadding(false)
            itemAnimator = null
            setItemSpacing(getItemSpacePx())
            setCanFocusOutHorizontal(false)
            setCanFocusOutVertical(false)
            adapter = mBridgeAdapter
            fadingLeftEdge = true
            setFadingLeftEdgeLength(getDp(92))
            fadingRightEdge = true
            setFadingRightEdgeLength(getDp(92))
        }
    }

    override fun getMenuContentHPadding(): Int {
        return getDp(92)
    }

    /**
     * A list equal to the current one changes nothing, so the adapter is not refilled and focus
     * stays where it is.
     */
    override fun setData(data: List<T>) {
        if (this.data == data) {
            return
        }
        super.setData(data)
        mAdapter.clear()
        mAdapter.addAll(0, data)

        // Posted so the grid has taken the new items before focus and selection move to the
        // selected entry.
        post {
            rv.setCurrentFocusPosition(getSelectedPos())
            rv.setSelectedPosition(getSelectedPos())
        }
    }

    open fun onItemClick(itemViewHolder: Presenter.ViewHolder, item: Any?, pos: Int) {

    }
}
