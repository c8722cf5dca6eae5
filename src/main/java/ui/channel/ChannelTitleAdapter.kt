/*
 * Leanback presenter for channel title cards. Each bound channel shows either its text title or a
 * remote title image, and the inner titleBg view stores the channel as its tag. Clicking titleBg
 * reads that tag, opens the channel's link URL and logs the click. Focus changes on titleBg
 * restyle the title text and background through applyFocusStyle. The presenter is itself the click
 * listener, so one listener object serves every card it binds.
 */
package ui.channel

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.analytics.HomeLogs
import app.device.startByUrl
import com.veldato.ralnono.data.rsp.ContentChannelsRsp
import com.veldato.tvlog.R
import com.veldato.ui.focus.FocusBorderType
import com.veldato.ui.focus.setFocusBorder
import com.veldato.ui.util.glideLoad
import com.veldato.ui.util.setTextColorById
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.bumptech.glide.Priority

class ChannelTitleAdapter : Presenter(), View.OnClickListener {

    override fun onCreateViewHolder(parent: ViewGroup): ChannelTitleViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.holder_main_title, parent, false)
        return ChannelTitleViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        val info = item as? ContentChannelsRsp.Channel ?: return
        val view = (viewHolder as ChannelTitleViewHolder).view
        // Both title views are hidden first because a recycled card may still show the other mode
        // from the channel it held before.
        view.findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
        view.findViewById<ImageView>(R.id.ivTitle).visibility = View.GONE
        if (info.isShowText()) {
            view.findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tvTitle).text = info.title
        } else {
            view.findViewById<ImageView>(R.id.ivTitle).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.ivTitle).glideLoad(info.titleUrl, priority = Priority.HIGH)
        }
        // onClick receives titleBg, not the root, so the tag on titleBg is the one the click
        // handler actually reads.
        view.tag = info
        view.findViewById<View>(R.id.titleBg).tag = info

        // The listener is added only once per view. It reads the tag at click time, so after a
        // rebind it still acts on the newly bound channel.
        if (!view.findViewById<View>(R.id.titleBg).hasOnClickListeners()) {
            view.findViewById<View>(R.id.titleBg).setOnClickListener(this)
        }
        view.findViewById<View>(R.id.titleBg).setFocusBorder(FocusBorderType.ButtonSmall)
        // The focus listener is replaced on each bind and captures this card's root view, which
        // applyFocusStyle needs to find tvTitle.
        view.findViewById<View>(R.id.titleBg).setOnFocusChangeListener { v, hasFocus ->
            applyFocusStyle(view, v, hasFocus)
        }
    }

    override fun onClick(view: View) {
        val info = view.tag as ContentChannelsRsp.Channel
        startByUrl(info.linkUrl, view.context)
        HomeLogs.clickChannel(info.linkUrl)
    }

    companion object {
        /**
         * view is the card root used to look up tvTitle, and flItem is the view whose background
         * changes. When focused, the title is bold white and the highlight drawable is shown. When
         * not focused, the title is normal weight and translucent white, and the background is
         * transparent.
         */
        fun applyFocusStyle(view: View,flItem:View, hasFocus: Boolean) {
            if (hasFocus) {
                view.findViewById<TextView>(R.id.tvTitle).setTypeface(null, Typeface.BOLD)
                view.findViewById<TextView>(R.id.tvTitle).setTextColorById(com.veldato.ui.R.color.colorWhite)
                flItem.setBackgroundResource(R.drawable.bg_r6_ff2cc6f6)
            } else {
                view.findViewById<TextView>(R.id.tvTitle).setTypeface(null, Typeface.NORMAL)
                view.findViewById<TextView>(R.id.tvTitle).setTextColorById(com.veldato.ui.R.color._60_99FFFFFF)
                flItem.setBackgroundResource(android.R.color.transparent)
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
    }

    class ChannelTitleViewHolder(view: View) : Presenter.ViewHolder(view) {

    }
}
