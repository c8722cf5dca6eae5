package di

import app.errors.ApiException
import app.errors.LocalException
import app.errors.ServerException
import callback.HttpCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mvvm.LoadingToastView
import retrofit2.HttpException
import retrofit2.Retrofit

/**
 * Base of every API caller: builds the Retrofit from buildRetrofit(getBaseUrl()), keeps the
 * service built from it (built again when the base URL changes) and runs the calls in a
 * coroutine scope, with the loading view and the error hand-off to the callback.
 */
abstract class ServiceLocator<T>(
    private val iUiActionEvent: LoadingToastView?,
    private val serviceApiClass: Class<T>
) {

    private val callerScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    @Volatile
    private var retrofitUrl: String? = null

    @Volatile
    private var retrofit: Retrofit? = null

    @Volatile
    private var service: T? = null

    abstract fun buildRetrofit(baseUrl: String): Retrofit

    abstract fun getBaseUrl(): String

    /** The Retrofit for the current base URL. */
    @Synchronized
    fun retrofit(): Retrofit {
        val url = getBaseUrl()
        val current = retrofit
        if (current != null && url == retrofitUrl) return current
        return buildRetrofit(url).also {
            retrofit = it
            retrofitUrl = url
            service = null
        }
    }

    @Synchronized
    fun getService(): T {
        val r = retrofit()
        return service ?: r.create(serviceApiClass).also { service = it }
    }

    fun api(): T = getService()

    fun apiService(): T = getService()

    @Suppress("UNCHECKED_CAST")
    fun <S> getApiService(): S = getService() as S

    fun launch(block: suspend CoroutineScope.() -> Unit): Job = callerScope.launch(block = block)

    suspend fun showLoading() = runOnUi { iUiActionEvent?.showLoading() }

    suspend fun dismissLoading() = runOnUi { iUiActionEvent?.dismissLoading() }

    /** Hands the error, as an ApiException, to the callback on the main thread. */
    suspend fun handleError(e: Throwable, callback: HttpCallback?) {
        val error = e.wrapError()
        runOnUi { callback?.onError(error) }
    }

    suspend fun <R> scope(block: suspend CoroutineScope.() -> R): R = coroutineScope(block)

    suspend fun <R> runOnUi(block: suspend CoroutineScope.() -> R): R =
        withContext(Dispatchers.Main.immediate, block)

    suspend fun <R> runOnIo(block: suspend CoroutineScope.() -> R): R =
        withContext(Dispatchers.IO, block)

    fun Throwable.wrapError(): ApiException = when (this) {
        is ApiException -> this
        is HttpException -> ServerException(code(), message())
        else -> LocalException(message ?: javaClass.simpleName, this)
    }

    companion object {
        /** The service of a caller (ServiceLocator[caller], ServiceLocator.get<S>(caller)). */
        operator fun <S> get(caller: ServiceLocator<S>): S = caller.getService()

        fun <S> resolve(caller: ServiceLocator<S>): S = caller.getService()

        fun <S> getService(caller: ServiceLocator<S>): S = caller.getService()

        fun retrofitFor(caller: ServiceLocator<*>): Retrofit = caller.retrofit()

        fun <S> createService(caller: ServiceLocator<*>, serviceClass: Class<S>): S =
            caller.retrofit().create(serviceClass)
    }
}
