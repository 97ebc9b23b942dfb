/*
 * Turns a pick in the mode list into a device mode: the item's label picks which attrHandler start
 * method runs, then the label is shown and the control grid is rebuilt for that mode before the
 * dialog closes.
 */
package com.lorrero.app.ui.room.smartWardrobe

import com.lorrero.app.ui.room.airConditioningWindow.ListSelectorDialog
import com.lorrero.app.ui.room.airConditioningWindow.SelectorItem

class AttrModeSelectListener(val activity: SmartWardrobeActivity, val dialog: ListSelectorDialog) :
    (SelectorItem, Int) -> Unit {
    override fun invoke(itemData: SelectorItem, p2: Int) {
        // Matched on the display label, not attrValue; a label outside these nine starts no mode
        // but still updates the text and grid below.
        when (itemData.attrName) {
            "自动" -> {
                activity.attrHandler.startStewardMode()
            }
            "除湿" -> {
                activity.attrHandler.startAntiHumMode()
            }
            "杀菌" -> {
                activity.attrHandler.startSterilizeMode()
            }
            "净化" -> {
                activity.attrHandler.startCleanMode()
            }
            "暖风" -> {
                activity.attrHandler.startWarmMode()
            }
            "烘干" -> { activity.attrHandler.startDryingMode() }
            "暖衣"->{ activity.attrHandler.startTripMode() }
            "除螨"->{ activity.attrHandler.startAntiAcaMode() }
            "香薰"->{ activity.attrHandler.startAromaMode() }
        }
        activity.tvModeLocal.text = itemData.attrName
        // The item's attrValue, not its label, decides which controls showList displays.
        activity.controlGridAdapter.showList(activity.getControlType(itemData.attrValue))
        dialog.dismiss()
    }
}
