/*
 * Pairs each price kind with an integer code and a label, with lookups either way.
 */
package com.veldato.ralnono.data.rsp

enum class PriceType(val value: Int, val description: String) {
    MONTH_CARD(0, "月卡"),
    SEASON_CARD(1, "季卡"),
    YEAR_CARD(2, "年卡"),
    WEEK_CARD(3, "周卡"),
    CONTINUOUS_MONTH(4, "连续包月"),
    CONTINUOUS_SEASON(5, "连续季卡"),
    CONTINUOUS_YEAR_CARD(6, "连续年卡");

    companion object {
        /**
         * Scans values() linearly and returns null for an unlisted code, e.g. 7.
         */
        fun fromValue(value: Int): PriceType? {
            return values().find { it.value == value }
        }

        /**
         * Matching is exact, so a label with extra spaces yields null.
         */
        fun fromDescription(description: String): PriceType? {
            return values().find { it.description == description }
        }
    }
}
