/*
 * Base for request parameters. Defaults are evaluated at each construction, calling buildSignature
 * per object; versionCode is fixed at 180002.
 */
package com.veldato.ralnono.data.param

import app.device.buildSignature

abstract class BaseParam (
    val channelId: String = buildSignature(),
    val versionCode: Int = 180002
)
