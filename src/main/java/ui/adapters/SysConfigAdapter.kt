/*
 * Shows each SysConfigItem's remark in a TV row of fixed pixel size, taken from 276 by 96 dp on
 * first use. The item count follows the current size of the public data list. Focus changes on
 * every row go to the adapter as the listener.
 */
package ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.device.dpToPx
import com.veldato.ralnono.R
import com.veldato.ralnono.data.rsp.SysConfigItem
import com.veldato.ui.recyclerview.TvViewHolder
import com.veldato.ui.recyclerview.VBaseAdapter

/**
 * The default is an empty list, so an adapter built without arguments shows no rows until items
 * are added to data.
 */
class SysConfigAdapter(val data: MutableList<SysConfigItem> = mutableListOf()) :
    VBaseAdapter<SysConfigAdapter.SysConfigViewHolder>() {

    private val widthLazy = lazy { 276.dpToPx() }
    private val heightLazy = lazy { 96.dpToPx() }

    override fun onBindViewHolder(holder: SysConfigViewHolder, position: Int) {
        // position must still be inside data at bind time, or the index throws.
        val item = data[position]
        holder.itemView.apply {
            val mTitleView = findViewById<TextView>(R.id.tvRemark)
            mTitleView.text = item.remark
            setOnFocusChangeListener(this@SysConfigAdapter)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SysConfigViewHolder {
        // No parent is given, so the XML root's layout parameters are dropped and the size comes
        // from getWidth and getHeight.
        val view =
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_syscfg,
                null
            )
        return SysConfigViewHolder(view, getWidth(), getHeight())
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun getWidth(): Int {
        return widthLazy.value
    }

    fun getHeight(): Int {
        return heightLazy.value
    }

    class SysConfigViewHolder(itemView: View, width: Int, height: Int) : TvViewHolder(itemView, width, height)
}
