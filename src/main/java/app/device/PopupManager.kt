/*
 * Shows a single popup anchored to a view: either a text tip bubble or an image loaded from a QR
 * code address, both using EasyWindow. The companion's CURRENT_WINDOW is shared by both show
 * methods and dismissCurrent. Each show first checks the anchor with isTargetAvailable, cancels
 * the previous window, builds a new one through createWindow, and then stores it as current. Any
 * Throwable is caught and printed, so a failed show leaves no popup and does not reach the caller.
 */
package app.device

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.veldato.common.utils.window.EasyWindow
import com.veldato.ui.R
import com.veldato.ui.bubble.BubbleLayout
import com.veldato.ui.tvlayout.getDp
import com.veldato.ui.util.glideLoad

class PopupManager {
    companion object {
        /**
         * Only the most recently shown window is tracked. A show method cancels the previous
         * window before replacing this reference.
         */
        private var CURRENT_WINDOW: EasyWindow<EasyWindow<*>>? = null

        fun isTargetAvailable(target: View): Boolean {
            // A null window token means the view is not attached. On KitKat and later,
            // isAttachedToWindow is checked as well.
            if (target.windowToken == null) return false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (!target.isAttachedToWindow) return false
            }
            var ctx: Context = target.context
            // Unwrap context wrappers until the hosting Activity is found
            while (ctx is ContextWrapper && ctx !is Activity) {
                ctx = ctx.baseContext
            }
            // When no Activity is found, for example with an application context, the target
            // counts as available.
            val activity = ctx as? Activity ?: return true
            if (activity.isFinishing) return false
            if (activity.isDestroyed) return false
            return true
        }

        /**
         * Unlike a show method, this also recycles the window. The finally block clears the slot
         * even when cancel or recycle throws.
         */
        fun dismissCurrent() {
            try {
                CURRENT_WINDOW?.cancel()
                CURRENT_WINDOW?.recycle()
            } catch (t: Throwable) {
                t.printStackTrace()
            } finally {
                CURRENT_WINDOW = null
            }
        }


        fun createWindow(ctx: Context): EasyWindow<EasyWindow<*>> {
            // Only an Activity or Application is accepted. This check does not unwrap the context
            // the way isTargetAvailable does, so a view whose context wraps an Activity reaches
            // the exception branch. The show methods catch that exception and show nothing.
            val window = when (ctx) {
                is Activity -> {
                    EasyWindow<EasyWindow<*>>(ctx)
                }
                is Application -> {
                    EasyWindow<EasyWindow<*>>(ctx)
                }
                else -> throw IllegalArgumentException("Invalid context. Expected either an Activity or Application.")
            }
            return window
        }
        fun showTip(target: View, text: String = "", duration: Int = Int.MAX_VALUE, isEnd:Boolean = false) {
            try {
                if (!isTargetAvailable(target)) return
                CURRENT_WINDOW?.cancel()
                val ctx = target.context ?: return
                val window = createWindow(ctx)
                val contentView = View.inflate(ctx, R.layout.common_layout_application_pop, null)
                window.setContentView(contentView)
                window.setDuration(duration)
                window.setAnimStyle(R.style.IOSAnimStyle)
                // The text goes into the android.R.id.message view of the inflated layout.
                window.setText(android.R.id.message, text)
                if (isEnd){ // 展示在右侧，气泡随item一样显示在右侧框内
                    val bubble = contentView.findViewById<BubbleLayout>(R.id.bubble)
                    // The bubble's pointer is moved to 160dp so that it lines up when the tip is
                    // shown at the right side.
                    bubble.setLookPosition(getDp(160))
                }
                CURRENT_WINDOW = window
                // The window is shifted 20dp left and 3dp up from the anchor.
                CURRENT_WINDOW?.showAsDropDown(target, Gravity.TOP, -getDp(20), -getDp(3))
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
        fun showQrCode(target: View, wxQrCode: String = "", duration: Int = Int.MAX_VALUE ) {
            try {
                if (!isTargetAvailable(target)) return
                CURRENT_WINDOW?.cancel()
                val ctx = target.context ?: return
                val window = createWindow(ctx)
                val contentView = View.inflate(ctx, R.layout.common_layout_online_service_pop, null)
                window.setContentView(contentView)
                window.setDuration(duration)
                window.setAnimStyle(R.style.IOSAnimStyle)
                val postImg = contentView.findViewById<ImageView>(R.id.post_img)
                // The image is loaded from the wxQrCode string with glideLoad. The empty default
                // loads nothing useful.
                postImg.glideLoad(wxQrCode)
                CURRENT_WINDOW = window
                // The window is shown to the right of the target, 26dp across and 80dp up.
                CURRENT_WINDOW?.showAsDropDown(target, Gravity.RIGHT, getDp(26), getDp(-80))
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }
}
