/*
 * Short-lived notice after a resolution change. newInstance puts the message into the arguments.
 * onViewCreated shows a fixed label plus the message in a highlight color, slides cl_container in,
 * focuses tv_continue_play and schedules autoDismissTask on the main-looper handler. Clicking
 * continue plays the slide-out and then calls onDismiss before dismissing. The timeout plays the
 * same slide-out without calling onDismiss, and any key other than Enter or DPAD center dismisses
 * at once. onDestroy removes the pending task from the handler.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.SpanUtils
import com.veldato.ralnono.R
import com.veldato.ui.widget.dialog.BaseTranslucentDialogFragment

class SwitchResolutionDialog : BaseTranslucentDialogFragment() {

    /**
     * Read lazily once. It is null when the dialog was not built through newInstance, and then no
     * text is set.
     */
    private val message: String? by lazy {
        arguments?.getString(MESSAGE_KEY)
    }
    /**
     * Invoked only on the continue-click path, not on timeout or key dismissal.
     */
    var onDismiss: (() -> Unit)? = null
    private var dialog: Dialog? = null
    private val autoDismissTask = Runnable { autoDismiss() }
    /**
     * Uses the main looper, so autoDismiss runs on the UI thread, where views may be touched.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            dialog = this
            setOnKeyListener { _, keyCode, event ->
                // 其他按键关闭对话框
                if (event?.action == KeyEvent.ACTION_DOWN && event.keyCode != KeyEvent.KEYCODE_ENTER && event.keyCode != KeyEvent.KEYCODE_DPAD_CENTER) {
                    // isShowing is the Dialog's own. The key is consumed even when the guard skips
                    // dismissal.
                    if (isAdded && isShowing) {
                        dismissAllowingStateLoss()
                    }
                    return@setOnKeyListener true
                }
                return@setOnKeyListener false
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return View.inflate(context, R.layout.dialog_switch_player_resolution, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a pending timeout from firing after the fragment is destroyed.
        handler.removeCallbacks(autoDismissTask)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        message?.let { message0 ->
            val highlight = ContextCompat.getColor(requireContext(), R.color.color_ffda19)
            // setForegroundColor applies to the last appended span, so only the message gets the
            // highlight color.
            SpanUtils.with(requireView().findViewById(R.id.tv_switch_resolution_txt))
                .append("切回至")
                .append(message0)
                .setForegroundColor(highlight)
                .create()
        }
        requireView().findViewById<ConstraintLayout>(R.id.cl_container).startAnimation(AnimationUtils.loadAnimation(context, com.veldato.ui.R.anim.window_left_in))
        requireView().findViewById<TextView>(R.id.tv_continue_play).setOnClickListener { dismissWithAnimation(true) }
        // 焦点
        requireView().findViewById<TextView>(R.id.tv_continue_play).requestFocus()
        // 10 * 1000 = 10000 ms, so the notice closes itself after 10 seconds unless it was closed
        // earlier.
        handler.postDelayed(autoDismissTask, 10 * 1000)
    }

    fun showSafely(fragmentManager: FragmentManager): SwitchResolutionDialog {
        try {
            // Returns without showing when the manager has saved its state or is destroyed. this
            // is returned either way.
            if (fragmentManager.isStateSaved || fragmentManager.isDestroyed) return this
            val ft = fragmentManager.beginTransaction().remove(this)
            ft.commitAllowingStateLoss()
            super.show(fragmentManager, "PlayerSwitchResolutionDialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return this
    }

    /**
     * 淡出动画
     */
    private fun dismissWithAnimation(switch: Boolean) {
        val animation = AnimationUtils.loadAnimation(context, com.veldato.ui.R.anim.window_left_out)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                // The fragment may have been removed while the animation ran, so the callback does
                // nothing then.
                if (!isAdded) return
                // Dismisses only while the dialog captured in onCreateDialog is still showing, so
                // an earlier key dismissal is not repeated.
                dialog?.takeIf { it.isShowing }?.let {
                    if (switch) {
                        onDismiss?.invoke()
                    }
                    dismissAllowingStateLoss()
                }
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })
        requireView().findViewById<ConstraintLayout>(R.id.cl_container).startAnimation(animation)
    }

    /**
     * 自动关闭
     */
    private fun autoDismiss() {
        // Skips the slide-out when the fragment is no longer added, because dismissWithAnimation
        // needs its view.
        if (!isAdded) return
        dismissWithAnimation(false)
    }

    companion object {
        private const val MESSAGE_KEY = "PlayerSwitchResolutionDialog_msg"

        fun newInstance(message: String): SwitchResolutionDialog {
            return SwitchResolutionDialog().apply {
                arguments = Bundle().apply {
                    this.putString(MESSAGE_KEY, message)
                }
            }
        }
    }
}
