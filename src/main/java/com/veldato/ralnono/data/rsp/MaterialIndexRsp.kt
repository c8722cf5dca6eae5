package com.veldato.ralnono.data.rsp

data class MaterialIndexRsp(
    val beginTime: Long,
    val endTime: Long,
    val priority: Int,
    val style: Int,
    val validityType: Int,
    val materialRes: MaterialRes = MaterialRes(1,"",-1),
    val linkUrl: String,
    val skip: Int = 0,
    val id: Long = -1,
    var duration: Int,
): BaseRsp() {
    data class MaterialRes (val materialType: Int, val url: String?, val id: Long)
    fun canShowMaterial(): Boolean {
        /**
         * When validityType is 1, the time window is ignored. Otherwise both the beginTime and
         * endTime bounds are inclusive.
         */
        return validityType == 1 ||
                System.currentTimeMillis() in beginTime..endTime
    }

    fun canSkip(): Boolean {
        return skip == 1
    }
    fun duration(): Int {
        // Negative values clamp to zero, so -5 gives 0 and 8 gives 8.
        return if (duration <= 0) 0 else duration
    }
}
