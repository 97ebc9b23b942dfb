package com.lorrero.app.ui.ez

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.global.Const
import com.blankj.utilcode.util.SPUtils
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.AppShellTestSupport
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import stubs.server.routes.SafetyRoutes

/** Runs the main looper until [done] holds (network replies arrive on other threads), at most ~10 s. */
fun waitUntil(done: () -> Boolean) {
    repeat(200) {
        ShadowLooper.idleMainLooper()
        if (done()) return
        Thread.sleep(50)
    }
    ShadowLooper.idleMainLooper()
    assertTrue("condition not reached", done())
}

/**
 * A user with one family on the stand-in server, logged in on the app side; cameras and alarms
 * cleared. Waits for the camera SDK's start-up (module init) to have its token.
 */
fun loggedInWithFamily(familyName: String = "我家"): Pair<String, String> {
    // screens of earlier tests stop observing the shared family list: set below, it made a camera
    // list left open build its pages again, and their animations ran the looper's clock on
    AppShellTestSupport.closeScreens()
    StubServer.start()
    SafetyRoutes.reset()
    val store = StubServer.store
    val user = store.createUser("139" + (10000000..99999999).random(), "pwd123")
    val userId = user["id"] as String
    val family = store.createFamily(userId, familyName)
    // the App fetches its access token when it starts; take that one (or a new one if the server
    // came up after the App asked)
    val end = System.currentTimeMillis() + 3000
    while (Const.Token.accessToken.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(50)
    if (Const.Token.accessToken.isEmpty()) Const.Token.accessToken = store.newAccessToken()
    Const.Token.loginToken = store.login(userId)
    Const.APP.userId = userId
    UserManager.familyList.value = null
    waitUntil { SPUtils.getInstance().getString("ACCESS_TOKEN").isNotEmpty() }
    return userId to (family["id"] as String)
}

/**
 * The screen a static start(context, ...) asks for, created from the intent it sent from a plain
 * screen; the next [loggedInWithFamily] destroys it.
 */
fun <T : Activity> started(cls: Class<T>, start: (Context) -> Unit): T {
    val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    start(host)
    val intent: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    assertTrue(intent.component?.className == cls.name)
    return AppShellTestSupport.launch(cls, intent)
}

/** The row view at [position], laying the list out first. */
fun RecyclerView.row(position: Int): RecyclerView.ViewHolder {
    waitUntil {
        measure(
            android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY)
        )
        layout(0, 0, 1080, 1920)
        findViewHolderForAdapterPosition(position) != null
    }
    return findViewHolderForAdapterPosition(position)!!
}

/** Lays the whole screen out (pages of a ViewPager2 are made at layout). */
fun Activity.layOut() {
    val root = window.decorView
    root.measure(
        android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
        android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY)
    )
    root.layout(0, 0, 1080, 1920)
}
