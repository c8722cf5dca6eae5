/*
 * A focusable, clickable filter label that must sit in a FilterHorizontalLinearLayout row, with
 * rows stacked inside a TvLinearLayout three parents up. Gaining focus restyles the label, marks
 * its row as chosen and unmarks the row stored in a tag on that outer layout, then restyles every
 * label in both rows. A click keeps at most one selected label per row through a tag on the row.
 * Vertical helpers find the row's index and choose a label in a neighbouring row. The external
 * listener is called only after this internal state is updated.
 */
package com.veldato.ralnono.widget.filter

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import app.device.dpToPx
import app.device.pxToDp
import com.blankj.utilcode.util.LogUtils
import com.veldato.ralnono.R
import com.veldato.ui.tvlayout.TvLinearLayout
import com.veldato.ui.util.setTextColorById

class FilterTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), View.OnFocusChangeListener , View.OnClickListener {

    private val TAG = "FilterTextView"

    init {
        id = viewid.generateViewId()
        isFocusable = true
        isClickable = true
        isFocusableInTouchMode = true

        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        val _16 = dpToPx(16)
        val _11 = dpToPx(11)

        setPadding(_16, _11, _16, _11)

        setTextColorById(com.veldato.ui.R.color._70_B3FFFFFF)

        // The value is converted with pxToDp and then applied as dip units.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32.pxToDp().toFloat())

        onFocusChangeListener = this
        setOnClickListener(this)
    }

    /**
     * Tracks which row holds focus through a tag on the outer vertical layout. Only the previous
     * row and the new row are restyled.
     */
    private fun setFilterTextViewLinearLayoutViewStatus() {

        fun setTextViewStatus(layout: FilterHorizontalLinearLayout) {
            val count = layout.childCount
            for (i in 0 until count) {
                // Every child of a row is cast, so a row may contain only FilterTextView children.
                val item = layout.getChildAt(i) as FilterTextView
                item.setViewStatusByViewFocus(item.hasFocus())
            }
        }

        val parentFilterLinearLayout = parentFilterLinearLayout
        ppParentFilterLinearLayout.let {
            // tag key: the row that currently holds the focus
            val lastSelected = it.getTag(2131427586)
            val isEquals = (lastSelected != null) && (lastSelected == parentFilterLinearLayout)
            LogUtils.d(TAG,"lastSelected:$lastSelected" , "currSelected: $parentFilterLinearLayout","isEquals: $isEquals")
            // When focus moves within the same row, nothing changes, so no restyle is needed.
            if (isEquals) return
            if (lastSelected != null && lastSelected is FilterHorizontalLinearLayout) {
                lastSelected.isChoosed = false
                setTextViewStatus(lastSelected)
            }
            // isChoosed is set before the restyle because setViewByParentSelected reads it to pick
            // the highlight color.
            parentFilterLinearLayout.isChoosed = true
            setTextViewStatus(parentFilterLinearLayout)

            it.setTag(2131427586 , parentFilterLinearLayout)
        }
    }

    /**
     * The item at the given position must be a ViewGroup whose first child is a row. getChildAt
     * returns null when the index is out of range, so a position of -1 or one past the end gives
     * null. When the row has a lastFocusedItemView, that view is returned; otherwise the row's
     * first child is returned.
     */
    fun getFocusItemViewByPosition(position: Int): FilterTextView? {

        val childItem = if (ppParentFilterLinearLayout.getChildAt(position) is ViewGroup) {
            (ppParentFilterLinearLayout.getChildAt(position) as ViewGroup).getChildAt(0) as FilterHorizontalLinearLayout
        } else {
            null
        }
        var view: FilterTextView? = null
        if (childItem?.lastFocusedItemView == null) {
            if ((childItem?.childCount ?: 0) > 0) {
                childItem?.getChildAt(0).let {
                    if (it is FilterTextView) {
                        view = it
                    }
                }
            }
        } else {
            view = childItem.lastFocusedItemView
        }
        return view
    }

    /**
     * Returns -1 if this label's scroll container is not a direct child of the outer layout.
     */
    val itemViewPositionOnVertical: Int get() {
        var position = -1
        val count = ppParentFilterLinearLayout.childCount
        for (i in 0 until count) {
            if (ppParentFilterLinearLayout.getChildAt(i) == pParentFilterLinearLayout) {
                position = i
                break
            }
        }
        return position
    }

