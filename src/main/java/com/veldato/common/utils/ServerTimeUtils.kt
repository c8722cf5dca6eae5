/*
 * Keeps a millisecond offset between the device clock and a reference clock and adds it to
 * System.currentTimeMillis to give corrected time. init loads the offset from shared preferences
 * and setTimeDifference replaces it. The drift checks compare the offset's absolute value with a
 * threshold. Until init or setTimeDifference runs, the offset is zero.
 */
package com.veldato.common.utils

import android.content.Context
import java.util.Date
import java.util.concurrent.atomic.AtomicLong

object ServerTimeUtils {
    /**
     * 2 × 60 × 1000 = 120000 ms.
     */
    const val DEFAULT_MAX_DRIFT_MILLIS = 2 * 60 * 1000L

    private const val SP_NAME = "time_correction_pref"
    private const val KEY_TIME_DIFF = "key_time_diff"

    private val timeDiff = AtomicLong(0L)

    fun init(appContext: Context) {
        val sp = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        timeDiff.set(sp.getLong(KEY_TIME_DIFF, 0L))
    }

    val currentTimeMillis: Long
        get() = System.currentTimeMillis() + timeDiff.get()

    val currentDate: Date
        get() = Date(currentTimeMillis)

    val clockDrift: Long
        get() = kotlin.math.abs(timeDiff.get())

    fun isDeviceTimeCorrect(maxDriftMillis: Long = DEFAULT_MAX_DRIFT_MILLIS): Boolean {
        // An offset of -150000 gives a drift of 150000, which is above 120000, so this returns
        // false.
        return clockDrift <= maxDriftMillis
    }

    fun needDegradePlayback(maxDriftMillis: Long = DEFAULT_MAX_DRIFT_MILLIS): Boolean {
        return !isDeviceTimeCorrect(maxDriftMillis)
    }

    fun setTimeDifference(diffMillis: Long, appContext: Context? = null) {
        timeDiff.set(diffMillis)
        // The in-memory offset always changes, but it is persisted only when a context is passed,
        // so a later init restores the last persisted value.
        appContext
            ?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            ?.edit()
            ?.putLong(KEY_TIME_DIFF, diffMillis)
            ?.apply()
    }
}
