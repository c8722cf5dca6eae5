/*
 * A home tile for a recommended title, showing a cover, score, episode tip, title, an optional
 * corner mark and a play icon. itemStyle defaults to the data's own style and picks the tile size
 * the same way as the ad tile. getImgH gives the cover a shorter height than the tile. All views
 * are filled in onBindView, which the base class runs once after the first layout.
 */
package com.veldato.ralnono.widget.home.item.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.veldato.ralnono.R
import com.veldato.ralnono.data.rsp.ContentColumnsRsp
import com.veldato.ralnono.widget.MarqueeTextView
import com.veldato.ralnono.widget.rc.SimpleRcImageView

import util.DimenUtils
import util.ImageLoader

/**
 * 首页展示
 */
class HomeCommonItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    itemData: ContentColumnsRsp.Recommend,
    itemStyle:Int = itemData.style) : BaseHomeContentItem<ContentColumnsRsp.Recommend>(context,attrs,defStyleAttr,itemData,itemStyle) {
    override fun getChildViewLayoutId(): Int {
        return R.layout.view_content_item_common
    }

    override fun onBindView(itemView: View, item: ContentColumnsRsp.Recommend) {
        // The cover takes the full tile width and the style-dependent height from getImgH.
        findViewById<SimpleRcImageView>(R.id.ivCover).layoutParams =
            ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, getImgH())

        val isHideScore = item.isHideScore
        // Both branches set visibility, so whether the score shows depends only on isHideScore.
        if(isHideScore){
            findViewById<TextView>(R.id.tvScore).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.tvScore).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvScore).text = item.score
        }
        findViewById<TextView>(R.id.tvTip).text = item.showEpisodeNum
        findViewById<MarqueeTextView>(R.id.tvTitle).text = item.title
        ImageLoader.loadUrl(
            findViewById<SimpleRcImageView>(R.id.ivCover),
            item.imgUrl(),
            R.drawable.poster_default
        )
        // A null or empty mark URL hides the mark instead of loading it.
        if(!TextUtils.isEmpty(item.recommendMarkUrl)){
            findViewById<ImageView>(R.id.ivMark).visibility = View.VISIBLE
            ImageLoader.loadUrl(findViewById<ImageView>(R.id.ivMark), item.recommendMarkUrl)
        }else{
            findViewById<ImageView>(R.id.ivMark).visibility = View.GONE
        }


        // Focus is checked only during binding, so the play icon reflects the focus at the first
        // layout and is not refreshed here when focus changes later.
        findViewById<ImageView>(R.id.ivIconPlay).visibility =  if(hasFocus() && item.isShowPlayIcon){
            View.VISIBLE
        }else{
            View.GONE
        }
    }
    private fun getImgH(): Int {
        return when(itemStyle){
            1, 2, 3, 4, 6 -> DimenUtils.adapt(374)
            7, 8, 9, 10, 11 -> DimenUtils.adapt(221)
            12, 13, 14, 15, 16 -> DimenUtils.adapt(166)
            else -> 0
        }
    }

    /**
     * For the same style, each tile height is 46, 47 or 48 more than getImgH before adaptation.
     * For example, style 13 gives 214 here against 166 for the cover.
     */
    override fun getH(): Int {
        return when(itemStyle){
            1, 2, 3, 4, 6 -> DimenUtils.adapt(420)
            7, 8, 9, 10, 11 -> DimenUtils.adapt(268)
            12, 13, 14, 15, 16 -> DimenUtils.adapt(214)
            else -> 0
        }
    }

    override fun getW(): Int {
        return when(itemStyle){
            1, 7, 12 -> DimenUtils.adapt(1680)
            2, 8, 13 -> DimenUtils.adapt(822)
            3, 9, 14 -> DimenUtils.adapt(536)
            4, 10, 15 -> DimenUtils.adapt(393)
            6, 11, 16 -> DimenUtils.adapt(250)
            else -> 0
        }
    }
}
