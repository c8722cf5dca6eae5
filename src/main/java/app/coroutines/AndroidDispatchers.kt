package app.coroutines

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

/*
 * Main-thread dispatcher backed by an asynchronous Handler, or null if it cannot be created.
 */
object AndroidDispatchers {
    /**
     * Any failure while creating the handler leaves main null rather than failing initialization
     * of this object.
     */
    @JvmField val main: HandlerDispatcherBase? = try {
        Logger(createHandler(Looper.getMainLooper(), true))
    } catch (t: Throwable) { null }

    @Volatile private var choreographer: Choreographer? = null

    /**
     * Creates a Handler for the looper; when async, uses Handler.createAsync on API 28+ and the
     * hidden async constructor below that.
     */
    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler {
        if (!async) return Handler(looper)
        if (Build.VERSION.SDK_INT >= 28) {
            // Reflective failures here propagate to the caller; main catches them above.
            return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
        }
        // Only NoSuchMethodException falls back to a plain Handler; other reflective failures
        // propagate.
        try {
            val constructor = Handler::class.java.getDeclaredConstructor(
                Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType)
            return constructor.newInstance(looper, null, true)
        } catch (ignored: NoSuchMethodException) {
            // Fallback to a normal handler.
            return Handler(looper)
        }
    }
}
