/*
 * Shows a grid of key icons from a list of CdKeyItem, each held in a KeyboardItemView sized as a
 * 65 dp square. Binding loads the item's normal icon and makes the adapter the focus and click
 * listener. It also stores both the item and its position on the view. The focus border is turned
 * off for keys.
 */
package app.adapter2

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.device.dpToPx
import app.search.CdKeyItem
import com.veldato.tvlog.R
import com.veldato.ralnono.widget.search.KeyboardItemView
import com.veldato.ui.focus.disableFocusBorder
import com.veldato.ui.recyclerview.TvViewHolder
import com.veldato.ui.recyclerview.VBaseAdapter
import com.veldato.ui.util.glideLoad

class KeyboardAdapter(
    var data: List<CdKeyItem> = mutableListOf<CdKeyItem>()
) : VBaseAdapter<KeyboardAdapter.KeyboardViewHolder>() {
    private val width by lazy { dpToPx(65) }

    override fun getItemCount(): Int {
        return data.size
    }


    init {
        // Stable ids must be enabled before any observer is attached, which is why this runs in
        // init.
        setHasStableIds(true)
    }

    override fun onBindViewHolder(
        holder: KeyboardViewHolder,
        position: Int
    ) {
        val item = data[position]
        holder.itemView.apply {
            findViewById<ImageView>(R.id.ivKey).glideLoad(item.normalIcon)
            onFocusChangeListener = this@KeyboardAdapter
            setOnClickListener(this@KeyboardAdapter)
            tag = item
            setTag(R.id.position, position)
            disableFocusBorder()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): KeyboardViewHolder {
        //注意这里的参数parent.context要用onCreateViewHolder(parent: ViewGroup, viewType: Int)这个参数的parent，不要用viewGroup
        val view = KeyboardItemView(parent.context)
        // The same 65 dp value is passed as both width and height, which gives square keys.
        return KeyboardViewHolder(view, width, width, imgH = width)
    }

    class KeyboardViewHolder(itemView: View, width: Int, height: Int, imgH: Int) : TvViewHolder(itemView, width, height)
}
