/*
 * Forwards each dialog dismiss event to a delegate held only through a weak reference. Nothing
 * happens when the delegate was null or has been collected.
 */
package com.veldato.ui.widget.dialog

import android.content.DialogInterface
import java.lang.ref.WeakReference

/**
 * The caller must keep the delegate strongly reachable elsewhere.
 */
class WrappedDismissDialogListener(delegate: DialogInterface.OnDismissListener?) :
    DialogInterface.OnDismissListener {

    private var weakRef: WeakReference<DialogInterface.OnDismissListener?> = WeakReference(delegate)

    override fun onDismiss(dialog: DialogInterface?) {
        weakRef.get()?.onDismiss(dialog)
    }
}
