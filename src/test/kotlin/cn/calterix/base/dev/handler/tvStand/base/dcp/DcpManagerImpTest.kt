/*
 * Tests DcpManagerImp with two DCP panels on one activity against StubServer. An online maglev
 * door is loaded into the first panel, and the held attributes are handed to a panel added later.
 * Tapping a button must send a command. DcpScreen only records the online state, and the manager
 * is stored before use so tearDown can clear its panels.
 */
package cn.calterix.base.dev.handler.tvStand.base.dcp

import android.os.Looper
import java.time.Duration
import android.widget.ImageView
import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleOwner
import cn.calterix.base.R
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.dcp.dcp001.Dcp001
import cn.calterix.base.dev.handler.dcp.dcp002.Dcp002
import cn.calterix.base.dev.handler.tvStand.base.BaseDeviceView
import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.lorrero.app.ui.AppShellTestSupport.phoneInUse
import stubs.server.StubServer
import com.calterix.library.ui.SceneTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.tap

/** A DCP screen: it hosts the panels and is the view their manager reports to. */
class DcpScreen : ComponentActivity(), BaseDeviceView<AttrProvider> {
    var online: Boolean? = null
    override fun showLoading() {}
    override fun dismissLoading() {}
    override fun providerLifecycleOwner(): LifecycleOwner = this
    override fun showOfflineState() { online = false }
    override fun showOnlineState() { online = true }
    override fun onLoadAttrFinish(attrProvider: AttrProvider) {}
}

@RunWith(RobolectricTestRunner::class)
class DcpManagerImpTest {

    companion object {
        @BeforeClass @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    private var manager: DcpManagerImp? = null

    @After
    fun tearDown() {
        manager?.clearDcp()
    }

    @Test
    fun onlineDeviceLoadsIntoPanelsAndALaterPanelGetsTheHeldAttributes() {
        val rec = StubServer.store.addDevice("home-dcp", fields = mapOf(
            "productKey" to "pkMaglev", "deviceName" to "maglev-01", "productName" to "MLTQ-2006A"))
        val id = rec["id"] as String
        // MDOpenSt is 1, and the wait below expects the first panel to show its open item
        // selected.
        StubServer.store.setAttrs(id, mapOf("MDOpenSt" to "1"))
        val device = CommonlyUsedDevice(id = id, productKey = "pkMaglev", deviceName = "maglev-01",
            productName = "MLTQ-2006A")
        val screen = Robolectric.buildActivity(DcpScreen::class.java).setup().get()
        phoneInUse()
        val m = DcpManagerImp(screen).also { manager = it }
        val buttons = Dcp001(screen)
        m.addDcp(buttons, device)

        m.loadDeviceDesc(device)
        waitFor("the device state and attributes") { screen.online == true && buttons.isSelectedOpenItem }

        val switch = Dcp002(screen)
        m.addDcp(switch, device)
        // There is no wait here: the panel added after the load must show the switch selected at
        // once, from attributes the manager already holds.
        assertTrue(switch.findViewById<ImageView>(R.id.ivSwitch).isSelected)

        // the buttons ignore a tap within 200 ms of the (fake) clock's start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tap(buttons.findViewById<android.view.View>(R.id.itemClose))
        // Any invocation for this device ends the wait; the last one is the one checked.
        waitFor("the close command") { StubServer.store.invocations.any { it["deviceId"] == id } }
        val sent = StubServer.store.invocations.last { it["deviceId"] == id }
        // Tapping itemClose must send MDPointCtrl with action 0 in its args.
        assertEquals("MDPointCtrl", sent["identifier"])
        assertEquals("{\"action\":0}", sent["args"])
    }
}
