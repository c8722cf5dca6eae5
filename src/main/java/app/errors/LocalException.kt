package app.errors

/**
 * 本地错误
 */
class LocalException(errorMessage: String, localException: Throwable) :
    ApiException(-1024520, errorMessage, localException)
