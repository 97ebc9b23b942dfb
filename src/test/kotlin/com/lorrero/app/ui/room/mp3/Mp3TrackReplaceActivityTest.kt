/*
 * Seeds the stub server with a device holding three alarm tracks, opens the track-replace screen
 * for it, picks the first and third rows and confirms. The test then expects a TrackReplace call
 * to the device with OldTrackNum 0 and NewTrackNum 2. After that, it expects the list to show the
 * two names swapped. Each check polls with waitFor, because the list load and the device call both
 * finish asynchronously.
 */
package com.lorrero.app.ui.room.mp3

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.global.Const
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.tap

/** The player's alarm tracks: two picked tracks are swapped on the device, then in the list. */
@RunWith(RobolectricTestRunner::class)
class Mp3TrackReplaceActivityTest {

    @Test
    fun confirmSwapsThePickedTracks() {
        // The value is discarded, so the property is read only for whatever its getter or object
        // initialisation does.
        UserManager.userInfo
        StubServer.start()
        // A non-empty access token shows that the app has signed in against the stub before any
        // device call is made.
        assertTrue(waitFor { Const.Token.accessToken.isNotEmpty() })
        val s = StubServer.store
        val id = s.addDevice("h1", fields = mapOf("productKey" to "pkMp3", "deviceName" to "mp3v6-1"))["id"] as String
        // WarnTrackList is stored as one JSON array string, and trackNum equals the list index, so
        // Bell is 0, Horn is 1 and Siren is 2.
        s.setAttrs(id, mapOf("WarnTrackList" to listOf("Bell", "Horn", "Siren").mapIndexed { i, n ->
            """{"trackName":"$n","trackNum":$i,"trackSinger":"","TrackTime":30}""" }.joinToString(",", "[", "]")))
        val act = Robolectric.buildActivity(Mp3TrackReplaceActivity::class.java, Intent().putExtra("keyDevice",
            CommonlyUsedDevice(id = id, productKey = "pkMp3", deviceName = "mp3v6-1"))).setup().get()
        val rv = act.findViewById<RecyclerView>(R.id.rvTrack)
        // the list laid out on a tall page, so every row is bound
        fun row(pos: Int): View? {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 4000)
            // Returns null while the adapter has not yet bound that position.
            return rv.findViewHolderForAdapterPosition(pos)?.itemView
        }
        fun name(pos: Int) = row(pos)?.findViewById<TextView>(R.id.tvTrackName)?.text?.toString()
        // Siren at position 2 shows that all three tracks have loaded.
        assertTrue(waitFor { name(2) == "Siren" })

        // The first tap picks the track to be replaced (0) and the second picks its replacement
        // (2), as the args check below expects.
        tap(row(0)!!)
        tap(row(2)!!)
        tap(act.findViewById<View>(R.id.btnConfirm))
        assertTrue(waitFor { s.invocations.any { it["deviceId"] == id } })
        // The last invocation is used, so earlier calls to the same device do not decide the
        // result.
        val call = s.invocations.last { it["deviceId"] == id }
        assertEquals("TrackReplace", call["identifier"])
        val args = call["args"].toString()
        // The args are passed as the failure message, so a mismatch prints the full payload.
        assertTrue(args, args.contains("\"OldTrackNum\":0") && args.contains("\"NewTrackNum\":2"))
        // Bell and Siren trade rows, and Horn stays at position 1.
        assertTrue(waitFor { name(0) == "Siren" && name(2) == "Bell" })
    }
}
