/*
 * Reduces a slot pick to one cabinet option value, marks cycle state "1" on both the grid and
 * attrHandler, shows the selected inner wind speed, and starts the current mode again.
 */
package com.lorrero.app.ui.room.smartWardrobe

import com.lorrero.app.ui.room.airConditioningWindow.MutilListSelectorDialog
import com.lorrero.app.ui.room.airConditioningWindow.SelectorItem

class CabinetOptionSingleListener(
    val activity: SmartWardrobeActivity,
    val dialog: MutilListSelectorDialog
) : (List<SelectorItem>) -> Unit {
    override fun invoke(itemDataList: List<SelectorItem>) {
        val cabinetOption: String
        // Otherwise the first item is used, so the list needs at least one entry.
        if (itemDataList.size >= 2) {
            cabinetOption =
                "0"// 选中多个挂衣槽时默认传 0
        } else {
            cabinetOption = itemDataList[0].attrValue
        }
        activity.controlGridAdapter.bindYgCycleSta("1")
        activity.controlGridAdapter.bindYgCabinetOption(cabinetOption, activity.isESNQ())
        activity.attrHandler.setYgCabinetOption(cabinetOption)

        activity.attrHandler.setYgCycleSta("1")

        var innerWind: String = "0"
        // The last selected inner wind speed wins; "0" stays if none is selected.
        activity.YgInnerWindSpeedSelectorList.forEach {
            if (it.isSelected) {
                innerWind = it.attrValue
            }
        }
        activity.controlGridAdapter.bindInerWindSpeed(innerWind)
        activity.attrHandler.startCurrMode()
        dialog.dismiss()
    }
}
