/*
 * getValue7 returns the mdd_g_c_s result for one literal, running the native call only on the
 * first read.
 */
package app.config

import com.veldato.mdd.jni.JniManager

class ValueHolderI {

    companion object Accessor {
        private val lazyValue: Lazy<String> = lazy {
            val sourceString = "UvVIroKBjzYXad8tZy5ia3M="
            JniManager.getInstance().mdd_g_c_s(sourceString)
        }

        fun getValue7(): String {
            return lazyValue.value
        }
    }
}
