/*
 * Presenter for episode group tabs that show each group's name. The tab whose item index equals
 * selectedIndex gets a visible bottom line and the selected text color, and every other tab is
 * dimmed. selectedIndex is set from outside and only reaches the views when items are rebound.
 */
package ui.episode

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.veldato.ralnono.data.rsp.EpisodeBean
import com.veldato.ui.R
import com.veldato.ui.util.setNumFontSafe
import com.veldato.ui.util.setTextColorById
import androidx.leanback.widget.Presenter

class EpisodeGroupAdapter : Presenter() {

    /**
     * Compared with EpisodeBean.index, the group's own index field, not the adapter position.
     */
    private var selectedIndex = 0

    fun getSelectIndex(): Int {
        return selectedIndex
    }

    fun setSelectIndex(index: Int) {
        selectedIndex = index
    }

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.holder_episode_group_layout, parent, false)
        return GroupViewHolder(view)
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
    }

    class GroupViewHolder(view: View) : Presenter.ViewHolder(view) {

        val mTvEpisodeGroup: TextView = view.findViewById(R.id.mTvEpisodeGroup)
        val viewBottomLine: View = view.findViewById(R.id.viewBottomLine)

        init {
            mTvEpisodeGroup.setNumFontSafe()
        }

    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        if (item !is EpisodeBean) return

        val tabHolder = viewHolder as GroupViewHolder
        tabHolder.mTvEpisodeGroup.text = item.groupName
        // A focused tab keeps its current styling, and only unfocused tabs are restyled by
        // selection.
        if (!viewHolder.view.isFocused) {
            if (item.index == getSelectIndex()) {
                tabHolder.viewBottomLine.visibility = View.VISIBLE
                // selected text color
                tabHolder.mTvEpisodeGroup.setTextColorById(2131099650)
            } else {
                // Unselected tabs hide the bottom line and use translucent white text.
                tabHolder.viewBottomLine.visibility = View.GONE
                tabHolder.mTvEpisodeGroup.setTextColorById(com.veldato.ui.R.color._70_B3FFFFFF)
            }
        }
    }
}
