/*
 * Renders ranking tabs in a Leanback row, each as a title text with an arrow icon. Binding fills
 * in the title, keeps the item in the view's tag, registers this presenter as the view's click and
 * focus listener, and styles the view by the item's selection state. Focus changes then restyle
 * the same view. Focused views get a background drawable and a white color resource; unfocused
 * ones get a transparent background. The arrow is hidden in both cases. Focus handling never
 * checks selection, so after focus leaves, a selected tab keeps the unfocused look until it is
 * bound again.
 */
package adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.veldato.ralnono.data.rsp.RankTabInfoListRsp
import com.veldato.ui.R
import com.veldato.ui.util.setSYSTFont
import com.veldato.ui.util.setTextColorById
import androidx.leanback.widget.Presenter

class RankTabAdapter : Presenter(), View.OnClickListener, View.OnFocusChangeListener {

    class RankTabViewHolder(view: View) : Presenter.ViewHolder(view)
    override fun onCreateViewHolder(parent: ViewGroup): RankTabViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_rank_title_bar, parent, false)
        return RankTabViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        // Items of any other type are skipped, so a recycled view keeps whatever the previous bind
        // left on it.
        if (item !is RankTabInfoListRsp) return

        val holder = viewHolder as RankTabViewHolder
        val view = holder.view
        val icon = view.findViewById<ImageView>(R.id.image_tab_arrow)
        icon.visibility = View.GONE
        val tvContent = view.findViewById<TextView>(R.id.tvRankTitle)
        tvContent.setSYSTFont(view.context)
        tvContent.text = item.rankingTitle
        view.tag = item

        // Recycled views keep their listeners, so this guard registers them only once per view.
        // Both listeners are set together, so checking the click listener also covers the focus
        // listener.
        if (!view.hasOnClickListeners()) {
            setOnClickListener(holder, this)
            view.onFocusChangeListener = this
        }
        if (item.isSelected()) {
            view.findViewById<TextView>(R.id.tvRankTitle).setTextColor(Color.parseColor("#00C1FF"))
            view.findViewById<ImageView>(R.id.image_tab_arrow).visibility = View.VISIBLE
        } else {
            view.findViewById<TextView>(R.id.tvRankTitle).setTextColor(Color.parseColor("#FFFFFF"))
            view.findViewById<ImageView>(R.id.image_tab_arrow).visibility = View.GONE
        }
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder?) {
    }

    override fun onClick(view: View) {

    }

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            view.findViewById<TextView>(R.id.tvRankTitle).setTextColorById(R.color.colorWhite)
            view.findViewById<TextView>(R.id.tvRankTitle)
                .setBackgroundResource(R.drawable.common_btn_bg)
            view.findViewById<ImageView>(R.id.image_tab_arrow).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.tvRankTitle).setTextColor(Color.parseColor("#F8F8F8"))
            view.findViewById<ImageView>(R.id.image_tab_arrow).visibility = View.GONE
            view.findViewById<TextView>(R.id.tvRankTitle)
                .setBackgroundResource(android.R.color.transparent)
        }
    }
}
