/*
 * Navigation action factory that wraps the fingerprint-to-add action id with no arguments.
 */
package com.lorrero.app.ui.room.bed

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.lorrero.app.R

class FingerprintFragmentDirections private constructor() {

    companion object {
        fun fingerprintToAdd(): NavDirections = ActionOnlyNavDirections(R.id.fingerprint_to_add)
    }
}
