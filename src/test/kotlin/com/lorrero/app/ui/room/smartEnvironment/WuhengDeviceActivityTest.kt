/*
 * Robolectric tests of WuhengDeviceActivity run against StubServer. Each test seeds a device under
 * home "h1" with StubServer.store.addDevice and seeds its readings with J2Routes.addWuheng. It
 * then builds the activity from an intent whose "keyDevice" extra is a CommonlyUsedDevice carrying
 * the same id, and polls with waitFor until the views or the server state match. Readings flow
 * from the server into the views; taps flow back out as writes to J2Routes.wuheng. Each tap comes
 * after the main looper has been idled for a second.
 */
package com.lorrero.app.ui.room.smartEnvironment

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.R
import com.lorrero.app.base.AppStartTest
import com.lorrero.app.manager.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import stubs.server.routes.J2Routes
import java.util.concurrent.TimeUnit
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.tap

/**
 * The RobolectricTestRunner lets the activities be built and driven on the JVM, with the main
 * looper under the test's control.
 */
@RunWith(RobolectricTestRunner::class)
class WuhengDeviceActivityTest {

    /**
     * Runs before each test: it starts StubServer and waits for the token, so the activity's first
     * requests find a server to answer them.
     */
    @Before
    fun server() {
        // Read only for whatever its first access does; the value itself is discarded.
        UserManager.userInfo
        StubServer.start()
        // Comes after StubServer.start(), so the token step has a server to talk to.
        AppStartTest.tokenSettled()
    }

    @Test
    fun plusRaisesTheTemperatureSettingByOneDegree() {
        // addDevice returns the stored record as a map; its "id" entry keys both J2Routes and the
        // intent's device.
        val d = StubServer.store.addDevice("h1", "", mapOf("productKey" to "pkFs", "deviceName" to "fs1"))
        val id = d["id"] as String
        // The temperature and humidity averages are strings and the setting is an Int. The screen
        // should show "23℃" and "55%", and one plus tap should store 24 + 1 = 25.
        J2Routes.addWuheng(id, mapOf("sw" to 1, "settingTemperature" to 24, "temperatureAvg" to "23", "humidityAvg" to "55"))
        val act = Robolectric.buildActivity(WuhengDeviceActivity::class.java, Intent()
            .putExtra("keyDevice", CommonlyUsedDevice(id = id, productKey = "pkFs", deviceName = "fs1", name = "五恒")))
            .setup().get()

        // Humidity is checked without a wait, on the assumption that tvShiDu is filled by the time
        // tvTemp shows its value.
        assertTrue(waitFor { act.findViewById<TextView>(R.id.tvTemp).text.toString() == "23℃" })
        assertEquals("55%", act.findViewById<TextView>(R.id.tvShiDu).text.toString())

        // qmui's click throttle passes only once the uptime clock is past 200 ms.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // The tap is meant to write settingTemperature on the server, not just change the view.
        tap(act.findViewById<ImageView>(R.id.ivJiaTemp))
        // J2Routes.wuheng[id] must still exist, or the !! throws inside the poll.
        assertTrue(waitFor { J2Routes.wuheng[id]!!["settingTemperature"] == 25 })
    }

