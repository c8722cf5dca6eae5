/*
 * Holds one process-wide Context, assigned only through setAppContext, which rejects any context
 * that may leak memory.
 */
package appcontext

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.app.Service
import android.app.backup.BackupAgent
import android.content.Context
import android.content.ContextWrapper

@SuppressLint("StaticFieldLeak")
lateinit var appContext: Context
    private set

// True when keeping this context in a static field could leak memory
fun Context.mayLeakMemory(): Boolean = when {
    this is Application -> false
    this is Activity || this is Service || this is BackupAgent -> true
    // Unwraps wrapper chains: a ContextWrapper around an Activity yields true, and a wrapper whose
    // base is itself stops with true.
    this is ContextWrapper -> if (baseContext !== this) baseContext.mayLeakMemory() else true
    applicationContext != null -> false
    else -> true
}

fun Context.setAppContext() {
    require(!this.mayLeakMemory()) { "The passed Context($this) would leak memory!" }
    appContext = this
}
