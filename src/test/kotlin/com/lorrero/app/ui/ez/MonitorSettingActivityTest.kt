/*
 * Opens the camera settings screen for C200. With a product type set, it shows the current and
 * newest versions from the stub server and leads to a rename screen whose save updates the stored
 * record. With a null product type, tapping the name starts no screen.
 */
package com.lorrero.app.ui.ez

import android.widget.EditText
import android.widget.TextView
import cn.calterix.base.data.model.EzDevice
import com.lorrero.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.routes.SafetyRoutes
import com.lorrero.app.ui.AppShellTestSupport.tap

@RunWith(RobolectricTestRunner::class)
class MonitorSettingActivityTest {
    private lateinit var familyId: String

    @Before
    fun seed() {
        familyId = loggedInWithFamily().second
    }

    /**
     * The only thing that differs between the two tests is productTypeCode.
     */
    private fun camera(productTypeCode: String?) = EzDevice("C200", "ABCDEF").apply {
        deviceName = "门口"
        this.productTypeCode = productTypeCode
    }

    @Test
    fun showsTheVersionsAndRenamesTheCamera() {
        val stored = SafetyRoutes.addCamera("C200", familyId, name = "门口", version = "V5.1.0", newestVersion = "V5.2.0")
        val setting = started(MonitorSettingActivity::class.java) {
            MonitorSettingActivity.start(it, camera("camera"))
        }
        val current = setting.findViewById<TextView>(R.id.tvCurrentVersion)
        waitUntil { current.text.toString() == "V5.1.0" }
        assertEquals("V5.2.0", setting.findViewById<TextView>(R.id.tvNewVersion).text.toString())

        // Here the lambda taps the name row instead of calling a start method. started then builds
        // the rename screen from the intent that the tap sent.
        val edit = started(MonitorEditNameActivity::class.java) {
            tap(setting.findViewById(R.id.tvDeviceName))
        }
        edit.findViewById<EditText>(R.id.et).setText("车库")
        tap(edit.findViewById(R.id.btnAdd))
        waitUntil { edit.isFinishing }
        // stored is the map addCamera returned for C200, and the saved name is read from it.
        assertEquals("车库", stored["deviceName"])
    }

    @Test
    fun aLocalCameraCannotBeRenamed() {
        SafetyRoutes.addCamera("C200", familyId)
        val setting = started(MonitorSettingActivity::class.java) {
            MonitorSettingActivity.start(it, camera(null))
        }
        tap(setting.findViewById(R.id.tvDeviceName))
        // A null next intent means the tap started no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
