/*
 * Decides whether the system player may be used. It returns false as soon as one blocking rule
 * hits and true otherwise. The rules run in order: a channel list read from preferences, brand
 * keywords searched in lowercased Build fields, then keyword@expression version rules also read
 * from preferences. The same five lowercased device signals feed both the keyword check and the
 * version-rule check.
 */
package app.device

import android.os.Build
import com.veldato.common.utils.SpUtils

internal object SystemPlayerBlockRules {

    /**
     * 判断系统播放器是否可用：命中渠道、设备关键字或版本规则时返回 false，否则返回 true
     */
    fun isSystemPlayerBlocked(): Boolean {
        val blockChannels = SpUtils.getString(
            "PLAYER_SYSTEM_BLOCK_CHANNEL_LIST",
            ""
        )
            .split(*charArrayOf())
            .map { it.trim() }
            .filter { it.isNotEmpty() }
        if (blockChannels.any { it.equals("", ignoreCase = true) }) {
            return false
        }

        // Null Build fields become empty strings, so the substring checks below never see null.
        val deviceSignals = listOf(
            Build.HARDWARE?.lowercase().orEmpty(),
            Build.MANUFACTURER?.lowercase().orEmpty(),
            Build.BRAND?.lowercase().orEmpty(),
            Build.MODEL?.lowercase().orEmpty(),
            Build.FINGERPRINT?.lowercase().orEmpty()
        )

        if (deviceSignals.any { signal ->
                excludedBrandKeywords.any { keyword -> signal.contains(keyword) }
            }) {
            return false
        }

        if (matchesVersionRule(deviceSignals, 180002)) {
            return false
        }

        return true
    }

    private val excludedBrandKeywords = listOf("", "mediatek")

    /**
     * Entries have the form keyword@expression, and the split uses only the first @. Malformed or
     * empty entries are skipped. The first entry whose keyword is a substring of any signal and
     * whose expression holds makes the whole check true.
     */
    private fun matchesVersionRule(deviceSignals: List<String>, appVersionCode: Int): Boolean {
        val raw = SpUtils.getString(
            "PLAYER_SYSTEM_BLOCK_VERSION_RULE_LIST",
            ""
        ).trim()
        if (raw.isEmpty()) return false

        val entries = raw.split(*charArrayOf()).map { it.trim() }.filter { it.isNotEmpty() }
        if (entries.isEmpty()) return false

        for (entry in entries) {
            val parts = entry.split("@", limit = 2)
            if (parts.size != 2) continue
            // The keyword is lowercased to match the lowercased device signals.
            val keyword = parts[0].trim().lowercase()
            val expression = parts[1].trim()
            if (keyword.isEmpty() || expression.isEmpty()) continue

            val keywordMatched = deviceSignals.any { signal -> signal.contains(keyword) }
            if (!keywordMatched) continue
            if (matchesVersionExpression(expression, appVersionCode)) {
                return true
            }
        }
        return false
    }

    /**
     * Spaces are stripped first. The two-character operators are tested before their one-character
     * forms, because otherwise "<=5" would take the < branch and fail to parse "=5". A bare number
     * needs exact equality, and anything unparseable gives false.
     */
    private fun matchesVersionExpression(expression: String, appVersionCode: Int): Boolean {
        val expr = expression.replace(" ", "")
        if (expr.isEmpty()) return false

        when {
            expr.startsWith("<=") -> {
                val value = expr.substring(2).toIntOrNull() ?: return false
                return appVersionCode <= value
            }
            expr.startsWith(">=") -> {
                val value = expr.substring(2).toIntOrNull() ?: return false
                return appVersionCode >= value
            }
            expr.startsWith("<") -> {
                val value = expr.substring(1).toIntOrNull() ?: return false
                return appVersionCode < value
            }
            expr.startsWith(">") -> {
                val value = expr.substring(1).toIntOrNull() ?: return false
                return appVersionCode > value
            }
            // An inclusive range with either end optional: for version 150, "100-200" and "100-"
            // match but "-140" does not. An expression with a leading minus also lands in this
            // branch.
            expr.contains("-") -> {
                val range = expr.split("-", limit = 2)
                if (range.size != 2) return false
                val min = range[0].trim().takeIf { it.isNotEmpty() }?.toIntOrNull()
                val max = range[1].trim().takeIf { it.isNotEmpty() }?.toIntOrNull()
                if (min == null && max == null) return false
                if (min != null && appVersionCode < min) return false
                if (max != null && appVersionCode > max) return false
                return true
            }
            else -> {
                val value = expr.toIntOrNull() ?: return false
                return appVersionCode == value
            }
        }
    }
}
