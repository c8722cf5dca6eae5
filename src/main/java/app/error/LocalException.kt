package app.error

/**
 * 本地异常
 */
class LocalException(msg: String, reasonId: Int = 4) : AppException(msg, reasonId)
