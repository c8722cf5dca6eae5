/*
 * Shows recommended titles as 536×90 dp text rows. It reuses the catalog entry type of the episode
 * grid but displays only its episodeCn. Each bind sets the title, makes the adapter the shared
 * focus and click listener, and stores the entry and its position in the view's tags. Stable ids
 * are enabled in init, before RecyclerView can attach an observer.
 */
package app.adapter2

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.device.dpToPx
import com.veldato.tvlog.R
import com.veldato.ralnono.data.rsp.EpisodeListRsp
import com.veldato.ralnono.widget.search.SearchRecommondItemView
import com.veldato.ui.focus.FocusBorderType
import com.veldato.ui.focus.setFocusBorder
import com.veldato.ui.recyclerview.TvViewHolder
import com.veldato.ui.recyclerview.VBaseAdapter

class SearchRecommendAdapter(
    var data: MutableList<EpisodeListRsp.CatalogInfo> = mutableListOf()
) : VBaseAdapter<SearchRecommendAdapter.SearchRecommendViewHolder>() {

    private val width by lazy { dpToPx(536) }
    private val height by lazy { dpToPx(90) }


    init {
        setHasStableIds(true)
    }

    override fun onBindViewHolder(
        holder: SearchRecommendViewHolder,
        position: Int
    ) {
        // Indexing data directly requires position to be below data.size. getItemCount keeps
        // RecyclerView inside that range as long as data is not changed without notifying.
        val catlog = data[position]
        holder.itemView.apply {
            findViewById<TextView>(R.id.tvTitle).text = catlog.episodeCn
            onFocusChangeListener = this@SearchRecommendAdapter
            setOnClickListener(this@SearchRecommendAdapter)
            tag = catlog
            setTag(R.id.position, position)
            setFocusBorder(FocusBorderType.RoundRect)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SearchRecommendViewHolder {
        //注意这里的参数parent.context要用onCreateViewHolder(parent: ViewGroup, viewType: Int)这个参数的parent，不要用viewGroup
        val view = SearchRecommondItemView(parent.context)
        return SearchRecommendViewHolder(view, width, height, imgH = 0)
    }

    override fun getItemCount(): Int = data.size

    class SearchRecommendViewHolder(itemView: View, width: Int, height: Int, imgH: Int) : TvViewHolder(itemView, width, height)
}
