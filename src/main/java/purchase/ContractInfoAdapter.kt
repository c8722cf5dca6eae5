package purchase

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.veldato.ralnono.R
import com.veldato.ralnono.data.rsp.ContractInfo
import com.veldato.ui.focus.FocusBorderType
import com.veldato.ui.focus.setFocusBorder
import com.veldato.ui.focus.setFocusScaleRatio
import com.veldato.ui.recyclerview.VBaseAdapter
import com.veldato.ui.util.setSYSTFont
import app.device.dpToPx
import app.recommend2.RecommendAdapter
import java.util.WeakHashMap

/**
 * Binds ContractInfo entries into item_contract_info rows, reusing RecommendAdapter's view holder
 * with the same focus scale and border as the consume-record list but a different focused size.
 * Each row shows the product name, a subscription state chosen from isSigned and the contract time
 * as stored; the adapter is set as the row's focus and click listener, with the bound entry kept
 * in the view tag.
 */
class ContractInfoAdapter(data: List<ContractInfo> = ArrayList()) : VBaseAdapter<RecommendAdapter.RecommendViewHolder>() {

    var mData = data
    val data get() = mData
    /**
     * Same 816 dp as the consume-record rows; only focusBg differs (184 dp here).
     */
    val normalBg by lazy {
        dpToPx(816)
    }

    val focusBg by lazy {
        dpToPx(184)
    }


    val viewCache by lazy {
        WeakHashMap<Int, View>()
    }


    override fun getItemCount(): Int = mData.size

    override fun onBindViewHolder(holder: RecommendAdapter.RecommendViewHolder, position: Int) {
        val item = mData[position]
        holder.itemView.apply {
            findViewById<TextView>(R.id.goodsName).text = item.productName
            // Only the product name gets the custom font here.
            context.let { findViewById<TextView>(R.id.goodsName).setSYSTFont(it) }
            // Signed contracts show "subscription successful"; every other entry shows
            // "auto-renewal cancelled".
            if(item.isSigned()){
                findViewById<TextView>(R.id.stateTx).text = "订阅成功"
            }
            else{
                findViewById<TextView>(R.id.stateTx).text = "已取消续费"
            }
            // contractTime is shown exactly as stored, with no date formatting.
            findViewById<TextView>(R.id.dateTx).text = item.contractTime

            onFocusChangeListener = this@ContractInfoAdapter
            setOnClickListener(this@ContractInfoAdapter)
            tag = item
            // Only the view bound at position 1 is recorded, under key 1.
            if (position == 1) {
                viewCache[position] = holder.itemView
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendAdapter.RecommendViewHolder {
        // Inflated without a parent, so the root layout_ attributes are not applied at this point.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_contract_info, null)
        view.setFocusScaleRatio(1.05f)
        view.setFocusBorder(FocusBorderType.BlueRoundRect)
        return RecommendAdapter.RecommendViewHolder(view, normalBg, focusBg)
    }

}
