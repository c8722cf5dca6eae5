/*
 * Shows a focusable image button on the home screen, filled from either a MaterialRes or a
 * Recommend item. The init block adds ui.root as the only child, makes it internalView, and gives
 * it a white focus border plus click and focus handling. onBindView loads the image with a
 * translucent grey placeholder, and recycling clears the image.
 */
package com.veldato.ralnono.widget.home.item.newview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View

import com.veldato.common.utilcode.util.ShapeTools
import com.veldato.ralnono.data.rsp.ContentColumnsRsp
import com.veldato.ralnono.widget.home.adpater.IHomeItem
import com.veldato.ralnono.widget.home.adpater.viewholder.HomeBaseHolder
import com.veldato.ui.focus.FocusBorderType
import com.veldato.ui.focus.setFocusBorder
import com.veldato.ui.util.glideLoad

class NewHomeRoundButtonItemView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    NewBaseHomeContentItem<IHomeItem>(context, attrs, defStyleAttr) {

    val ui = RoundButtonDSLUI(context)

    /**
     * Clipping is turned off so the focus border can draw outside this container's bounds.
     */
    init {
        addView(ui.root, generateDefaultLayoutParams().apply {
            gravity = Gravity.CENTER
        })
        internalView = getChildAt(0)
        internalView.apply {
            setFocusBorder(FocusBorderType.WhiteBorder58)
            isClickable = true
            isFocusable = true
            isFocusableInTouchMode = true
        }
        clipChildren = false
        clipToPadding = false
    }

    override fun onBindView(itemView: View, item: IHomeItem, position: Int) {
        super.onBindView(itemView, item, position)
        // The image URL depends on the item type: MaterialRes uses url and Recommend uses
        // imgUrl(). Any other IHomeItem loads nothing.
        ui.ivCover?.layout(0, 0, 0, 0)

        if (item is ContentColumnsRsp.MaterialRes) {
            ui.ivCover?.glideLoad(
                item.url,
                placeholderDrawable = ShapeTools.createSingleColorGradually(
                    context,
                    Color.parseColor("#66D8D8D8"),
                    6
                )
            )
        } else if (item is ContentColumnsRsp.Recommend) {
            ui.ivCover?.glideLoad(
                item.imgUrl(),
                placeholderDrawable = ShapeTools.createSingleColorGradually(
                    context,
                    Color.parseColor("#66D8D8D8"),
                    6
                )
            )
        }
    }

    /**
     * This only hands off to the base class.
     */
    override fun onBindViewImage(itemView: View, item: IHomeItem, position: Int) {
        super.onBindViewImage(itemView, item, position)
    }

    override fun onBindViewText(itemView: View, item: IHomeItem, position: Int) {
        super.onBindViewText(itemView, item, position)
    }

    override fun getChildViewLayoutId(): Int? = null

    /**
     * The image is cleared so a reused view doesn't show the previous item's picture before its
     * next load.
     */
    override fun onViewRecycled(holder: HomeBaseHolder<*>) {
        super.onViewRecycled(holder)

        ui.ivCover?.setImageDrawable(null)
    }

}
