/*
 * Checks that ServiceLocator.retrofitFor hands back the same Retrofit for a caller while its base
 * URL stays the same. A new one is built once the caller's getBaseUrl returns a different value.
 * Caller is a SimpleServiceCaller whose url field can change between calls. Its buildRetrofit
 * makes a plain Gson-converting Retrofit for whatever base URL it is given.
 */
package di

import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.data.rsp.GetExchangePageConfigRsp
import com.veldato.ralnono.http.bean.HttpRes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST
import stubserver.StubServer

/** ServiceLocator builds the Retrofit from buildRetrofit(getBaseUrl()) and builds it again when the base URL changes (the calls themselves: app/remote/RemoteApiTest). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class ServiceLocatorTest {

    /**
     * A one-call service type, needed only so the caller has an interface to build; the test never
     * invokes pageConfig.
     */
    interface ExchangeApi {
        @POST("/apk/exchange/getExchangePageConfig")
        suspend fun pageConfig(@Body requestParam: RequestParam<Any>): HttpRes<GetExchangePageConfigRsp>
    }

    /**
     * The mutable url lets the test change the base URL on the same caller object, so only the URL
     * differs between lookups.
     */
    class Caller(var url: String) : SimpleServiceCaller<ExchangeApi>(null, ExchangeApi::class.java) {
        override fun getBaseUrl(): String = url

        override fun buildRetrofit(baseUrl: String): Retrofit =
            Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build()
    }

    @Test
    fun theServiceIsBuiltAgainWhenTheBaseUrlChanges() {
        val caller = Caller(StubServer.start(0))
        val first = ServiceLocator.retrofitFor(caller)
        // With the URL unchanged, the same instance comes back.
        assertSame(first, ServiceLocator.retrofitFor(caller))
        // This address is never contacted; only the rebuild is checked, through the new instance's
        // baseUrl.
        caller.url = "http://127.0.0.2:1/"
        val second = ServiceLocator.retrofitFor(caller)
        assertNotSame(first, second)
        assertEquals("http://127.0.0.2:1/", second.baseUrl().toString())
    }
}
