/*
 * Applies a choice from a single-select list dialog: the item's attrValue is stored as
 * YgAntiAcarusLev on attrHandler and shown on the control grid, and then the dialog closes.
 */
package com.lorrero.app.ui.room.smartWardrobe

import com.lorrero.app.ui.room.airConditioningWindow.ListSelectorDialog
import com.lorrero.app.ui.room.airConditioningWindow.SelectorItem

class AntiAcarusLevSelectListener(val activity: SmartWardrobeActivity, val dialog: ListSelectorDialog) :
    (SelectorItem, Int) -> Unit {
    override fun invoke(itemData: SelectorItem, p2: Int) {
        activity.attrHandler.setYgAntiAcarusLev(itemData.attrValue)
        activity.controlGridAdapter.bindYgAntiAcarusLev(itemData.attrValue, activity.isESNQ())
        // Runs after the setter, so the new level is already stored when the current mode starts
        // again.
        activity.attrHandler.startCurrMode()
        dialog.dismiss()
    }
}
