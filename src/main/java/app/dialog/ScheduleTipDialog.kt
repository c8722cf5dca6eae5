/*
 * Shows a tip that reserved content has started, slides it in from the right, and lets the user
 * open the content or send the tip away. create stores a RecommendMsgRsp in the arguments, and msg
 * reads it lazily for the title, the log entry and the URL opened on confirm. showTip shows the
 * dialog, and onViewCreated fills the text, logs a vod_reserve_tips event, starts the slide-in and
 * installs handleKey. Back slides the view out and the out-animation's end listener then dismisses
 * the dialog, while confirm keys dismiss it at once.
 */
package app.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager

import app.device.startByUrl

import com.blankj.utilcode.util.SpanUtils
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.R
import com.veldato.ralnono.data.rsp.RecommendMsgRsp
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi
import com.veldato.ui.widget.dialog.BaseTranslucentDialogFragment

class ScheduleTipDialog : BaseTranslucentDialogFragment() {
    private val msg by lazy { arguments?.getParcelable<RecommendMsgRsp>(KEY_DATA) }

    /**
     * Moves the dialog layout into place from one of its own widths to the right over 600 ms. The
     * out-animation runs the same path in reverse.
     */
    private val inAnimation by lazy {
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            1f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
        ).apply {
            duration = 600
        }
    }
    private val outAnimation by lazy {
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            1f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
        ).apply {
            duration = 600
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                // Dismissal waits for the slide-out to finish, so after Back the dialog stays
                // shown for the 600 ms of the animation.
                override fun onAnimationEnd(animation: Animation?) {
                    dismissAllowingStateLoss()
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })
        }
    }

    private fun animateOut() {
        requireView().findViewById<ConstraintLayout>(R.id.dialog)
            .startAnimation(outAnimation)
    }

    private fun animateIn() {
        requireView().findViewById<ConstraintLayout>(R.id.dialog)
            .startAnimation(inAnimation)
    }

    // Back slides the tip out; confirm keys open the reserved content right away
    private fun handleKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean {
        // Only the down press acts. Up presses and any other key return false and go to the
        // dialog's default handling.
        if (event.action == KeyEvent.ACTION_DOWN) {

            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    animateOut()
                    return true
                }

                KeyEvent.KEYCODE_NUMPAD_ENTER,
                KeyEvent.KEYCODE_ENTER,
                KeyEvent.KEYCODE_DPAD_CENTER -> {
                    // The URL is opened before the dialog is dismissed. When there is no msg,
                    // startByUrl gets null.
                    startByUrl(msg?.msgContent)
                    dismissAllowingStateLoss()
                    return true
                }
            }
        }

        return false
    }

    fun showTip(fragmentManager: FragmentManager): ScheduleTipDialog {
        try {
            // Removes this instance from any earlier transaction before showing it. Returning this
            // lets the caller chain on the result.
            fragmentManager.beginTransaction().remove(this).commit()
            super.show(fragmentManager, ScheduleTipDialog::class.java.simpleName)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return this@ScheduleTipDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return View.inflate(context, R.layout.opt_dialog_schedule_tip, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.desc)
            .let {
                // SpanUtils colours only the segment appended just before setForegroundColor, so
                // only the bracketed title gets txt_feed.
                SpanUtils.with(it)
                    .append("您预约的")
                    .append("《${msg?.msgTitle}》")
                    .setForegroundColor(ContextCompat.getColor(requireContext(), R.color.txt_feed))
                    .append("已开播")
                    .create()
            }

        // The event carries msg's bizLog, or -1 when msg or its bizLog is null.
        MddLogApi.eventDot(
            MainApplicationLike.application(),
            "-1",
            "vod_reserve_tips",
            msg?.bizLog ?: "-1",
            LogDataUtil.defaultValue()
        )

        animateIn()

        // dialog is null only when the fragment is not shown as a dialog, and then no key handling
        // is installed.
        dialog?.setOnKeyListener { dialog, keyCode, event ->
            handleKey(dialog, keyCode, event)
        }
    }


    companion object {
        fun create(msg: RecommendMsgRsp): ScheduleTipDialog {
            return ScheduleTipDialog()
                .apply {
                    arguments = Bundle()
                        .apply {
                            putParcelable(KEY_DATA, msg)
                        }
                }
        }


        private const val KEY_DATA = "ScheduleTipDialog_msg"
    }
}
