package com.lorrero.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import cn.calterix.base.global.Const
import com.lorrero.app.ui.AppShellTestSupport.phoneInUse
import com.lorrero.app.ui.AppShellTestSupport.tap
import com.lorrero.app.ui.guide.GuideActivity
import com.lorrero.app.ui.login.LoginActivity
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.server.StubServer

/**
 * The program's start (README): the stand-in server, then the App from the manifest on a phone in
 * use (Wi-Fi, an Android ID) and its launcher activity (the splash), followed from screen to screen
 * as a new user goes: the guide's last page, then registering a new phone number on the login
 * screen, up to that user's home screen. Each screen reached is printed and saved as a picture under target/start/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartProgram {

    @Test
    fun start() {
        println("[start] stand-in server at ${StubServer.start()}")
        val app = RuntimeEnvironment.getApplication()
        println("[start] application ${app.javaClass.name}")
        phoneInUse()
        val end = System.currentTimeMillis() + 15_000
        while (Const.Token.accessToken.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(50)
        println("[start] access token from the server: ${Const.Token.accessToken.ifEmpty { "none" }}")

        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        if (intent == null) {
            println("[start] the manifest has no launcher activity yet")
            return
        }
        val dir = File("target/start").apply { mkdirs() }
        var step = 0
        while (intent != null && step < 6) {
            val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            println("[start] reached ${type.name}")
            save(activity, File(dir, "${++step}-${type.simpleName}.png"))
            asNewUser(activity)
            intent = next(app)
        }
    }

    /** What a new user does on [activity]: leaves the guide, registers on the login screen. */
    private fun asNewUser(activity: Activity) {
        when (activity) {
            is GuideActivity -> {
                // the pager makes its pages at layout
                activity.window.decorView.run {
                    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
                    layout(0, 0, 1080, 1920)
                }
                tap(activity.findViewById(R.id.tvInto))
            }
            is LoginActivity -> {
                tap(activity.findViewById(R.id.btnRegister))
                val page = activity.supportFragmentManager.findFragmentByTag("RegisterFg")!!.requireView()
                val phone = "139" + (10000000..99999999).random()
                page.findViewById<EditText>(R.id.etPhone).setText(phone)
                tap(page.findViewById(R.id.btnGetCode))
                waitFor { StubServer.store.smsCodes[phone] != null }
                page.findViewById<EditText>(R.id.etCode).setText(StubServer.store.smsCodes[phone])
                page.findViewById<EditText>(R.id.etPwd).setText("123456")
                page.findViewById<CheckBox>(R.id.checkboxPrivacy).isChecked = true
                println("[start] registering $phone")
                tap(page.findViewById(R.id.btnRegister))
            }
        }
    }

    /** The screen the current one started, waiting (bounded) for replies from the server. */
    private fun next(app: android.app.Application): Intent? {
        var found: Intent? = null
        waitFor { found = shadowOf(app).nextStartedActivity; found != null }
        return found
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    private fun save(activity: Activity, file: File) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("[start] screenshot ${file.path}")
    }
}
