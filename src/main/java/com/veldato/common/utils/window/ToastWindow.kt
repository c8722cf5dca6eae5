/*
 * Shows one floating toast at a time through a single EasyWindow held in the companion object.
 * Each showToast overload first cancels the stored window. It then builds a new window from an
 * Activity or Application and sets the layout, duration, animation style and text before calling
 * show. The overloads differ only in which layout they use and whether the message gets span
 * configs. cancel() acts on whichever window is currently stored.
 */
package com.veldato.common.utils.window

import android.app.Activity
import android.app.Application
import android.content.Context

import androidx.annotation.LayoutRes

import com.veldato.common.R

class ToastWindow {
    companion object {

        /**
         * Shared by every overload and replaced on each successful showToast. It still refers to
         * the previous, cancelled window when the context is null or of another type.
         */
        private var easyWindow: EasyWindow<*>? = null

        fun cancel() {
            easyWindow?.cancel()
            // Runs on the same stored window after cancel, and the field keeps its reference
            // afterwards.
            easyWindow?.recycle()
        }

        fun showToast(
            context: Context?,
            message: String = "",
            duration: Int = 1000
        ) {
            // Cancelled before the context checks, so a null context still dismisses the current
            // toast without showing a new one.
            easyWindow?.cancel()
            context?.let {
                // Only Activity and Application pass. Any other Context, such as a Service, throws
                // IllegalArgumentException after the old toast has already been cancelled.
                easyWindow = when (it) {
                    is Activity -> {
                        EasyWindow<EasyWindow<*>>(it)
                    }
                    is Application -> {
                        EasyWindow<EasyWindow<*>>(it)
                    }
                    else -> throw IllegalArgumentException("Invalid context. Expected either an Activity or Application.")
                }
                easyWindow?.setContentView(R.layout.item_float_toast)
                easyWindow?.setDuration(duration)
                easyWindow?.setAnimStyle(R.style.IOSAnimStyle)
                // Runs after setContentView, so android.R.id.message is looked up in
                // item_float_toast.
                easyWindow?.setText(android.R.id.message, message)
                easyWindow?.show()
            }
        }

        /**
         * Same flow, but resId replaces item_float_toast, so the given layout needs a view with id
         * android.R.id.message to receive the text.
         */
        fun showToast(
            context: Context?,
            @LayoutRes resId: Int,
            message: String = "",
            duration: Int = 1000
        ) {
            easyWindow?.cancel()
            context?.let {
                easyWindow = when (it) {
                    is Activity -> {
                        EasyWindow<EasyWindow<*>>(it)
                    }
                    is Application -> {
                        EasyWindow<EasyWindow<*>>(it)
                    }
                    else -> throw IllegalArgumentException("Invalid context. Expected either an Activity or Application.")
                }
                easyWindow?.setContentView(resId)
                easyWindow?.setDuration(duration)
                easyWindow?.setAnimStyle(R.style.IOSAnimStyle)
                easyWindow?.setText(android.R.id.message, message)
                easyWindow?.show()
            }
        }

        /**
         * configs has no default and follows defaulted parameters, so callers either pass it by
         * name or also supply message and duration.
         */
        fun showToast(
            context: Context?,
            message: String = "",
            duration: Int = 1000,
            configs: List<EasyWindow.SpanConfig>
        ) {
            easyWindow?.cancel()
            context?.let {
                easyWindow = when (it) {
                    is Activity -> {
                        EasyWindow<EasyWindow<*>>(it)
                    }
                    is Application -> {
                        EasyWindow<EasyWindow<*>>(it)
                    }
                    else -> throw IllegalArgumentException("Invalid context. Expected either an Activity or Application.")
                }
                easyWindow?.setContentView(R.layout.item_float_toast)
                easyWindow?.setDuration(duration)
                easyWindow?.setAnimStyle(R.style.IOSAnimStyle)
                // The message text is set together with the span configs rather than through plain
                // setText.
                easyWindow?.setTextWithSpan(android.R.id.message, message, configs)
                easyWindow?.show()
            }
        }
    }
}
