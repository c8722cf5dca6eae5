/*
 * Adapts a list of CD-key items into fixed-size keyboard item views for a TV RecyclerView.
 * onCreateViewHolder builds every cell the same way, so viewType is ignored. onBindViewHolder
 * loads the item's icon into each cell and routes focus and click events back to the adapter. It
 * also tags each view with its item and position so the listener can tell which key was used.
 */
package exchange

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.device.dpToPx
import app.search.CdKeyItem
import com.veldato.ralnono.R
import com.veldato.ralnono.business.mine.cdkey.FullKeyboardItemView
import com.veldato.ui.recyclerview.TvViewHolder
import com.veldato.ui.recyclerview.VBaseAdapter
import com.veldato.ui.util.glideLoad

class CdKeyAdapter(data: List<CdKeyItem> = ArrayList()) :
    VBaseAdapter<CdKeyAdapter.ItemViewHolder>() {

    /**
     * Replacing this list does not notify the RecyclerView by itself; a refresh has to follow.
     */
    var items = data

    init {
        // Must be set before any observer registers, because RecyclerView rejects the change
        // afterwards.
        setHasStableIds(true)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        val itemView = holder.itemView
        itemView.apply {
            val ivKey = findViewById<ImageView>(R.id.ivKey)
            ivKey.glideLoad(item.normalIcon)

            // Assigning the adapter as the focus and click listener relies on VBaseAdapter
            // implementing both listener interfaces.
            onFocusChangeListener = this@CdKeyAdapter
            setOnClickListener(this@CdKeyAdapter)
            // The item goes in the untagged slot and the bound position under
            // key_last_item_position, so a listener can read both from the view alone.
            tag = item
            setTag(R.id.key_last_item_position, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val context = parent.context
        val us = FullKeyboardItemView(context)
        // Each cell is 160 by 100 dp, converted to pixels and passed to TvViewHolder.
        val itemWidth = dpToPx(160)
        val itemHeight = dpToPx(100)
        return ItemViewHolder(us, itemWidth, itemHeight)
    }

    override fun getItemCount(): Int = items.size

    class ItemViewHolder(itemView: View, width: Int, height: Int) :
        TvViewHolder(itemView, width, height)

}
