/*
 * Ignores the clicked position and always calls goSceneTypeActivity with "condition".
 */
package com.calterix.library.ui

class ConditionMenu(private val activity: SenceDetailActivity) : (Int) -> Unit {

    override fun invoke(position: Int) {
        activity.goSceneTypeActivity("condition")
    }
}
