/*
 * Wraps the add-to-fingerprint navigation action as argument-free NavDirections, built only
 * through its companion function.
 */
package com.lorrero.app.ui.room.bed

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.lorrero.app.R

class AddFingerprintFragmentDirections private constructor() {

    companion object {
        fun addToFingerprint():NavDirections = ActionOnlyNavDirections(R.id.add_to_fingerprint)
    }


}
