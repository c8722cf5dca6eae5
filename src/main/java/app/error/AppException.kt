package app.error

/**
 * 所有错误类型的基类
 */
abstract class AppException(
    var msg: String, //错误的文本描述
    val reasion: Int //错误原因
) : Exception(msg)
