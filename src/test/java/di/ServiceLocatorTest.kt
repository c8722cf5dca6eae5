package di

import android.os.Looper
import app.errors.ApiException
import app.errors.ServerException
import callback.DataCallback
import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.data.rsp.ExchangeCodeRsp
import com.veldato.ralnono.data.rsp.GetExchangePageConfigRsp
import com.veldato.ralnono.http.bean.HttpRes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST
import stubserver.StubServer

/** ServiceLocator builds the Retrofit from buildRetrofit(getBaseUrl()) and BaseServiceCaller runs the calls against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class ServiceLocatorTest {

    interface ExchangeApi {
        @POST("/apk/exchange/getExchangePageConfig")
        suspend fun pageConfig(@Body requestParam: RequestParam<Any>): HttpRes<GetExchangePageConfigRsp>

        @POST("/apk/exchange/codeExchange")
        suspend fun exchange(@Body requestParam: RequestParam<Map<String, String>>): HttpRes<ExchangeCodeRsp>
    }

    class Caller(var url: String) : SimpleServiceCaller<ExchangeApi>(null, ExchangeApi::class.java) {
        override fun getBaseUrl(): String = url

        override fun buildRetrofit(baseUrl: String): Retrofit =
            Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build()
    }

    private fun <T> call(start: (DataCallback<T>) -> Unit): Result<T> {
        var result: Result<T>? = null
        start(object : DataCallback<T> {
            override fun onSuccess(data: T) { result = Result.success(data) }
            override fun onError(exception: ApiException) { result = Result.failure(exception) }
        })
        val deadline = System.currentTimeMillis() + 15_000
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return result ?: error("no answer")
    }

    @Test
    fun successHandsTheDataToTheCallbackAndAReturnCodeErrorBecomesServerException() {
        val caller = Caller(StubServer.start(0))
        val config = call<GetExchangePageConfigRsp> { cb ->
            caller.request(cb) { ServiceLocator[caller].pageConfig(RequestParam()) }
        }.getOrThrow()
        assertEquals("兑换会员", config.exchangeConfigName)

        val error = call<ExchangeCodeRsp> { cb ->
            caller.request(cb) { caller.api().exchange(RequestParam<Map<String, String>>().apply { data = mapOf("exchangeCode" to "NOPE") }) }
        }.exceptionOrNull()
        assertTrue(error is ServerException)
        assertEquals(1404, (error as ServerException).errorCode)
    }

    @Test
    fun theServiceIsBuiltAgainWhenTheBaseUrlChanges() {
        val caller = Caller(StubServer.start(0))
        val first = ServiceLocator.retrofitFor(caller)
        assertSame(first, ServiceLocator.retrofitFor(caller))
        caller.url = "http://127.0.0.2:1/"
        val second = ServiceLocator.retrofitFor(caller)
        assertNotSame(first, second)
        assertEquals("http://127.0.0.2:1/", second.baseUrl().toString())
    }
}
