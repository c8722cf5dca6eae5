/*
 * Lists saved search keywords as 536×90 dp rows built from SearchHistoryItemView. Binding puts the
 * keyword in the title and wires the adapter as the focus and click listener. It also keeps the
 * SearchHistory entry and its bound position in the view's tags, so code that receives only the
 * view can tell which row it is. Rows get a blue rounded focus border.
 */
package app.adapter2

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.cache.SearchHistory
import app.device.dpToPx
import com.veldato.tvlog.R
import com.veldato.ralnono.widget.search.SearchHistoryItemView
import com.veldato.ui.focus.FocusBorderType
import com.veldato.ui.focus.setFocusBorder
import com.veldato.ui.recyclerview.TvViewHolder
import com.veldato.ui.recyclerview.VBaseAdapter

class SearchHistoryAdapter(
    var data: MutableList<SearchHistory> = mutableListOf<SearchHistory>()
) : VBaseAdapter<SearchHistoryAdapter.SearchHistoryViewHolder>() {

    private val width by lazy { dpToPx(536) }
    private val height by lazy { dpToPx(90) }


    init {
        // This is set in init because RecyclerView refuses to change stable ids once an observer
        // is registered.
        setHasStableIds(true)
    }

    override fun onBindViewHolder(
        holder: SearchHistoryViewHolder,
        position: Int
    ) {
        val item = data[position]
        holder.itemView.apply {
            findViewById<TextView>(R.id.tvTitle).text = item.searchKeyWord
            onFocusChangeListener = this@SearchHistoryAdapter
            setOnClickListener(this@SearchHistoryAdapter)
            tag = item
            // The position is read at bind time and stays on the view until the row is bound
            // again.
            setTag(R.id.position, position)
            setFocusBorder(FocusBorderType.BlueRoundRect)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SearchHistoryViewHolder {
        //注意这里的参数parent.context要用onCreateViewHolder(parent: ViewGroup, viewType: Int)这个参数的parent，不要用viewGroup
        val view = SearchHistoryItemView(parent.context)
        return SearchHistoryViewHolder(view, width, height, imgH = height)
    }

    override fun getItemCount(): Int = data.size

    class SearchHistoryViewHolder(itemView: View, width: Int, height: Int, imgH: Int) : TvViewHolder(itemView, width, height)
}
