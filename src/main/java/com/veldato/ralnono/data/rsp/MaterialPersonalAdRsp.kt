package com.veldato.ralnono.data.rsp

/**
 * personalMaterialRes uses the nested Material, not the package-level Material.
 */
data class MaterialPersonalAdRsp(
    val beginTime: Long,
    val endTime: Long,
    val priority: Int,
    val style: Int,
    val personalMaterialRes: Material,
    val validityType: Int
){
    data class Material(val duration: Int, val materialType: Int, val url: String)
}
