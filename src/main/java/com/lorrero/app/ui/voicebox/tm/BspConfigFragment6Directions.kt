/*
 * Builds the NavDirections for two argument-free actions from this step, action_6_7 and
 * action_6_8; no instances can be made.
 */
package com.lorrero.app.ui.voicebox.tm

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.lorrero.app.R

class BspConfigFragment6Directions private constructor() {
  companion object {
    fun action67(): NavDirections = ActionOnlyNavDirections(R.id.action_6_7)

    fun action68(): NavDirections = ActionOnlyNavDirections(R.id.action_6_8)
  }
}
