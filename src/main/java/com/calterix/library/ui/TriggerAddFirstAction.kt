/*
 * Routes the first-trigger choice: 0 opens the timer trigger dialog, 1 opens the scene-type screen
 * with "trigger", and any other value does nothing.
 */
package com.calterix.library.ui

internal class TriggerAddFirstAction(
        private val activity: SenceCreateActivity
):(Int)->Unit {
    override fun invoke(choice: Int) {
        when(choice){
            0-> //定时器
            {

                activity.addTimerTriggerDialog()
            }
            1->
                activity.goSceneTypeActivity("trigger")
        }
    }
}
