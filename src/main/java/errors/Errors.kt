package errors

/**
 * 抛出IllegalArgumentException
 * */
fun throwIllegalArgument(errorMessage: String): Nothing =
    throw IllegalArgumentException(errorMessage)

/**
 * 抛出UnsupportedOperationException
 * */
fun throwUnsupported(errorMessage: String): Nothing =
    throw UnsupportedOperationException(errorMessage)
