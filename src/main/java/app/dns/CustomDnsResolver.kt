/*
 * Resolves hostnames for OkHttp by trying a custom DnsConfig lookup first and falling back to the
 * system resolver. lookup calls resolveCustomDns, which either goes straight to Dns.SYSTEM when
 * the stored MDDDNS_OPEN value is 1, or takes the first DnsConfig address and keeps it only if
 * isPublicIp accepts it. An empty list from resolveCustomDns makes lookup ask Dns.SYSTEM, and any
 * system failure is rethrown as UnknownHostException carrying the original cause.
 */
package app.dns

import app.dns2.DnsConfig
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utils.SpUtils
import okhttp3.Dns
import java.net.InetAddress
import java.net.UnknownHostException

/**
 * 自定义 DNS 解析器
 * 流程：内置 DNS 查询 → 返回公网 IP；查询异常或无可用 IP → 降级到系统 DNS
 */
class CustomDnsResolver : Dns {
    // 排除回环及内网 IPv4 地址（127.x、192.168.x、10.x、172.16-31.x）
    fun isPublicIp(ip: String): Boolean {

        // These are plain prefix checks on the text, so an IPv6 literal or any other string
        // matches none of them and is reported as public.
        if (
            ip.startsWith("127.") ||
            ip.startsWith("192.168.") ||
            ip.startsWith("10.")
        ) return false

        if (ip.startsWith("172.")) {
            val second = ip.substringAfter("172.").substringBefore(".").toIntOrNull()
            if (second != null && second in 16..31) return false
        }

        return true
    }

    fun resolveCustomDns(hostname: String): List<InetAddress> {
        return try {

            // 开关为 1 时直接使用系统 DNS
            if (SpUtils.getInt("MDDDNS_OPEN", 0) == 1) {
                LogUtils.d("MddHttpDns", "MDDDNS_OPEN==1 → use SYSTEM DNS directly")
                // If this system lookup throws, the catch below returns an empty list, so lookup
                // then queries the system resolver a second time.
                return Dns.SYSTEM.lookup(hostname)
            }

            val ips = DnsConfig.getInstance().resolve(hostname)

            // Only the first DnsConfig entry is considered: an empty string or a private address
            // gives null here rather than trying later entries.
            val ip = ips?.firstOrNull()?.ip?.takeIf { it.isNotEmpty() }?.takeIf { isPublicIp(it) }

            if (ip == null) return emptyList()

            LogUtils.d("MddHttpDns", "Custom DNS resolved: $hostname → $ip")

            // Because ip is a literal address, getAllByName only checks its format and does not
            // start another DNS query.
            InetAddress.getAllByName(ip).toList()

        } catch (e: Exception) {
            LogUtils.d("MddHttpDns", "Exception in custom DNS for $hostname: ${e.message}")
            emptyList()
        }
    }

    override fun lookup(hostname: String): List<InetAddress> {
        val customResult = resolveCustomDns(hostname)
        if (customResult.isNotEmpty()) return customResult

        try {
            return Dns.SYSTEM.lookup(hostname)
        } catch (e: SecurityException) {
            LogUtils.e("MddHttpDns",
                "System DNS denied (no INTERNET permission or ROM firewall): ${e.message}"
            )
            // SecurityException and every other failure both surface as UnknownHostException, the
            // exception OkHttp's Dns contract declares, with the original exception kept as the
            // cause.
            throw UnknownHostException(hostname).apply {
                initCause(e)
            }
        } catch (e: Exception) {
            LogUtils.e("MddHttpDns", "System DNS lookup failed: ${e.message}")
            throw UnknownHostException(hostname).apply {
                initCause(e)
            }
        }
    }
}
