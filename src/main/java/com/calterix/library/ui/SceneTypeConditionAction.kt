/*
 * Opens the scene-type screen in condition mode, ignoring the selected index.
 */
package com.calterix.library.ui

class SceneTypeConditionAction(private val activity: SenceCreateActivity) : (Int) -> Unit {
    override fun invoke(index: Int) {
        activity.goSceneTypeActivity("condition")
    }
}
