/*
 * Cached responses carry updateTime, and differing timestamps mean the cache must be refreshed.
 */
package com.veldato.ralnono.data.rsp

//需要缓存的数据类，必须要有updateTime字段，表示数据的更新时间
open class BaseRsp(var updateTime: Long = 0) {
    /**
     * 当前数据是否有别的过程更新过
     */
    fun isUpdate(responseUpdateTime: Long): Boolean {
        return updateTime != responseUpdateTime
    }

}

/**
 * 缓存是否需要更新
 */
fun isCacheNeedUpdate(response: BaseRsp?, oldBaseRsp: BaseRsp?): Boolean {
    return if (response != null && oldBaseRsp != null) {
        response.isUpdate(oldBaseRsp.updateTime)
    } else {
        // If either side is null, refresh only when there is no old cache; a null response alone
        // keeps the old cache.
        oldBaseRsp == null
    }
}
