package com.veldato.common.utils

import android.content.Context
import java.io.File
import java.net.NetworkInterface
import java.util.Locale

/**
 * Reads the device's MAC address: the wired interface first (TV boxes), then Wi-Fi, from the network
 * interfaces and then from /sys/class/net. Gives "02:00:00:00:00:00" (what Android reports when the address is
 * hidden) when none can be read.
 */
object MacAddressUtil {
    const val DEFAULT_MAC = "02:00:00:00:00:00"
    private val INTERFACES = listOf("eth0", "wlan0")

    @JvmStatic
    fun getMac(context: Context?): String {
        for (name in INTERFACES) {
            val mac = fromNetworkInterface(name) ?: fromSysFile(name)
            if (!mac.isNullOrEmpty() && mac != DEFAULT_MAC) return mac
        }
        return DEFAULT_MAC
    }

    @JvmStatic
    fun getMacAddress(): String = getMac(null)

    private fun fromNetworkInterface(name: String): String? = try {
        NetworkInterface.getByName(name)?.hardwareAddress
            ?.takeIf { it.isNotEmpty() }
            ?.joinToString(":") { String.format(Locale.US, "%02X", it) }
    } catch (e: Exception) {
        null
    }

    private fun fromSysFile(name: String): String? = try {
        File("/sys/class/net/$name/address").takeIf { it.canRead() }?.readText()?.trim()?.uppercase(Locale.US)
    } catch (e: Exception) {
        null
    }
}
