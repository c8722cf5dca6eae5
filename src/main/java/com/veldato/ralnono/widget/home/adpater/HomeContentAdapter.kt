/*
 * Feeds a list of IHomeItem rows into a RecyclerView, creating one custom row view per item view
 * type and wiring the constructor's callbacks into it on bind. Lists enter only through
 * submitImmutable, which copies the list before ListAdapter diffs it; both submitList overloads
 * throw. On bind, per-type click and callback hooks are attached first. Then a text-only bind runs
 * while the attached NewTvRecyclerView reports scrolling, and a full bind plus focus listener runs
 * when it is idle. onViewRecycled removes the same hooks per type, and the last bound banner and
 * VIP views stay readable until the next submit.
 */
package com.veldato.ralnono.widget.home.adpater

import android.util.Log
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.homeme.NewHomeContentFragment
import com.veldato.ralnono.R
import com.veldato.ralnono.widget.NewTvRecyclerView
import com.veldato.ralnono.widget.home.adpater.viewholder.HomeBaseHolder
import com.veldato.ralnono.widget.home.item.newview.NewHomeAdsItemView
import com.veldato.ralnono.widget.home.item.newview.NewHomeBackToTopView
import com.veldato.ralnono.widget.home.item.newview.NewHomeCommonItemView
import com.veldato.ralnono.widget.home.item.newview.NewHomeHistoryItemView
import com.veldato.ralnono.widget.home.item.newview.NewHomeHorizontalView
import com.veldato.ralnono.widget.home.item.newview.NewHomeRankItemView
import com.veldato.ralnono.widget.home.item.newview.NewHomeRoundButtonItemView
import com.veldato.ralnono.widget.home.item.newview.NewHomeScheduleView
import com.veldato.ralnono.widget.home.item.newview.NewHomeTitleView
import com.veldato.ralnono.widget.home.item.newview.NewHomeVideoBannerView
import com.veldato.ralnono.widget.home.item.newview.NewHomeVipItemView
import kotlin.DeprecationLevel

/**
 * The callbacks and the shared pool live as long as the adapter and are handed to row views on
 * every bind; channelId goes only to the video banner row.
 */
