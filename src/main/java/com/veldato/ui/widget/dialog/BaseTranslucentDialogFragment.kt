/*
 * A base dialog fragment that uses a full-screen style and also acts as a DialogInterface and a
 * ViewOwner. It passes cancel and dismiss events on to optional listeners, which are cleared when
 * its view is destroyed, so callers must set them again after the view is recreated. dismiss()
 * falls back to dismissAllowingStateLoss() when the dialog isn't showing, the activity is gone or
 * the fragment isn't added. cancel() only dismisses.
 */
package com.veldato.ui.widget.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.annotation.IdRes

import com.veldato.ui.R

import viewcache.ViewCache
import viewcache.ViewOwner

import viewmodel2.AppDialogFragment

/**
 *半透明样式dialog
 */
open class BaseTranslucentDialogFragment : AppDialogFragment(), DialogInterface, ViewOwner {
    /**
     * 页面不销毁 弹窗销毁时回调
     */
    var onDismissListener: DialogInterface.OnDismissListener? = null

    /**
     * 取消时回调
     */
    var onCancelListener: DialogInterface.OnCancelListener? = null

    private val viewCache = ViewCache()

    companion object {
        const val TAG = "BaseTranslucentDialogFragment"
    }

    @SuppressLint("LongLogTag")
    override fun cancel() {
        Log.w(TAG, "cancel() and dismiss() in BaseTranslucentDialogFragment are the same!")
        dismiss()
    }

    override fun dismiss() {
        // A null dialog counts as not shown.
        val isDialogShown = dialog?.isShowing ?: false
        if (!isDialogShown
            || !activityIsAlive(context)
            || !isAdded) {
            dismissAllowingStateLoss()
        } else {
            super.dismiss()
        }
    }

    /**
     * 页面是否被销毁
     */
    open fun activityIsAlive(currentActivity: Context?): Boolean {
        var activityIsAlive = false
        if (currentActivity === null || currentActivity !is Activity) {
            return activityIsAlive
        } else
            if (!currentActivity.isDestroyed
                && !currentActivity.isFinishing
            ) {
                activityIsAlive = true
            }

        return activityIsAlive
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCancelListener?.onCancel(dialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Style 2 is DialogFragment.STYLE_NO_FRAME, paired with the full-screen theme.
        setStyle(2, R.style.VFullScreenDialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        onDismissListener = null
        onCancelListener = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.onDismiss(dialog)
    }

    /**
     * Lookups are cached in this instance's ViewCache, and the result is cast unchecked to T.
     */
    final override fun <T : View?> findViewByIdCached(owner: ViewOwner, @IdRes id: Int): T
        = viewCache.findViewByIdCached<T>(owner, id) as T


}
