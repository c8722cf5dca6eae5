package app.coroutines

import android.os.Build
import app.coroutine.ExceptionHandler
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * On API 26 and 27, passes coroutine exceptions to the thread's uncaught exception pre-handler,
 * which is looked up once by reflection.
 */
class AndroidExceptionPreHandler : AbstractCoroutineContextElement(ExceptionHandler), ExceptionHandler {

    /**
     * The object itself marks "not looked up yet", because null is a valid cached result meaning
     * no usable method. Volatile publishes the cached value; a race at worst repeats the lookup.
     */
    @Volatile
    private var _preHandler: Any? = this // this until looked up, then the Method or null

    fun getUncaughtExceptionPreHandler(): Method? {
        // Already looked up: either the method or null
        val preHandler = _preHandler
        if (preHandler != this) return preHandler as Method?
        // Look up the public static getter once and cache the result
        var result: Method?
        try {
            val method = Thread::class.java.getDeclaredMethod("getUncaughtExceptionPreHandler")
            // Only a public static method is kept, since it is invoked below with a null receiver.
            result = method.takeIf { Modifier.isPublic(it.modifiers) && Modifier.isStatic(it.modifiers) }
        } catch (t: Throwable) {
            result = null
        }
        _preHandler = result
        return result
    }

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // On other API levels nothing is called.
        if (Build.VERSION.SDK_INT !in 26..27) return // only for Android O/O.1
        val preHandler = getUncaughtExceptionPreHandler()
        // A missing method, a null result or a result that is not a handler leaves nothing to
        // call.
        val uncaughtExceptionHandler = preHandler?.invoke(null) as? Thread.UncaughtExceptionHandler
        uncaughtExceptionHandler?.uncaughtException(Thread.currentThread(), exception)
    }
}
