/*
 * getValue4 returns the mdd_g_c_s result for one literal, cached by lazy after the first read.
 */
package app.config

import com.veldato.mdd.jni.JniManager

class ValueHolderD {

    companion object Accessor {
        private val lazyValue: Lazy<String> = lazy {
            val sourceString = "Kb10m3caO420Q3ErYy5ia3M="
            JniManager.getInstance().mdd_g_c_s(sourceString)
        }

        fun getValue4(): String {
            return lazyValue.value
        }
    }
}