    @Test
    fun moreDataOpensTheRoomsFreshAirUnits() {
        // Parent device whose room data the "more data" item opens.
        val id = StubServer.store.addDevice("h1", "", mapOf("productKey" to "pkFs", "deviceName" to "fs2"))["id"] as String
        // A child device linked to the parent through parentId; its name "新风机" is what the opened
        // list's first row must show.
        StubServer.store.addDevice("h1", "", mapOf("parentId" to id, "productName" to "XHFJ-0001A", "name" to "新风机",
            "productKey" to "pkXh", "deviceName" to "xh1"))
        // An empty state map, so this test relies on no readings.
        J2Routes.addWuheng(id, emptyMap())
        // Unlike the other tests, the device here also carries roomName.
        val from = Robolectric.buildActivity(WuhengDeviceActivity::class.java, Intent().putExtra("keyDevice",
            CommonlyUsedDevice(id = id, productKey = "pkFs", deviceName = "fs2", name = "五恒", roomName = "客厅"))).setup().get()

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        tap(from.findViewById<View>(R.id.itemMoreData))
        // The next activity is built from the intent the tap started. nextStartedActivity is null
        // if the tap started nothing.
        val act = Robolectric.buildActivity(EndPointActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        assertEquals("室内环境数据", act.findViewById<TextView>(R.id.tvTitle).text.toString())
        val rv = act.findViewById<RecyclerView>(R.id.recyclerView)
        // On every poll the list is measured and laid out at 1080×1920, so that
        // findViewHolderForAdapterPosition(0) can return a bound row rather than null.
        assertTrue(waitFor {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 1920)
            rv.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tvName)?.text?.toString() == "新风机"
        })
    }

    @Test
    fun theScreenRedrawsFromTheSwitchItSet() {
        // Same flow as the other tests, but with this product key in both the store and the
        // intent.
        val d = StubServer.store.addDevice("h1", "", mapOf("productKey" to "vrt_7e8Mq4tfuvy", "deviceName" to "fs2"))
        val id = d["id"] as String
        J2Routes.addWuheng(id, mapOf("sw" to 1))
        val act = Robolectric.buildActivity(WuhengDeviceActivity::class.java, Intent()
            .putExtra("keyDevice", CommonlyUsedDevice(id = id, productKey = "vrt_7e8Mq4tfuvy", deviceName = "fs2", name = "五恒")))
            .setup().get()
        val state = act.findViewById<TextView>(R.id.tvSwitch)
        // Passes 20 to waitFor instead of its default. The test also waits for an open push
        // socket, because the redraw below comes from the server's answer rather than from the
        // tap.
        assertTrue(waitFor(20) { state.text.toString() == "已开启" && StubServer.sockets.isNotEmpty() })

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // Switching from "已开启" should write sw = 0 to the server.
        tap(act.findViewById<android.view.View>(R.id.itemSwitch))
        assertTrue(waitFor { J2Routes.wuheng[id]!!["sw"] == 0 })
        // The text flips only once the new switch value has come back from the server.
        assertTrue(waitFor { state.text.toString() == "已关闭" })
        Thread.sleep(300)   // the push socket is open again before the next test
        assertTrue(waitFor { StubServer.sockets.isNotEmpty() })
    }

    @Test
    fun theFreshAirEndpointsOfTheDeviceAreListed() {
        val d = StubServer.store.addDevice("h1", "", mapOf("productKey" to "pkFs", "deviceName" to "fs2"))
        val id = d["id"] as String
        // Two children share the parent; only the one with productName "XHFJ-0001A" is expected to
        // be listed.
        StubServer.store.addDevice("h1", "", mapOf("parentId" to id, "productName" to "XHFJ-0001A", "name" to "新风1"))
        StubServer.store.addDevice("h1", "", mapOf("parentId" to id, "productName" to "KQDK-01"))
        J2Routes.addWuheng(id, mapOf("sw" to 1, "settingTemperature" to 24, "temperatureAvg" to "23", "humidityAvg" to "55"))
        val act = Robolectric.buildActivity(WuhengDeviceActivity::class.java, Intent()
            .putExtra("keyDevice", CommonlyUsedDevice(id = id, productKey = "pkFs", deviceName = "fs2", name = "五恒")))
            .setup().get()

        // The cast throws ClassCastException if the list's adapter is anything other than
        // EndPointAdapter.
        val endpoints = act.findViewById<RecyclerView>(R.id.recyclerView).adapter as EndPointAdapter
        // The expected list of product names is exactly ["XHFJ-0001A"], so the "KQDK-01" child
        // must be left out.
        assertTrue(waitFor { endpoints.itemDataList.map { it.productName } == listOf("XHFJ-0001A") })
    }
}
