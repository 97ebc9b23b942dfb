package com.calterix.library.ui

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.calterix.library.TokenStore
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import stubs.server.routes.SceneLibRoutes

/** Shared steps of the scene module tests: a fresh stand-in server and a home to work in. */
object SceneTestSupport {
    const val HOME = "h1"

    fun startServer() {
        StubServer.start()
        StubServer.store.reset()
        SceneLibRoutes.reset()
        TokenStore.homeId = HOME
        TokenStore.token = "t"
        TokenStore.accessToken = "a"
    }

    /** Runs the main looper until [done] holds (network replies arrive on OkHttp threads). */
    fun waitFor(what: String = "condition", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    fun texts(root: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v is TextView && v.isShown) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    fun find(root: View, text: String): TextView? {
        if (root is TextView && root.text.toString() == text && root.isShown) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text)?.let { return it }
        return null
    }

    fun Activity.showsText(text: String) = texts(window.decorView).contains(text)

    /** The shown views with [id] under [root], in layout order. */
    fun views(root: View, id: Int): List<View> {
        val out = ArrayList<View>()
        fun walk(v: View) {
            if (v.id == id && v.isShown) out += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /** The bottom sheet shown last (the loading dialog of a request is not one). */
    fun sheetDialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it is MaterialDialog && it.isShowing }

    /** The content of the bottom sheet shown last. */
    fun sheet(): View = sheetDialog()!!.window!!.decorView

    fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()
}
