/*
 * Records the chosen scene type on both the activity and its trigger adapter, then shows a
 * two-item dialog for positions 0 and 1.
 */
package com.calterix.library.ui

import com.calterix.library.ui.dialog.BottomSheetDialogs

class SceneTypeSelectAction(private val activity: SenceCreateActivity) : (Int) -> Unit {

    override fun invoke(position: Int) {
        activity.sceneType = position
        activity.triggerAdater.type = position
        when (position) {
            0 -> {
                // Position 0 uses the dialog's default items; position 1 passes activity.oneItem.
                BottomSheetDialogs.twoItemDialog(activity, block = SelectAnyConditionAction(activity))
            }
            1 -> {
                BottomSheetDialogs.twoItemDialog(
                    activity,
                    activity.oneItem,
                    SelectAllConditionAction(activity)
                )
            }
        }
    }
}
