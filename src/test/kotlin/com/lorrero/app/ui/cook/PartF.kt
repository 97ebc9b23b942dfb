package com.lorrero.app.ui.cook

import cn.calterix.base.data.model.home.AccountInfo
import com.lorrero.app.manager.UserManager
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import stubs.server.StubServer
import stubs.server.routes.KitchenSceneRoutes

/** Test helpers of part F: the signed-in demo family, and a bounded wait that runs the main looper. */
object PartF {
    /** Signs the demo user in on a fresh stand-in server, resets part F's routes and picks the demo family. */
    fun demoFamily(): AccountInfo {
        com.lorrero.app.ui.AppShellTestSupport.loginDemo()
        KitchenSceneRoutes.reset()
        // The double-tap guard's shared time outlives a test; each test's clock starts again.
        cn.calterix.base.utils.ViewClickTime.lastClickTime = 0
        val family = StubServer.store.families.values.first()
        val account = AccountInfo(homeId = family["id"] as String, id = family["ownUserId"] as String)
        UserManager.accountInfo.value = account
        return account
    }

    /**
     * Starts [cls] the way a device shows it: the window is laid out once (its first frame) before
     * onResume sends the screen's requests, so views added to lists at onCreate are in the window.
     */
    fun <T : android.app.Activity> show(cls: Class<T>, intent: android.content.Intent? = null): T {
        val c = org.robolectric.Robolectric.buildActivity(cls, intent).create().start().postCreate(null).visible()
        firstFrame(c.get())
        return c.resume().get()
    }

    /** Lays the screen out once. */
    fun firstFrame(activity: android.app.Activity) {
        val decor = activity.window.decorView
        decor.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, 1080, 1920)
    }

    /** Taps [view] as a person would, past the app's shared 500 ms double-tap guard. */
    fun tap(view: android.view.View) {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        view.performClick()
    }

    /** Runs the main looper until [done] holds (network replies arrive on OkHttp threads); fails after [seconds]. */
    fun waitUntil(seconds: Int = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (true) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            if (done()) return
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }
}
