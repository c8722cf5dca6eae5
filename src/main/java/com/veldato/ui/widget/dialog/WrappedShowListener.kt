/*
 * Forwards each dialog show event to a weakly held delegate. The event is dropped once that
 * delegate is null or has been collected, so it must stay referenced elsewhere.
 */
package com.veldato.ui.widget.dialog

import android.content.DialogInterface
import java.lang.ref.WeakReference

class WrappedShowListener(delegate: DialogInterface.OnShowListener?) :
    DialogInterface.OnShowListener {

    private var weakRef: WeakReference<DialogInterface.OnShowListener?> = WeakReference(delegate)

    override fun onShow(dialog: DialogInterface?) {
        weakRef.get()?.onShow(dialog)
    }
}
