/*
 * Request envelope that wraps a generic data payload with token, device, version, time, OS, sign
 * and channel fields.
 */
package com.veldato.core.http.bean

import android.text.TextUtils

class RequestParam<T> {

    var appToken: String? = null
        set(value) {
            // TextUtils.isEmpty is true for both null and "", so both store null, while "abc"
            // stays "abc".
            field = if (TextUtils.isEmpty(value)) null else value
        }

    var deviceType: Int = 0
    var deviceNum: String? = null
    var version: String? = null
    var time: Long = 0
    var os: String? = null

    //接口加密字符串
    var sign: String? = null
    var channel: String? = null
    var data: T? = null
}
