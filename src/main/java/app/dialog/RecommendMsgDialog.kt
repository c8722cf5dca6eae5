/*
 * Pops up a recommended message passed in as a Parcelable, shows its title and content, and logs a
 * display event. newInstance stores the message in the arguments, the lazy msg reads it back on
 * first access, and onViewCreated fills the views and wires two buttons. The confirm button has
 * focus at start; it opens the message according to its type and then dismisses. show re-adds the
 * fragment and returns it so calls can be chained.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import app.device.startByUrl

import com.blankj.utilcode.util.TimeUtils
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.business.mine.message.MessageDetailActivity
import com.veldato.ralnono.data.rsp.RecommendMsgRsp
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi
import com.veldato.ui.widget.dialog.BaseTranslucentDialogFragment
import com.veldato.ralnono.R

class RecommendMsgDialog : BaseTranslucentDialogFragment() {

    companion object {
        fun newInstance(recommendMsgRsp: RecommendMsgRsp): RecommendMsgDialog {
            return RecommendMsgDialog().apply {
                arguments = Bundle().apply { putParcelable("RecommendMsgDialog_msg", recommendMsgRsp) }
            }
        }
    }

    /**
     * This resolves once, on first read. If the arguments or the key are missing, msg is null, so
     * the title, content and logged id are null too.
     */
    private val msgLazy = lazy { arguments?.getParcelable<RecommendMsgRsp>("RecommendMsgDialog_msg") }
    val msg by msgLazy

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = View.inflate(context, R.layout.dialog_recommend_msg, null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_title).text = msg?.msgTitle
        requireView().findViewById<TextView>(R.id.tv_content).text = msg?.msgContent
        requireView().findViewById<TextView>(R.id.tv_dismiss).setOnClickListener(::dismissOnClick)
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener(::onDetailClick)
        // Confirm gets the initial focus, so it is the selected button when the dialog opens.
        requireView().findViewById<TextView>(R.id.tv_confirm).requestFocus()
        MddLogApi.eventDot(MainApplicationLike.application(),
            "-1",
            "message_tips_show",
            msg?.msgContentRes?.id?.toString(),
            LogDataUtil.defaultValue())
    }

    private fun dismissOnClick(v: View?) {
        dismiss()
    }

    private fun onDetailClick(v: View?) {
        msg?.apply {
            // A null content resource, or any type other than 0 or 1, does nothing beyond the
            // dismiss below.
            when (msgContentRes?.messageType) {
                //文本消息，0=富文本 1=跳转链接
                0 -> {
                    MessageDetailActivity.start(requireContext(),
                        msgTitle,
                        TimeUtils.millis2String(msgContentRes.messageTime
                            ?: createTime
                            ?: 0L),
                        msgContentRes.content)
                }
                // For type 1, content is handed to startByUrl as a URL together with the
                // possibly null context.
                1 -> {
                    startByUrl(msgContentRes.content, context)
                }
                else -> {}
            }
        }
        // This runs whether or not msg is null. The state-loss variant does not throw if the
        // fragment state was already saved.
        dismissAllowingStateLoss()
    }

    fun show(manager: FragmentManager): RecommendMsgDialog {
        try {
            manager.beginTransaction().remove(this).commitAllowingStateLoss()
            super.show(manager, "RecommendMsgDialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return this
    }
}
