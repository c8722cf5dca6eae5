/*
 * Binds Reward records into TV list rows inflated from item_rec_reward, each with a fixed width of
 * 832 dp in pixels and a wrap-content height. Each row shows the reward name, an optional
 * description and a validity line. The validity line's constraints are rearranged when there is no
 * description and restored from a copy kept by the holder when there is one. Bound rows report
 * focus and clicks to this adapter and carry their Reward in the view tag.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.device.dpToPx
import com.veldato.ralnono.R
import com.veldato.ralnono.data.rsp.Reward
import com.veldato.ui.recyclerview.TvViewHolder
import com.veldato.ui.recyclerview.VBaseAdapter

class RewardAdapter(
    private var rewards: MutableList<Reward> = mutableListOf()
) : VBaseAdapter<RewardAdapter.RewardViewHolder>() {
    /**
     * Renaming the JVM getters keeps the delegated properties from clashing with the public
     * getItemWidth and getItemHeight functions.
     */
    @get:JvmName("itemWidthValue")
    private val itemWidth by lazy { dpToPx(832) }
    @get:JvmName("itemHeightValue")
    private val itemHeight by lazy { ViewGroup.LayoutParams.WRAP_CONTENT }

    class RewardViewHolder(
        item: View,
        width: Int,
        height: Int
    ) : TvViewHolder(item, width, height) {
        // Constraints of the validity text as inflated, reapplied to rows that show a description.
        val containParams = ConstraintLayout.LayoutParams(
            item.findViewById<TextView>(R.id.tv_contain).layoutParams as ConstraintLayout.LayoutParams
        )
    }

    override fun onBindViewHolder(holder: RewardViewHolder, position: Int) {
        val reward = rewards[position]
        with(holder.itemView) {
            // The selected marker depends only on position, so the first row always shows it
            // whatever the data says. The check mark, by contrast, follows reward.isCheck.
            if (position == 0) {
                findViewById<ImageView>(R.id.iv_selected).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.iv_selected).visibility = View.GONE
            }
            if (reward.isCheck) {
                findViewById<ImageView>(R.id.iv_check).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.iv_check).visibility = View.GONE
            }
            findViewById<TextView>(R.id.tv_name).apply {
                text = reward.rewardName ?: ""
            }
            val rewardDesc = reward.rewardDesc ?: ""
            // A null description counts as empty here. In that case the validity text's own layout
            // params are edited in place, so that view keeps the changed constraints until the
            // other branch replaces them.
            if (rewardDesc.isEmpty()) {
                findViewById<TextView>(R.id.tv_price).visibility = View.GONE
                // 无描述时有效期移到名称右侧并垂直居中
                val layoutParams = findViewById<TextView>(R.id.tv_contain).layoutParams as ConstraintLayout.LayoutParams
                layoutParams.apply {
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    startToEnd = findViewById<TextView>(R.id.tv_name).id
                    marginStart = dpToPx(30)
                    topMargin = 0
                }
                findViewById<TextView>(R.id.tv_contain).apply {
                    this.layoutParams = layoutParams
                }
            } else {
                // A fresh copy is assigned each time so that later in-place edits never alter the
                // holder's saved constraints.
                findViewById<TextView>(R.id.tv_contain).layoutParams = ConstraintLayout.LayoutParams(holder.containParams)
                findViewById<TextView>(R.id.tv_price).apply {
                    visibility = View.VISIBLE
                    text = reward.rewardDesc
                }
            }
            findViewById<TextView>(R.id.tv_contain).apply {
                text = "有效期：${reward.endTime}"
            }
            setOnFocusChangeListener(this@RewardAdapter)
            setOnClickListener(this@RewardAdapter)
            tag = reward
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RewardViewHolder {
        // Inflating with a null root gives the item root no layout params from the XML, so the
        // width and height passed to TvViewHolder are what size the row.
        return RewardViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_rec_reward, null),
            getItemWidth(),
            getItemHeight()
        )
    }

    fun getItemWidth(): Int {
        return itemWidth
    }

    fun getItemHeight(): Int {
        return itemHeight
    }

    /**
     * Exposes the backing list itself, so callers that change it must notify the adapter.
     */
    val data: MutableList<Reward>
        get() = rewards

    override fun getItemCount(): Int {
        return rewards.size
    }
}
