/*
 * Builds the NavDirections for the argument-free action_8_3, which leads back to step 3; no
 * instances can be made.
 */
package com.lorrero.app.ui.voicebox.tm

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.lorrero.app.R

class BspConfigFragment8Directions private constructor() {
  companion object {
    fun action83(): NavDirections = ActionOnlyNavDirections(R.id.action_8_3)
  }
}
