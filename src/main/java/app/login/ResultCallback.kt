/*
 * A two-branch callback that receives either one success value of type T or one Throwable.
 */
package app.login

interface ResultCallback<T> {
    fun onSuccess(result: T)
    fun onError(error: Throwable)
}
