/*
 * getValue6 yields the mdd_g_c_s output for its literal, computed lazily and then kept for later
 * calls.
 */
package app.config

import com.veldato.mdd.jni.JniManager

class ValueHolderG {

    companion object Accessor {
        private val lazyValue: Lazy<String> = lazy {
            val sourceString = "LSqeyB3iQPqTbI2GVHZCY0AxMjM0"
            JniManager.getInstance().mdd_g_c_s(sourceString)
        }

        fun getValue6(): String {
            return lazyValue.value
        }
    }
}
