/*
 * A horizontal scroller that builds one FilterTextView per dataList entry inside a lazily created
 * row, which is added as its only child. Every label shares textListener, so a listener assigned
 * after construction does not reach existing labels. The first entry starts selected, and an empty
 * list gives an empty row with no selection.
 */
package com.veldato.ralnono.widget.filter

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import app.device.dpToPx
import com.veldato.ralnono.data.rsp.EpisodeFilterRsp
import com.veldato.ui.tvlayout.TvHorizontalScrollView
import com.veldato.ui.tvlayout.VMiddleChildRectOnScreenHandler

/**
 * 横向带筛选的ScrollView
 *
 * @property dataList 筛选数据集合
 */
class FilterTextViewHorizontalScrollview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    var dataList: List<EpisodeFilterRsp.EpisodeFirstFilter>,
    var textListener: FilterTextView.FilterTextListener? = null
): TvHorizontalScrollView(context, attrs, defStyleAttr) {

    val filterHorizontalLinearLayout by lazy {
        FilterHorizontalLinearLayout(context)
    }

    init {
        id = viewid.generateViewId()
        setChildRectOnScreenHandler(VMiddleChildRectOnScreenHandler())
        addView(filterHorizontalLinearLayout)
        initFilterTextView(context)
    }

    private fun initFilterTextView(context: Context) {
        val margin = dpToPx(32)
        dataList.forEachIndexed { index, t ->
            val view = FilterTextView(context)
            // The label is attached before parentFilterLinearLayout is read, because that getter
            // casts the label's parent.
            filterHorizontalLinearLayout.addView(view)
            view.text = t.firstFilterName
            // This is the view's untagged tag, separate from the keyed tags used for focus and
            // selection.
            view.tag = t.firstFilter
            (view.layoutParams as LinearLayout.LayoutParams).setMargins(
                0,
                0,
                margin,
                0
            )
            view.filterTextListener = textListener
            // The first label is stored under the same row tag key that onClick reads, so clicking
            // another label deselects it.
            if (index == 0) {
                view.isSelected = true
                view.parentFilterLinearLayout.setTag(2131428478, view)
                view.setSecelectedView()
            }
        }
    }
}
