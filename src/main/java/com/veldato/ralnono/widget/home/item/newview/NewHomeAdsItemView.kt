/*
 * Ad tile whose UI is built in code by ADDSLUI rather than inflated, so the base init skips
 * inflation and this init adds ui.root and makes it internalView. The inner view gets a white
 * focus border and is made clickable and focusable. A full bind loads the item url into the cover
 * with a translucent placeholder, a text-only bind shows a bundled placeholder image, and
 * recycling clears the cover.
 */
package com.veldato.ralnono.widget.home.item.newview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import com.veldato.common.utilcode.util.ShapeTools
import com.veldato.ralnono.data.rsp.ContentColumnsRsp
import com.veldato.ralnono.widget.home.adpater.viewholder.HomeBaseHolder
import com.veldato.ui.focus.FocusBorderType
import com.veldato.ui.focus.setFocusBorder
import com.veldato.ui.util.glideLoad

class NewHomeAdsItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NewBaseHomeContentItem<ContentColumnsRsp.MaterialRes>(context, attrs, defStyleAttr) {


    /**
     * Initialized before the init block below, because Kotlin runs initializers in declaration
     * order.
     */
    val ui: ADDSLUI = ADDSLUI(context)

    override fun getChildViewLayoutId(): Int? {
        return null
    }


    init {

        // Added as the only child, so getChildAt(0) below returns ui.root.
        addView(ui.root,generateDefaultLayoutParams().apply {
            gravity = Gravity.CENTER
        } )
        internalView = getChildAt(0)
        internalView.setFocusBorder(FocusBorderType.WhiteBorder10)
        internalView.isClickable = true
        internalView.isFocusable = true
        internalView.isFocusableInTouchMode = true
        clipChildren = false
        clipToPadding = false

    }




    override fun onViewRecycled(holder: HomeBaseHolder<*>) {
        super.onViewRecycled(holder)
        // Drops the old image so a reused tile does not show the previous ad.
        ui.ivCover?.setImageDrawable(null)
    }



    override fun onBindViewText(itemView: View, item: ContentColumnsRsp.MaterialRes, position: Int) {
        super.onBindViewText(itemView, item, position)
        // Shows a local placeholder instead of loading the item url.
        ui.ivCover?.setImageResource(com.veldato.ui.R.drawable.ic_mdd_logo_place_holder_bottom_none)
    }

    override fun onBindViewImage(itemView: View, item: ContentColumnsRsp.MaterialRes, position: Int) {
        super.onBindViewImage(itemView, item, position)

    }

    override fun onBindView(itemView: View, item: ContentColumnsRsp.MaterialRes, position: Int) {
        super.onBindView(itemView, item, position)


        ui.ivCover?.layout(0, 0, 0, 0)
        // The placeholder is built by ShapeTools; the trailing block removes the cover's
        // background.
        ui.ivCover?.glideLoad(item.url,
            placeholderDrawable = ShapeTools.createSingleColorGradually(
                context, Color.parseColor("#66D8D8D8"), 6
            )
        ){
            ui.ivCover?.background = null
        }
    }

}
