/*
 * Shows an image prompt built from a RecommendMsgRsp stored in the arguments, logs an exposure
 * event, and on a confirm key opens the renewal payment screen for the message's product id. The
 * dialog is meant to be created through newInstance so the arguments hold the message, which
 * getRecommendMsg reads lazily. The key listener is attached in onViewCreated and forwards to the
 * companion's onKeyPressed, which reaches the dialog's state through the instance passed in. On
 * the Huantv platform without authorization, auth info is fetched first in a coroutine tied to the
 * fragment lifecycle and tracked by authJob.
 */
package app.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.device.isHuantvPlatform
import com.bumptech.glide.Glide
import com.veldato.common.utilcode.util.ToastUtils
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.R
import com.veldato.ralnono.business.mine.member.RenewPayConfirmActivity
import com.veldato.ralnono.data.rsp.RecommendMsgRsp
import com.veldato.ralnono.login.AuthUtil
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi
import com.veldato.ui.widget.dialog.BaseBlurDialogFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 权益过期提示弹框
 */
class MembershipCardExpiredDialog : BaseBlurDialogFragment() {

    companion object {

        fun newInstance(recommendMsgRsp: RecommendMsgRsp): MembershipCardExpiredDialog {
            return MembershipCardExpiredDialog().apply {
                arguments = Bundle().apply {
                    putParcelable(MSG_DATA_KEY, recommendMsgRsp)
                }
            }
        }

        /**
         * Bundle key under which newInstance stores the message and msgLazy reads it.
         */
        private const val MSG_DATA_KEY = "MembershipCardExpiredDialog_msg"

        /**
         * Only the down event of center, enter or numpad enter is consumed, returning true even
         * when nothing is launched; other keys and key-up events return false so the dialog's
         * default handling, such as back, still applies.
         */
        private fun onKeyPressed(
            dialog: MembershipCardExpiredDialog,
            dialogInterface: DialogInterface,
            keyCode: Int,
            event: KeyEvent
        ): Boolean {
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_CENTER,
                    KeyEvent.KEYCODE_ENTER,
                    KeyEvent.KEYCODE_NUMPAD_ENTER -> {
                        dialog.context?.let { ctx ->
                            val productId = dialog.getRecommendMsg()?.msgContentRes?.productExtId
                            // Both null and 0L count as a missing product id: a toast is shown and
                            // the dialog stays open.
                            if (productId == null || productId == 0L) {
                                ToastUtils.showShort("商品id为空")
                            } else {
                                if (isHuantvPlatform() && !AuthUtil.isAuthed()) {
                                    // While an earlier fetch is still active a further press
                                    // starts nothing; for example, pressing enter twice quickly
                                    // launches one fetch. A null or finished job allows a new one.
                                    if (dialog.authJob?.isActive != true) dialog.authJob = dialog.lifecycleScope.launch {
                                        // On failure the error message is shown and the coroutine
                                        // returns, leaving the dialog open; only a successful
                                        // fetch leads to the payment screen.
                                        val jsonObject = AuthUtil.getAuthInfo(ctx).getOrElse {
                                            ToastUtils.showShort(it.message)
                                            return@launch
                                        }

                                        RenewPayConfirmActivity.launch(ctx, productId)
                                        // dismissAllowingStateLoss does not throw if the
                                        // fragment's state has already been saved.
                                        dialog.dismissAllowingStateLoss()
                                    }
                                } else {
                                    RenewPayConfirmActivity.launch(ctx, productId)
                                    dialog.dismissAllowingStateLoss()
                                }
                            }
                        }
                        return true
                    }
                }
            }

            return false
        }
    }

    /**
     * The bundle is read on first access only; a missing argument or wrong type gives null.
     */
    private val msgLazy: Lazy<RecommendMsgRsp?> = lazy {
        arguments?.getParcelable<RecommendMsgRsp>(MSG_DATA_KEY) as? RecommendMsgRsp
    }
    fun getRecommendMsg(): RecommendMsgRsp? = msgLazy.value

    /**
     * Launched in lifecycleScope, so it is cancelled when the fragment's lifecycle is destroyed.
     */
    private var authJob: Job? = null

    /**
     * By onViewCreated the DialogFragment has created its dialog; if dialog were null, the ?. call
     * would skip attaching the listener.
     */
    private fun bindKeyListener() {
        dialog?.setOnKeyListener { d, keyCode, event ->
            onKeyPressed(this, d, keyCode, event)
        }
    }

    /**
     * 显示弹框
     */
    fun showDialog(manager: FragmentManager): MembershipCardExpiredDialog {
        // Same remove-then-show sequence as elsewhere, but returns this so the caller can keep the
        // reference.
        try {
            //先移除再显示
            manager.beginTransaction()
                .remove(this)
                .commit()
            super.show(manager, "MembershipCardExpiredDialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return this
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_membership_card_expired_layout, null)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindKeyListener()

        // The message content field is used as the image source for the bg view.
        Glide.with(this)
            .load(getRecommendMsg()?.msgContentRes?.content)
            .into(requireView().findViewById<ImageView>(R.id.bg))

        // bizLog falls back to "-1" when the message or the field is missing.
        MddLogApi.eventDot(MainApplicationLike.application(), "-1", "reward_expire_tips", getRecommendMsg()?.bizLog ?: "-1", LogDataUtil.defaultValue())
    }
}
