/*
 * Shows a horizontally scrolling row of schedule recommendations inside the home content list, and
 * remembers which card had focus so focus can return to it. The adapter's focus listener writes
 * the focused position into the bound ScheduleItem. Each bind restores that position once the list
 * is submitted. Reattaching restores it only when no bind has run since the detach. Text-only
 * binds and full binds pass state through the adapter's isOnlyBindText flag.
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

class NewHomeScheduleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : NewBaseHomeContentItem<ScheduleItem>(context, attrs) {

    override fun isGroupView() = true
    /**
     * Created lazily, but init touches it, so it exists once the constructor finishes.
     */
    private val mAdapter: ScheduleAdapter by lazy { ScheduleAdapter() }

    /**
     * The setter forwards the value to the adapter so rows use the current listener, and setting
     * null clears it there too.
     */
    var itemOnClickListener: NewHomeContentFragment.ItemClickListener? = null
        set(value) {
            field = value
            mAdapter.itemOnClickListener = value
        }

    //焦点监听
    var itemOnFocusChangeListener: View.OnFocusChangeListener? = null

    /**
     * Lays out half an app-screen width beyond each edge, e.g. 1920 px wide gives 960 px per side,
     * so neighbouring cards already exist before focus moves onto them.
     */
    private val layoutManager by lazy {
        object : EnhanceLinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
            override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
                super.calculateExtraLayoutSpace(state, extraLayoutSpace)
                extraLayoutSpace[0] = appScreenWidth / 2
                extraLayoutSpace[1] = appScreenWidth / 2
            }
        }
    }

    /**
     * Read once and cached, then reused on every layout pass of the layout manager.
     */
    private val appScreenWidth by lazy(LazyThreadSafetyMode.NONE) {
        ScreenUtils.getAppScreenWidth()
    }

    // 绑定数据后置为true，detach时重置
    var isBoundedBeforeAttach = false

    // detach后置为true，重新attach时恢复焦点位置
    private var isDetached = false

    private var item: ScheduleItem? = null

    /**
     * The setter applies the pool to the inner list right away, so it takes effect even when
     * assigned after construction.
     */
    var shareRecyclerPool: RecyclerView.RecycledViewPool? = null
        set(value) {
            field = value
            findViewById<HomeHorizontalRecyclerView>(R.id.horizontalRv).setRecycledViewPool(value)
        }

    init {
        findViewById<HomeHorizontalRecyclerView>(R.id.horizontalRv).setLayoutManager(layoutManager)
        // Returns the row's cards to the recycled view pool when the row is detached.
        layoutManager.recycleChildrenOnDetach = true
        findViewById<HomeHorizontalRecyclerView>(R.id.horizontalRv).apply {
            setRecycledViewPool(shareRecyclerPool)
            adapter = mAdapter
        }
        layoutManager.setRectOnScreenHandler(MiddleRectOnScreenHandler())  //居中显示

        mAdapter.itemOnFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            view ?: return@OnFocusChangeListener
            // Only gaining focus records an index, so losing focus keeps the last stored position.
            if (hasFocus) {
                // 当前listview新增焦点，使用layoutManager计算位置
                val lastFocusedIndex = layoutManager.getPositionOf(view)
                // Before the first bind the item is null, so no position is stored.
                item?.lastFocusedIndex = lastFocusedIndex
            }
            //回调出去
            itemOnFocusChangeListener?.onFocusChange(view, hasFocus)
        }
    }


    override fun getChildViewLayoutId(): Int? {
        return R.layout.add_new_home_view_schedule
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // If a bind ran after the detach, its submitList callback already restores focus, so this
        // path is skipped.
        if (isDetached && !isBoundedBeforeAttach) {
            isDetached = false
            item?.apply {
                findViewById<HomeHorizontalRecyclerView>(R.id.horizontalRv).setLastFocusedIndex(
                    lastFocusedIndex, lastFocusedViewWidth
                )
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isDetached = true
        // Clearing the flag makes the next attach restore focus unless a bind happens first.
        isBoundedBeforeAttach = false
    }


    override fun onBindView(view: View, data: ScheduleItem, position: Int) {
        super.onBindView(view, data, position)
        isBoundedBeforeAttach = true
        item = data
        // The flag was set by an earlier onBindViewText. It is read and then reset, so only this
        // one full bind is affected by it.
        val isOnlyTextChange = mAdapter.isOnlyBindText
        mAdapter.isOnlyBindText = false
        // For example, a text bind followed by a full bind with an equal recommends list rebinds
        // every row with isOnlyBindText now false. Any other case goes through submitList.
        if (mAdapter.currentList == data.recommends && isOnlyTextChange) {
            mAdapter.notifyDataSetChanged()
        } else {
            // The callback runs after the list is committed, so the restored index refers to the
            // new items.
            mAdapter.submitList(data.recommends) {
                findViewById<HomeHorizontalRecyclerView>(R.id.horizontalRv).setLastFocusedIndex(
                    data.lastFocusedIndex, data.lastFocusedViewWidth
                )
            }
        }
    }

    override fun onBindViewText(view: View, data: ScheduleItem, position: Int) {
        super.onBindViewText(view, data, position)
        item = data
        // Set before submitList so rows bound by it see text-only mode. It stays true until the
        // next onBindView.
        mAdapter.isOnlyBindText = true
        mAdapter.submitList(data.recommends) {
            findViewById<HomeHorizontalRecyclerView>(R.id.horizontalRv).setLastFocusedIndex(
                data.lastFocusedIndex, data.lastFocusedViewWidth
            )
        }
    }
}
