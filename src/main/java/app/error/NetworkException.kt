package app.error

/**
 * 网络请求异常
 */
class NetworkException(msg: String, reasonId: Int = 2) : CodedException(msg, reasonId)
