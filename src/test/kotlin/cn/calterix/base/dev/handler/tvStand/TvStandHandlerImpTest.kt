/*
 * Drives TvStandHandlerImp against StubServer with a real activity as its view. It loads the
 * attributes and online state, flips the auto-track switch, and checks that the change comes back
 * to the view, the handler's provider and the server's store. TvStandScreen records what reaches
 * it. The handler is stored before use so tearDown can unsubscribe it even when the test fails.
 */
package cn.calterix.base.dev.handler.tvStand

import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleOwner
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceChangeProperties
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer
import com.calterix.library.ui.SceneTestSupport.waitFor

/** A device screen as the TV stand's activity joins the handler: it is the handler's view. */
class TvStandScreen : ComponentActivity(), TvStandView {
    var loaded: TvStandAttrProvider? = null
    var online: Boolean? = null
    val autoTrack = mutableListOf<String>()

    override fun showLoading() {}
    override fun dismissLoading() {}
    override fun providerLifecycleOwner(): LifecycleOwner = this
    override fun showOfflineState() { online = false }
    override fun showOnlineState() { online = true }
    override fun onLoadAttrFinish(attrProvider: TvStandAttrProvider) { loaded = attrProvider }
    override fun onUpdateLocationState(attr: DeviceChangeProperties) {}
    override fun onUpdateBracketRunState(attr: DeviceChangeProperties) {}
    override fun onUpdateAutoTrackSwState(attr: DeviceChangeProperties) { autoTrack.add(attr.deviceAttrValue) }
}

@RunWith(RobolectricTestRunner::class)
class TvStandHandlerImpTest {

    companion object {
        @BeforeClass @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    private var handler: TvStandHandlerImp? = null

    @After
    fun tearDown() {
        handler?.unSubscribeDevice()
    }

    /** Runs the main looper until [done] holds; network replies arrive on OkHttp threads. */

    @Test
    fun loadsAttributesSwitchesAutoTrackAndSeesThePushedChange() {
        val rec = StubServer.store.addDevice("home-tv", fields = mapOf(
            "productKey" to "pkTvStand", "deviceName" to "tvstand-01", "productName" to "ETVG-0101A"))
        val id = rec["id"] as String
        // AutoTrackSw starts at 0, so one switch must turn it to 1.
        StubServer.store.setAttrs(id, mapOf("AutoTrackSw" to "0", "BracketLocation" to "1", "BracketRunSta" to "0"))
        val device = CommonlyUsedDevice(id = id, productKey = "pkTvStand", deviceName = "tvstand-01",
            productName = "ETVG-0101A")

        // setup() takes the activity through create, start and resume, so it can serve as the
        // handler's lifecycle owner.
        val screen = Robolectric.buildActivity(TvStandScreen::class.java).setup().get()
        val h = TvStandHandlerImp(screen, device).also { handler = it }
        h.subscribeDevice()
        h.loadDeviceAttrs(device)
        h.refreshDeviceState(device)

        waitFor("the attributes") { screen.loaded != null && screen.online != null }
        assertEquals(true, screen.online)
        assertEquals("0", screen.loaded!!.obtainAutoTrackSwStaAttr()!!.deviceAttrValue)
        // Waits for an open push socket before switching, since the view is expected to learn of
        // the change from a push.
        waitFor("the push socket") { StubServer.sockets.isNotEmpty() }

        h.switchAutoTrackSw()

        waitFor("the pushed change") { screen.autoTrack.isNotEmpty() }
        // Exactly one update, 1, must reach the view, and the same value must appear in the
        // handler's provider and in the store's attribute list.
        assertEquals(listOf("1"), screen.autoTrack)
        assertEquals("1", h.attrProvider.obtainAutoTrackSwStaAttr()!!.deviceAttrValue)
        assertEquals("1", StubServer.store.attrItems(id).first { it["deviceAttrKey"] == "AutoTrackSw" }["deviceAttrValue"])
    }
}
