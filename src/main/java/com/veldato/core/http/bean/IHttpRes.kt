/*
 * Contract for HTTP responses with a code, message, optional payload, timestamp and success flag.
 */
package com.veldato.core.http.bean

interface IHttpRes<T> {
    val returnCode: Int
    val returnMsg: String
    var data: T?

    val timestamp:Long
    /** 响应码)判断HTTP是否失败 */
    val httpIsFailed: Boolean get() = !httpIsSuccess

    /** (响应码)判断HTTP是否成功 */
    val httpIsSuccess: Boolean
}
