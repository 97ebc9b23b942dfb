/*
 * Reads three on/off flags from the multi-select result through the listener's getExpendSelected,
 * stores them on attrHandler, shows them on the grid, and starts the current mode again.
 */
package com.lorrero.app.ui.room.smartWardrobe

import com.lorrero.app.ui.room.airConditioningWindow.MutilListSelectorDialog
import com.lorrero.app.ui.room.airConditioningWindow.SelectorItem

class ExpendAttrSelectListener(
    val listener: ControlItemClickListener,
    val activity: SmartWardrobeActivity,
    val dialog: MutilListSelectorDialog
) : (List<SelectorItem>) -> Unit {
    override fun invoke(itemDataList: List<SelectorItem>) {
        val xiangxun = listener.getExpendSelected("香薰", itemDataList)
        val shajun = listener.getExpendSelected("杀菌", itemDataList)
        val ano = listener.getExpendSelected("负离子", itemDataList)
        activity.attrHandler.setYgSterilizeSw(shajun)
        activity.attrHandler.setYgAnionSw(ano)
        // The aroma flag becomes a concentration: "1" stores 60, "0" stores 0, and any other value
        // leaves the stored concentration unchanged.
        if (xiangxun == "1") {
            activity.attrHandler.setYgAromaConc(60f)
        }
        if (xiangxun == "0") {
            activity.attrHandler.setYgAromaConc(0f)
        }
        // The grid gets the text form, "60.0" or "0.0", so any flag other than "1" shows as 0.0
        // even when nothing was stored.
        activity.controlGridAdapter.bindExpandAttr(
            (if (xiangxun == "1") 60f else 0f).toString(),
            shajun,
            ano
        )
        activity.attrHandler.startCurrMode()
        dialog.dismiss()
    }
}
