/*
 * Keeps three literals, each behind its own lazy, and returns the mdd_g_c_s result for whichever
 * one is asked for.
 */
package app.config

import com.veldato.mdd.jni.JniManager

class MultiValueHolder {

    companion object Accessor {
        /**
         * The three lazies are independent. Calling getPrimaryValue triggers only this block, and
         * each result is cached separately after its first successful call.
         */
        private val primaryLazy: Lazy<String> = lazy {
            val encoded = "QFuWujbNuvkLBe6tQktT"
            JniManager.getInstance().mdd_g_c_s(encoded)
        }

        private val secondaryLazy: Lazy<String> = lazy {
            val encoded = "a2E6Cw38OoqowOHAVExT"
            JniManager.getInstance().mdd_g_c_s(encoded)
        }

        private val tertiaryLazy: Lazy<String> = lazy {
            val encoded = "6Zwv4nYxQt4xc73TWC41MDk="
            JniManager.getInstance().mdd_g_c_s(encoded)
        }

        fun getPrimaryValue(): String {
            return primaryLazy.value
        }

        fun getSecondaryValue(): String {
            return secondaryLazy.value
        }

        fun getTertiaryValue(): String {
            return tertiaryLazy.value
        }
    }
}
