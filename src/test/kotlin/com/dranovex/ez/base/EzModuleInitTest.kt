/*
 * Checks, against the stub server, that EzModuleInit fetches the camera access token and its
 * expiry into SPUtils, and that a cached token with a far expiry stops another fetch. Both tests
 * start the stub server first. The second test first waits for the token fetch made at application
 * start to finish. It does this by watching SafetyRoutes.tokenFetches until the count holds still
 * for a second, so that fetch is not counted against the call under test.
 */
package com.dranovex.ez.base

import com.blankj.utilcode.util.SPUtils
import com.lorrero.app.ui.ez.waitUntil
import com.videogo.openapi.EZOpenSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.StubServer
import stubs.server.routes.SafetyRoutes

@RunWith(RobolectricTestRunner::class)
class EzModuleInitTest {

    @Test
    fun appStartGetsTheCameraTokenAndSetsUpTheSdk() {
        StubServer.start()
        // the App's module init ran EzModuleInit when Robolectric created the application
        assertNotNull(EZOpenSDK.getInstance())
        // Clearing the store first means the wait below can only pass on a token and expiry
        // written by the onInitLow call that follows, not by the one made when the application was
        // created.
        SPUtils.getInstance().clear()
        EzModuleInit().onInitLow(RuntimeEnvironment.getApplication())
        // The expiry is compared with the current time, so a missing or past expiry keeps the wait
        // going even when the token already matches.
        waitUntil {
            SPUtils.getInstance().getString("ACCESS_TOKEN") == "stub-ez-token" &&
                SPUtils.getInstance().getLong("ACCESS_TOKEN_EXPIRE") > System.currentTimeMillis()
        }
        assertEquals(true, SPUtils.getInstance().getLong("ACCESS_TOKEN_EXPIRE") > System.currentTimeMillis())
    }

    @Test
    fun aTokenThatStaysValidLongEnoughIsNotFetchedAgain() {
        StubServer.start()
        waitUntil { SPUtils.getInstance().getString("ACCESS_TOKEN").isNotEmpty() }
        // the App's own fetch at start has landed: no fetch for a second
        var seen = -1
        var since = System.currentTimeMillis()
        // seen and since reset whenever the fetch count changes, and the wait ends once the count
        // has stayed the same for more than 1000 ms.
        waitUntil {
            if (SafetyRoutes.tokenFetches != seen) { seen = SafetyRoutes.tokenFetches; since = System.currentTimeMillis() }
            System.currentTimeMillis() - since > 1000
        }
        SPUtils.getInstance().put("ACCESS_TOKEN", "cached")
        // Sixty days ahead: 60 × 24 × 3600 × 1000 = 5,184,000,000 ms. This is past Int range, so
        // the 60L literal keeps the product in Long.
        SPUtils.getInstance().put("ACCESS_TOKEN_EXPIRE", System.currentTimeMillis() + 60L * 24 * 3600 * 1000)
        val fetched = SafetyRoutes.tokenFetches
        EzModuleInit().onInitLow(RuntimeEnvironment.getApplication())
        // A fetch started by onInitLow would finish asynchronously, so the count is compared only
        // after a 300 ms pause.
        Thread.sleep(300)
        assertEquals(fetched, SafetyRoutes.tokenFetches)
        assertEquals("cached", SPUtils.getInstance().getString("ACCESS_TOKEN"))
    }
}
