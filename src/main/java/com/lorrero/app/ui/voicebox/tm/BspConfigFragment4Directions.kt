/*
 * Builds the NavDirections for the argument-free action_4_5; the private constructor leaves only
 * the companion factory.
 */
package com.lorrero.app.ui.voicebox.tm

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.lorrero.app.R

class BspConfigFragment4Directions private constructor() {
  companion object {
    fun action45(): NavDirections = ActionOnlyNavDirections(R.id.action_4_5)
  }
}
