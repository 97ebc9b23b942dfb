/*
 * Builds the NavDirections for the argument-free action_5_6; the private constructor leaves only
 * the companion factory.
 */
package com.lorrero.app.ui.voicebox.tm

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.lorrero.app.R

class BspConfigFragment5Directions private constructor() {
  companion object {
    fun action56(): NavDirections = ActionOnlyNavDirections(R.id.action_5_6)
  }
}
