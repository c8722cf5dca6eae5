/*
 * Shows one recommendation as a cover card built in code by DSLUI, which is why
 * getChildViewLayoutId returns null. The card root is added centred and stored as internalView,
 * which alone takes focus and clicks. onBindView fills the score, episode tip, title, cover image
 * and corner mark. onBindViewText fills the same text over a bundled placeholder, and it hides the
 * play icon and the tips background. resetFocusStatus then drives the title marquee and the play
 * icon as focus changes.
 */
package com.veldato.ralnono.widget.home.item.newview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import app.device.applyCornerMarkInfo
import com.veldato.ralnono.data.rsp.ContentColumnsRsp.Recommend
import com.veldato.ralnono.data.rsp.CornerMarkInfo
import com.veldato.ralnono.widget.home.adpater.viewholder.HomeBaseHolder
import com.veldato.ui.R
import com.veldato.ui.focus.FocusBorderType
import com.veldato.ui.focus.setFocusBorder
import com.veldato.ui.util.glideLoad

/**
 * 通用的封面显示UI
 */
class NewHomeCommonItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NewBaseHomeContentItem<Recommend>(context, attrs, defStyleAttr) {

    val ui = DSLUI(context)

    init {
        val root = ui.root
        val lp = generateDefaultLayoutParams()
        lp.apply { gravity = Gravity.CENTER }
        addView(root, lp)
        // The focus border and focus flags go on this first child rather than on the container.
        internalView = getChildAt(0)
        internalView.setFocusBorder(FocusBorderType.RoundRect)
        internalView.isClickable = true
        internalView.isFocusable = true
        internalView.isFocusableInTouchMode = true
        clipChildren = false
        clipToPadding = false
    }

    override fun onViewRecycled(holder: HomeBaseHolder<*>) {
        super.onViewRecycled(holder)
        // Clearing the drawable on recycle keeps the old cover from showing when the view is
        // reused.
        ui.ivCover?.setImageDrawable(null)
    }

    override fun onBindView(itemView: View, item: Recommend, position: Int) {
        super.onBindView(itemView, item, position)
        // Both branches set visibility, because a recycled view keeps whatever state the last item
        // left behind.
        val isHideScore = item.isHideScore()
        if (isHideScore) {
            ui.tvScore?.visibility = View.GONE
        } else {
            ui.tvScore?.visibility = View.VISIBLE
            ui.tvScore?.text = item.score
        }
        ui.tvTip?.text = item.showEpisodeNum

        val title = item.title
        // A null or empty title hides the title view entirely, so no blank line is left.
        if (title.isNullOrEmpty()) {
            ui.tvTitle?.visibility = View.GONE
        } else {
            ui.tvTitle?.visibility = View.VISIBLE
            ui.tvTitle?.text = item.title
        }

        // 重置封面布局
        ui.ivCover?.layout(0, 0, 0, 0)
        // 设置封面图片
        ui.ivCover?.let {
            it.glideLoad(item.imgUrl()) {
                // 加载完成后，去掉占位图
                ui.ivCover?.setBackgroundDrawable(null)
            }
        }
        ui.ivMark?.applyCornerMarkInfo(
            CornerMarkInfo(
                item.recommendMarkUrl ?: "",item.cornerMargin
            )
        )

        ui.showLyTipsBg(true)
        // The icon shows only while this view has focus and the item allows it.
        ui.ivIconPlay?.visibility =  if(hasFocus() && item.isShowPlayIcon()) View.VISIBLE else View.GONE
    }

    override fun onBindViewText(itemView: View, item: Recommend, position: Int) {
        super.onBindViewText(itemView, item, position)
        val isHideScore = item.isHideScore()
        if (isHideScore) {
            ui.tvScore?.visibility = View.GONE
        } else {
            ui.tvScore?.visibility = View.VISIBLE
            ui.tvScore?.text = item.score
        }
        // Text-only binding shows a bundled placeholder instead of loading the cover URL.
        ui.ivCover?.setImageResource(R.drawable.ic_mdd_logo_place_holder_bottom_none)
        ui.tvTip?.text = item.showEpisodeNum
        val title = item.title
        if (title.isNullOrEmpty()) {
            ui.tvTitle?.visibility = View.GONE
        } else {
            ui.tvTitle?.visibility = View.VISIBLE
            ui.tvTitle?.text = item.title
        }

        ui.ivIconPlay?.visibility =  View.GONE

        ui.showLyTipsBg(false)
    }

    override fun resetFocusStatus(hasFocus: Boolean, data: Recommend?) {
        super.resetFocusStatus(hasFocus, data)
        // The title scrolls as a marquee only while focused.
        ui.tvTitle?.setMarqueeStatus(hasFocus)
        // A null item counts as not showing the icon, so it stays gone.
        ui.ivIconPlay?.visibility =  if(hasFocus && (data?.isShowPlayIcon() == true)) View.VISIBLE else View.GONE
    }

    override fun getChildViewLayoutId(): Int? {
        return null
    }
}
