/*
 * Takes a time, a cycle-day string and a modify flag, and forwards them to the activity's warm
 * subscribe methods.
 */
package com.lorrero.app.ui.room.smartWardrobe

/**
 * 添加或修改加热预约任务
 */
internal class WarmSubscribeCallback(private val activity: SmartWardrobeActivity) :
    Function3<String, String, Boolean, Unit> {
    /**
     * The flag alone chooses between modify and add, and both receive the same two strings.
     */
    override fun invoke(time: String, cycleDay: String, isModify: Boolean) {
        if (isModify) {//modify
            activity.modifyWarmSubscribe(time, cycleDay)
        } else {//add
            activity.addWarmSubscribe(time, cycleDay)
        }
    }
}
