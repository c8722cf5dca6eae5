/*
 * Shows a translucent list of rewards and reports the clicked reward to a RewardClickListener.
 * showRewards fills the lazily created adapter and records which reward is checked, then shows the
 * dialog. onViewCreated attaches the adapter, layout manager and spacing, scrolls to and focuses
 * that reward, and then installs the click and focus handlers. View lookups go through
 * findViewByIdCached, which delegates to a ViewCache.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.EnhanceLinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.adapter.RewardAdapter
import app.device.dpToPx

import viewmodel2.AppDialogFragment

import com.veldato.ralnono.R
import com.veldato.ralnono.data.rsp.Reward
import com.veldato.ralnono.widget.DashedLineView
import com.veldato.ui.recyclerview.FocusAtFrontRecyclerView
import com.veldato.ui.recyclerview.OffsetDecoration
import com.veldato.ui.recyclerview.VOnAdapterListener
import com.veldato.ui.tvlayout.dp
import com.veldato.ui.util.animScaleByViewHasFocus
import com.veldato.ui.util.glideLoad

import viewcache.ViewCache
import viewcache.ViewOwner

class RewardListDialog : AppDialogFragment(), ViewOwner {

    companion object

    /**
     * Created on first use and kept for the fragment's lifetime, so showRewards can fill it before
     * the view exists and onViewCreated attaches the same instance.
     */
    private val adapterLazy by lazy { RewardAdapter() }
    fun getAdapter(): RewardAdapter = adapterLazy
    /**
     * Index of the first reward with isCheck set, written by showRewards; it is -1 when none is
     * checked.
     */
    private var selectedIndex = 0

    /**
     * Returns the dialog so the call can be chained before showRewards; passing null stops click
     * reports.
     */
    fun setCallback(dialogClickCallBack: RewardClickListener?): RewardListDialog {
        this.callback = dialogClickCallBack
        return this
    }

    /**
     * @param isRequest 表示滚动后是否应该拿到焦点
     */
    fun scrollAndFocus(layoutmanager: EnhanceLinearLayoutManager, position: Int, isRequest: Boolean) {
        // Offset 0 places the target item at the start of the list.
        layoutmanager.scrollToPositionWithOffset(position, 0)
        val vh = layoutmanager.findViewByPosition(position)

        // Without isRequest, only the scroll happens.
        if (!isRequest) {
            return
        }
        if (null != vh) {
            vh.requestFocus()
            return
        }
        // 条目可能尚未布局，稍后再尝试一次
        val recyclerView = findViewByIdCached<FocusAtFrontRecyclerView?>(this, R.id.item_list)
        // The posted lookup runs after the list has laid out, for example right after
        // onViewCreated, when the scroll has not yet produced the item view; if the view is still
        // missing, focus is not requested.
        recyclerView?.post {
            val itemView = layoutmanager.findViewByPosition(position)
            if (isRequest && itemView != null) {
                itemView.requestFocus()
            }
        }
    }

    /**
     * Can be written only inside this class, through setCallback.
     */
    var callback: RewardClickListener? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.TranslucentDialog)
    }

    fun showRewards(manager: FragmentManager, rewardList: List<Reward>?) {
        try {
            // A null or empty list leaves the dialog unshown and the previous adapter data
            // untouched.
            if (rewardList.isNullOrEmpty()) {
                return
            }
            getAdapter().data.clear()
            getAdapter().data.addAll(rewardList)
            getAdapter().notifyDataSetChanged()
            // For rewards [a, b with isCheck, c], this gives 1.
            selectedIndex = rewardList.indexOfFirst { it.isCheck }
            manager.beginTransaction().remove(this).commitAllowingStateLoss()
            super.show(manager, "RewardListDialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return View.inflate(context,  R.layout.dialog_rewarn_list_layout, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findViewByIdCached<FocusAtFrontRecyclerView>(this, R.id.item_list).adapter = getAdapter()
        findViewByIdCached<FocusAtFrontRecyclerView>(this, R.id.item_list).layoutManager = EnhanceLinearLayoutManager(context)
        findViewByIdCached<FocusAtFrontRecyclerView>(this, R.id.item_list).addItemDecoration(OffsetDecoration().apply {
            addOffsetForType(OffsetDecoration.Offset(0, 80.dpToPx, 4.dpToPx))
        })

        // Must come after the layout manager is set, because the layout manager is cast to
        // EnhanceLinearLayoutManager here.
        scrollAndFocus(findViewByIdCached<FocusAtFrontRecyclerView>(this, R.id.item_list).layoutManager as EnhanceLinearLayoutManager, selectedIndex, true)

        getAdapter().setAdapterListener(object : VOnAdapterListener {
            override fun onItemClicked(holder: RecyclerView.ViewHolder, view: View) {
                // A negative adapter position means the holder is not bound to a current item, so
                // indexing data with it would be invalid.
                if (holder.adapterPosition < 0) {
                    return
                }
                callback?.onRewardClicked(getAdapter().data[holder.adapterPosition] as Reward)
            }

            override fun onItemFocusChange(holder: RecyclerView.ViewHolder, view: View, hasFocus: Boolean) {
                if (holder.adapterPosition < 0) {
                    return
                }
                // Passes 1.05 as the scale to animScaleByViewHasFocus on every focus change,
                // gained or lost.
                holder.itemView.animScaleByViewHasFocus(1.05f)
                // A focused item narrows the price text to 350dp and shows the dashed line, the
                // embrace text and the tag image loaded with reward_embrace. An unfocused item
                // restores 532dp and hides all three with GONE, so they take no space.
                if (hasFocus) {
                    holder.itemView.findViewById<TextView>(R.id.reward_price).layoutParams = (holder.itemView.findViewById<TextView>(R.id.reward_price).layoutParams as ConstraintLayout.LayoutParams).apply {
                        width = 350.dp
                    }
                    holder.itemView.findViewById<DashedLineView>(R.id.reward_line).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.embrace).visibility = View.VISIBLE
                    holder.itemView.findViewById<ImageView>(R.id.iv_reward_list_focus_tag_bg).visibility = View.VISIBLE
                    holder.itemView.findViewById<ImageView>(R.id.iv_reward_list_focus_tag_bg).glideLoad(R.drawable.reward_embrace)
                } else {
                    holder.itemView.findViewById<TextView>(R.id.reward_price).layoutParams = (holder.itemView.findViewById<TextView>(R.id.reward_price).layoutParams as ConstraintLayout.LayoutParams).apply {
                        width = 532.dp
                    }
                    holder.itemView.findViewById<DashedLineView>(R.id.reward_line).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.embrace).visibility = View.GONE
                    holder.itemView.findViewById<ImageView>(R.id.iv_reward_list_focus_tag_bg).visibility = View.GONE
                }
            }
        })

    }

    /**
     * Implemented by callers to receive the Reward behind a clicked item.
     */
    interface RewardClickListener {
        fun onRewardClicked(reward: Reward)
    }

    private val viewCache = ViewCache()

    /**
     * Delegates to viewCache; the cast to T is unchecked, so asking for the wrong view type fails
     * only at the call site that uses the result.
     */
    override fun <T : View?> findViewByIdCached(owner: ViewOwner, id: Int): T {
        return viewCache.findViewByIdCached<T>(owner, id) as T
    }
}
