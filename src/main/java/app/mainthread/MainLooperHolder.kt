/*
 * Exposes the main looper and its thread as static fields, read once when the object initializes.
 */
package app.mainthread

import android.os.Looper

object MainLooperHolder {
    @JvmField
    val mainLooper: Looper = Looper.getMainLooper()
    @JvmField
    val mainThread: Thread = mainLooper.thread
}
