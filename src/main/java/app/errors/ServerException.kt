package app.errors

/**
 * 服务器返回的错误，状态码
 */
class ServerException(errorCode: Int, errorMessage: String) :
    ApiException(errorCode, errorMessage, null)
