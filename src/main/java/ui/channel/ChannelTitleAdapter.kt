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
import e1.w_2
import kotlinx.android.synthetic.main.holder_main_title.view.*
import s2.f_2

class ChannelTitleAdapter : w_2(), View.OnClickListener {

    override fun onCreateViewHolder(parent: ViewGroup): ChannelTitleViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.holder_main_title, parent, false)
        return ChannelTitleViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: w_2.a_2, item: Any) {
        val info = item as? ContentChannelsRsp.Channel ?: return
        val view = (viewHolder as ChannelTitleViewHolder).view
        view.tvTitle.visibility = View.GONE
        view.ivTitle.visibility = View.GONE
        if (info.isShowText) {
            view.tvTitle.visibility = View.VISIBLE
            view.tvTitle.text = info.title
        } else {
            view.ivTitle.visibility = View.VISIBLE
            view.ivTitle.glideLoad(info.titleUrl, priority = f_2.HIGH)
        }
        view.tag = info
        view.titleBg.tag = info

        if (!view.titleBg.hasOnClickListeners()) {
            view.titleBg.setOnClickListener(this)
        }
        view.titleBg.setFocusBorder(FocusBorderType.ButtonSmall)
        view.titleBg.setOnFocusChangeListener { v, hasFocus ->
            applyFocusStyle(view, v, hasFocus)
        }
    }

    override fun onClick(view: View) {
        val info = view.tag as ContentChannelsRsp.Channel
        startByUrl(info.linkUrl, view.context)
        HomeLogs.logHomeChannel(info.linkUrl)
    }

    companion object {
        fun applyFocusStyle(view: View,flItem:View, hasFocus: Boolean) {
            if (hasFocus) {
                view.tvTitle.setTypeface(null, Typeface.BOLD)
                view.tvTitle.setTextColorById(com.veldato.ui.R.color.colorWhite)
                flItem.setBackgroundResource(R.drawable.bg_r6_ff2cc6f6)
            } else {
                view.tvTitle.setTypeface(null, Typeface.NORMAL)
                view.tvTitle.setTextColorById(com.veldato.ui.R.color._60_99FFFFFF)
                flItem.setBackgroundResource(android.R.color.transparent)
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: w_2.a_2) {
    }

    class ChannelTitleViewHolder(view: View) : w_2.a_2(view) {

    }
}
