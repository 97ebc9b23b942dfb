/*
 * Routes position 0 to addTimerTriggerDialog and 1 to goSceneTypeActivity with "trigger"; any
 * other position is ignored.
 */
package com.calterix.library.ui

class TriggerMenuSecond(private val activity: SenceDetailActivity) : (Int) -> Unit {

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
