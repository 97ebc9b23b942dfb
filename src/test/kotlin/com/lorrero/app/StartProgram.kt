package com.lorrero.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import cn.calterix.base.global.Const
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
 * The program's start (README): the stand-in server, then the App from the manifest and its
 * launcher activity, followed from screen to screen; each screen reached is printed and saved as
 * a picture under target/start/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartProgram {

    @Test
    fun start() {
        println("[start] stand-in server at ${StubServer.start()}")
        val app = RuntimeEnvironment.getApplication()
        println("[start] application ${app.javaClass.name}")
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
            intent = shadowOf(app).nextStartedActivity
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
