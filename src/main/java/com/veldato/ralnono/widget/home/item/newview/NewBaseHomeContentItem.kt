/*
 * Base frame for home tiles: the outer frame is neither focusable nor clickable, while its first
 * child, internalView, takes focus, clicks and scaling. Subclasses either return a layout to
 * inflate or return null and assign internalView themselves. Binding stores the item in tags and
 * sizes the frame to itemWidth × groupHeight and the inner view to itemWidth × itemHeight.
 * resetFocusStatus then scales the inner view according to focus and style.
 */
package com.veldato.ralnono.widget.home.item.newview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.veldato.ralnono.R
import com.veldato.ralnono.widget.home.adpater.IHomeItem
import com.veldato.ralnono.widget.home.adpater.viewholder.HomeBaseHolder
import com.veldato.ui.focus.setFocusBorder
import com.veldato.ui.focus.setFocusScaleRatio
import com.veldato.ui.tvlayout.TvFrameLayout

abstract class NewBaseHomeContentItem<T : IHomeItem> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TvFrameLayout(context, attrs, defStyleAttr) {

    /**
     * Must be assigned before any bind or recycle, either by the inflation below or by a subclass
     * init; otherwise Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var internalView: View


    /**
     * Never changed here; subclasses change group behaviour by overriding isGroupView.
     */
    private var _isGroupView = false


    /**
     * This block runs before subclass property initializers, so getChildViewLayoutId overrides
     * must not read subclass fields.
     */
    init {
        isClickable = false
        isFocusable = false
        isFocusableInTouchMode = false
        clipChildren = false
        clipToPadding = false
        id = if (id == View.NO_ID) viewid.generateViewId() else id
        getChildViewLayoutId()?.let {
            LayoutInflater.from(context).inflate(it, this, true)
            internalView = getChildAt(0)
            internalView.setFocusBorder(null)
            // The cast assumes the inflated child got FrameLayout.LayoutParams from this
            // container.
            internalView.layoutParams = (internalView.layoutParams as FrameLayout.LayoutParams).apply {
                gravity = if (this@NewBaseHomeContentItem is NewHomeTitleView) {
                    Gravity.START or Gravity.CENTER_VERTICAL
                } else {
                    Gravity.CENTER
                }
            }
        }

    }


    abstract fun getChildViewLayoutId(): Int?

    open fun getLastFocusedView(): View {
        return internalView
    }

    open fun isGroupView(): Boolean {
        return _isGroupView
    }


    /**
     * Example: itemWidth 300, itemHeight 200 and groupHeight 260 give a 300×260 frame with a
     * 300×200 centered inner view, leaving 30 px above and below.
     */
    open fun onBindView(itemView: View, item: T, position: Int) {
        setTag(R.id.item_home_content_data_bean, item)
        setTag(R.id.position, position)
        internalView.setTag(R.id.item_home_content_data_bean, item)
        // styles 1, 7 and 12 use a smaller focus scale
       if (item.itemStyle == 1 || item.itemStyle == 7 || item.itemStyle == 12) {
           internalView.setFocusScaleRatio(1.05f)
       }else{
           internalView.setFocusScaleRatio(1.1f)
       }
        layoutParams = layoutParams.apply {
            width = item.itemWidth
            height = item.groupHeight
        }

        internalView.layoutParams = (internalView.layoutParams as FrameLayout.LayoutParams).apply {
            width = item.itemWidth
            height = item.itemHeight
        }
        // Reapplies the scale for the current focus so a reused view does not keep a stale scale.
        resetFocusStatus(hasFocus(), item)

    }
    open fun onBindViewImage(itemView: View, item: T, position: Int) {
    }



    /**
     * Sets the same tags and sizes as onBindView but leaves the focus scale ratio and the current
     * scale untouched.
     */
    open fun onBindViewText(itemView: View, item: T, position: Int) {
        setTag(R.id.item_home_content_data_bean, item)
        setTag(R.id.position, position)
        internalView.setTag(R.id.item_home_content_data_bean, item)

        layoutParams = layoutParams.apply {
            width = item.itemWidth
            height = item.groupHeight
        }
        internalView.layoutParams = (internalView.layoutParams as FrameLayout.LayoutParams).apply {
            width = item.itemWidth
            height = item.itemHeight
        }

    }


    open fun onViewRecycled(holder: HomeBaseHolder<*>) {
        // Unchecked cast of the tag set during binding; gives null if no bind has happened.
        val item = internalView.getTag(R.id.item_home_content_data_bean) as? T
        resetFocusStatus(false, item)
    }


    open fun resetFocusStatus(hasFocus: Boolean, data: T?){
        // Group views keep whatever scale they have.
        if (!isGroupView()) {
            if (hasFocus) {
                // A null item takes the 1.1 branch.
                val ratio = when(data?.itemStyle){
                    1, 7, 12 ->{
                        1.05f
                    }else ->{
                        1.1f
                    }
                }
                internalView.scaleX = ratio
                internalView.scaleY = ratio
            } else {
                internalView.scaleX = 1f
                internalView.scaleY = 1f
            }
        }
    }
}
