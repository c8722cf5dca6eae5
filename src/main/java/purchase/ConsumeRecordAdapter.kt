/*
 * Binds a list of ConsumeRecord purchase records into item_consume_record rows for a focus-driven
 * list, reusing RecommendAdapter's view holder together with two dp sizes. Each bound row gets
 * this adapter as its focus and click listener and carries its record in the view tag, so whatever
 * handles those events can recover the record from the tag. The price, date and status text are
 * derived from raw record fields during binding.
 */
package purchase

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.veldato.ralnono.R
import com.veldato.ralnono.data.rsp.ConsumeRecord
import com.veldato.ui.focus.FocusBorderType
import com.veldato.ui.focus.setFocusBorder
import com.veldato.ui.focus.setFocusScaleRatio
import com.veldato.ui.recyclerview.VBaseAdapter
import com.veldato.ui.util.setSYSTFont
import app.device.dpToPx
import app.recommend2.RecommendAdapter
import java.text.SimpleDateFormat
import java.util.WeakHashMap

class ConsumeRecordAdapter(data: List<ConsumeRecord> = ArrayList()) :
    VBaseAdapter<RecommendAdapter.RecommendViewHolder>() {
    /**
     * Formats endTime as year-month-day; the Long is read as epoch milliseconds in the default
     * time zone.
     */
    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Replacing this list does not rebind any rows by itself.
     */
    var mData = data
    val data get() = mData

    /**
     * Converted from dp once, on first access; it is passed with focusBg into every view holder.
     */
    val normalBg by lazy {
        dpToPx(816)
    }

    val focusBg by lazy {
        dpToPx(311)
    }


    /**
     * Keyed by adapter position; onBindViewHolder only ever stores the view bound at position 1.
     */
    val viewCache by lazy {
        WeakHashMap<Int, View>()
    }


    override fun getItemCount(): Int = mData.size

    override fun onBindViewHolder(holder: RecommendAdapter.RecommendViewHolder, position: Int) {
        val item = mData[position]
        holder.itemView.apply {
            findViewById<TextView>(R.id.goodsName).run {
                setSYSTFont(holder.itemView.context)
            }
            findViewById<TextView>(R.id.tvPricesText).run {
                setSYSTFont(holder.itemView.context)
            }
            findViewById<TextView>(R.id.goodsName).text = "商品：" + item.productName
            // orderFee is treated as hundredths of the displayed unit: 1990 becomes "￥19.90", and
            // 5 becomes "￥0.05".
            findViewById<TextView>(R.id.tvPricesText).text = "￥" + String.format("%.2f", item.orderFee.toFloat() / 100)
            findViewById<TextView>(R.id.dateTx).apply {
                // A missing endTime shows the fixed text for "unknown" instead of a date.
                text = if(item.endTime == null) "未知" else dateFormat.format(item.endTime.toLong())
            }

            // A non-null status description from the record wins; only when it is null is the
            // numeric status mapped: 1 recharging, 2 refunded, 3 refunding, and any other value,
            // including 0, is shown as a failed charge.
            item.orderStatuesDesc?.let {
                findViewById<TextView>(R.id.stateTx).text = it
            }?: kotlin.run {
                when(item.status) {
                    1 -> findViewById<TextView>(R.id.stateTx).text = resources.getString(R.string.consume_status_rechargeing)
                    2 -> findViewById<TextView>(R.id.stateTx).text = resources.getString(R.string.consume_status_refunded)
                    3 -> findViewById<TextView>(R.id.stateTx).text = resources.getString(R.string.consume_status_refunding)
                    else -> findViewById<TextView>(R.id.stateTx).text = resources.getString(R.string.consume_status_chargedfail)
                }
            }

            findViewById<TextView>(R.id.orderNumberTx).text = item.orderNo
            // The adapter itself receives focus and click events for every row, with the record
            // available through the tag set below.
            onFocusChangeListener = this@ConsumeRecordAdapter
            setOnClickListener(this@ConsumeRecordAdapter)
            tag = item
            // The border is applied again on each bind, on top of the one set when the view is
            // created.
            holder.itemView.setFocusBorder(FocusBorderType.BlueRoundRect)
            if (position == 1) {
                viewCache[position] = holder.itemView
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecommendAdapter.RecommendViewHolder {

        // With a null parent, the root layout_ attributes in the XML are not turned into
        // LayoutParams at this point.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_consume_record, null)
        // Focused rows grow by 5 percent.
        view.setFocusScaleRatio(1.05f)
        view.setFocusBorder(FocusBorderType.BlueRoundRect)
        return RecommendAdapter.RecommendViewHolder(view, normalBg, focusBg)
    }

}
