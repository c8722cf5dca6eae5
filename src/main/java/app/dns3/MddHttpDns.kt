/*
 * Resolves hostnames for OkHttp, trying a custom path before the system resolver. resolveCustomDns
 * uses Dns.SYSTEM when the stored MDDDNS_OPEN value is 1; otherwise it takes the first DnsConfig
 * record if isPublicAddress accepts its IP, and any failure yields an empty list. lookup falls
 * back to Dns.SYSTEM on an empty list and rethrows that resolver's failures as
 * UnknownHostException with the cause attached.
 */
package app.dns3

import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utils.SpUtils

import app.dns2.DnsConfig

import java.net.InetAddress
import java.net.UnknownHostException

import okhttp3.Dns

class MddHttpDns : Dns {

    companion object {
    }


    // 回环地址和内网地址返回 false
    fun isPublicAddress(ip: String): Boolean {
        return !(ip.startsWith("127.") ||
                ip.startsWith("192.168.") ||
                ip.startsWith("10.") ||
                ip.startsWith("172.") && ip.substringAfter("172.").substringBefore(".")
                    .toIntOrNull()?.let { it in 16..31 } == true)
    }

    fun resolveCustomDns(hostname: String): List<InetAddress> {
        return try {
            // 读取全局开关
            val dnsOpen: Int = SpUtils.getInt("MDDDNS_OPEN", 0)
            // If the system lookup here throws, the catch below returns an empty list, so lookup
            // then tries the system resolver a second time.
            if (dnsOpen == 1) {
                LogUtils.d("MddHttpDnsLite", "MDDDNS_OPEN==1 -> use SYSTEM DNS")
                // 直接走系统 DNS
                return Dns.SYSTEM.lookup(hostname)
            }

            // 否则使用自定义 DNS 解析
            DnsConfig.getInstance().getDnsRecords(hostname)?.firstOrNull()?.ip?.let { ip ->
                if (ip.isNotEmpty() && isPublicAddress(ip)) {
                    LogUtils.d("MddHttpDnsLite", "Custom DNS resolved: $hostname -> $ip")
                    InetAddress.getAllByName(ip).toList()
                } else emptyList()
            } ?: emptyList()
        } catch (e: Exception) {
            LogUtils.d("MddHttpDnsLite", "Custom DNS error for $hostname: ${e.message}")
            emptyList()
        }
    }

    override fun lookup(hostname: String): List<InetAddress> {
        // 1. 尝试自定义 DNS
        val customDnsAddresses = resolveCustomDns(hostname)
        if (customDnsAddresses.isNotEmpty()) {
            return customDnsAddresses
        }

        // 2. 使用系统 DNS
        return try {
            Dns.SYSTEM.lookup(hostname)
        } catch (e: SecurityException) {
            LogUtils.e("MddHttpDnsLite", "System DNS denied: ${e.message}")
            throw UnknownHostException(hostname).also {
                it.initCause(e)
            }
        } catch (e: Exception) {
            LogUtils.e("MddHttpDnsLite", "System DNS lookup failed: ${e.message}")
            throw UnknownHostException(hostname).also {
                it.initCause(e)
            }
        }
    }
}
