/*
 * Returns from getValue2 the mdd_g_c_s result for one fixed literal, computed on first call and
 * then reused.
 */
package app.config

import com.veldato.mdd.jni.JniManager

class ValueHolderB {

    companion object Accessor {
        private val lazyValue: Lazy<String> = lazy {
            val sourceString = "KVHRw5GggICavkVDdHNzbC5pdHYudmlkZW8="
            JniManager.getInstance().mdd_g_c_s(sourceString)
        }

        fun getValue2(): String {
            return lazyValue.value
        }
    }
}
