/*
 * Covers SenceCreateActivity. The manual test picks a room on the wheel, feeds an action back
 * through the activity result, names and saves the scene, then reads the scene stored in
 * SceneLibRoutes. The automatic test checks that saving with no trigger opens nothing. It then
 * adds a timer trigger, picks the all-conditions mode and reaches the condition screen. The last
 * test adds two timer triggers and checks that each keeps its own days.
 */
package com.calterix.library.ui

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import com.calterix.library.R
import com.calterix.library.etx.lastClickTime
import com.calterix.library.model.ItemData
import com.calterix.library.model.SceneActionEntity
import com.calterix.library.model.SceneRuleEntity
import com.calterix.library.ui.SceneTestSupport.HOME
import com.calterix.library.ui.SceneTestSupport.sheet
import com.calterix.library.ui.SceneTestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.routes.SceneLibRoutes
import com.lorrero.app.ui.AppShellTestSupport.tap

@RunWith(RobolectricTestRunner::class)
class SenceCreateActivityTest {

    @Before
    fun setUp() = SceneTestSupport.startServer()

    /**
     * auto 1 opens a manual scene and 0 an automatic one, as the saved isAuto 'N' and the trigger
     * checks show.
     */
    private fun start(auto: Int) = Robolectric.buildActivity(
        SenceCreateActivity::class.java,
        Intent().putExtra("auto", auto)
    ).setup().get()

    @Test
    fun manualSceneWithAnActionIsSavedBoundAndCompleted() {
        val room = SceneLibRoutes.roomsOf(HOME)[1]
        val activity = start(1)
        // The room picker lists the home's rooms after "across rooms"; pick the bedroom.
        tap(activity.findViewById<android.view.View>(R.id.cl_room))
        waitFor("room picker") { activity.roomList.size == 2 }
        // roomList holds two rooms but position 2 is picked, because the wheel shows the
        // across-rooms entry before them; position 2 is therefore roomsOf(HOME)[1].
        sheet().findViewById<com.zyyoona7.wheel.WheelView<*>>(R.id.wheel).selectedItemPosition = 2
        tap(sheet().findViewById<android.view.View>(R.id.tv_confirm))
        assertEquals(room["id"], activity.room?.id)

        // An action chosen on the device screen comes back under request code 101.
        val action = SceneActionEntity(actionType = "1", deviceId = "d1", deviceAttrKey = "power",
            deviceAttrName = "开关", deviceAttrValue = "1", deviceAttrValueStr = "开")
        tap(activity.findViewById<android.view.View>(R.id.cl_action))
        tap(sheet().findViewById<android.view.View>(R.id.cl_item1))
        // The sheet's first item starts ActionDeviceActivity for a result, and the test returns
        // that result itself instead of running the screen.
        val launch = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ActionDeviceActivity::class.java.name, launch.intent.component!!.className)
        // 200 is the code ActionDeviceActivity returns on success.
        shadowOf(activity).receiveResult(launch.intent, 200, Intent().putExtra("data", ItemData("台灯", "开关", 6, action, "为开")))
        assertEquals(1, activity.actionAdater.data.size)

        tap(activity.findViewById<android.view.View>(R.id.tv_save))
        sheet().findViewById<EditText>(R.id.et_name).setText("回家模式")
        tap(sheet().findViewById<android.view.View>(R.id.tv_confirm))
        // Network replies arrive on OkHttp threads, so the test first waits for the completion
        // screen or finish, then for finish itself.
        waitFor("complete screen") { shadowOf(activity).nextStartedActivity != null || activity.isFinishing }
        waitFor("finished") { activity.isFinishing }

        // single() also checks that exactly one scene was saved.
        val saved = SceneLibRoutes.scenes.values.single()
        assertEquals("回家模式", saved["name"])
        assertEquals("N", saved["isAuto"])
        assertEquals(room["id"], saved["roomId"])
        @Suppress("UNCHECKED_CAST")
        val group = (saved["ruleGroupVoList"] as List<Map<String, Any?>>).single()
        // The action ends up in the scenesSetList of the one rule group.
        assertEquals("power", (group["scenesSetList"] as List<Map<String, Any?>>).single()["deviceAttrKey"])
        // A manual scene is also bound as a scene button.
        assertEquals(saved["id"], saved["sceneButtonId"])
    }

    @Test
    fun automaticSceneNeedsATriggerBeforeSaving() {
        val activity = start(0)
        // Room and action are set directly, so only the missing trigger can stop the save.
        activity.room = SceneLibRoutes.roomsOf(HOME)[0].let { com.calterix.library.model.Room(id = it["id"] as String, name = "客厅") }
        activity.actionAdater.addData(ItemData("台灯", "开关", 6, SceneActionEntity(actionType = "1")))
        tap(activity.findViewById<android.view.View>(R.id.tv_save))
        // Without a trigger the save sheet does not open.
        assertNull(ShadowDialog.getLatestDialog())

        // A timer trigger: the first add offers timer or device; the timer sheet gives time and days.
        tap(activity.findViewById<android.view.View>(R.id.cl_trigger))
        tap(sheet().findViewById<android.view.View>(R.id.cl_item1))
        val week = sheet().findViewById<android.view.ViewGroup>(R.id.ll_week)
        // Children 1 and 3 are selected; they are stored as '1,3' and shown as 周一 周三 after the
        // default 08:00.
        for (i in 0 until 7) week.getChildAt(i).isSelected = i == 1 || i == 3
        tap(sheet().findViewById<android.view.View>(R.id.tv_confirm))
        val row = activity.triggerAdater.data.single()
        assertEquals(2, row.dataType)
        assertEquals("1,3", activity.triggerRule.cycleTime)
        assertEquals("08:00 周一 周三", row.subTitle)

        // With one trigger, the next add asks how conditions combine; "all" leads to a condition.
        activity.findViewById<android.view.View>(R.id.cl_trigger).apply { lastClickTime = 0 }.performClick()
        // The click above reset lastClickTime first, so the click guard does not drop a second tap
        // on the same view.
        tap(sheet().findViewById<android.view.View>(R.id.cl_item2))
        // Choosing cl_item2 sets sceneType to 1, and the trigger label then mentions all
        // conditions.
        assertEquals(1, activity.sceneType)
        tap(sheet().findViewById<android.view.View>(R.id.cl_item1))
        val next = shadowOf(activity).nextStartedActivityForResult
        assertEquals("condition", next.intent.getStringExtra("sceneType"))
        assertTrue(activity.findViewById<android.widget.TextView>(R.id.tv_trigger).text.contains("所有条件"))
    }

    @Test
    fun twoTimerTriggersKeepTheirOwnDays() {
        val activity = start(0)
        fun addTimer(vararg days: Int) {
            activity.addTimerTriggerDialog()
            val week = sheet().findViewById<android.view.ViewGroup>(R.id.ll_week)
            // Every child is set on each call, so the second sheet's days cannot carry over from
            // the first.
            for (i in 0 until 7) week.getChildAt(i).isSelected = i in days
            tap(sheet().findViewById<android.view.View>(R.id.tv_confirm))
        }
        addTimer(1, 3)
        addTimer(5)
        // If both triggers shared one rule, both would end up with '5'.
        assertEquals(listOf("1,3", "5"), activity.triggerAdater.data.map { (it.data as SceneRuleEntity).cycleTime })
    }
}
