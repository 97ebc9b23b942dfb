package com.lorrero.app.ui

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.provider.Settings
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.data.src.Status
import cn.calterix.base.global.Const
import com.lorrero.app.manager.UserManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers
import stubs.server.Rec
import stubs.server.Store
import stubs.server.StubServer

/** Shared steps of the app-shell tests: the stand-in server, a logged-in user, bounded waits. */
object AppShellTestSupport {

    val store: Store get() = StubServer.store

    /** Runs the main looper until [done] holds (IO replies come on OkHttp threads), at most [seconds]. */
    fun waitFor(seconds: Int = 10, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (true) {
            ShadowLooper.idleMainLooper()
            if (done()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
        }
    }

    /**
     * A fresh server with the demo user logged in through the app's own calls: the login request,
     * then UserManager.refreshUserInfo (user id, account, family list).
     */
    fun loginDemo(): Rec {
        closeScreens()
        StubServer.start()
        store.reset()
        assertTrue(waitFor { Const.Token.accessToken.isNotEmpty() })
        val token = runBlocking { AliRepository.userService.login(Store.DEMO_PHONE, Store.DEMO_PWD, "") }.data.token
        Const.Token.loginToken = token ?: ""
        UserManager.userInfo.value = null
        UserManager.refreshUserInfo()
        assertTrue("user info", waitFor { UserManager.userInfo.value?.status == Status.SUCCESS })
        assertTrue("families", waitFor { UserManager.familyList.value?.status == Status.SUCCESS })
        assertTrue("account", waitFor { UserManager.accountInfo.value?.homeId?.isNotEmpty() == true })
        return store.userByMobile(Store.DEMO_PHONE)!!
    }

    /** A tap; setClick ignores taps within 500 ms of the last one anywhere, so the clock is cleared first. */
    fun tap(view: android.view.View) {
        cn.calterix.base.utils.ViewClickTime.lastClickTime = 0
        view.performClick()
        ShadowLooper.idleMainLooper()
    }

    private val controllers = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    /**
     * Destroys the screens [launch] made, so they stop observing the shared managers (their windows
     * were drawn on an earlier test's looper: removing them throws, after onDestroy has run).
     * A screen is destroyed even when its pause throws, as a late reply of its own test may then.
     */
    fun closeScreens() {
        controllers.forEach { c ->
            try { c.pause().stop() } catch (e: Exception) { }
            try { c.destroy() } catch (e: Exception) { }
        }
        controllers.clear()
    }

    /** [type] created and resumed; it is destroyed when the next test logs in. */
    fun <T : android.app.Activity> launch(type: Class<T>, intent: android.content.Intent? = null): T {
        val c = org.robolectric.Robolectric.buildActivity(type, intent).setup()
        controllers.add(c)
        return c.get()
    }

    /** An activity to start screens from (their start() helpers need an activity context). */
    fun host(): android.app.Activity = launch(android.app.Activity::class.java)

    /** The screen [from] asked to start, created and resumed. */
    fun <T : android.app.Activity> started(from: android.app.Activity, type: Class<T>): T =
        launch(type, org.robolectric.Shadows.shadowOf(from).nextStartedActivity)

    /** Row [i] of [rv], laid out on a 1080 x 1920 screen; null while the list has no such row. */
    fun row(rv: androidx.recyclerview.widget.RecyclerView, i: Int): android.view.View? {
        val exactly = android.view.View.MeasureSpec.EXACTLY
        rv.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, exactly), android.view.View.MeasureSpec.makeMeasureSpec(1920, exactly))
        rv.layout(0, 0, 1080, 1920)
        return rv.findViewHolderForAdapterPosition(i)?.itemView
    }

    /**
     * The app's phone as one in use: a connected Wi-Fi network, named as the platform names it
     * (NetworkUtils counts "WIFI"/"MOBILE"), and an Android ID (the cancellation calls send it).
     */
    fun phoneInUse() {
        val app = RuntimeEnvironment.getApplication()
        val wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI")
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "t4-device")
    }

    /** The demo user's first family record. */
    fun demoFamily(): Rec = store.familiesOf(store.userByMobile(Store.DEMO_PHONE)!!["id"] as String).first()
}