    val nextFocusItemViewOnVertival: FilterTextView? get() {
        val nextItemPosition = itemViewPositionOnVertical + 1
        return getFocusItemViewByPosition(nextItemPosition)
    }

    val preFocusItemViewOnVertival: FilterTextView? get() {
        val preItemPosition = itemViewPositionOnVertical - 1
        return getFocusItemViewByPosition(preItemPosition)
    }

    /**
     * Compares the row's container with the outer layout's first child.
     */
    val isFirstItemViewOnVertical: Boolean get() {
        val firstItemView = ppParentFilterLinearLayout.getChildAt(0)
        return parentFilterLinearLayout.parent == firstItemView
    }

    val isLastItemViewOnVertical: Boolean get() {
        val count = ppParentFilterLinearLayout.childCount
        val lastItemView = ppParentFilterLinearLayout.getChildAt(count -1)
        val linearLayout = pParentFilterLinearLayout
        LogUtils.d(TAG, "ppparentView $ppParentFilterLinearLayout", "size = $count", "lastItemView  = $lastItemView",
            "currentItemView  = $linearLayout")
        return linearLayout == lastItemView
    }

    /**
     * Each of these getters throws a ClassCastException if the view is attached at the wrong depth
     * or under the wrong type.
     */
    val ppParentFilterLinearLayout: TvLinearLayout get() {
        return parent.parent.parent as TvLinearLayout
    }

    val pParentFilterLinearLayout: ViewGroup get() {
        return parent.parent as ViewGroup
    }

    val parentFilterLinearLayout: FilterHorizontalLinearLayout get() {
        return parent as FilterHorizontalLinearLayout
    }

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        LogUtils.d(TAG, "view $view", "hasFocus: $hasFocus", "parent ${view.parent}", "parent.parent ${view.parent.parent}","parent.parent.parent ${view.parent.parent.parent}")
        // The listener is only ever registered on this view itself, so the cast matches.
        val filterTextView = view as FilterTextView
        filterTextView.setViewStatusByViewFocus(hasFocus)

        if (hasFocus) {
            filterTextView.setFilterTextViewLinearLayoutViewStatus()
        }

        filterTextView.filterTextListener?.onFocusChange(filterTextView, hasFocus)
    }

    override fun onClick(v: View) {
        val view = v as FilterTextView
        val parent = view.parentFilterLinearLayout
        // tag key: the selected item of this row
        val currentSelect = parent.getTag(2131428478)
        // Clicking the label that is already selected leaves the selection alone, but it is still
        // reported to the listener.
        if (currentSelect != view) {
            if (currentSelect != null) {
                val t = currentSelect as FilterTextView
                t.isSelected = false
                // The old selection gets the unselected style for its row, never the focus style.
                t.setViewByParentSelected()
            }
            view.isSelected = true
            parent.setTag(2131428478, view)
        }
        view.filterTextListener?.onClick(v)
    }

    fun setFocusView() {
        setTextColorById(R.color._FFFFFFFF)
        setBackgroundResource(R.drawable.bg_filter_item_focused)
    }

    fun setSecelectedView() {
        setTextColorById(R.color._CCFFFFFF)
        setBackgroundResource(android.R.color.transparent)
    }

    fun setViewByParentSelected() {
        setTextColorById(
            if (parentFilterLinearLayout.isChoosed) R.color._FFB927 else com.veldato.ui.R.color._70_B3FFFFFF
        )
        setBackgroundResource(android.R.color.transparent)
    }

    /**
     * Focus overrides selection, and selection overrides the row-chosen color. For example, a
     * selected label without focus gets the _CCFFFFFF style whatever its row's isChoosed value is.
     */
    fun setViewStatusByViewFocus(hasFocus: Boolean) {
        if (hasFocus) {
            setFocusView()
        } else {
            if (isSelected) {
                setSecelectedView()
            } else {
                setViewByParentSelected()
            }
        }
    }

    interface FilterTextListener {

        fun onFocusChange(v: View?, hasFocus: Boolean)

        /**
         * 点击事件
         */
        fun onClick(v: View?)
    }

    var filterTextListener: FilterTextListener? = null
}
