package com.veldato.ui.widget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment
import java.lang.ref.WeakReference

/**
 * A dialog that holds its cancel, dismiss and show listeners weakly (the Wrapped* listeners), so a
 * message the dialog leaves queued can't keep the fragment or activity behind them alive.
 */
class NoLeakDialog(context: Context, @StyleRes theme: Int) : Dialog(context, theme) {

    /** The fragment that shows this dialog, held weakly as well. */
    var hostFragment: WeakReference<DialogFragment>? = null
        private set

    fun setHostFragmentReference(fragment: DialogFragment) {
        hostFragment = WeakReference(fragment)
    }

    override fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) {
        super.setOnCancelListener(listener?.let { WrappedCancelListener(it) })
    }

    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        super.setOnDismissListener(listener?.let { WrappedDismissDialogListener(it) })
    }

    override fun setOnShowListener(listener: DialogInterface.OnShowListener?) {
        super.setOnShowListener(listener?.let { WrappedShowListener(it) })
    }
}
