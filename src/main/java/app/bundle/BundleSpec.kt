/*
 * Keeps one Bundle and a read-only flag per thread for each instance: the main thread, found via
 * MainLooperHolder.mainThread, uses plain fields, and every other thread uses its own ThreadLocal
 * slot, so a value set on one thread is never seen by another.
 */
package app.bundle

import android.os.Bundle
import app.mainthread.MainLooperHolder

open class BundleSpec {

    // Values used on the main thread; other threads use the thread-local holders
    private var mainThreadBundle: Bundle? = null
    private var mainThreadReadOnly: Boolean = false

    val bundleHolder: ThreadLocal<Bundle?> by lazy(BundleThreadLocalFactory)
    private val readOnlyHolder: ThreadLocal<Boolean?> by lazy(ReadOnlyThreadLocalFactory)

    var bundle: Bundle?
        get() = if (MainLooperHolder.mainThread == Thread.currentThread()) mainThreadBundle else bundleHolder.get()
        set(value) {
            if (MainLooperHolder.mainThread == Thread.currentThread()) {
                mainThreadBundle = value
            } else {
                bundleHolder.set(value)
            }
        }

    /**
     * A background thread whose slot was never set reads null here, which becomes false, so writes
     * are allowed by default.
     */
    var readOnly: Boolean
        get() = if (MainLooperHolder.mainThread == Thread.currentThread()) mainThreadReadOnly else readOnlyHolder.get() ?: false
        set(value) {
            if (MainLooperHolder.mainThread == Thread.currentThread()) {
                mainThreadReadOnly = value
            } else {
                readOnlyHolder.set(value)
            }
        }
}
