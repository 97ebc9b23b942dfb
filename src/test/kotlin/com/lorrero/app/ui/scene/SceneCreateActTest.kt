/*
 * Exercises the scene screens against the stub routes, with PartF.demoFamily run before each test.
 * The first three tests drive SceneCreateAct through SceneManager's shared state. reset selects a
 * fingerprint scene, actionRuleList holds its actions, and the scene posted by btnAdd is read back
 * from KitchenSceneRoutes.scenes. The last two tests go through the player service screens. There
 * playerVolumeService seeds a device, a product service and a user service whose ucVolume
 * parameter the music edit screen reads and saves.
 */
package com.lorrero.app.ui.scene

import android.widget.EditText
import android.widget.TextView
import cn.calterix.base.data.model.scene.SceneActionResultInfo
import com.lorrero.app.R
import com.lorrero.app.ui.cook.PartF
import com.lorrero.app.ui.cook.PartF.waitUntil
import com.qmuiteam.qmui.layout.QMUIButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.routes.KitchenSceneRoutes

@RunWith(RobolectricTestRunner::class)
class SceneCreateActTest {

    @Before
    fun setUp() {
        PartF.demoFamily()
    }

    /**
     * A single action for device d1 that sets LightSwitch to 1, so the scene has something to
     * send.
     */
    private fun lightOn() = SceneActionResultInfo().apply {
        actionType = "1"; deviceId = "d1"; deviceName = "客厅灯"; deviceAttrKey = "LightSwitch"
        deviceAttrName = "开关"; deviceAttrValue = "1"
    }

    /** A player in the demo home with a "play_music" service whose volume is 30: its id, the product service id and the service. */
    private fun playerVolumeService(): Triple<String, String, Map<String, Any?>> {
        // demoFamily is called here only for its homeId, where the player device is added.
        val home = PartF.demoFamily().homeId
        val d = stubs.server.StubServer.store.addDevice(home, "r1", mapOf("productKey" to "pkMp3", "deviceName" to "mp3s"))["id"] as String
        // The controller routes are reset before anything is added, so only the service registered
        // next exists for this test.
        stubs.server.routes.ControllerRoutes.reset()
        val ps = stubs.server.routes.ControllerRoutes.addProductService("pkMp3", "play_music", "音频点播")["id"] as String
        // The returned map is the stored service itself. The last test relies on it being updated
        // when the volume is saved.
        return Triple(d, ps, stubs.server.routes.ControllerRoutes.addUserService(d, ps, "起床音乐", mapOf("ucVolume" to "30")))
    }

    @Test
    fun aFingerprintSceneIsCreatedWithItsIncidentTrigger() {
        // reset with these arguments starts a new fingerprint scene for fp-1. That is why one
        // trigger rule already exists once the screen opens.
        SceneManager.reset(true, "fp-1", "张三")
        SceneManager.actionRuleList.add(lightOn())
        val act = PartF.show(SceneCreateAct::class.java)
        assertEquals(1, SceneManager.getTriggerRule().size)
        act.findViewById<EditText>(R.id.etSceneName)!!.setText("回家")
        PartF.tap(act.findViewById<QMUIButton>(R.id.btnAdd)!!)
        // The wait ends when the activity finishes, and only then is the stored scene read.
        waitUntil { act.isFinishing }
        val scene = KitchenSceneRoutes.scenes.values.single()
        assertEquals("回家", scene.get("name").asString)
        assertEquals("fp-1", scene.get("incidentUserId").asString)
        // The fingerprint scene's first rule carries triggerType -10, and incidentUserId carries
        // fp-1.
        assertEquals("-10", scene.getAsJsonArray("sceneSetRuleVoList")[0].asJsonObject.get("triggerType").asString)
    }

    @Test
    fun aSceneWithoutActionIsNotSent() {
        SceneManager.reset(true, "fp-1", "张三")
        // SceneManager is shared between tests, so the action list is cleared to make sure no
        // action is left over.
        SceneManager.actionRuleList.clear()
        val act = PartF.show(SceneCreateAct::class.java)
        act.findViewById<EditText>(R.id.etSceneName)!!.setText("回家")
        PartF.tap(act.findViewById<QMUIButton>(R.id.btnAdd)!!)
        waitUntil { true }
        // With no action, nothing reaches the scene routes and the screen stays open.
        assertTrue(KitchenSceneRoutes.scenes.isEmpty())
        assertTrue(!act.isFinishing)
    }

