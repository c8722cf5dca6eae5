package com.veldato.ralnono.data.rsp

/**
 * VIP status enum
 */
enum class VipStatus(val value: Int) {
    /**
     * Current valid VIP
     */
    VIP(1),

    /**
     * Previously was VIP, currently expired
     */
    EXPIRED_VIP(2),

    /**
     * Never been VIP
     */
    NEVER_VIP(3);

    companion object {
        /**
         * Returns null for any value other than 1, 2 or 3.
         */
        fun fromInt(value: Int) = VipStatus.entries.find { it.value == value }
    }
}
