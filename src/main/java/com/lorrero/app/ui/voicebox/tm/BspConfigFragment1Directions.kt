/*
 * Builds argument-free NavDirections for the three actions that BspConfigFragment1 navigates to by
 * raw id: action_1_3, action_1_2 and action_1_9. The private constructor leaves only the companion
 * factories.
 */
package com.lorrero.app.ui.voicebox.tm

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.lorrero.app.R

public class BspConfigFragment1Directions private constructor() {
  public companion object {
    public fun action13(): NavDirections = ActionOnlyNavDirections(R.id.action_1_3)

    public fun action12(): NavDirections = ActionOnlyNavDirections(R.id.action_1_2)

    public fun action19(): NavDirections = ActionOnlyNavDirections(R.id.action_1_9)
  }
}
