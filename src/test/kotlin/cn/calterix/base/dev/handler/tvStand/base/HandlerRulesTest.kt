/*
 * Robolectric tests of the attribute rules shared by device handlers. They cover how pushed
 * property lists are filtered and dispatched through AttrTriggerManagerImp, how providers re-parse
 * and group attributes, and how AttrModelConfig picks a DCP provider by dcpNum and product name.
 * Items belong to one device, dn of product pk. Pushes are handed in as JSON with a socket that
 * sends nothing, and results are checked after the main looper has run until the push's after
 * event.
 */
package cn.calterix.base.dev.handler.tvStand.base

import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import org.robolectric.RuntimeEnvironment
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.curtain.CurtainAttrProviderImp
import cn.calterix.base.dev.handler.dcp.attrProvider.liftingRailing.LiftingRailing_001AttrProvider
import cn.calterix.base.dev.handler.dcp.attrProvider.maglevDoor.MaglevDoor_004AttrProvider
import cn.calterix.base.dev.handler.dcp.attrProvider.rollerShutter.RollerShutter_001AttrProvider
import cn.calterix.base.dev.handler.dcp.attrProvider.test.CDTJ_7501.CDTJ_7501_001AttrProvider
import cn.calterix.base.dev.handler.dcp.attrProvider.venetianBlinds.VenetianBlinds_001AttrProvider
import cn.calterix.base.dev.handler.metting.light.LightAttrProvider
import cn.calterix.base.dev.handler.metting.light.LightHandler
import cn.calterix.base.dev.handler.metting.light.left.LeftLightHandlerImp
import cn.calterix.base.dev.handler.metting.light.left.LeftLightView
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeAttrProviderImp
import cn.calterix.base.dev.handler.tvStand.TvStandAttrProvider
import cn.calterix.base.dev.handler.tvStand.TvStandAttrProviderImp
import cn.calterix.base.dev.handler.tvStand.TvStandView
import cn.calterix.base.dev.handler.tvStand.attrTrigger.state.AutoTrackSwAttrState
import cn.calterix.base.dev.handler.tvStand.attrTrigger.state.BracketRunStaAttrState
import cn.calterix.base.dev.handler.tvStand.attrTrigger.trigger.AutoTrackSwAttrTrigger
import cn.calterix.base.dev.handler.tvStand.attrTrigger.trigger.BracketRunStaAttrTrigger
import cn.calterix.base.dev.handler.tvStand.base.dcp.attrModelConfig.AttrModelConfig
import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.AttrTriggerManagerImp
import cn.calterix.base.dev.handler.tvStand.base.trigger.OnTriggerListener
import okhttp3.Request
import okhttp3.WebSocket
import okio.ByteString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HandlerRulesTest {

    /**
     * Builds an online item of device dn whose display name is just its key.
     */
    private fun item(key: String, value: String, productKey: String = "pk") =
        DeviceAttrBeanItem(deviceAttrKey = key, deviceAttrName = key, deviceAttrValue = value,
            deviceName = "dn", productKey = productKey, status = "online")

    /**
     * DeviceAttrBean is filled like a list, so an empty call gives the empty bean the wardrobe
     * test needs.
     */
    private fun bean(vararg items: DeviceAttrBeanItem) = DeviceAttrBean().apply { addAll(items) }

    private class RecordingView : TvStandView {
        val events = mutableListOf<String>()
        override fun showLoading() {}
        override fun dismissLoading() {}
        /**
         * Throws if asked; only the two state callbacks below record anything.
         */
        override fun providerLifecycleOwner(): LifecycleOwner = throw UnsupportedOperationException()
        override fun showOfflineState() {}
        override fun showOnlineState() {}
        override fun onLoadAttrFinish(attrProvider: TvStandAttrProvider) {}
        override fun onUpdateLocationState(attr: DeviceChangeProperties) {}
        override fun onUpdateBracketRunState(attr: DeviceChangeProperties) { events.add("run=${attr.deviceAttrValue}") }
        override fun onUpdateAutoTrackSwState(attr: DeviceChangeProperties) { events.add("track=${attr.deviceAttrValue}") }
    }

    /**
     * Passed as the socket a push arrives on: every send and close reports false, and request()
     * throws.
     */
    private val noSocket = object : WebSocket {
        override fun request(): Request = throw UnsupportedOperationException()
        override fun queueSize() = 0L
        override fun send(text: String) = false
        override fun send(bytes: ByteString) = false
        override fun close(code: Int, reason: String?) = false
        override fun cancel() {}
    }

    /** Runs the main looper until a push's "after" reaches [events], or 5 s pass. */
    private fun idleUntilAfter(events: List<String>) {
        // Sleeping between idles lets work from other threads post to the looper. On timeout it
        // returns quietly, and the caller's assertions on the events then fail.
        val end = System.currentTimeMillis() + 5_000
        while (!events.contains("after") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** A TV stand "dn" of product "pk" whose two states record into the returned view, after [push] reached it. */
    private fun tvStandAfterPush(push: String): Pair<TvStandAttrProviderImp, RecordingView> {
        // Both states start at 0, so each test can tell which items of the push took effect.
        val provider = TvStandAttrProviderImp(CommonlyUsedDevice(id = "7", productKey = "pk", deviceName = "dn"))
        provider.parse(bean(item("AutoTrackSw", "0"), item("BracketRunSta", "0")))
        val view = RecordingView()
        val manager = AttrTriggerManagerImp<TvStandAttrProvider>(provider)
        manager.addTrigger(AutoTrackSwAttrTrigger(provider), AutoTrackSwAttrState(view, provider))
        manager.addTrigger(BracketRunStaAttrTrigger(provider), BracketRunStaAttrState(view, provider))
        // before and after go into the same list as the state updates, so their position around
        // the updates is checked too.
        manager.setTriggerListener(object : OnTriggerListener<TvStandAttrProvider> {
            override fun onBeforeAttrChanged(attrProvider: TvStandAttrProvider) { view.events.add("before") }
            override fun onAfterAttrChanged(attrProvider: TvStandAttrProvider) { view.events.add("after") }
        })

        manager.onPropertiesChanged(noSocket, push)
        idleUntilAfter(view.events)
        return provider to view
    }

    @Test
    fun pushedPropertiesReachOnlyTheMatchingStateOfThisProduct() {
        val (provider, view) = tvStandAfterPush("""[
            {"dataType":"","deviceAttrKey":"AutoTrackSw","deviceAttrName":"","deviceAttrValue":"1","deviceName":"other","nickName":"","productKey":"otherPk"},
            {"dataType":"","deviceAttrKey":"BracketRunSta","deviceAttrName":"","deviceAttrValue":"2","deviceName":"dn","nickName":"","productKey":"pk"}
        ]""")

        // The AutoTrackSw item names another product and device, so only the BracketRunSta item
        // reaches a state: one update, and the provider keeps AutoTrackSw at 0.
        assertEquals(listOf("before", "run=2", "after"), view.events)
        assertEquals("2", provider.obtainBracketRunStaAttr()!!.deviceAttrValue)
        assertEquals("0", provider.obtainAutoTrackSwStaAttr()!!.deviceAttrValue)
    }

    @Test
    fun pushedPropertiesOfAnotherDeviceOfTheSameProductAreIgnored() {
        val (provider, view) = tvStandAfterPush("""[
            {"dataType":"","deviceAttrKey":"AutoTrackSw","deviceAttrName":"","deviceAttrValue":"1","deviceName":"dn2","nickName":"","productKey":"pk"},
            {"dataType":"","deviceAttrKey":"BracketRunSta","deviceAttrName":"","deviceAttrValue":"2","deviceName":"dn","nickName":"","productKey":"pk"}
        ]""")

        // Same product but device dn2: a matching productKey is not enough, deviceName must match
        // too.
        assertEquals(listOf("before", "run=2", "after"), view.events)
        assertEquals("0", provider.obtainAutoTrackSwStaAttr()!!.deviceAttrValue)
    }

    @Test
    fun reparsingReplacesCachedItemsAndGroupsLoopAttributesByPrefix() {
        // Starts from three items: two WindowFinalSt loops and one plain attribute.
        val provider = CurtainAttrProviderImp(CommonlyUsedDevice(id = "8", productKey = "pk", deviceName = "dn"))
        provider.parse(bean(item("WindowFinalSt1", "0"), item("WindowFinalSt2", "1"), item("AtmoLightSta", "0")))
        // Loop attributes sharing the WindowFinalSt prefix are grouped in their order, and the
        // number after the prefix is the loop index, so the second entry, WindowFinalSt2, gives 2.
        assertEquals(listOf("WindowFinalSt1", "WindowFinalSt2"), provider.obtainWindowFinalSt().map { it.deviceAttrKey })
        assertEquals("2", provider.getAttrIndex(provider.obtainWindowFinalSt()[1].deviceAttrKey))
        assertEquals("0", provider.obtainAtmoLightSwitch()!!.deviceAttrValue)

        provider.parse(bean(item("WindowFinalSt3", "1"), item("AtmoLightSta", "1")))
        // The second parse replaces rather than merges: WindowFinalSt1 and WindowFinalSt2 are
        // gone, only WindowFinalSt3 remains, and AtmoLightSta takes its new value 1.
        assertEquals(listOf("WindowFinalSt3"), provider.obtainWindowFinalSt().map { it.deviceAttrKey })
        assertEquals("1", provider.obtainAtmoLightSwitch()!!.deviceAttrValue)
    }

    /** A meeting room's first light: what reaches its view, in order. */
    private class LeftLightRecorder : LeftLightView {
        val events = mutableListOf<String>()
        override fun showLoading() {}
        override fun dismissLoading() {}
        override fun providerLifecycleOwner(): LifecycleOwner = throw UnsupportedOperationException()
        override fun showOfflineState() {}
        override fun showOnlineState() {}
        override fun onLoadAttrFinish(attrProvider: LightAttrProvider) { events.add("loaded") }
        override fun bindLeftLightHandler(leftLightHandler: LightHandler) {}
        override fun onBeforeAttrChanged(attrProvider: LightAttrProvider) { events.add("before") }
        override fun onAfterAttrChanged(attrProvider: LightAttrProvider) { events.add("after") }
        override fun onUpdateLeftBrightnessAttr(attrValue: String, loopIndex: Int) { events.add("brightness$loopIndex=$attrValue") }
        override fun onUpdateLeftColorTemperAttr(attrValue: String, loopIndex: Int) { events.add("colour$loopIndex=$attrValue") }
        override fun onUpdateLeftSwitchAttr(attrValue: String, loopIndex: Int) { events.add("switch$loopIndex=$attrValue") }
    }

    @Test
    fun aPushedLightLoopReachesTheCacheAndTheView() {
        val view = LeftLightRecorder()
        val handler = LeftLightHandlerImp(view, CommonlyUsedDevice(id = "10", productKey = "pk", deviceName = "dn"))
        handler.attrProvider.parse(bean(item("BasicLtSw1", "0"), item("BasicLtBrightness1", "0")))
        val manager = AttrTriggerManagerImp<LightAttrProvider>(handler.attrProvider)
        // The handler registers its own triggers on a manager built over its provider.
        handler.setupAttrTrigger(manager)

        manager.onPropertiesChanged(noSocket, """[
            {"dataType":"","deviceAttrKey":"BasicLtSw1","deviceAttrName":"","deviceAttrValue":"1","deviceName":"dn","nickName":"","productKey":"pk"},
            {"dataType":"","deviceAttrKey":"BasicLtBrightness1","deviceAttrName":"","deviceAttrValue":"60","deviceName":"dn","nickName":"","productKey":"pk"}
        ]""")
        idleUntilAfter(view.events)

        // Both items fall between a single before and a single after, so the pair wraps the whole
        // list, not each item; the 1 ending BasicLtSw1 arrives as loop index 1.
        assertEquals(listOf("before", "switch1=1", "brightness1=60", "after"), view.events)
        // The cache must hold the pushed values: loop 1 reads as open, with brightness 60.
        assertTrue(handler.isLightOpen(1))
        assertEquals("60", handler.getBrightness(1))
    }

    @Test
    fun aMeetingRoomWithOneLightReloadsItsAttributes() {
        val view = LeftLightRecorder()
        val handler = LeftLightHandlerImp(view, CommonlyUsedDevice(id = "11", productKey = "pk", deviceName = "dn"))
        // With nothing parsed yet, a refresh must still report exactly one finished load to the
        // view.
        handler.refreshDeviceAttr()
        assertEquals(listOf("loaded"), view.events)
    }

    @Test
    fun aWardrobeThatReportsNoAttributesYetStillParses() {
        val provider = WardrobeAttrProviderImp(CommonlyUsedDevice(id = "12", productKey = "pk", deviceName = "dn"))
        provider.parse(bean())
        assertNull(provider.obtainYgEnvTemp())
        // With no items at all, YgEnvTemp stays null, while AirLevel still exists and carries the
        // device's productKey.
        assertEquals("pk", provider.obtainAirLevel()!!.productKey)
    }

    /**
     * Only dcpNum and productName vary; the Application context comes from Robolectric.
     */
    private fun lookUp(dcpNum: String, productName: String): AttrProvider? =
        AttrModelConfig.loadAttrProvider(RuntimeEnvironment.getApplication(), dcpNum,
            CommonlyUsedDevice(id = "9", productKey = "pk", deviceName = "dn", productName = productName))

    @Test
    fun dcpProviderIsChosenByTheFirstMatchingProductNamePrefix() {
        // Each dcpNum has its own products: NJLD-DY05, found under Dcp001, gives null under
        // Dcp004, and an unknown name gives null under either.
        assertTrue(lookUp("Dcp001", "NJLD-DY03") is VenetianBlinds_001AttrProvider)
        assertTrue(lookUp("Dcp001", "NJLD-DY05") is RollerShutter_001AttrProvider)
        assertTrue(lookUp("Dcp001", "CDTJ-7501A") is CDTJ_7501_001AttrProvider)
        // The cast throws if another provider comes back, failing the test before openActionValue
        // is read.
        val railing = lookUp("Dcp001", "CDTJ-1501B") as LiftingRailing_001AttrProvider
        assertEquals("1", railing.openActionValue)
        assertTrue(lookUp("Dcp004", "MLTQ-2006A") is MaglevDoor_004AttrProvider)
        assertNull(lookUp("Dcp004", "NJLD-DY05"))
        assertNull(lookUp("Dcp001", "XXXX-0000"))
    }
}
