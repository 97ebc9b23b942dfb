/*
 * Merges the slots picked in a multi-select dialog into one eight-entry 0/1 array and sends it as
 * JSON with cycle state "1". It then shows the wind speed already selected in the activity and
 * starts the current mode again.
 */
package com.lorrero.app.ui.room.smartWardrobe

import com.blankj.utilcode.util.GsonUtils
import com.lorrero.app.ui.room.airConditioningWindow.MutilListSelectorDialog
import com.lorrero.app.ui.room.airConditioningWindow.SelectorItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * 挂衣槽多选
 */
class CabinetOptionMultiListener(
    val activity: SmartWardrobeActivity,
    val dialog: MutilListSelectorDialog
) : (List<SelectorItem>) -> Unit {
    override fun invoke(itemDataList: List<SelectorItem>) {
        // One flag per slot, numbered 1 to 8; every id read below must fall in that range, or the
        // index write fails.
        val cabinetOptionList: Array<Int> = Array(8) { 0 }
        itemDataList.forEach { item ->
            val selectedCabinetOption = item.attrValue

            val listType: Type = object : TypeToken<List<Int>>() {}.type
            // Each item's attrValue is itself a JSON integer list, so one item can mark several
            // slots; e.g. items "[1,3]" and "[2]" give [1,1,1,0,0,0,0,0], and a repeated id just
            // sets 1 again.
            val list: List<Int> = Gson().fromJson(selectedCabinetOption, listType)
            // 0 未选中 1 选中
            list.forEach {
                cabinetOptionList[it - 1] = 1
            }

        }
        val cabinetOption: String = GsonUtils.toJson(cabinetOptionList)
        activity.attrHandler.setYgCabinetOption(cabinetOption)
        activity.controlGridAdapter.bindYgCabinetOption(cabinetOption, true)

        activity.attrHandler.setYgCycleSta("1")
        activity.controlGridAdapter.bindYgCycleSta("1")

        var dry: String = "0"
        // The last selected entry wins; "0" stays if none is selected.
        activity.WindSpeedSelectorList.forEach {
            if (it.isSelected) {
                dry = it.attrValue
            }
        }
        activity.controlGridAdapter.bindWindSpeed(dry)
        activity.attrHandler.startCurrMode()

        dialog.dismiss()
    }
}
