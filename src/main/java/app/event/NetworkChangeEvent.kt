/*
 * Wraps a network type from the utility library's NetworkUtils; null is allowed.
 */
package app.event

import com.blankj.utilcode.util.NetworkUtils

data class NetworkChangeEvent(val type: NetworkUtils.NetworkType?)
