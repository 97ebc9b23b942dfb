/*
 * Index 0 opens the timer trigger dialog and index 1 opens the scene-type screen in trigger mode;
 * other indexes do nothing.
 */
package com.calterix.library.ui

class SceneTypeTriggerAction(private val activity: SenceCreateActivity) : (Int) -> Unit {
    override fun invoke(index: Int) {
        when (index) {
            0 -> activity.addTimerTriggerDialog()
            1 -> activity.goSceneTypeActivity("trigger")
        }
    }
}
