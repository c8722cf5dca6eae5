package com.veldato.common.utils

/**
 * The user's answer to the privacy agreement dialog, kept in SpUtils.
 */
object PrivacyUtils {
    private const val KEY_USER_CONSENT = "privacy_user_consent"

    @JvmStatic
    fun setUserConsent(consent: Boolean) {
        SpUtils.put(KEY_USER_CONSENT, consent)
    }

    @JvmStatic
    fun hasUserConsent(): Boolean = SpUtils.getBoolean(KEY_USER_CONSENT, false)
}
