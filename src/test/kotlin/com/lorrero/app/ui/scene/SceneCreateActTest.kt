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

    private fun lightOn() = SceneActionResultInfo().apply {
        actionType = "1"; deviceId = "d1"; deviceName = "客厅灯"; deviceAttrKey = "LightSwitch"
        deviceAttrName = "开关"; deviceAttrValue = "1"
    }

    @Test
    fun aFingerprintSceneIsCreatedWithItsIncidentTrigger() {
        SceneManager.reset(true, "fp-1", "张三")
        SceneManager.actionRuleList.add(lightOn())
        val act = PartF.show(SceneCreateAct::class.java)
        assertEquals(1, SceneManager.getTriggerRule().size)
        act.findViewById<EditText>(R.id.etSceneName)!!.setText("回家")
        PartF.tap(act.findViewById<QMUIButton>(R.id.btnAdd)!!)
        waitUntil { act.isFinishing }
        val scene = KitchenSceneRoutes.scenes.values.single()
        assertEquals("回家", scene.get("name").asString)
        assertEquals("fp-1", scene.get("incidentUserId").asString)
        assertEquals("-10", scene.getAsJsonArray("sceneSetRuleVoList")[0].asJsonObject.get("triggerType").asString)
    }

    @Test
    fun aSceneWithoutActionIsNotSent() {
        SceneManager.reset(true, "fp-1", "张三")
        SceneManager.actionRuleList.clear()
        val act = PartF.show(SceneCreateAct::class.java)
        act.findViewById<EditText>(R.id.etSceneName)!!.setText("回家")
        PartF.tap(act.findViewById<QMUIButton>(R.id.btnAdd)!!)
        waitUntil { true }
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
        val id = KitchenSceneRoutes.scenes.keys.single()

        SceneManager.setSceneSmart(id, "fp-1")
        val act = PartF.show(SceneCreateAct::class.java)
        val name = act.findViewById<EditText>(R.id.etSceneName)!!
        waitUntil { name.text.toString() == "回家" }
        assertEquals(android.view.View.VISIBLE, act.findViewById<TextView>(R.id.tvDel)!!.visibility)
        assertEquals("-10", SceneManager.getTriggerRule().single().triggerType)
    }
}