class HomeContentAdapter(
    val itemOnFocusChangeListener: NewHomeContentFragment.ItemFocusChangeListener,
    val videoBannerListener: NewHomeVideoBannerView.OnItemClickListener,
    val vipItemListener: NewHomeVipItemView.NewItemViewListener,
    val channelId: Int,
    val itemOnClickListener: NewHomeContentFragment.ItemClickListener,
    val historyItemCallback: NewHomeHistoryItemView.NewOnClickHistoryItemCallBack,
    val shareRecyclerPool: RecyclerView.RecycledViewPool
) : ListAdapter<IHomeItem, HomeBaseHolder<*>>(object : DiffUtil.ItemCallback<IHomeItem>() {
    /**
     * Two items are the same row only if type, style, runtime class, dataId and itemIndex all
     * match. So an item whose itemIndex goes from 3 to 4 is diffed as a removal plus an insertion,
     * not as a move.
     */
    override fun areItemsTheSame(oldItem: IHomeItem, newItem: IHomeItem): Boolean {
        return oldItem.itemViewType == newItem.itemViewType &&
                oldItem.itemStyle == newItem.itemStyle &&
                oldItem::class == newItem::class &&
                oldItem.dataId == newItem.dataId &&
                oldItem.itemIndex == newItem.itemIndex
    }

    /**
     * Uses equals, so any compared field that differs makes DiffUtil rebind that position.
     */
    override fun areContentsTheSame(oldItem: IHomeItem, newItem: IHomeItem): Boolean {
        return oldItem == newItem
    }
}) {

    // Last NewHomeVideoBannerView bound by onBindViewHolder, or null if none has been bound since
    // the last submitImmutable call.
    val videoBannerItemView: NewHomeVideoBannerView?
        get() = videoBannerView

    val vipItemView: NewHomeVipItemView?
        get() = vipView

    private var videoBannerView: NewHomeVideoBannerView? = null
    private var vipView: NewHomeVipItemView? = null
    // 0 while the list is idle and 2 while it scrolls, the same values as
    // RecyclerView.SCROLL_STATE_IDLE and SCROLL_STATE_SETTLING; onBindViewHolder compares it with
    // SCROLL_STATE_IDLE.
    private var scrollState = 0
    // Called after every bind with the bound position, even when that position has no item in
    // currentList.
    var onPreload:((position : Int) -> Unit)? = null

    // A position outside currentList yields 0, which onCreateViewHolder resolves through its when
    // like any other id.
    override fun getItemViewType(position: Int): Int {
        return currentList.getOrNull(position)?.itemViewType ?: 0
    }

    // The cast requires a NewTvRecyclerView; any other RecyclerView throws ClassCastException. The
    // listener only updates scrollState, so it affects only binds that happen after the change.
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        (recyclerView as NewTvRecyclerView).scrollStatusChangeListener = object:NewTvRecyclerView.ScrollStatusChangeListener{
            override fun onIdle() {
                scrollState = 0
            }

            override fun onScrolling() {
                scrollState = 2

            }
        }
    }

    // Removes the listener so the detached list no longer writes into this adapter's scrollState.
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        if (recyclerView is NewTvRecyclerView){
            recyclerView.scrollStatusChangeListener = null
        }
    }

    // Clears the cached banner and VIP views before the new list is diffed; they are set again
    // only when those rows are bound. The optional callback is wrapped in a Runnable and runs once
    // ListAdapter commits the list.
    fun submitImmutable(list: List<IHomeItem>?, commitCallback: (() -> Unit)? = null) {
        videoBannerView = null
        vipView = null

        // hand the adapter its own copy so later changes to the caller's list don't leak in
        super.submitList(list?.toList(), commitCallback?.let { Runnable { it() } })
    }

    // Both submitList overloads throw, so every update goes through submitImmutable. This one has
    // no deprecation marker, so calls to it compile and then throw at run time.
    override fun submitList(list: List<IHomeItem>?): Nothing {
        throw UnsupportedOperationException()
    }

    override fun onBindViewHolder(holder: HomeBaseHolder<*>, position: Int) {
        // Hooks are attached on every bind before the data bind, and each setter replaces the
        // previous listener rather than adding one.
        when (holder.itemViewType) {
            HomeBaseHolder.VIEW_LAYOUT_RANK,
            HomeBaseHolder.VIEW_LAYOUT_ADS,
            HomeBaseHolder.VIEW_LAYOUT_COMMON,
            HomeBaseHolder.VIEW_LAYOUT_ROUND_BUTTON -> {
                holder.view.internalView.setOnClickListener {
                    itemOnClickListener.onClick(it)
                }
            }
            HomeBaseHolder.VIEW_LAYOUT_BACK_TO_TOP -> {
                val backView = holder.view as? NewHomeBackToTopView

                backView?.apply {
                    findViewById<TextView>(R.id.tvBackToTop).setOnClickListener {
                        // The back-to-top click reports the whole row view, not the TextView, to
                        // itemOnClickListener.
                        itemOnClickListener.onClick(this)
                    }
                }
            }
            HomeBaseHolder.VIEW_LAYOUT_HORIZONTAL -> {
                val view = holder.view as? NewHomeHorizontalView

                view?.apply {
                    itemOnFocusChangeListener = this@HomeContentAdapter.itemOnFocusChangeListener
                    itemOnClickListener = this@HomeContentAdapter.itemOnClickListener
                    historyItemCallback = this@HomeContentAdapter.historyItemCallback
                    shareRecyclerPool = this@HomeContentAdapter.shareRecyclerPool
                }
            }
            HomeBaseHolder.VIEW_LAYOUT_SCHEDULE -> {
                (holder.view as? NewHomeScheduleView)?.apply {
                    itemOnFocusChangeListener = this@HomeContentAdapter.itemOnFocusChangeListener
                    itemOnClickListener = this@HomeContentAdapter.itemOnClickListener
                    shareRecyclerPool = this@HomeContentAdapter.shareRecyclerPool
                }
            }
            HomeBaseHolder.VIEW_LAYOUT_VIDEO_BANNER -> {
                (holder.view as? NewHomeVideoBannerView)?.apply {
                    // Keeps this banner so videoBannerItemView can expose it to callers.
                    videoBannerView = this
                    setOnItemClickListener(videoBannerListener)
                    setChannleId(channelId)
                }
            }
            HomeBaseHolder.VIEW_LAYOUT_VIP -> {
                (holder.view as? NewHomeVipItemView)?.apply {
                    vipView = this
                    itemViewListener = vipItemListener
                }
            }
            HomeBaseHolder.VIEW_LAYOUT_HISTORY -> {
                (holder.view as? NewHomeHistoryItemView)?.apply {
                    setOnClickHistoryItemCallBack(historyItemCallback)
                }
            }
        }

        // A position missing from currentList skips the data bind but still reaches onPreload.
        currentList.getOrNull(position)?.let {
            Log.d("HomeContentAdapter","onBindViewHolder：$position,scrollState:$scrollState")
            // While scrolling, only bindText runs and no focus listener is set. A row bound
            // mid-scroll keeps its current focus listener, which is null if it came back through
            // onViewRecycled, until it is bound again while idle.
            if (scrollState != RecyclerView.SCROLL_STATE_IDLE){
                holder.bindText(it,position)
                Log.d("HomeContentAdapter","bindText")

            }else{
                holder.bind(it,position)
                Log.d("HomeContentAdapter","bind")
                holder.view.internalView.onFocusChangeListener = itemOnFocusChangeListener

            }
        }

        onPreload?.invoke(position)
    }

    // Each view type maps to one row view class, wrapped in a HomeBaseHolder so bind code reaches
    // it through holder.view.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeBaseHolder<*> {
        return when(viewType) {
            // Ids not listed here, including HomeBaseHolder.VIEW_LAYOUT_COMMON, get NewHomeCommonItemView.
            HomeBaseHolder.VIEW_LAYOUT_RANK -> HomeBaseHolder(NewHomeRankItemView(parent.context, null))
            HomeBaseHolder.VIEW_LAYOUT_TITLE -> HomeBaseHolder(NewHomeTitleView(parent.context))
            HomeBaseHolder.VIEW_LAYOUT_ADS -> HomeBaseHolder(NewHomeAdsItemView(parent.context))
            HomeBaseHolder.VIEW_LAYOUT_HORIZONTAL -> HomeBaseHolder(NewHomeHorizontalView(parent.context, null))
            HomeBaseHolder.VIEW_LAYOUT_BACK_TO_TOP -> HomeBaseHolder(NewHomeBackToTopView(parent.context))
            HomeBaseHolder.VIEW_LAYOUT_ROUND_BUTTON -> HomeBaseHolder(NewHomeRoundButtonItemView(parent.context))
            HomeBaseHolder.VIEW_LAYOUT_SCHEDULE -> HomeBaseHolder(NewHomeScheduleView(parent.context, null))
            HomeBaseHolder.VIEW_LAYOUT_VIDEO_BANNER -> HomeBaseHolder(NewHomeVideoBannerView(parent.context))
            HomeBaseHolder.VIEW_LAYOUT_VIP -> HomeBaseHolder(NewHomeVipItemView(parent.context))
            HomeBaseHolder.VIEW_LAYOUT_HISTORY -> HomeBaseHolder(NewHomeHistoryItemView(parent.context))
            else -> HomeBaseHolder(NewHomeCommonItemView(parent.context))
        }
    }

    override fun onViewRecycled(holder: HomeBaseHolder<*>) {
        super.onViewRecycled(holder)
        holder.onViewRecycled(holder)

        // Cleared for every type, matching the idle bind that sets it for every type.
        holder.view.internalView.onFocusChangeListener = null
        // 清除点击事件
        when (holder.itemViewType) {
            // Each branch undoes the hooks set in onBindViewHolder, so a pooled view keeps no
            // callback from its last bind.
            HomeBaseHolder.VIEW_LAYOUT_RANK,
            HomeBaseHolder.VIEW_LAYOUT_ADS,
            HomeBaseHolder.VIEW_LAYOUT_COMMON,
            HomeBaseHolder.VIEW_LAYOUT_ROUND_BUTTON -> {
                holder.view.internalView.setOnClickListener(null)
            }

            HomeBaseHolder.VIEW_LAYOUT_BACK_TO_TOP -> {
                (holder.view as? NewHomeBackToTopView)?.run {
                    findViewById<TextView>(R.id.tvBackToTop).setOnClickListener(null)
                }
            }

            HomeBaseHolder.VIEW_LAYOUT_HORIZONTAL -> {
                (holder.view as? NewHomeHorizontalView)?.apply {
                    itemOnFocusChangeListener = null
                    itemOnClickListener = null
                    historyItemCallback = null
                    shareRecyclerPool = null
                }
            }

            HomeBaseHolder.VIEW_LAYOUT_SCHEDULE -> {
                (holder.view as? NewHomeScheduleView)?.apply {
                    itemOnFocusChangeListener = null
                    itemOnClickListener = null
                    shareRecyclerPool = null
                }
            }

            HomeBaseHolder.VIEW_LAYOUT_VIDEO_BANNER -> {
                (holder.view as? NewHomeVideoBannerView)?.apply {
                    setOnItemClickListener(null)
                    setItemFocusBorder(null)
                }
            }

            HomeBaseHolder.VIEW_LAYOUT_VIP -> {
                (holder.view as? NewHomeVipItemView)?.apply {
                    itemViewListener = null
                }
            }

            HomeBaseHolder.VIEW_LAYOUT_HISTORY -> {
                (holder.view as? NewHomeHistoryItemView)?.apply {
                    setOnClickHistoryItemCallBack(null)
                }
            }
        }
    }

    @Deprecated(
        message = "请使用 submitImmutable()",
        level = DeprecationLevel.ERROR
    )
    // DeprecationLevel.ERROR makes calls fail to compile and points callers to submitImmutable;
    // the body throws if it is reached anyway.
    override fun submitList(list: List<IHomeItem>?, commitCallback: Runnable?): Nothing {
        throw UnsupportedOperationException()
    }
}
