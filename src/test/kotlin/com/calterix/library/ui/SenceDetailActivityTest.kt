/*
 * Tests SenceDetailActivity on scenes seeded in SceneLibRoutes. scene() builds an automatic scene
 * with one every-day timer trigger at 07:30 and one curtain action, and adds extra fields over
 * these defaults. The tests rename, save and delete a scene, restore a default scene, and add two
 * timer triggers after the loaded one.
 */
package com.calterix.library.ui

import android.content.Intent
import android.widget.TextView
import com.calterix.library.R
import com.calterix.library.etx.lastClickTime
import com.calterix.library.model.SceneRuleEntity
import com.calterix.library.ui.SceneTestSupport.HOME
import com.calterix.library.ui.SceneTestSupport.sheet
import com.calterix.library.ui.SceneTestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.routes.SceneLibRoutes
import com.lorrero.app.ui.AppShellTestSupport.tap

@RunWith(RobolectricTestRunner::class)
class SenceDetailActivityTest {

    @Before
    fun setUp() = SceneTestSupport.startServer()

    /**
     * fields is added last, so its entries replace any default with the same key.
     */
    private fun scene(fields: Map<String, Any?> = emptyMap()) = SceneLibRoutes.addScene(
        HOME, SceneLibRoutes.roomsOf(HOME)[0]["id"] as String, "起床", mapOf(
            "isAuto" to "Y", "isReuse" to "N", "remark" to "早上",
            "sceneSetRuleVoList" to listOf(mapOf("triggerType" to "2", "triggerTime" to "07:30", "cycleTime" to "8")),
            "ruleGroupVoList" to listOf(mapOf("name" to "", "ruleVoList" to emptyList<Any>(), "scenesSetList" to listOf(
                mapOf("actionType" to "1", "deviceName" to "窗帘", "deviceAttrName" to "开关", "deviceAttrValue" to "1",
                    "deviceAttrValueStr" to "开", "deviceAttrKey" to "power"))))
        ) + fields)

    /**
     * Ids come out of the route maps as Any?, so they are cast to String for the extra.
     */
    private fun open(id: Any?, auto: Int) = Robolectric.buildActivity(
        SenceDetailActivity::class.java,
        Intent().putExtra("senceId", id as String).putExtra("roomName", "客厅").putExtra("auto", auto)
    ).setup().get()

    @Test
    fun editedSceneIsSavedAndDeletedSceneLeaves() {
        val s = scene()
        val activity = open(s["id"], 1)
        waitFor("scene loaded") { activity.triggerAdater.data.size == 1 }
        assertEquals("起床", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        // cycleTime '8' is shown as 每天 after the trigger time.
        assertEquals("07:30 每天", activity.triggerAdater.data.single().subTitle)
        assertEquals("为开", activity.actionAdater.data.single().status)

        // Rename through the edit sheet, then save.
        tap(activity.findViewById<android.view.View>(R.id.iv_edit))
        sheet().findViewById<android.widget.EditText>(R.id.et_name).setText("早安")
        tap(sheet().findViewById<android.view.View>(R.id.tv_confirm))
        // editAndSave is called directly to send the renamed scene.
        activity.editAndSave()
        waitFor("saved") { s["name"] == "早安" }
        waitFor("complete") { activity.isFinishing }
        // A successful save starts CompleteActivity and finishes this screen.
        assertEquals(CompleteActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        val again = open(s["id"], 1)
        waitFor("reloaded") { again.actionAdater.data.size == 1 }
        // The delete icon is looked up inside cl_delete, and the confirm sheet that follows is
        // accepted.
        tap(again.findViewById<android.view.View>(R.id.cl_delete).findViewById<android.view.View>(R.id.iv_delete))
        tap(sheet().findViewById<android.view.View>(R.id.tv_confirm))
        waitFor("deleted") { again.isFinishing }
        assertFalse(SceneLibRoutes.scenes.containsKey(s["id"]))
    }

    @Test
    fun defaultSceneRestoresItsDefaults() {
        val s = scene(mapOf("sndControl" to 99))
        // The name on the server copy is changed after seeding, so only a restore can bring back
        // '起床'.
        s["name"] = "改过的名字"
        // auto 0 opens the scene as a default one, the same value IFTTTActivity passes for
        // exclusive scenes.
        val activity = open(s["id"], 0)
        waitFor("scene loaded") { activity.findViewById<TextView>(R.id.tv_title).text.toString() == "改过的名字" }
        activity.restoreDefault()
        waitFor("restored") { activity.findViewById<TextView>(R.id.tv_title).text.toString() == "起床" }
        // Both the title and the server copy must hold the restored name.
        assertEquals("起床", SceneLibRoutes.scenes[s["id"]]!!["name"])
    }

    @Test
    fun twoAddedTimerTriggersKeepTheirOwnDays() {
        val activity = open(scene()["id"], 1)
        waitFor("scene loaded") { activity.triggerAdater.data.size == 1 }
        fun addTimer(vararg days: Int) {
            // cl_attr adds a trigger on this screen; lastClickTime is cleared before each tap so
            // the click guard does not drop the second call.
            tap(activity.findViewById<android.view.View>(R.id.cl_attr).apply { lastClickTime = 0 })
            val week = sheet().findViewById<android.view.ViewGroup>(R.id.ll_week)
            for (i in 0 until 7) week.getChildAt(i).isSelected = i in days
            tap(sheet().findViewById<android.view.View>(R.id.tv_confirm))
        }
        addTimer(1, 3)
        addTimer(5)
        // The loaded trigger's '8' stays first, followed by the two added triggers in order.
        assertEquals(listOf("8", "1,3", "5"), activity.triggerAdater.data.map { (it.data as SceneRuleEntity).cycleTime })
    }
}
