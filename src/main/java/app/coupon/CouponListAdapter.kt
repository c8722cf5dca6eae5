/*
 * Binds coupon items to fixed-size focusable TV cards whose style depends on tabType. Value 0
 * gives the normal style, with an expiry icon only for items that report showExpire. Value 2 gives
 * a greyed style with the time line forced visible, and any other value gives a greyed style with
 * that line hidden. Each card's holder carries the countdown from CountDownViewHolder. Binding
 * either starts that countdown from the item's effectTime or prints a fixed end date, and
 * recycling stops it so no tick keeps writing into a reused view.
 */
package app.coupon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import app.device.dpToPx

import com.veldato.ralnono.data.rsp.MyCouponRsp.MyCouponRspItem
import com.veldato.ralnono.widget.CustomImageView
import com.veldato.players.palyer.controller.util.DateUtils
import com.veldato.tvlog.R
import com.veldato.ui.focus.disableFocusBorder
import com.veldato.ui.recyclerview.VBaseAdapter

class CouponListAdapter(
    items: List<MyCouponRspItem>, val tabType: Int
) : VBaseAdapter<CouponListAdapter.CouponViewHolder>() {

    /**
     * The init block replaces this with the constructor list, and getData returns that same
     * reference rather than a copy.
     */
    var items: List<MyCouponRspItem> = emptyList()

    /**
     * Adds nothing to CountDownViewHolder beyond giving the adapter a concrete holder type.
     */
    class CouponViewHolder(itemView: View, width: Int, height: Int, imgH: Int) :
        CountDownViewHolder(itemView, width, height) {}

    private val tag = "CouponListAdapter"
    /**
     * Only the view from the most recent onCreateViewHolder call is kept, because each call
     * overwrites it.
     */
    var inflatedView: View? = null

    fun getData(): List<MyCouponRspItem> {
        return items
    }

    init {
        setHasStableIds(true)
        items?.let {
            this.items = items
        }
    }

    override fun onBindViewHolder(holder: CouponViewHolder, position: Int) {
        val item = items[position]
        val itemView = holder.itemView
        itemView.disableFocusBorder()
        itemView.tag = item
        // The bound position is stored under a keyed tag, next to the item in the default tag, so
        // code reading the view can get both.
        itemView.setTag(2131427434, position)
        itemView.findViewById<TextView>(R.id.tvTitle).text = item.rewardName
        // Blank or null descriptions clear the text, so a recycled card does not keep the previous
        // coupon's subtitle.
        if (!item.rewardDesc.isNullOrBlank()) {
            itemView.findViewById<TextView>(R.id.tvSubTitle).text = item.rewardDesc
        } else {
            itemView.findViewById<TextView>(R.id.tvSubTitle).text = ""
        }
        // effectTime is treated as seconds. An effectTime of 90 becomes 90000 ms, and updateText
        // both shows that value and posts the first one-second tick.
        if (item.showCountDown()) {
            holder.setRemainingMillis(item.effectTime * 1000)
            holder.updateText()
        } else {
            itemView.findViewById<TextView>(R.id.tv_kxs).text =
                "有效期：" + DateUtils.formatDate(item.endTime)
        }
        // Only the background, button and text colours differ between tabs, and each branch sets
        // them directly on the recycled view.
        if (tabType == 0) {
            (itemView.findViewById<View>(R.id.iv_cover) as CustomImageView).setBackgroundResource(
                2131230812
            )
            // Both outcomes set visibility, so a reused card cannot keep the icon from an earlier
            // item.
            if (item.showExpire()) {
                itemView.findViewById<ImageView>(R.id.iv_icon_sx).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.iv_icon_sx).visibility = View.GONE
            }
        } else if (tabType == 2) {
            itemView.findViewById<CustomImageView>(R.id.iv_cover).setBackgroundResource(2131230811)
            itemView.findViewById<Button>(R.id.tvButton).text = "已过期"
            itemView.findViewById<Button>(R.id.tvButton)
                .setBackgroundResource(2131230824)
            itemView.findViewById<TextView>(R.id.tvTitle)
                .setTextColor(itemView.context.resources.getColorStateList(2131100362))
            itemView.findViewById<TextView>(R.id.tvSubTitle)
                .setTextColor(itemView.context.resources.getColorStateList(2131100362))
            itemView.findViewById<TextView>(R.id.tv_kxs)
                .setTextColor(itemView.context.resources.getColorStateList(2131100362))
            itemView.findViewById<Button>(R.id.tvButton)
                .setTextColor(itemView.context.resources.getColorStateList(2131100355))
            // Tab 2 forces the time line visible, the last branch hides it, and tab 0 leaves it as
            // it was.
            itemView.findViewById<TextView>(R.id.tv_kxs).visibility = View.VISIBLE
        } else {
            itemView.findViewById<CustomImageView>(R.id.iv_cover).setBackgroundResource(2131230811)
            itemView.findViewById<Button>(R.id.tvButton).text = "已使用"
            itemView.findViewById<TextView>(R.id.tvTitle)
                .setTextColor(itemView.context.resources.getColorStateList(2131100362))
            itemView.findViewById<TextView>(R.id.tvSubTitle)
                .setTextColor(itemView.context.resources.getColorStateList(2131100362))
            itemView.findViewById<Button>(R.id.tvButton)
                .setTextColor(itemView.context.resources.getColorStateList(2131100355))
            itemView.findViewById<Button>(R.id.tvButton)
                .setBackgroundResource(2131230824)
            itemView.findViewById<TextView>(R.id.tv_kxs)
                .setTextColor(itemView.context.resources.getColorStateList(2131100362))
            itemView.findViewById<TextView>(R.id.tv_kxs).visibility = View.GONE
        }
        // Passing the adapter as both listeners means VBaseAdapter itself handles focus changes
        // and clicks for every card.
        itemView.setOnFocusChangeListener(this)
        itemView.setOnClickListener(this)
    }

    /**
     * viewType is ignored, so every card is inflated from one layout and sized to 440 by 240 dp
     * converted to pixels.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(2131624266, null)
        inflatedView = view

        val w1 = dpToPx(440)
        val h1 = dpToPx(240)
        return CouponViewHolder(view, w1, h1, 0)
    }

    /**
     * Stopping the pending tick before the holder returns to the pool keeps a countdown for one
     * coupon from updating the view after it is rebound to another.
     */
    override fun onViewRecycled(holder: CouponViewHolder) {
        holder.stopTimer()
        super.onViewRecycled(holder)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
