/*
 * Wraps action_3_4 and action_3_1 as NavDirections with no arguments, for passing to navigate.
 */
package com.lorrero.app.ui.voicebox.tm

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.lorrero.app.R

class BspConfigFragment3Directions private constructor() {
  companion object {
    fun action34(): NavDirections = ActionOnlyNavDirections(R.id.action_3_4)

    fun action31(): NavDirections = ActionOnlyNavDirections(R.id.action_3_1)
  }
}
