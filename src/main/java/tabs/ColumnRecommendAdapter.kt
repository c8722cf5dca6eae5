/*
 * Shows recommendation titles as list rows, marks the selected row's card, and sends each row's
 * clicks and focus changes to the adapter itself. A payload bind carrying true adjusts each row's
 * visibility and separator background from where its centre sits inside the viewport.
 */
package tabs

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.veldato.ralnono.R
import com.veldato.ralnono.data.rsp.ContentColumnsRsp
import com.veldato.ui.recyclerview.TvViewHolder
import com.veldato.ui.recyclerview.VBaseAdapter
import com.veldato.ui.tvlayout.TvLinearLayout
import com.veldato.ui.tvlayout.getDp
import com.veldato.ui.util.pxTextSize
import h0.a_2

class ColumnRecommendAdapter(
    var data: MutableList<ContentColumnsRsp.Recommend> = arrayListOf()
) : VBaseAdapter<ColumnRecommendAdapter.ViewHolder>() {

    init {
        setHasStableIds(true)
    }

    /**
     * Stays 0 until set, and while 0 the payload update leaves visibility and backgrounds
     * unchanged.
     */
    var viewportHeight = 0

    var selectedPosition = 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]

        val itemView = holder.itemView
        itemView.findViewById<TextView>(R.id.tvItemTitle).text = item.title
        // The card shows as selected only while its row lacks focus, so a focused row is not also
        // drawn as selected.
        itemView.findViewById<TvLinearLayout>(R.id.card).isSelected =
            selectedPosition == position && !holder.itemView.hasFocus()

        // 字体大小
        itemView.findViewById<TextView>(R.id.tvItemTitle).pxTextSize = 30.getDp()

        // Recycled views already have the listeners, so they are attached once per view.
        if (!itemView.hasOnClickListeners()) {
            itemView.onFocusChangeListener = this
            itemView.setOnClickListener(this)
        }
        // The shared click and focus listeners read the item and position back from these tags.
        itemView.tag = item
        itemView.setTag(R.id.position, position)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)

        // Applies only when the first payload is the Boolean true; other payloads change nothing
        // here.
        if (payloads.firstOrNull() == true && viewportHeight != 0) {
            // For example, top 100 and bottom 180 give a centre of 140; with viewportHeight 600
            // the row is visible.
            val viewCenterY = (holder.itemView.top + holder.itemView.bottom) / 2f
            val isInvisible = viewCenterY < 0 || viewCenterY > viewportHeight
            holder.itemView.visibility = if (isInvisible) View.INVISIBLE else View.VISIBLE

            // Centre within one row height of the viewport top (height 80, centre 40) gets the top
            // separator; within one row height of the bottom (centre 560 of 600) gets the bottom
            // one; otherwise the middle one.
            if (viewCenterY > 0 && viewCenterY < holder.itemView.height) {
                holder.itemView.findViewById<TvLinearLayout>(R.id.card).background =
                    a_2.d(holder.itemView.context, R.drawable.bg_side_menu_top_sep)
            } else if (viewCenterY < viewportHeight && viewCenterY > viewportHeight - holder.itemView.height) {
                holder.itemView.findViewById<TvLinearLayout>(R.id.card).background =
                    a_2.d(holder.itemView.context, R.drawable.bg_side_menu_bottom_sep)
            } else {
                holder.itemView.findViewById<TvLinearLayout>(R.id.card).background =
                    a_2.d(holder.itemView.context, R.drawable.bg_side_menu_sep)
            }
        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context, R.layout.column_item_recommend, null)
        return ViewHolder(view)
    }


    override fun getItemCount(): Int = data.size

    class ViewHolder(itemview: View) : TvViewHolder(itemview)
}
