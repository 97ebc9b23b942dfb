/*
 * Builds an argument-free NavDirections for action_2_3 through its companion; the private
 * constructor prevents instances.
 */
package com.lorrero.app.ui.voicebox.tm

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.lorrero.app.R

public class BspConfigFragment2Directions private constructor() {
  public companion object {
    public fun action23(): NavDirections = ActionOnlyNavDirections(R.id.action_2_3)
  }
}
