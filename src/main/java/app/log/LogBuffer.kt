/*
 * Writes each message to LogUtils at the level of the method called and, unless printToDetail is
 * false, appends the trimmed text to one in-memory buffer. After each append, clear or reset, a
 * coroutine on the main dispatcher passes the whole buffer text to the listener set with
 * setListener. Clear and reset have the same body.
 */
package app.log

import com.blankj.utilcode.util.LogUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LogBuffer(private val scope: CoroutineScope) {


    /**
     * Grows with every appended message and is emptied only by clear or reset. It is appended on
     * the calling thread and read on the main dispatcher.
     */
    private val logs = StringBuilder()


    // Receives the whole buffered log text on the main dispatcher
    private var listener: ((logStr: String) -> Unit)? = null

    fun setListener(listener: ((logStr: String) -> Unit)?) {
        this.listener = listener
    }

    fun debug(tag: String, msg: String, printToDetail: Boolean = true) {
        LogUtils.dTag(tag, msg)
        if (!printToDetail) return
        // Trim strips surrounding whitespace, so "  done\n" is stored as "done\n".
        logs.append(msg.trim()).append('\n')
        scope.launch(Dispatchers.Main) {
            // The text is read when the coroutine runs, not at append time, so two quick calls may
            // each deliver both messages.
            listener?.invoke(logs.toString())
        }
    }

    fun info(tag: String, msg: String, printToDetail: Boolean = true) {
        LogUtils.iTag(tag, msg)
        if (!printToDetail) return
        logs.append(msg.trim()).append('\n')
        scope.launch(Dispatchers.Main) {
            listener?.invoke(logs.toString())
        }
    }

    fun error(tag: String, msg: String, printToDetail: Boolean = true) {
        LogUtils.eTag(tag, msg)
        if (!printToDetail) return
        logs.append(msg.trim()).append('\n')
        scope.launch(Dispatchers.Main) {
            listener?.invoke(logs.toString())
        }
    }

    fun clear() {
        logs.clear()
        scope.launch(Dispatchers.Main) {
            listener?.invoke(logs.toString())
        }
    }

    fun reset() {
        logs.clear()
        scope.launch(Dispatchers.Main) {
            listener?.invoke(logs.toString())
        }
    }

    fun warn(tag: String, msg: String, printToDetail: Boolean = true) {
        LogUtils.wTag(tag, msg)
        if (!printToDetail) return
        logs.append(msg.trim()).append('\n')
        scope.launch(Dispatchers.Main) {
            listener?.invoke(logs.toString())
        }
    }

}
