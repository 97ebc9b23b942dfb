/*
 * Tests two music player screens, Mp3Activity and Mp3Activity2021, against the stub server. Each
 * player helper adds a device with seeded attributes and builds its activity, and lastControl
 * waits for and returns the newest MusicPlayControl arguments sent to it. Tests tap controls and
 * check the CtrlType or Action value sent, and follow the 2021 player's more page to track
 * replace. Others lay out the 2021 player's list to read its hex-coded track and singer names
 * shown decoded. The last test pushes a track-number change straight into the activity and waits
 * for the new row's highlight colour.
 */
package com.lorrero.app.ui.room.mp3

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.global.Const
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.AppShellTestSupport.demoFamily
import com.lorrero.app.ui.AppShellTestSupport.launch
import com.lorrero.app.ui.AppShellTestSupport.loginDemo
import com.lorrero.app.ui.AppShellTestSupport.started
import com.lorrero.app.ui.more.DevMoreActivity
import com.lorrero.app.ui.widget.ItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StubServer
import com.lorrero.app.ui.AppShellTestSupport.tap
import com.lorrero.app.ui.AppShellTestSupport.waitFor

@RunWith(RobolectricTestRunner::class)
class Mp3ActivityTest {

    @Before
    fun server() {
        UserManager.userInfo
        StubServer.start()
        assertTrue(waitFor { Const.Token.accessToken.isNotEmpty() })
    }

    /** A music player "mp31" holding [attrs], and its screen. */
    private fun player(attrs: Map<String, Any>): Pair<String, Mp3Activity> {
        // Both helpers use home "h1" and differ in productKey, pkMp3 or pkMp3b; the returned id
        // ties sent commands back to the device.
        val id = StubServer.store.addDevice("h1", fields = mapOf("productKey" to "pkMp3", "deviceName" to "mp31"))["id"] as String
        StubServer.store.setAttrs(id, attrs)
        return id to Robolectric.buildActivity(Mp3Activity::class.java, Intent().putExtra("keyDevice",
            CommonlyUsedDevice(id = id, productKey = "pkMp3", deviceName = "mp31", nickName = "Player"))).setup().get()
    }

    /** A 2021 music player [name] holding [attrs], and its screen. */
    private fun player2021(name: String, attrs: Map<String, Any>): Pair<String, Mp3Activity2021> {
        val id = StubServer.store.addDevice("h1", fields = mapOf("productKey" to "pkMp3b", "deviceName" to name))["id"] as String
        StubServer.store.setAttrs(id, attrs)
        return id to Robolectric.buildActivity(Mp3Activity2021::class.java, Intent().putExtra("keyDevice",
            CommonlyUsedDevice(id = id, productKey = "pkMp3b", deviceName = name))).setup().get()
    }

    /** The 2021 player's list frame, laid out on a 1080x1920 screen. */
    private fun laidOutList(act: Mp3Activity2021): View {
        // Measuring and laying out the whole decor view at 1080x1920 creates the list's rows, so
        // the frame can be searched for their views.
        act.window.decorView.run {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        return act.findViewById(R.id.frame)
    }

    /** The arguments of the last MusicPlayControl the app sent the player [id]. */
    private fun lastControl(id: String): String {
        val s = StubServer.store
        // Fails if no command for this device arrives in time; the identifier check also fails the
        // test if the last command sent was of another kind.
        assertTrue(waitFor { s.invocations.any { it["deviceId"] == id } })
        val call = s.invocations.last { it["deviceId"] == id }
        assertEquals("MusicPlayControl", call["identifier"])
        return call["args"].toString()
    }

    @Test
    fun nextAsksThePlayerForTheNextTrack() {
        val (id, act) = player(mapOf("SongName" to "Song A", "ucVolume" to "30"))
        // Waiting for the song name makes sure the screen has loaded the device's state before the
        // tap.
        assertTrue(waitFor { act.findViewById<TextView>(R.id.tv_song_name).text.toString() == "Song A" })

        tap(act.findViewById<View>(R.id.btn_play_next))
        // Next track is CtrlType 5.
        assertTrue(lastControl(id).contains("\"CtrlType\":5"))
    }

    @Test
    fun playAsksThePausedPlayerToPlay() {
        val (id, act) = player(mapOf("SongName" to "Song A", "ucPlayState" to "0"))
        // The play button's tag holds the play state, 0 here from ucPlayState; the tap is made
        // only once it is bound.
        assertTrue(waitFor { act.findViewById<View>(R.id.btn_play).tag == 0 })

        tap(act.findViewById<View>(R.id.btn_play))
        // From paused, play sends CtrlType 1.
        assertTrue(lastControl(id).contains("\"CtrlType\":1"))
    }

    /** The 2021 player paused (ucPlayState 2): its play button sends trackPlayCtrl with Action 1 (play). */
    @Test
    fun the2021PlayButtonResumesAPausedTrack() {
        val s = StubServer.store
        // On this player ucPlayState 2 is paused, where the older player used 0; the singer is
        // hex-coded, and the wait is for it to show decoded.
        val (id, act) = player2021("mp33", mapOf("ucPlayState" to "2", "ucTrackSinger" to "416E6E"))
        assertTrue(waitFor { act.findViewById<TextView>(R.id.tvPlayerName).text.toString().trim() == "Ann" })

        tap(act.findViewById(R.id.imgPlay))
        // Filtering by identifier ignores any other command sent to this device.
        assertTrue(waitFor { s.invocations.any { it["deviceId"] == id && it["identifier"] == "trackPlayCtrl" } })
        assertTrue(s.invocations.last { it["deviceId"] == id && it["identifier"] == "trackPlayCtrl" }["args"]
            .toString().contains("\"Action\":1"))
    }

    /** The 2021 player's "more" opens its more page, whose alarm-sound row opens track replace. */
    @Test
    @Config(qualifiers = "h2000dp") // every row of the more page laid out
    fun moreLeadsToTrackReplace() {
        // This test runs on the app shell: demo login, a device in the demo family, and launch and
        // started to follow the intents.
        loginDemo()
        val id = StubServer.store.addDevice(demoFamily()["id"] as String, fields = mapOf("productKey" to "pkMp3", "deviceName" to "mp3m-1"))["id"] as String
        val player = launch(Mp3Activity2021::class.java, Intent().putExtra("keyDevice",
            CommonlyUsedDevice(id = id, productKey = "pkMp3", deviceName = "mp3m-1", homeId = demoFamily()["id"] as String)))
        tap(player.findViewById<View>(R.id.ivMore))
        val more = started(player, DevMoreActivity::class.java)
        // Searches the view tree depth first for the ItemView whose title is the alarm-sound
        // replace label; the h2000dp qualifier gives room for that row to be laid out.
        fun row(v: View): ItemView? = if (v is ItemView && v.tvTitle.text.toString() == "告警音替换") v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { row(g.getChildAt(it)) } }
        assertTrue(waitFor { row(more.window.decorView) != null })
        tap(row(more.window.decorView)!!)
        // Only the started intent's target class is checked; the track replace page itself is not
        // built.
        assertEquals(Mp3TrackReplaceActivity::class.java.name, shadowOf(more).nextStartedActivity?.component?.className)
    }

