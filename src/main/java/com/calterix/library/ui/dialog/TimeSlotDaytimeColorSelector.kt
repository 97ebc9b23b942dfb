/*
 * Color selector that gives one fixed color for the checked state and another as the default.
 */
package com.calterix.library.ui.dialog

import com.lorrero.ui.ColorSelectorBuilder
import com.lorrero.ui.State

object TimeSlotDaytimeColorSelector : (ColorSelectorBuilder) -> Unit {
    override fun invoke(colorSelector: ColorSelectorBuilder) {
        colorSelector.addState(State.CHECKED, -15046440)
        colorSelector.defState(-6381134)
    }
}
