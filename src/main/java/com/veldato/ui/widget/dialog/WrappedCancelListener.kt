/*
 * Forwards each dialog cancel event to the wrapped delegate. The event is silently dropped if the
 * delegate was null or has been collected.
 */
package com.veldato.ui.widget.dialog

import android.content.DialogInterface
import java.lang.ref.WeakReference

/**
 * @Description 以弱引用持有 delegate，监听器本身不会延长 delegate 的生命周期。
 */
class WrappedCancelListener(delegate: DialogInterface.OnCancelListener?) :
    DialogInterface.OnCancelListener {

    private var weakRef: WeakReference<DialogInterface.OnCancelListener?> = WeakReference(delegate)

    override fun onCancel(dialog: DialogInterface?) {
        // The caller must keep its own strong reference to the delegate.
        weakRef.get()?.onCancel(dialog)
    }
}
