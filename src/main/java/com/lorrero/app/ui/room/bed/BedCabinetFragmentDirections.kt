/*
 * Exposes one argument-free navigation action, cabinet_to_fingerprint, through a static factory.
 */
package com.lorrero.app.ui.room.bed

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.lorrero.app.R

class BedCabinetFragmentDirections private constructor() {
  public companion object {
    public fun cabinetToFingerprint(): NavDirections =
        ActionOnlyNavDirections(R.id.cabinet_to_fingerprint)
  }
}
