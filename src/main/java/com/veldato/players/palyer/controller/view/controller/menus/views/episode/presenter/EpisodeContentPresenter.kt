/*
 * Renders one EpisodeMenuItem as an episode button in a menu list. The holder inflates the layout,
 * whose root must be a VideoEpisodeContentBtn, and finds the label and corner-mark views once.
 * Each bind sets the label, the corner mark and the selected state again, so a recycled view does
 * not keep state from its previous item. Items of any other type are left untouched.
 */
package com.veldato.players.palyer.controller.view.controller.menus.views.episode.presenter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.veldato.players.R
import com.veldato.players.palyer.controller.view.controller.menus.base.ViewStatus
import com.veldato.players.palyer.controller.view.controller.menus.listitems.EpisodeMenuItem
import com.veldato.players.palyer.controller.view.controller.menus.views.episode.view.VideoEpisodeContentBtn
import com.veldato.ui.util.setNumFontSafe
import widget.ItemPresenter

/**
 * 分集选项
 */
class EpisodeContentPresenter : ItemPresenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ItemPresenter.Holder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_menu_episode_content_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(
        viewHolder: ItemPresenter.Holder,
        item: Any,
    ) {
        if (item is EpisodeMenuItem) {
            val episodeInfo = item.episodeInfo
            val episodeNum = episodeInfo.episodeNum.toString()
            if (!TextUtils.isEmpty(episodeNum)) {
                val holder = viewHolder as ViewHolder
                // contentType 2 gets the same 预 prefix that EpisodeGroupHelper.getGroupName puts
                // on group labels.
                if (episodeInfo.contentType == 2) {
                    holder.mTvEpisodeContent.text = "预$episodeNum"
                } else {
                    holder.mTvEpisodeContent.text = episodeNum
                }
                // This is the same view as holder.contentBtn, because both are casts of the root
                // view.
                val contentBtn = viewHolder.view as VideoEpisodeContentBtn
                val cornerUrl = episodeInfo.cornerUrl
                // With no URL the mark is set to GONE, so a recycled view shows no image from
                // another item. Otherwise Glide loads the URL into it.
                if (cornerUrl == null || cornerUrl.isEmpty() ){
                    holder.ivCornerMark.visibility = View.GONE
                } else {
                    holder.ivCornerMark.visibility = View.VISIBLE
                    Glide.with(holder.ivCornerMark.context)
                        .load(episodeInfo.cornerUrl)
                        .into(holder.ivCornerMark)
                }

                // A selected item shows the playing indicator with its focus off. An unselected
                // item hides the indicator and leaves its focus state unchanged.
                if (item.isSelected) {
                    holder.contentBtn.onStatus(ViewStatus.Selected)
                    contentBtn.setPlayingShow(true)
                    contentBtn.setPlayingFocus(false)
                } else {
                    holder.contentBtn.onStatus(ViewStatus.Normal)
                    contentBtn.setPlayingShow(false)
                }
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: ItemPresenter.Holder) {
    }

    class ViewHolder(
        view: View,
    ) : ItemPresenter.Holder(view) {
        val mTvEpisodeContent: TextView
        val ivCornerMark: ImageView
        val ivPlaying: ImageView
        val contentBtn: VideoEpisodeContentBtn

        init {
            mTvEpisodeContent = view.findViewById(R.id.mTvEpisodeContent)
            mTvEpisodeContent.setNumFontSafe()
            ivCornerMark = view.findViewById(R.id.ivCornerMark)
            ivPlaying = view.findViewById(R.id.ivPlaying)
            // This throws ClassCastException if the layout root is not a VideoEpisodeContentBtn.
            contentBtn = view as VideoEpisodeContentBtn
        }
    }
}
