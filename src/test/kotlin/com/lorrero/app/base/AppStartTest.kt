package com.lorrero.app.base

import cn.calterix.base.global.Const
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            StubServer.start()
        }

        /**
         * Waits until the App's own access-token fetch has landed: the token in use is the last one
         * the server issued, and no other was issued for a second.
         */
        fun tokenSettled() {
            var issued = -1
            var since = System.currentTimeMillis()
            waitFor(20) {
                val tokens = StubServer.store.accessTokens
                if (tokens.size != issued) {
                    issued = tokens.size
                    since = System.currentTimeMillis()
                }
                Const.Token.accessToken == tokens.lastOrNull() && System.currentTimeMillis() - since > 1000
            }
        }

        /** Waits (bounded) until [done] holds. */
        fun waitFor(seconds: Int = 10, done: () -> Boolean): Boolean {
            val end = System.currentTimeMillis() + seconds * 1000L
            while (!done()) {
                if (System.currentTimeMillis() > end) return false
                Thread.sleep(50)
            }
            return true
        }
    }

    @Test
    fun appFromManifestGetsItsAccessTokenFromTheServer() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app.javaClass.name, app is App)
        assertEquals(app, App.app)
        // the token that this App asked for is the last one the server issued
        assertTrue(waitFor { Const.Token.accessToken == StubServer.store.accessTokens.lastOrNull() })
    }
}
