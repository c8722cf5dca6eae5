package stubserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test

/** The stand-in server's own rules that the app's jobs rest on. */
class StubServerRulesTest {
    companion object {
        private lateinit var base: String
        private val client = OkHttpClient()

        @BeforeClass
        @JvmStatic
        fun startServer() {
            base = StubServer.start(0)
        }

        private fun post(path: String, data: String, token: String? = null): JsonObject {
            val builder = Request.Builder().url(base + path)
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"data\":$data}"))
            if (token != null) builder.header("Authorization", "Bearer $token")
            client.newCall(builder.build()).execute().use {
                return JsonParser.parseString(it.body()!!.string()).asJsonObject
            }
        }
    }

    @Test
    fun exchangeCodeIsRedeemedOnce() {
        val first = post("apk/exchange/codeExchange", "{\"exchangeCode\":\"VIP2026B\"}")
        assertEquals(200, first["returnCode"].asInt)
        assertTrue(first["data"].asJsonObject["isSuccess"].asBoolean)
        val again = post("apk/exchange/codeExchange", "{\"exchangeCode\":\"VIP2026B\"}")
        assertEquals(1409, again["returnCode"].asInt)
        assertEquals(1404, post("apk/exchange/codeExchange", "{\"exchangeCode\":\"NOPE\"}")["returnCode"].asInt)
    }

    @Test
    fun qrLoginWaitsUntilConfirmedAndTheTokenKeepsTheUsersHistory() {
        val qr = post("apk/tv-login/qr-code/get", "{}")["data"].asJsonObject
        val id = qr["tvLoginRequestId"].asString
        val poll = "{\"tvLoginRequestId\":\"$id\"}"
        assertEquals(0, post("apk/tv-login/qr-code/result", poll)["data"].asJsonObject["status"].asInt)
        client.newCall(Request.Builder().url(qr["url"].asString).build()).execute().close()
        val done = post("apk/tv-login/qr-code/result", poll)["data"].asJsonObject
        assertEquals(3, done["status"].asInt)
        val token = done["oauth"].asJsonObject["accessToken"].asString

        post("apk/user/episode/merge-record", "{\"watchHistories\":[{\"episodeNo\":\"E1003\",\"episodeNum\":2,\"hisDuration\":30,\"lastUpdateTime\":5,\"videoType\":\"TV_PLAY\"}]}", token)
        val mine = post("apk/user/episode/history/page", "{\"videoType\":\"\",\"currentPage\":1,\"pageSize\":10}", token)["data"].asJsonObject
        assertEquals(1, mine["totalRows"].asInt)
        val guest = post("apk/user/episode/history/page", "{\"videoType\":\"\",\"currentPage\":1,\"pageSize\":10}")["data"].asJsonObject
        assertEquals(0, guest["totalRows"].asInt)
    }

    @Test
    fun searchMatchesPinyinInitialsAndFullPinyin() {
        fun names(py: String) = post("apk/episode/search", "{\"episodePy\":\"$py\",\"currentPage\":1,\"pageSize\":10}")["data"]
            .asJsonObject["catalogInfos"].asJsonArray.map { it.asJsonObject["episodeCn"].asString }
        assertEquals(listOf("长安月"), names("cay"))
        assertEquals(listOf("长安月"), names("changan"))
        assertEquals(emptyList<String>(), names("xyz"))
    }
}
