package viewid

import android.view.View
import app.mainthread.MainLooperHolder
import java.util.concurrent.atomic.AtomicInteger

/**
 * Starts at 0xFFFFFE and counts down, e.g. 16777214, then 16777213.
 */
private var nextGeneratedId = 16_777_214

private val idCounter = AtomicInteger(1)

/**
 * Generates a new view id to this view. Returns the newly generated id.
 */
fun View.assignNewId(): Int {
    val newId = generateViewId()

    id = newId

    // A generated id may differ after recreation, so saved state is not keyed to it.
    isSaveEnabled = false
    return newId
}

/**
 * Generates a new view id. On the main thread ids come from a descending
 * counter; on other threads [View.generateViewId] is used.
 */
fun generateViewId(): Int {
    // The counter is read and written only on the main thread; other threads use
    // View.generateViewId.
    return if (MainLooperHolder.mainThread == Thread.currentThread()) {
        val result = nextGeneratedId
        // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
        nextGeneratedId = if (result == 1) 0xFFFFFF else result
        // After 1 is returned the counter goes back to 0xFFFFFE, so ids stay within 1..0xFFFFFE.
        nextGeneratedId = nextGeneratedId - 1
        result
    } else {
        View.generateViewId()
    }
}

/**
 * Obtains a View id. This method will first attempt to read the view's
 * id attribute using [getId]. If the id is [View.NO_ID],
 * then a new `id` is generated and set. The default id generation strategy
 * is described in [generateViewId].
 *
 * @return The view's id.
 */
fun View.existingOrNewId(): Int {
    var viewId = id
    if (viewId == View.NO_ID) {
        viewId = assignNewId()
    }
    return viewId
}
