/*
 * Carries an error code, a message and an optional local cause. LocalException always uses a fixed
 * code and a cause, while ServerException uses the server's code and no cause. The two boolean
 * flags test which concrete subclass was thrown.
 */
package app.errors

/**
 * 全局错误类
 */
open class ApiException(
    errorCode: Int,
    errorMessage: String,
    localException: Throwable?
) : Exception(errorMessage) {
    /**
     * 错误类型：本地错误和服务器返回的错误
     */
    val errorCode: Int

    /**
     * 本地错误或服务器返回的错误信息
     */
    val errorMessage: String

    /**
     * 本地错误的异常信息
     */
    val localException: Throwable?

    /**
     * 是否是本地错误
     */
    val isLocalException: Boolean
        get() = this is LocalException

    /**
     * 是否服务端返回的错误
     */
    val isServerCodeNoSuccess: Boolean
        get() = this is ServerException

    init {
        this.errorCode = errorCode
        this.errorMessage = errorMessage
        this.localException = localException
    }
}
