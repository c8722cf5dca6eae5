/*
 * getValue3 gives the mdd_g_c_s output for its literal, running the native call only on first use.
 */
package app.config

import com.veldato.mdd.jni.JniManager

class ValueHolderC {

    companion object Accessor {
        private val lazyValue: Lazy<String> = lazy {
            val sourceString = "WX7Iu2QTwLywbKCoVHZiY0AxMjM0"
            JniManager.getInstance().mdd_g_c_s(sourceString)
        }

        fun getValue3(): String {
            return lazyValue.value
        }
    }
}
