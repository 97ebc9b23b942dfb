/*
 * Handles a menu position: 0 calls addTimerTriggerDialog, 1 calls goSceneTypeActivity with
 * "trigger", and other positions do nothing.
 */
package com.calterix.library.ui

class TriggerMenuFirst(private val activity: SenceDetailActivity) : (Int) -> Unit {

    override fun invoke(position: Int) {

        when (position) {
            0 -> {
                activity.addTimerTriggerDialog()
            }
            1 -> {
                activity.goSceneTypeActivity("trigger")
            }
        }
    }


}