    @Test
    fun aSavedFingerprintSceneOpensForEditing() {
        SceneManager.reset(true, "fp-1", "张三")
        SceneManager.actionRuleList.add(lightOn())
        val first = PartF.show(SceneCreateAct::class.java)
        first.findViewById<EditText>(R.id.etSceneName)!!.setText("回家")
        PartF.tap(first.findViewById<QMUIButton>(R.id.btnAdd)!!)
        waitUntil { KitchenSceneRoutes.scenes.isNotEmpty() }
        // The id the server gave the saved scene is the key used to reopen it.
        val id = KitchenSceneRoutes.scenes.keys.single()

        // This loads the saved scene back into SceneManager for fp-1, so the next SceneCreateAct
        // opens it for editing. The name is filled in asynchronously, hence the wait on the name
        // field.
        SceneManager.setSceneSmart(id, "fp-1")
        val act = PartF.show(SceneCreateAct::class.java)
        val name = act.findViewById<EditText>(R.id.etSceneName)!!
        waitUntil { name.text.toString() == "回家" }
        // The delete action is visible for the saved scene, and its trigger rule comes back as the
        // single -10 trigger.
        assertEquals(android.view.View.VISIBLE, act.findViewById<TextView>(R.id.tvDel)!!.visibility)
        assertEquals("-10", SceneManager.getTriggerRule().single().triggerType)
    }

    /** A scene's player volume set on its service parameter is the value the screen shows when opened again. */
    @Test
    fun aServiceVolumeEditedIsShownNextTime() {
        val (d, ps) = playerVolumeService()
        val info = cn.calterix.base.data.model.scene.SceneDeviceServiceInfo().apply { id = ps; identifier = "play_music"; serviceName = "音频点播" }
        val host = PartF.show(android.app.Activity::class.java)
        // The select screen is started from a plain host activity. Its intent is taken from the
        // host's shadow to build the screen on the next line.
        SceneDeviceServiceSettingSelectAct.start(host, 2, info, "卧室", "播放器", d)
        val select = PartF.show(SceneDeviceServiceSettingSelectAct::class.java, org.robolectric.Shadows.shadowOf(host).nextStartedActivity)
        // edit opens the music edit screen from the first row of the select list. It is called
        // twice, so the second call shows what the first one saved.
        fun edit(): SceneDeviceServiceMusicEditAct {
            val rv = select.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv)
            // Each pass lays out a frame so the recycler can bind its first row. The loop ends
            // once that row exists.
            waitUntil { PartF.firstFrame(select); rv.findViewHolderForAdapterPosition(0) != null }
            PartF.tap(rv.findViewHolderForAdapterPosition(0)!!.itemView)
            var next: android.content.Intent? = null
            // next keeps the intent once found, because nextStartedActivity hands each intent out
            // only once.
            waitUntil { next = org.robolectric.Shadows.shadowOf(select).nextStartedActivity; next != null }
            return PartF.show(SceneDeviceServiceMusicEditAct::class.java, next)
        }
        val first = edit()
        // The slider opens at the stored ucVolume of 30.
        assertEquals(30f, first.findViewById<com.jaygoo.widget.RangeSeekBar>(R.id.rsbVolume).leftSeekBar.progress)
        first.findViewById<com.jaygoo.widget.RangeSeekBar>(R.id.rsbVolume).setProgress(60f)
        PartF.tap(first.findViewById(R.id.tvConfirm))
        // The wait ends once confirming has started another activity.
        waitUntil { org.robolectric.Shadows.shadowOf(first).nextStartedActivity != null }
        // A fresh edit screen shows 60, the value set before confirming.
        assertEquals(60f, edit().findViewById<com.jaygoo.widget.RangeSeekBar>(R.id.rsbVolume).leftSeekBar.progress)
    }

    /** The player's volume slider ends at 100%, the device's full volume: dragged to the end, 100 is saved. */
    @Test
    fun aServiceVolumeDraggedToTheEndIsSavedAsFullVolume() {
        val (d, _, service) = playerVolumeService()
        // single fails unless the service holds exactly one parameter, the ucVolume one seeded
        // above.
        @Suppress("UNCHECKED_CAST") val param = (service["serviceParamList"] as List<MutableMap<String, Any?>>).single()
        val info = SceneActionResultInfo().apply { actionType = "3"; deviceId = d; deviceName = "播放器" }
        // The edit screen is opened directly with the extras it reads. These are the action info,
        // the parameter with its id and a current value of 30, and the room name.
        val act = PartF.show(SceneDeviceServiceMusicEditAct::class.java, android.content.Intent(
            org.robolectric.RuntimeEnvironment.getApplication(), SceneDeviceServiceMusicEditAct::class.java)
            .putExtra("INFO", info).putExtra("PARAM_INFO", cn.calterix.base.data.model.scene.DevAttrSimpleInfo(
                "ucVolume", "音量", param["id"] as String, "30", "")).putExtra("ROOM_NAME", "卧室"))
        val bar = act.findViewById<com.jaygoo.widget.RangeSeekBar>(R.id.rsbVolume)
        // The bar's width is the x coordinate of its right end, where the touch lands.
        val end = bar.width.toFloat()
        // A down and then an up at the same point, mid-height at the right end, amounts to a tap
        // at the end of the track.
        for (action in listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP)) {
            bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, end, bar.height / 2f, 0))
        }
        PartF.tap(act.findViewById(R.id.tvConfirm))
        waitUntil { org.robolectric.Shadows.shadowOf(act).nextStartedActivity != null }
        // The live param map now holds the string "100", the value the end of the track saves.
        assertEquals("100", param["value"])
    }
}
