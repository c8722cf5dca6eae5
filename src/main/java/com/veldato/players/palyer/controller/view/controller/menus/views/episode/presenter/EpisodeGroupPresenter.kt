/*
 * Renders an EpisodeBean as a group label. It colours the label by comparing the bean's index,
 * which is the group ordinal set by EpisodeGroupHelper.groupEpisodes, with selectIndex.
 */
package com.veldato.players.palyer.controller.view.controller.menus.views.episode.presenter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.veldato.players.R
import com.veldato.players.palyer.core.model.EpisodeBean
import com.veldato.ui.util.setNumFontSafe
import widget.ItemPresenter

/**
 * 分集分组选项
 */
class EpisodeGroupPresenter : ItemPresenter() {
    /**
     * This is a plain field, so changing it recolours nothing until the rows are bound again. The
     * default of 0 highlights the first group.
     */
    var selectIndex: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup): ItemPresenter.Holder {
        val episodePresenter = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_menu_episode_group_layout, parent, false)
        return ViewHolder(episodePresenter)
    }

    override fun onBindViewHolder(
        viewHolder: ItemPresenter.Holder,
        item: Any,
    ) {
        if (item is EpisodeBean) {
            val holder = viewHolder as ViewHolder
            holder.mTvEpisodeGroup.text = item.groupName
            // Every bind sets one of the two colours, so a recycled row does not keep another
            // group's highlight.
            if (item.index == selectIndex) {
                holder.mTvEpisodeGroup.setTextColor(Color.parseColor("#00C1FF"))
            } else {
                holder.mTvEpisodeGroup.setTextColor(Color.parseColor("#B3FFFFFF"))
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: ItemPresenter.Holder) {
    }

    class ViewHolder(
        view: View,
    ) : ItemPresenter.Holder(view) {
        val mTvEpisodeGroup: TextView

        init {
            mTvEpisodeGroup = view.findViewById(R.id.mTvEpisodeGroup)
            mTvEpisodeGroup.setNumFontSafe()
        }
    }
}
