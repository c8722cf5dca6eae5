/*
 * Binds exchange records to fixed-size TV list items, showing the type, account, formatted time,
 * code and a fixed icon. Each bound item view gets this adapter as its focus listener. The view
 * for position 1 is kept in a weak cache.
 */
package app.ui.exchange

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.device.dpToPx
import com.veldato.ralnono.R
import com.veldato.ralnono.data.rsp.GetExchangeRecordRsp
import com.veldato.ui.recyclerview.TvViewHolder
import com.veldato.ui.recyclerview.VBaseAdapter
import com.veldato.ui.util.glideLoad
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.WeakHashMap

class ExchangeRecordAdapter(
    var data: MutableList<GetExchangeRecordRsp.ExchangeRecord> = ArrayList()
) : VBaseAdapter<ExchangeRecordAdapter.ExchangeRecordViewHolder>() {

    /**
     * Keyed by adapter position, and only position 1 is ever stored here, by onBindViewHolder.
     */
    val viewCache by lazy { WeakHashMap<Int, View>() }
    /**
     * Formats in the default locale and time zone. One instance is shared across every bind.
     */
    val dateFormat by lazy { SimpleDateFormat("yyyy.MM.dd HH:mm:ss") }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ExchangeRecordViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_exchange_code_record, null)
        // Every holder gets 1680 by 192 dp, converted to pixels by dpToPx.
        return ExchangeRecordViewHolder(view, dpToPx(1680), dpToPx(192))
    }

    override fun onBindViewHolder(
        holder: ExchangeRecordViewHolder,
        position: Int,
    ) {
        with(holder.itemView) {

            // Reads from the mutable data list, so after data is replaced or changed the adapter
            // must be notified, keeping positions within getItemCount.
            val item = data[position]
            // 兑换类型
            findViewById<TextView>(R.id.item_exchange_type).text = "兑换类型：${item.exchangeCardTypeName}"
            // 兑换账号
            findViewById<TextView>(R.id.item_exchange_account).text = "兑换账号：${item.accountId}"
            // 兑换时间
            findViewById<TextView>(R.id.item_exchange_time).text =
                "兑换时间：${dateFormat.format(item.exchangeTime.toLong())}"
            // 兑换码
            findViewById<TextView>(R.id.item_exchange_code).text = "兑换码：${item.exchangeCode}"

            // 图标
            findViewById<ImageView>(R.id.ivIcon).glideLoad(R.drawable.icon_exchage_reward_00001)

            // Passing the adapter here compiles only because VBaseAdapter is a
            // View.OnFocusChangeListener.
            setOnFocusChangeListener(this@ExchangeRecordAdapter)
            // 缓存第二项的视图
            if (position == 1) {
                // Rebinding position 1 replaces the cached entry with the view showing it now.
                viewCache[position] = this
            }

        }
    }

    class ExchangeRecordViewHolder(itemView: View, width: Int, height: Int) :
        TvViewHolder(itemView, width, height)

    /**
     * Tracks the current data list, so the count changes whenever data is swapped.
     */
    override fun getItemCount() = data.size
}