    /** The 2021 player's track list and playing singer: the device's hex-coded track and singer names show decoded. */
    @Test
    fun theTrackListShowsDecodedNames() {
        // Upper-case hex of the string's UTF-8 bytes, two digits per byte, matching the encoding
        // the device reports.
        fun hex(t: String) = t.toByteArray().joinToString("") { "%02X".format(it) }
        val (_, act) = player2021("mp32", mapOf("ucTrackSinger" to hex("周杰伦"), "TotalTrackList" to
            """[{"trackName":"${hex("晴天.mp3")}","trackNum":0,"trackSinger":"${hex("周杰伦")}","TrackTime":200}]"""))
        // imgMenu opens the track list inside frame.
        tap(act.findViewById(R.id.imgMenu))

        // Collects the texts of every tvMusicName and tvPlayerName view in tree order, laying the
        // frame out again on each call.
        fun rowTexts(): List<String> {
            val out = mutableListOf<String>()
            fun walk(v: View) {
                if (v.id == R.id.tvMusicName || v.id == R.id.tvPlayerName) out += (v as TextView).text.toString()
                if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            walk(laidOutList(act))
            return out
        }
        // The track "晴天.mp3" must show as "晴天", so the name is decoded and its .mp3 ending
        // dropped, followed by the singer's row text.
        assertTrue(waitFor { rowTexts() == listOf("晴天", "周杰伦") })
        // The playing singer above the list is decoded from ucTrackSinger too.
        assertEquals("周杰伦", act.findViewById<TextView>(R.id.tvPlayerName).text.toString().trim())
    }

    /** The 2021 player's normal list open while the player moves to track "B": B's row shows as playing. */
    @Test
    fun theNewlyPlayingRowOfTheNormalListIsHighlighted() {
        // Two tracks, trackNum 0 and 1, with hex-coded names; the second is the one the doc
        // comment calls B.
        val (_, act) = player2021("mp34", mapOf("TotalTrackList" to
            """[{"trackName":"41","trackNum":0,"trackSinger":"","TrackTime":200},{"trackName":"42","trackNum":1,"trackSinger":"","TrackTime":200}]"""))
        tap(act.findViewById(R.id.imgMenu))

        fun rowB(): TextView? {
            fun find(v: View): TextView? = if (v.id == R.id.tvMusicName && (v as TextView).text.toString() == "B") v
                else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
            return find(laidOutList(act))
        }
        // B's row must exist before the push, so the colour change below comes from the update.
        assertTrue(waitFor { rowB() != null })

        // afterHandleDevAttrForPush is called directly with ucTrackNum 1 for this device, as a
        // pushed attribute update would arrive, without going through the server.
        act.afterHandleDevAttrForPush(listOf(DeviceAttrBeanItem(deviceAttrKey = "ucTrackNum", deviceAttrName = "ucTrackNum",
            deviceAttrValue = "1", deviceName = "mp34", productKey = "pkMp3b", status = "online")))
        // rowB searches afresh on each poll, so a rebound row is still found; the expected colour
        // is the playing-row highlight.
        assertTrue(waitFor { rowB()?.currentTextColor == Color.parseColor("#D09B4C") })
    }
}
