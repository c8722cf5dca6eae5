package app.error

/**
 * 可重试的异常
 */
class RetryableException(msg: String, reasonId: Int = 3) : CodedException(msg, reasonId)
