/*
 * Generic response envelope implementing IHttpRes, holding a nullable, reassignable data payload.
 */
package com.veldato.ralnono.pay.bean

import com.veldato.core.http.bean.IHttpRes

data class CommonHttpRes<T>(
    override val returnCode: Int,
    override val returnMsg: String,
    override var data: T?,
    override val timestamp: Long
) : IHttpRes<T> {

    /**
     * Only a returnCode of exactly 200 counts as success.
     */
    override val httpIsSuccess: Boolean
        get() = returnCode == 200
}
