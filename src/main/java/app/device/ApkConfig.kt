/*
 * Stores a fixed set of server-supplied display and payment settings in key-value storage through
 * SpUtils, and reads them back with built-in defaults. saveConfig copies values from a config list
 * for the whitelisted keys only. A key whose value is missing or blank is removed from storage, so
 * a later getter gets its default again. Corner marks and pay icons are kept as JSON text and
 * parsed on every read. The renewal text getters are chosen by price type through
 * getRenewalDescByPriceType.
 */
package app.device

import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.data.rsp.CornerMarkInfo
import com.veldato.ralnono.data.rsp.SysConfigItem
import org.json.JSONObject

object ApkConfig {
    /**
     * These are the only keys saveConfig writes or removes. A getter whose key is not listed here
     * never receives server values. A key dropped from this list keeps whatever value was stored
     * last.
     */
    private  val keys = listOf(
        "APK_COPYRIGHT",
        "APK_CUSTOMER",
        "APK_ACCOUNT_SUBJECT",
        "APK_RENEW_ACCOUNT_SUBJECT",
        "APK_NUMBERS",
        "APK_CUSTOMER_URL",
        "APK_PAY_SUCCESS_DESC",
        "APK_VIDEO_FREE_CORNER_URL",
        "APK_VIDEO_PAY_CORNER_URL",
        "APK_MONTHLY_RENEWAL_DESC",
        "APK_QUARTER_RENEWAL_DESC",
        "APK_ANNUAL_RENEWAL_DESC",
        "KEY_APK_PAY_ICON_JSON",
    )
    fun getKeys(): List<String>{
        return keys
    }
    fun getCopyright(): String{
        return SpUtils.getString("APK_COPYRIGHT", "版权方：Example Media Ltd.")
    }
    fun getCustomer(): String{
        return SpUtils.getString("APK_CUSTOMER","※客服：关注公众号【示例频道】")

    }
    fun getCustomerUrl(): String{
        return SpUtils.getString("APK_CUSTOMER_URL","")
    }
    /**
     * The value is stored as JSON text and deserialized into CornerMarkInfo on each call, so the
     * result is nullable.
     */
    fun getFreeCornerMark(): CornerMarkInfo? {
        return SpUtils.getFromJsonString("APK_VIDEO_FREE_CORNER_URL", CornerMarkInfo::class.java)
    }
    fun getPayCornerMark(): CornerMarkInfo?{
        return SpUtils.getFromJsonString("APK_VIDEO_PAY_CORNER_URL", CornerMarkInfo::class.java)
    }
    fun getMonthlyRenewalDesc(): String{
        return SpUtils.getString("APK_MONTHLY_RENEWAL_DESC","<body style='color: rgba(243,243,243,0.7);font-size: 28px;line-height: 1.5;'><strong>自动续费说明</strong><br />\n" +
                "1. 下个月起按21元/月自动续费；<br />\n" +
                "2. 扣费前发送短信/微信通知，扣费过程透明；<br />\n" +
                "3. 可随时取消，取消后不再自动续费;<br />\n" +
                "4. 取消请去支付宝或微信自动划扣服务关闭。<br />\n" +
                "微信：我→服务→钱包→支付设置→自动续费<br />\n" +
                "支付宝：我的→设置→支付设置→免密支付/自动扣款</body>")
    }
    fun getQuarterRenewalDesc(): String{
        return SpUtils.getString("APK_QUARTER_RENEWAL_DESC","<body style='color: rgba(243,243,243,0.7);font-size: 28px;line-height: 1.5;'><strong>自动续费说明</strong><br />\n" +
                "1. 下个季度起按49元/季自动续费；<br />\n" +
                "2. 扣费前发送短信/微信通知，扣费过程透明；<br />\n" +
                "3. 可随时取消，取消后不再自动续费;<br />\n" +
                "4. 取消请去支付宝或微信自动划扣服务关闭。<br />\n" +
                "微信：我→服务→钱包→支付设置→自动续费<br />\n" +
                "支付宝：我的→设置→支付设置→免密支付/自动扣款</body>")
    }
    /**
     * Unlike the monthly and quarterly texts, the annual text has an empty default.
     */
    fun getAnnualRenewalDesc(): String{
        return SpUtils.getString("APK_ANNUAL_RENEWAL_DESC","")
    }
    fun getDefaultAccountSubject(): String {
        return SpUtils.getString("APK_ACCOUNT_SUBJECT","")
    }
    fun getAccountSubject(): String {
        // The renewal subject takes priority. When it is blank or missing, ifBlank turns it into
        // null and the default subject is used. For example, a renewal value of "" with a default
        // of "X" returns "X".
        val renewName = SpUtils.getString("APK_RENEW_ACCOUNT_SUBJECT", "")
        return renewName.ifBlank { null } ?: getDefaultAccountSubject()
    }
    fun getNumbers(): String {
        return SpUtils.getString("APK_NUMBERS","粤ICP备0000000000号-0A")
    }
    fun getNormalPayIcon(): Int {
        // With stored JSON {"normal":2,"renew":3} this returns 2. The result is 1 when the entry
        // is missing or blank, when the JSON is malformed (the exception is logged), or when
        // "normal" is not an Int, such as 2.5 or "2".
        val jsonMap = SpUtils.getString("KEY_APK_PAY_ICON_JSON")?.takeIf { it.isNotBlank() }
        var icon: Number = 1
        if (jsonMap != null) {
            val normalIcon = try {
                JSONObject(jsonMap).opt("normal") as? Int
            } catch (e: Exception) {
                LogUtils.e(e)
                null
            }
            icon = normalIcon ?: 1
        }
        return icon.toInt()
    }
    fun getRenewPayIcon(): Int {
        // This works like getNormalPayIcon but reads the "renew" field of the same JSON entry.
        val jsonMap = SpUtils.getString("KEY_APK_PAY_ICON_JSON")?.takeIf { it.isNotBlank() }
        var icon: Number = 1
        if (jsonMap != null) {
            val renewIcon = try {
                JSONObject(jsonMap).opt("renew") as? Int
            } catch (e: Exception) {
                LogUtils.e(e)
                null
            }
            icon = renewIcon ?: 1
        }
        return icon.toInt()
    }
    fun getPaySuccessDesc(): String {
        return SpUtils.getString("APK_PAY_SUCCESS_DESC","示例影视汇聚了经TVB官方授权的独家正版经典和新热影视资源，为粤语文化爱好者提供更高清、顺畅的优质服务体验。包含古装武侠剧、刑侦警匪、金融商战、合家欢喜剧等超多正版内容……更多精彩港剧持续上线！")

    }

    // 4: monthly, 5: quarterly, 6: annual renewal
    fun getRenewalDescByPriceType(priceType: Int?): String? {
        return when(priceType){
            4 -> getMonthlyRenewalDesc()
            5 -> getQuarterRenewalDesc()
            6 -> getAnnualRenewalDesc()
            else -> null
        }
    }

    fun saveConfig(configList: List<SysConfigItem>) {
        // If two items share a cfgKey, the later one wins. Items whose key is not in the whitelist
        // are ignored.
        val configMap = configList.associate {
            it.cfgKey to it.cfgValue
        }.toMap()
        keys.forEach {
            val value = configMap[it]
            LogUtils.d("TextConfigManager", "saveConfig: key: $it, value: $value")
            // A missing or blank value deletes the key rather than storing an empty string, so
            // getters fall back to their defaults. An empty configList therefore clears every
            // whitelisted key.
            if(value.isNullOrBlank()){
                SpUtils.removeKey(it)
            } else {
                SpUtils.put(it, value)
            }
        }
    }
}
