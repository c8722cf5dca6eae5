/*
 * Returns from getValue5 the mdd_g_c_s result for one fixed literal, computed once on first call
 * and reused afterwards.
 */
package app.config

import com.veldato.mdd.jni.JniManager

class ValueHolderF {

    companion object Accessor {
        private val lazyValue: Lazy<String> = lazy {
            val sourceString = "FQxa1tYy4oVaBrM4dHZiYy1zc2xvdHQuYmVzdHYuY29tLmNu"
            JniManager.getInstance().mdd_g_c_s(sourceString)
        }

        fun getValue5(): String {
            return lazyValue.value
        }
    }
}
