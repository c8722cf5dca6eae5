/*
 * Builds the Retrofit instances for API services so that all of them send through one lazily built
 * OkHttpClient. The companion creates that client once, with custom DNS, timeouts, connection
 * retry and a chain of interceptors, two of which device flags switch on or off. buildRetrofit
 * attaches the shared client and a Gson converter to the base URL it is given, and getBaseUrl
 * supplies that URL from serverBaseUrl.
 */
package app.account

import app.dns.CustomDnsResolver
import app.device.isLogoutInterceptorEnabled
import app.device.isVisitorAuthDisabled
import mvvm.LoadingToastView
import okhttp3.OkHttpClient
import app.session.SessionStore
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import di.SimpleServiceCaller
import app.intercept.LogoutInterceptor
import app.intercept.ServerTimeInterceptor
import java.util.concurrent.TimeUnit

/**
 * 功能: 基础的api服务类, 所有服务共用同一个OkHttpClient
 */
open class BaseApiService<T : Any>(
        iActionEvent: LoadingToastView?,
        serviceApiClass: Class<T>
) : SimpleServiceCaller<T>(iActionEvent, serviceApiClass) {

    companion object HttpClientHolder {

        private val sharedClient: OkHttpClient
            get() {return clientLazy.value}

        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls still build only one
         * client, and every Retrofit reuses its connection pool.
         */
        private val clientLazy: Lazy<OkHttpClient> = lazy {
            buildClient()
        }

        val buffer: StringBuilder = StringBuilder()

        private fun buildClient(): OkHttpClient {
            val builder = OkHttpClient.Builder()
            builder.dns(CustomDnsResolver())
            builder.readTimeout(15 * 1000, TimeUnit.MILLISECONDS)
            builder.writeTimeout(15 * 1000, TimeUnit.MILLISECONDS)
            builder.connectTimeout(5 * 1000, TimeUnit.MILLISECONDS)
            // 网络失败重连
            builder.retryOnConnectionFailure(true)
            // Application interceptors run in the order added: outgoing requests pass logout,
            // visitor, auth, play-stat and server-time in turn, and responses come back in reverse
            // order.
            if (isLogoutInterceptorEnabled()) builder.addInterceptor(LogoutInterceptor())
            if (!isVisitorAuthDisabled()) builder.addInterceptor(VisitorAuthInterceptor())
            builder.addInterceptor(AuthInterceptor())
            builder.addInterceptor(PlayStatReporter())
            builder.addInterceptor(ServerTimeInterceptor())
            return builder.build()
        }

        /** The server every call goes to: the setting SessionStore.token, else the product's host. */
        @JvmStatic
        fun serverBaseUrl(): String = SessionStore.token ?: "http://apk.service.example/"
    }

    override fun buildRetrofit(baseUrl: String): Retrofit {
        return Retrofit.Builder()
                .client(HttpClientHolder.sharedClient)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
    }

    /**
     * This is read on each call, so it follows the current SessionStore.token.
     */
    override fun getBaseUrl(): String
            = serverBaseUrl()

}
