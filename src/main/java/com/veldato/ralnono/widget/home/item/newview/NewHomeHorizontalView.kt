/*
 * A horizontal row item that binds a HorizontalItem's recommends into the RecyclerView found by id
 * in its layout. Click, history and recycled-pool settings are forwarded to the adapter or the
 * list as soon as they are set. On each bind the list is submitted, and once the diff is applied
 * the list is given the item's last focused index and width so focus can return there. The
 * adapter's focus listener keeps that index current on the bound item and then passes each focus
 * change outward.
 */
package com.veldato.ralnono.widget.home.item.newview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.EnhanceLinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.homeme.NewHomeContentFragment
import com.blankj.utilcode.util.ScreenUtils
import com.veldato.ralnono.R
import com.veldato.ralnono.widget.home.HomeHorizontalRecyclerView
import com.veldato.ui.recyclerview.MiddleRectOnScreenHandler

/**
 * 横向滚动栏目：一行中放下栏目的全部推荐（或广告素材），左右移动焦点，行高取最高的一项。
 */
class NewHomeHorizontalView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : NewBaseHomeContentItem<HorizontalItem>(context, attrs) {

    override fun isGroupView() = true

    private val mAdapter: HorizontalAdapter by lazy { HorizontalAdapter() }

    /**
     * The listener is kept here and pushed into the adapter on every set, so it works the same
     * whether it is set before or after the first bind.
     */
    var itemOnClickListener: NewHomeContentFragment.ItemClickListener? = null
        set(value) {
            field = value
            mAdapter.itemOnClickListener = value
        }

    var historyItemCallback: NewHomeHistoryItemView.NewOnClickHistoryItemCallBack? = null
        set(value) {
            field = value
            mAdapter.historyItemCallback = value
        }

    //焦点监听
    var itemOnFocusChangeListener: View.OnFocusChangeListener? = null

    /**
     * The pool is applied straight to the list view found by id at the moment of the set. It lets
     * several rows reuse each other's item views.
     */
    var shareRecyclerPool: RecyclerView.RecycledViewPool? = null
        set(value) {
            field = value
            findViewById<HomeHorizontalRecyclerView>(R.id.horizontalRv).setRecycledViewPool(value)
        }

    /**
     * Read once, on first use, and never refreshed. Only the layout manager below uses it.
     */
    private val appScreenWidth by lazy(LazyThreadSafetyMode.NONE) {
        ScreenUtils.getAppScreenWidth()
    }

    val mLayoutManager by lazy {
        object : EnhanceLinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
            override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
                super.calculateExtraLayoutSpace(state, extraLayoutSpace)
                // Half a screen width beyond each edge is laid out, as in the schedule row.
                extraLayoutSpace[0] = appScreenWidth / 2
                extraLayoutSpace[1] = appScreenWidth / 2
            }
        }
    }

    private var item: HorizontalItem? = null

    init {
        findViewById<HomeHorizontalRecyclerView>(R.id.horizontalRv).setLayoutManager(mLayoutManager)
        // On detach, children go back into the pool, which matters when that pool is shared among
        // rows.
        mLayoutManager.recycleChildrenOnDetach = true
        findViewById<HomeHorizontalRecyclerView>(R.id.horizontalRv).adapter = mAdapter
        mLayoutManager.setRectOnScreenHandler(MiddleRectOnScreenHandler())  //居中显示
        mAdapter.itemOnFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                // The focused index is kept on the data item, so it survives rebinding.
                item?.lastFocusedIndex = mLayoutManager.getPositionOf(view)
            }
            itemOnFocusChangeListener?.onFocusChange(view, hasFocus)
        }
    }

    override fun getChildViewLayoutId(): Int? {
        return R.layout.add_new_home_view_horizontal
    }

    override fun onBindView(view: View, data: HorizontalItem, position: Int) {
        super.onBindView(view, data, position)
        item = data
        // A full bind, as opposed to onBindViewText, which sets this flag to true.
        mAdapter.isOnlyBindText = false
        // The callback runs after the diff is applied, so the index refers to the new list. For
        // example, lastFocusedIndex 3 targets the fourth recommend.
        mAdapter.submitList(data.recommends) {
            findViewById<HomeHorizontalRecyclerView>(R.id.horizontalRv).setLastFocusedIndex(
                data.lastFocusedIndex, data.getLastFocusedViewWidth()
            )
        }
    }

    override fun onBindViewText(view: View, data: HorizontalItem, position: Int) {
        super.onBindViewText(view, data, position)
        item = data
        // A text-only bind: the same list and focus restore, but the adapter is told to bind only
        // text.
        mAdapter.isOnlyBindText = true
        mAdapter.submitList(data.recommends) {
            findViewById<HomeHorizontalRecyclerView>(R.id.horizontalRv).setLastFocusedIndex(
                data.lastFocusedIndex, data.getLastFocusedViewWidth()
            )
        }
    }
}
