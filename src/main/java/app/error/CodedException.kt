/*
 * AppException with a settable code, 0 until assigned; reason defaults to 1.
 */
package app.error

/**
 * 带错误码的异常
 *  有错误码
 */
open class CodedException(msg: String, reasonId: Int = 1) : AppException(msg, reasonId) {
    var code = 0
}
