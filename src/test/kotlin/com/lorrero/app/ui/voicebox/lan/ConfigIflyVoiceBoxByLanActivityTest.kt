/*
 * Opens ConfigIflyVoiceBoxByLanActivity and checks that the room field settles on the expected
 * first room. It then checks that the next button stays disabled until tvComplete is tapped.
 */
package com.lorrero.app.ui.voicebox.lan

import android.widget.TextView
import com.lorrero.app.R
import com.lorrero.app.ui.cook.PartF
import com.lorrero.app.ui.cook.PartF.waitUntil
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigIflyVoiceBoxByLanActivityTest {

    @Before
    fun setUp() {
        PartF.demoFamily()
    }

    @Test
    fun theFirstRoomIsChosenAndNextWaitsForTheConfirmation() {
        val act = PartF.show(ConfigIflyVoiceBoxByLanActivity::class.java)
        val room = act.findViewById<TextView>(R.id.tvRoom)!!
        // The room text may not be set yet when show returns, so the test polls for it instead of
        // reading it once.
        waitUntil { room.text.toString() == "客厅" }
        val next = act.findViewById<android.view.View>(R.id.btnNext)!!
        assertFalse(next.isEnabled)
        PartF.tap(act.findViewById<TextView>(R.id.tvComplete)!!)
        assertTrue(next.isEnabled)
    }
}
