/*
 * Follows one light step through the tree light's edit flow. CustomAct lists the mode, a tap on
 * the step row asks for StepAct, StepAct's result is fed back, and CustomAct saves the mode to
 * StubServer. Intents between the two activities go through a parcel each way, so each side sees
 * only what survives being written out and read back. The saved attribute is then decoded with
 * ModeActionUtil and compared with the step as it was set up.
 */
package com.lorrero.app.ui.room.tree

import android.content.Intent
import android.os.Parcel
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.global.Const
import cn.calterix.base.utils.EnCoderUtils
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.tap

/** A light step edited on the step page comes back to its mode, and saving the mode stores it on the device. */
@RunWith(RobolectricTestRunner::class)
class StepActTest {

    /** The intent as another activity receives it: through a parcel, so no object is shared. */
    private fun Intent.passed(): Intent = Parcel.obtain().let { p ->
        writeToParcel(p, 0); p.setDataPosition(0); Intent.CREATOR.createFromParcel(p).also { p.recycle() }
    }

    @Test
    fun anEditedStepIsSavedWithItsMode() {
        UserManager.userInfo
        StubServer.start()
        // Waits until the login has stored an access token, because the save at the end goes to
        // the server.
        assertTrue(waitFor { Const.Token.accessToken.isNotEmpty() })
        val s = StubServer.store
        val id = s.addDevice("h1", fields = mapOf("productKey" to "pkTree", "deviceName" to "treev6-1",
            "productName" to "DDDT-MG01A"))["id"] as String
        s.setAttrs(id, mapOf("ValidLightCnt" to "4"))
        // The step under test has serial 2, interval 300 and brightness 50; the saved copy must
        // keep its serial and interval.
        val step = ModeActionUtil.ModeActionBean.Action().apply { serial = 2; interval = 300; brightness = 50 }
        // Mode id 3 decides the attribute key the save writes, LfTreeModeContent3. The name is
        // given as the output of EnCoderUtils.str2hex.
        val mode = LightModeBean(3, EnCoderUtils.str2hex("晚安"),
            content = ModeActionUtil.ModeActionBean().apply { runTimes = 1; actionList = arrayListOf(step) })
        val device = CommonlyUsedDevice(id = id, productKey = "pkTree", deviceName = "treev6-1", productName = "DDDT-MG01A")
        // Intent() has no component of its own; buildActivity supplies it.
        val custom = Robolectric.buildActivity(CustomAct::class.java, Intent()
            .putExtra("keyLM", mode).putExtra("keyDevice", device)).setup().get()
        val rv = custom.findViewById<RecyclerView>(R.id.rv)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        // Child 0 is the name header, so child 1 is the row of the only step.
        tap(rv.getChildAt(1).findViewById<View>(R.id.clItem))

        // The start is only recorded. StepAct is built from that intent after it has passed
        // through a parcel.
        val opened = shadowOf(custom).nextStartedActivityForResult
        val stepAct = Robolectric.buildActivity(StepAct::class.java, opened.intent.passed()).setup().get()
        tap(stepAct.findViewById<View>(R.id.rb4))
        tap(stepAct.tvMore!!)
        // Tapping tvMore on the step page must finish it, leaving its result code and intent on
        // its shadow.
        assertTrue(stepAct.isFinishing)
        // Hands StepAct's result back to CustomAct for the recorded request, again through a
        // parcel.
        shadowOf(custom).receiveResult(opened.intent, shadowOf(stepAct).resultCode, shadowOf(stepAct).resultIntent.passed())
        tap(custom.tvMore!!)

        // Polls until the save reaches this device's attributes in StubServer.
        assertTrue(waitFor { s.attrs[id]!!["LfTreeModeContent3"] != null })
        // single() fails unless exactly one action was saved.
        val saved = ModeActionUtil.ModeActionBean.GetBeanByCmd(s.attrs[id]!!["LfTreeModeContent3"]).actionList.single()
        // With rb4 chosen on the step page, gradual must be 40, while serial 2 and interval 300
        // pass through unchanged.
        assertEquals(40, saved.gradual)
        assertEquals(2, saved.serial)
        assertEquals(300, saved.interval)
    }
}
