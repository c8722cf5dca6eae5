package com.veldato.ralnono.data.param

/**
 * 檢查版本號
 */
data class VersionInfoParam(
    var upgradeType: Int,
    var accountId: String? = "",
    var brand: String,
    var deviceNo: String,
    var mac: String,
    var model: String,
    var baseVersionCodes: Int = 180002,
    var isArm64: Boolean = false
) : BaseParam(versionCode = baseVersionCodes)
