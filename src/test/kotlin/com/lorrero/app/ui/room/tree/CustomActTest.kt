/*
 * Tests CustomAct, the editor for one light mode, with the mode and a StubServer device passed as
 * intent extras. customIntent starts the server and registers a new device on each call, so each
 * test names its own device. The first test lays out the list and checks its two fixed rows for a
 * mode with no steps. The second opens the save-mode dialog, recreates the activity, and expects
 * the dialog to be gone and the name to be kept.
 */
package com.lorrero.app.ui.room.tree

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.StubServer
import com.lorrero.app.ui.AppShellTestSupport.tap
import com.lorrero.app.ui.AppShellTestSupport.waitFor

/** A custom light mode: its list opens with the name header, then the steps, then the "add step" footer. */
@RunWith(RobolectricTestRunner::class)
class CustomActTest {

    /** The custom screen for [mode] on a new tree light named [deviceName]. */
    private fun customIntent(deviceName: String, mode: LightModeBean): Intent {
        // Starting the server here lets each test call this helper first, before anything else.
        StubServer.start()
        val id = StubServer.store.addDevice("home-j5", fields = mapOf(
            "productKey" to "pkTree", "deviceName" to deviceName, "productName" to "DDDT-MG01A"))["id"] as String
        val device = CommonlyUsedDevice(id = id, productKey = "pkTree", deviceName = deviceName,
            productName = "DDDT-MG01A")
        return Intent(RuntimeEnvironment.getApplication(), CustomAct::class.java)
            .putExtra("keyLM", mode)
            .putExtra("keyDevice", device)
    }

    @Test
    fun listsTheNameHeaderAndTheAddStepFooter() {
        val intent = customIntent("tree-02", LightModeBean(modeId = 3, modeName = "全部灯"))
        val act = Robolectric.buildActivity(CustomAct::class.java, intent).setup().get()

        val rv = act.findViewById<RecyclerView>(R.id.rv)
        // A RecyclerView creates no child views until it is measured and laid out. A fixed
        // 1080×4000 frame is large enough for both rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        // The mode has no content, so only the header and footer are counted, which gives 2.
        assertEquals(2, rv.adapter!!.itemCount)
        assertSame(act.header, rv.getChildAt(0))
        assertSame(act.footer, rv.getChildAt(1))
        // The header's name field is filled from the mode's modeName.
        assertEquals("全部灯", act.header.findViewById<EditText>(R.id.etName).text.toString())
    }

    /** The "save into which mode" dialog open while the screen is recreated (rotation): the screen comes back, the dialog is gone. */
    @Test
    fun theSaveModeDialogOpenWhenTheScreenIsRecreatedCloses() {
        // One default action gives the mode a step.
        val steps = ModeActionUtil.ModeActionBean().apply { actionList.add(ModeActionUtil.ModeActionBean.Action()) }
        val intent = customIntent("tree-03", LightModeBean(modeId = 5, modeName = "全部灯", content = steps))
            .putParcelableArrayListExtra("lightModeList", arrayListOf(LightModeBean(modeId = 5, modeName = "全部灯")))
        val controller = Robolectric.buildActivity(CustomAct::class.java, intent).setup()
        tap(controller.get().tvMore!!)
        // The dialog is looked up by its fragment tag.
        assertNotNull(controller.get().supportFragmentManager.findFragmentByTag("SaveModeDialog"))

        // recreate() destroys and rebuilds the activity, as a rotation would; controller.get()
        // then returns the new instance.
        controller.recreate()
        assertTrue(waitFor { controller.get().supportFragmentManager.findFragmentByTag("SaveModeDialog") == null })
        // The new instance's name field must still show the mode's name.
        assertEquals("全部灯", controller.get().etName.text.toString())
    }
}
