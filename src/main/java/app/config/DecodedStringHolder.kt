/*
 * Holds one literal and hands out what mdd_g_c_s returns for it. The result is computed on the
 * first request and reused after that. It is reached through the companion Accessor, so no
 * instance of DecodedStringHolder is ever needed.
 */
package app.config

import com.veldato.mdd.jni.JniManager

class DecodedStringHolder {

    companion object Accessor {
        /**
         * Lazy keeps the native call off class initialization and runs it at most once per
         * successful result. A failed call leaves the value unset, so a later read retries it.
         */
        private val lazyDecodedString: Lazy<String> = lazy {
            val token = "siz4cBFpDnSffmvULS0tLS1CRUdJTiBDRVJUSUZJQ0FURS0tLS0tCk1JSUNNekNDQVp3Q0NRQ2VEaGViU3JteEhqQU5CZ2txaGtpRzl3MEJBUXNGQURCZU1Rc3dDUVlEVlFRR0V3SmoKYmpFTE1Ba0dBMVVFQ0F3Q1oyUXhDekFKQmdOVkJBY01BbWQ2TVEwd0N3WURWUVFLREFSMGRtSmpNUTB3Q3dZRApWUVFMREFSMGRtSmpNUmN3RlFZRFZRUUREQTUwYzNOc0xtbDBkaTUyYVdSbGJ6QWVGdzB5TVRBek1UZ3dPVFV4Ck1EVmFGdzB6TVRBek1UWXdPVFV4TURWYU1GNHhDekFKQmdOVkJBWVRBbU51TVFzd0NRWURWUVFJREFKblpERUwKTUFrR0ExVUVCd3dDWjNveERUQUxCZ05WQkFvTUJIUjJZbU14RFRBTEJnTlZCQXNNQkhSMlltTXhGekFWQmdOVgpCQU1NRG5SemMyd3VhWFIyTG5acFpHVnZNSUdmTUEwR0NTcUdTSWIzRFFFQkFRVUFBNEdOQURDQmlRS0JnUUNvCllZVHNBbG9MQ3VvRXMvTmUxZ0l6NVRpaWN5bTZtNEI0VXc0UU9OOTRlaVorMUd6TnVMQmloVXBVUGJadGZmbVgKdnlKMWVwQ3ZlTkdFZmlGQW9QMEJYajQ2bExPblZpSE5RTnZPYnoyc2ZWMzJRRGc3OHM3RUNZUUhTb2xxbjRWVQpQcDd1QjVRU1Y1Vko3ZGlUbzZ2NUtLeU14VytHdTFMdC9UZTJSSXdCendJREFRQUJNQTBHQ1NxR1NJYjNEUUVCCkN3VUFBNEdCQUFlaUM1L3FObUxQTllTRkZDeHRHdThpbjl6bnZwczlDVEJaSm14anZHNW5kdXNES3BCcEMrY0EKSDNmdXRHb3JZSVBNVmRVaGQveEpXcFVoZERPZURQZ2lHZjhrRGt1RjlHbmErMVRXb2hNUkRnTVhUb1BCWXlaQQp4a3FzaXVDNjhnZnAzL1V4UWpGSmdKL2x0SFI3bklxV2xzUlZKenE3a1JjSEpmdlVGaVl4Ci0tLS0tRU5EIENFUlRJRklDQVRFLS0tLS0="
            JniManager.getInstance().mdd_g_c_s(token)
        }

        /**
         * Every call after the first returns the same String instance, held by lazyDecodedString.
         */
        fun getDecodedString(): String {
            return lazyDecodedString.value
        }
    }
}
