/*
 * Applies a choice from the inner wind speed list: the item's attrValue is stored on attrHandler
 * and shown on the grid, then the current mode starts again and the dialog closes.
 */
package com.lorrero.app.ui.room.smartWardrobe

import com.lorrero.app.ui.room.airConditioningWindow.ListSelectorDialog
import com.lorrero.app.ui.room.airConditioningWindow.SelectorItem

class InnerWindSpeedSelectListener(val activity: SmartWardrobeActivity, val dialog: ListSelectorDialog) :
    (SelectorItem, Int) -> Unit {
    override fun invoke(itemData: SelectorItem, p2: Int) {
        activity.attrHandler.setYgInnerWindSpeed(itemData.attrValue)
        activity.controlGridAdapter.bindInerWindSpeed(itemData.attrValue)
        activity.attrHandler.startCurrMode()
        dialog.dismiss()
    }
}
