/*
 * A dialog-fragment base that, once the activity is created, runs a BlurBackgroundTask for the
 * dialog's root view against the host activity, with a translucent black drawable as the fallback
 * background. The dialog is a NoLeakDialog that holds a reference back to this fragment, and the
 * view's background is cleared when the view is destroyed.
 */
package com.veldato.ui.widget.dialog

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.veldato.ui.R

import androidx.core.content.ContextCompat

/**
 *  生成弹窗背景
 */
open class BaseBlurDialogFragment : BaseTranslucentDialogFragment() {
    /**
     * Lazy because requireContext() throws before the fragment is attached.
     */
    private val translucentColorId by lazy {
        ContextCompat.getColor(
            requireContext(), R.color.sdk_template_black_90
        )
    }
    var defaultBg: Drawable? = null

    /**
     *刷新内存中死引
     */
    fun flushStackLocalLeaks(looper: Looper) {
        val handler = Handler(looper)
        handler.post {
            // This runs on the looper's own thread, so it registers on that looper's queue.
            // Returning true keeps the idle handler registered, so each idle moment posts another
            // empty message one second later.
            Looper.myQueue().addIdleHandler {
                handler.sendMessageDelayed(handler.obtainMessage(), 1000)
                true
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view?.also { view ->
            if (defaultBg == null) {
                defaultBg = ColorDrawable(translucentColorId)
            }
            // execute runs on this thread before onActivityCreated returns; a null activity ends
            // in onBlurResult(null) and leaves the background unchanged.
            BlurBackgroundTask(view, defaultBg).execute(activity)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog

        = NoLeakDialog(requireContext(), theme).apply {
            setHostFragmentReference(this@BaseBlurDialogFragment)
        }


    override fun onDestroyView() {
        super.onDestroyView()
        view?.setBackground(null)
    }
}
