/*
 * Exposes the list_to_add navigation action as NavDirections with no arguments; the constructor is
 * private.
 */
package com.lorrero.app.ui.room.bed

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.lorrero.app.R

class ListTimingFragmentDirections private constructor() {
  companion object {
    fun listToAdd(): NavDirections = ActionOnlyNavDirections(R.id.list_to_add)
  }
}
