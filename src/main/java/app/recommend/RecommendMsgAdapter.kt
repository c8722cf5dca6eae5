/*
 * Shows recommended messages as focusable TV cards of fixed width. onCreateViewHolder inflates
 * each card with a blue rounded focus border and the width from itemWidth. onBindViewHolder fills
 * in title, content and time, stores the message in the view's tag, and registers the adapter
 * itself as the card's focus and click listener.
 */
package app.recommend

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.device.dpToPx
import com.veldato.ralnono.R
import com.blankj.utilcode.util.TimeUtils
import com.veldato.ralnono.data.rsp.RecommendMsgRsp
import com.veldato.ui.focus.FocusBorderType
import com.veldato.ui.focus.setFocusBorder
import com.veldato.ui.focus.setFocusScaleRatio
import com.veldato.ui.recyclerview.TvViewHolder
import com.veldato.ui.recyclerview.VBaseAdapter

class RecommendMsgAdapter(var data: List<RecommendMsgRsp> = ArrayList()) :
    VBaseAdapter<RecommendMsgAdapter.RecommendMsgViewHolder>() {

   /**
    * dpToPx runs on the first read of itemWidth, and every later holder reuses that value.
    */
   private val itemWidthLazy = lazy { dpToPx(1394) }
    val itemWidth by itemWidthLazy


    @SuppressLint("SimpleDateFormat", "WeekBasedYear")
    override fun onBindViewHolder(holder: RecommendMsgViewHolder, position: Int) {

        val rsp = data[position]
        val itemView = holder.itemView
        itemView.setFocusScaleRatio(1.05f)

        itemView.findViewById<TextView>(R.id.msg_title).text = rsp.msgTitle
        // The time below prefers recommendMsgRes.messageTime, then createTime, and falls back to 0
        // millis when both are null.
        itemView.findViewById<TextView>(R.id.msg_content).text = rsp.msgContent

        (itemView.findViewById<TextView>(R.id.show_time)).text =
            TimeUtils.millis2String(rsp.recommendMsgRes?.messageTime ?: rsp.createTime ?: 0L)
        itemView.onFocusChangeListener = this
        itemView.setOnClickListener(this)
        // The tag carries the bound message so the adapter's shared click and focus handlers can
        // tell which item fired.
        itemView.tag = rsp

    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecommendMsgViewHolder {
        // Inflated without a parent, so the holder's width and wrap-content height set the card's
        // size.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_recommend_item, null)
        view.setFocusBorder(FocusBorderType.BlueRoundRect)
        return RecommendMsgViewHolder(view, itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    class RecommendMsgViewHolder(item: View, width: Int, height: Int) :
        TvViewHolder(item, width, height)

    override fun getItemCount() = data.size
}
