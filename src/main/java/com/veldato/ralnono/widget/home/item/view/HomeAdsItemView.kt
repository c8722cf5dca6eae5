/*
 * A home tile that shows an advertising image sized by itemStyle: the style picks one of three
 * heights and one of five widths. The image URL is loaded on the first layout, with a default
 * poster as placeholder.
 */
package com.veldato.ralnono.widget.home.item.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.veldato.ralnono.R
import com.veldato.ralnono.data.rsp.ContentColumnsRsp
import com.veldato.ralnono.widget.rc.SimpleRcImageView

import util.DimenUtils
import util.ImageLoader

class HomeAdsItemView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    itemData:ContentColumnsRsp.MaterialRes,
    itemStyle:Int) : BaseHomeContentItem<ContentColumnsRsp.MaterialRes>(context,attrs,defStyleAttr,itemData,itemStyle) {
    override fun getChildViewLayoutId(): Int {
        return R.layout.view_content_item_ad
    }

    override fun onBindView(itemView: View, item: ContentColumnsRsp.MaterialRes) {
        ImageLoader.loadUrl(
            findViewById<SimpleRcImageView>(R.id.ivCover),
            item.getUrl(),
            R.drawable.poster_default
        )
    }

    override fun getH(): Int {
        // Styles 1–4 and 6 share the tallest height. For example, style 9 falls in the 221 group
        // here and the 536 group in getW. Style 5 and unknown styles give 0.
        return when(itemStyle){
            1, 2, 3, 4, 6 -> DimenUtils.adapt(374)
            7, 8, 9, 10, 11 -> DimenUtils.adapt(221)
            12, 13, 14, 15, 16 -> DimenUtils.adapt(166)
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
