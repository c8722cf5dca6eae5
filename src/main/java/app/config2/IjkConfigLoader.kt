/*
 * Chooses one player configuration for this device and stores it in SpUtils under
 * IJKPLAYER_CONFIG. If the JSON has a configurations array, loadConfig scores each entry against
 * the account, MAC, Android ID, a fixed channel and platform, and Build fields. The score method
 * relies on matchesValue and toStringList to compare one or several configured values. The best
 * entry is stored as its own JSON text, and input without the array is stored unchanged.
 */
package app.config2

import android.os.Build
import android.util.Log
import com.veldato.common.utils.SpUtils
import org.json.JSONArray
import org.json.JSONObject

object IjkConfigLoader {
    private val CONFIGURATIONS = "configurations"

    /**
     * 加载配置并存储匹配的配置项
     */
    fun loadConfig(jsonConfig: String, currentAccountId: String, addressMac: String, androidId: String){
        try {
            val jsonObject = JSONObject(jsonConfig)
            val configurations = jsonObject.optJSONArray(CONFIGURATIONS)
            // optJSONArray also returns null when the key holds a non-array value, so that input
            // is stored whole as well.
            if (configurations == null) {
                SpUtils.put("IJKPLAYER_CONFIG", jsonConfig)
                Log.d("ConfigLoader", "未检测到 configurations，直接存储原始 IJKPLAYER_CONFIG")
                return
            }

            var matchedConfig: JSONObject? = null
            // score returns Int.MIN_VALUE for a rejected entry, so starting here means a rejected
            // entry can never be chosen. An entry with no limits scores 0 and acts as a fallback.
            var bestScore = Int.MIN_VALUE
            val currentManufacturer = Build.MANUFACTURER.orEmpty()
            val currentBrand = Build.BRAND.orEmpty()
            // Model, device, board and product are joined with spaces, so one loose "model" entry
            // can match any of them by substring.
            val currentModel = "${Build.MODEL.orEmpty()} ${Build.DEVICE.orEmpty()} ${Build.BOARD.orEmpty()} ${Build.PRODUCT.orEmpty()}".trim()
            val appChannelId = "9f0371aebcbdc723db12492f50b45e11"
            val currentPlatform = "shafa"

            for (i in 0 until configurations.length()) {
                val configItem = configurations.getJSONObject(i)
                val score = score(configItem, currentAccountId, addressMac, androidId, currentPlatform, appChannelId, currentManufacturer, currentBrand, currentModel)

                // Because the test is strictly greater, the earliest entry wins a tie: of two
                // entries that both score 300, the first is stored.
                if (score > bestScore) {
                    bestScore = score
                    matchedConfig = configItem
                    Log.d("ConfigLoader", "找到更优 IJK 配置，第 ${i + 1} 个配置项，score=$score")
                }
            }

            if (matchedConfig != null) {
                SpUtils.put("IJKPLAYER_CONFIG", matchedConfig.toString())
                Log.d("ConfigLoader", "已存储匹配的 IJKPLAYER_CONFIG")
            } else {
                // When every entry is rejected, the stored value is cleared instead of being left
                // over from an earlier load.
                SpUtils.put("IJKPLAYER_CONFIG", "")
                Log.w("ConfigLoader", "未找到匹配的配置项，已清空本地 IJKPLAYER_CONFIG")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("ConfigLoader", "解析配置时发生异常: ${e.message}")
        }
    }

    fun matchesValueLoose(configItem: JSONObject, key: String, currentValue: String): Boolean {
        return matchesValue(configItem.opt(key), currentValue, exactMatch = false)
    }

    fun matchesValueExact(configItem: JSONObject, key: String, currentValue: String): Boolean {
        return matchesValue(configItem.opt(key), currentValue, exactMatch = true)
    }

    fun matchesValue(rawValue: Any?, currentValue: String, exactMatch: Boolean): Boolean {
        // A blank device value or an empty configured list never matches, so score rejects an
        // entry whose key is present but empty.
        if (currentValue.isBlank()) return false
        val configuredValues = rawValue.toStringList()
        if (configuredValues.isEmpty()) return false

        return configuredValues.any { configuredValue ->
            if (exactMatch) {
                currentValue.equals(configuredValue, ignoreCase = true)
            } else {
                // Loose mode asks whether the device value contains the configured one, ignoring
                // case: "ABC-200" matches the entry "abc".
                currentValue.contains(configuredValue, ignoreCase = true)
            }
        }
    }

    /**
     * Turns a JSON value into trimmed, non-empty strings: arrays element by element, strings split
     * on commas, and anything else through toString.
     */
    fun Any?.toStringList(): List<String> {
        return when (this) {
            null -> emptyList()
            is JSONArray -> buildList {
                for (index in 0 until length()) {
                    val value = optString(index).trim()
                    if (value.isNotEmpty()) add(value)
                }
            }
            is String -> split(",").map(String::trim).filter(String::isNotEmpty)
            else -> listOf(toString().trim()).filter(String::isNotEmpty)
        }
    }

    /**
     * 计算 IJK 配置命中后的分值。
     * 数值越高代表匹配越精确：accountId / addressMac / androidId 这类设备或账号级别的精确匹配分更高；
     * channelId 次之；manufacturer / brand / model 属于兼容兜底，分值最低。
     * 任一限制字段不匹配时返回 Int.MIN_VALUE；没有任何限制字段时返回 0。
     */
    fun score(configItem: JSONObject, currentAccountId: String, addressMac: String, androidId: String, currentPlatform: String, currentChannelId: String, currentManufacturer: String, currentBrand: String, currentModel: String): Int {
        // For example, an entry whose accountId and model both match scores 1000 + 150 = 1150.
        // That beats a channelId plus platform entry at 300 + 200 = 500, and the largest possible
        // total is 3580.
        var score = 0
        var hasLimit = false

        if (configItem.has("accountId")) {
            if (!matchesValueExact(configItem, "accountId", currentAccountId)) return Int.MIN_VALUE
            score += 1000
            hasLimit = true
        }
        if (configItem.has("addressMac")) {
            if (!matchesValueExact(configItem, "addressMac", addressMac)) return Int.MIN_VALUE
            score += 900
            hasLimit = true
        }
        if (configItem.has("androidId")) {
            if (!matchesValueExact(configItem, "androidId", androidId)) return Int.MIN_VALUE
            score += 800
            hasLimit = true
        }
        if (configItem.has("channelId")) {
            if (!matchesValueExact(configItem, "channelId", currentChannelId)) return Int.MIN_VALUE
            score += 300
            hasLimit = true
        }
        if (configItem.has("platform")) {
            if (!matchesValueExact(configItem, "platform", currentPlatform)) return Int.MIN_VALUE
            score += 200
            hasLimit = true
        }
        if (configItem.has("manufacturer")) {
            if (!matchesValueLoose(configItem, "manufacturer", currentManufacturer)) return Int.MIN_VALUE
            score += 120
            hasLimit = true
        }
        if (configItem.has("brand")) {
            if (!matchesValueLoose(configItem, "brand", currentBrand)) return Int.MIN_VALUE
            score += 110
            hasLimit = true
        }
        if (configItem.has("model")) {
            if (!matchesValueLoose(configItem, "model", currentModel)) return Int.MIN_VALUE
            score += 150
            hasLimit = true
        }

        return if (hasLimit) score else 0
    }
}
