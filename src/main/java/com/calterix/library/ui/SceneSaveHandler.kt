/*
 * Validates the scene form, sorts the activity's trigger and action list items into the save
 * payload, writes it into httpBody and starts the save request.
 */
package com.calterix.library.ui

import android.text.TextUtils
import com.calterix.library.model.Room
import com.calterix.library.model.SceneActionEntity
import com.calterix.library.model.SceneRuleEntity

class SceneSaveHandler(private val activity: SenceCreateActivity) :
    (String, String, Room?) -> Unit {

    override fun invoke(name: String, desc: String, room: Room?) {
        if (room != null) {
            // Written before the name check, so a rejected save still leaves roomId in httpBody.
            activity.httpBody.put("roomId", room.id)
        }
        if (TextUtils.isEmpty(name)) {
            activity.toast("场景名不能为空")
            return
        }
        val conditionSetRuleVoList = arrayListOf<SceneRuleEntity>()
        val ruleVoList = arrayListOf<SceneRuleEntity>()
        val scenesSetList = arrayListOf<SceneActionEntity>()
        // When auto is 0, the activity's condition rule leads ruleVoList, ahead of any type 4 or 5
        // triggers.
        if (activity.auto == 0) {
            ruleVoList.add(activity.conditionRule)
        }

        for (data in activity.triggerAdater.data) {
            // Types 1 to 3 go to sceneSetRuleVoList and types 4 and 5 go to the rule group; any
            // other type is left out.
            when (data.dataType) {
                1, 2, 3 -> {
                    conditionSetRuleVoList.add(data.data as SceneRuleEntity)
                }
                4, 5 -> {
                    ruleVoList.add(data.data as SceneRuleEntity)
                }
            }
        }
        for (data in activity.actionAdater.data) {
            scenesSetList.add(data.data as SceneActionEntity)
        }
        val ruleGroupVoList = arrayListOf<Any>()
        // The payload always holds exactly one rule group, with an empty name.
        ruleGroupVoList.add(
            hashMapOf(
                "name" to "",
                "ruleVoList" to ruleVoList,
                "scenesSetList" to scenesSetList
            )
        )

        activity.httpBody.apply {
            put("name", name)
            put("remark", desc)
            put("sceneSetRuleVoList", conditionSetRuleVoList)
            put("ruleGroupVoList", ruleGroupVoList)
        }

        activity.viewModel?.response(activity, SceneSaveRequest(activity), SceneSaveResultHandler(activity))
    }
}
