/*
 * Opens CompleteActivity with a content extra, checks that the text lands in tv_content, and
 * checks that tapping btn_complete finishes the screen.
 */
package com.calterix.library.ui

import android.content.Intent
import android.widget.TextView
import com.calterix.library.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.lorrero.app.ui.AppShellTestSupport.tap

@RunWith(RobolectricTestRunner::class)
class CompleteActivityTest {

    @Test
    fun showsTheMessageAndCloses() {
        // No server is started, because the screen here reads only its intent.
        val activity = Robolectric.buildActivity(CompleteActivity::class.java,
            Intent().putExtra("content", "创建场景成功")).setup().get()
        assertEquals("创建场景成功", activity.findViewById<TextView>(R.id.tv_content).text.toString())
        tap(activity.findViewById<TextView>(R.id.btn_complete))
        // isFinishing is read right after the tap, with no looper wait in between.
        assertTrue(activity.isFinishing)
    }
}
