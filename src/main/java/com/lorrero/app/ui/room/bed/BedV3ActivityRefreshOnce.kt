/*
 * Adds refreshOnce to BedV3Activity, which only delegates to refresh().
 */
package com.lorrero.app.ui.room.bed

public fun BedV3Activity.refreshOnce() {
    refresh()
}
