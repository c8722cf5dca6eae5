/*
 * Builds the same single-button home tile as the ads variant, using the same layout, the same
 * scaled 250 by 117 size and the same style tag. The difference is that the tile is backed by a
 * Recommend, and its cover image comes from imgUrl().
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

class HomeRoundButtonCommonItemView(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    itemData: ContentColumnsRsp.Recommend,
    itemStyle: Int = 0
) : BaseHomeContentItem<ContentColumnsRsp.Recommend>(
    context,
    attrs,
    defStyleAttr,
    itemData = itemData,
    itemStyle = itemStyle,
) {

    init {
        // Stores style value 5 under home_rc_item_style, matching the ads button tile.
        setTag(R.id.home_rc_item_style, 5)
    }

    override fun getW(): Int = DimenUtils.scale(250)

    override fun getH(): Int = DimenUtils.scale(117)

    override fun getChildViewLayoutId(): Int {
        return R.layout.layout_item_home_single_button
    }


    override fun onBindView(itemView: View, item: ContentColumnsRsp.Recommend) {
        // The image address comes from item.imgUrl() rather than a plain field, and
        // shape_channel_pic_bg is handed to ImageLoader with it.
        ImageLoader.load(
            itemView.findViewById<SimpleRcImageView>(R.id.ivCover),
            item.imgUrl(),
            R.drawable.shape_channel_pic_bg
        )
    }
}
