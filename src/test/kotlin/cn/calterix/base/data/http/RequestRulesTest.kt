/*
 * Robolectric tests of the HTTP layer's rules: which response codes count as success, renewal and
 * replay of requests that meet an expired access token, and the JSON body ParamInterceptor sends.
 * The expired-token tests run against StubServer, started once for the class. They share a setup
 * that logs the demo user in and registers a fresh access token as expired. The form test uses its
 * own MockWebServer.
 */
package cn.calterix.base.data.http

import cn.calterix.base.data.http.interceptor.AccessTokenInterceptor
import cn.calterix.base.data.http.interceptor.ParamInterceptor
import cn.calterix.base.data.model.Response
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.global.Const
import com.lorrero.app.base.AppStartTest
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.Store
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class RequestRulesTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    @Test
    fun successIsTheThirdCharacterOfTheCode() = runBlocking {
        // Per these cases, isOk depends on the code's third character: '0' there passes ('000000',
        // '010'), '1' fails ('001404'), and a code shorter than three characters, or null, fails.
        assertTrue(Response("000000", "ok", null).isOk())
        assertTrue(Response("010", "ok", null).isOk())
        assertFalse(Response("001404", "no", null).isOk())
        assertFalse(Response("01", "short", null).isOk())
        assertFalse(Response(null, "none", null).isOk())
    }

    /** The demo user logged in, holding an access token the server has expired; returns that token. */
    private suspend fun loggedInWithAnExpiredToken(): String {
        AppStartTest.tokenSettled()
        val login = AliRepository.userService.login(Store.DEMO_PHONE, Store.DEMO_PWD, "")
        // The !! fails the test at once if the login reply carries no token.
        Const.Token.loginToken = login.data.token!!
        // The new token is listed in expiredTokens before the client starts sending it.
        val expired = StubServer.store.newAccessToken()
        StubServer.store.expiredTokens.add(expired)
        Const.Token.accessToken = expired
        return expired
    }

    @Test
    fun anExpiredAccessTokenIsRenewedAndTheRequestReplayed() = runBlocking {
        val expired = loggedInWithAnExpiredToken()

        val homes = AliRepository.userService.homeList()

        assertTrue(homes.isOk())
        // Success alone is not enough: the client's token must have moved off the expired one to a
        // token the store issued.
        assertNotEquals(expired, Const.Token.accessToken)
        assertTrue(Const.Token.accessToken in StubServer.store.accessTokens)
    }

    @Test
    fun twoRequestsMeetingAnExpiredTokenEachReplayTheirOwn() = runBlocking {
        loggedInWithAnExpiredToken()

        // the renewal is held until both calls have met the expired token and wait for it
        val (homes, userId) = synchronized(AccessTokenInterceptor) {
            // Holding this monitor blocks any thread entering a block synchronized on
            // AccessTokenInterceptor until the block ends. GlobalScope.async runs the calls on
            // Dispatchers.Default threads; launched in the runBlocking scope instead, they would
            // wait for this thread, which is busy polling, and the loop would time out.
            val homes = GlobalScope.async { AliRepository.userService.homeList() }
            val userId = GlobalScope.async { AliRepository.userService.getUserId() }
            val end = System.currentTimeMillis() + 10_000
            // Counts threads blocked with a verifyAccessToken frame, polling every 20 ms for up to
            // 10 s until two are found.
            while (Thread.getAllStackTraces().count { (t, st) ->
                    t.state == Thread.State.BLOCKED && st.any { it.methodName == "verifyAccessToken" } } < 2) {
                assertTrue("both calls wait for the renewal", System.currentTimeMillis() < end)
                Thread.sleep(20)
            }
            homes to userId
        }

        assertTrue(homes.await().isOk())
        assertTrue(userId.await().isOk())
    }

    @Test
    fun formFieldsTravelAsJsonWithTheCommonParameters() {
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("{}"))
        server.start()
        // the App's own token fetch lands first
        AppStartTest.tokenSettled()
        Const.Token.accessToken = "access-1"
        Const.Token.loginToken = "login-1"
        try {
            // Only ParamInterceptor is installed, so the checks below see its effect on a plain
            // form post.
            val client = OkHttpClient.Builder().addInterceptor(ParamInterceptor()).build()
            val form = FormBody.Builder().add("name", "kitchen").build()
            client.newCall(Request.Builder().url(server.url("/openApi/iot/room/add")).post(form).build()).execute().close()

            val sent = server.takeRequest()
            val body = JSONObject(sent.body.readUtf8())
            assertEquals("kitchen", body.getString("name"))
            assertEquals("calterixApp", body.getString("originCode"))
            assertEquals("access-1", body.getString("accessToken"))
            assertEquals("login-1", body.getString("token"))
            assertEquals("access-1", sent.getHeader("accessToken"))
            assertTrue(sent.getHeader("Content-Type")!!.startsWith("application/json"))
        } finally {
            server.shutdown()
        }
    }
}
