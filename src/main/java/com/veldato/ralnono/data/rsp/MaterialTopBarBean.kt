/*
 * Describes one top-bar material entry and decides whether it may be shown and skipped, with
 * duration() supplying the display length that canSkip() checks.
 */
package com.veldato.ralnono.data.rsp

data class MaterialTopBarBean(
    val beginTime: Long,
    val endTime: Long,
    val priority: Int,
    val style: Int,
    val validityType: Int,
    val materialRes: MaterialRes = MaterialRes(1, "", -1L),
    val linkUrl: String,
    val skip: Int = 0,
    val id: Long = -1,
    var duration: Int
) {
    /** validityType 1 means always valid; otherwise the current time must lie within [beginTime, endTime]. */
    fun canShowMaterial(): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        return (this.validityType == 1) or
                !((this.beginTime > currentTimeMillis)
                        or (this.endTime < currentTimeMillis))
    }

    /**
     * Needs skip equal to 1 and an effective duration above 3, so an entry with duration 0, which
     * duration() turns into 3, can never be skipped.
     */
    fun canSkip(): Boolean {
        return this.skip == 1 && duration() > 3
    }

    /**
     * A zero or negative duration falls back to 3, so -5 gives 3 and 7 gives 7.
     */
    fun duration(): Int {
        return if (this.duration <= 0) 3 else this.duration
    }
}
