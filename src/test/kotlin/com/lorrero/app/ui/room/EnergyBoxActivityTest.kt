/*
 * Tests of EnergyBoxActivity against a StubServer started once for the class. Each test stores a
 * box with one online branch circuit whose powerCapacity is 55 and opens the box screen. It then
 * waits until the first card shows the circuit's name and load. The first test also checks the
 * intents fired by the card and by the electricity panel. The others feed attribute maps straight
 * to onVirtualAttr or onDeviceAttr and check the card, the charge label or the dialogs right away.
 */
package com.lorrero.app.ui.room

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.VirtualDevice
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.R
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer
import com.calterix.library.ui.SceneTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.tap

@RunWith(RobolectricTestRunner::class)
class EnergyBoxActivityTest {

    companion object {
        @BeforeClass @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    /**
     * Walks the view tree depth-first and collects the text of every TextView in child order.
     * Other views add nothing, so a card gives, for example, ["厨房回路", "负载量55%"].
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString())

    /** The energy box (KMKC): a circuit of the box is shown as a card with the load the server holds; a tap opens that circuit; the electricity panel opens the statistics. */
    @Test
    fun showsCircuitLoadAndOpensIt() {
        val store = StubServer.store
        val box = store.addDevice("home-energy", fields = mapOf(
            "productKey" to "pkKmkc", "deviceName" to "kmkc-t2-01", "productName" to "KMKC", "status" to "online"))
        val id = box["id"] as String
        // parentId and place "branch" attach the circuit to the box.
        val circuit = store.addDevice("home-energy", fields = mapOf("parentId" to id, "place" to "branch",
            "name" to "厨房回路", "productKey" to "pkKmkcB", "deviceName" to "kmkc-t2-b1", "status" to "online"))
        // powerCapacity 55 is what the card must show as "负载量55%".
        store.setAttrs(circuit["id"] as String, mapOf("powerCapacity" to "55", "deviceStatus" to "online"))
        val device = CommonlyUsedDevice(id = id, productKey = "pkKmkc", deviceName = "kmkc-t2-01", productName = "KMKC")
        val intent = Intent(RuntimeEnvironment.getApplication(), EnergyBoxActivity::class.java).putExtra("keyDevice", device)

        val act = Robolectric.buildActivity(EnergyBoxActivity::class.java, intent).setup().get()
        val rv = act.findViewById<RecyclerView>(R.id.item_card)
        // Layout is repeated on each poll because holders exist only after layout. The comparison
        // is null-safe while no holder exists.
        waitFor("the circuit card") {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 1920)
            rv.findViewHolderForAdapterPosition(0)?.itemView?.let { texts(it) } == listOf("厨房回路", "负载量55%")
        }

        tap(rv.findViewHolderForAdapterPosition(0)!!.itemView)
        val next = shadowOf(act).nextStartedActivity
        assertEquals(SubBoxActivity::class.java.name, next.component!!.className)
        // The circuit card passes the circuit as a VirtualDevice under "virtualDevice".
        assertEquals("kmkc-t2-b1", next.getParcelableExtra<VirtualDevice>("virtualDevice")!!.deviceName)

        // the electricity panel opens the box's statistics
        tap(act.findViewById<View>(R.id.cl_content1))
        val stats = shadowOf(act).nextStartedActivity
        assertEquals(ElectricityStatisticsActvity::class.java.name, stats.component!!.className)
        // The statistics screen receives the box's id, not the circuit's, as "deviceId".
        assertEquals(id, stats.getStringExtra("deviceId"))
    }

    /** The box [box] with one online circuit [circuit], opened once its card shows; the screen and its card list. */
    private fun boxWithCircuit(box: String, circuit: String): Pair<EnergyBoxActivity, RecyclerView> {
        val store = StubServer.store
        val id = store.addDevice("home-energy", fields = mapOf(
            "productKey" to "pkKmkc", "deviceName" to box, "productName" to "KMKC", "status" to "online"))["id"] as String
        val c = store.addDevice("home-energy", fields = mapOf("parentId" to id, "place" to "branch",
            "name" to "厨房回路", "productKey" to "pkKmkcB", "deviceName" to circuit, "status" to "online"))
        store.setAttrs(c["id"] as String, mapOf("powerCapacity" to "55", "deviceStatus" to "online"))
        val device = CommonlyUsedDevice(id = id, productKey = "pkKmkc", deviceName = box, productName = "KMKC")
        val intent = Intent(RuntimeEnvironment.getApplication(), EnergyBoxActivity::class.java).putExtra("keyDevice", device)
        val act = Robolectric.buildActivity(EnergyBoxActivity::class.java, intent).setup().get()
        val rv = act.findViewById<RecyclerView>(R.id.item_card)
        waitFor("the circuit card") { card(rv) == listOf("厨房回路", "负载量55%") }
        return act to rv
    }

    /**
     * Lays the list out at 1080×1920 and returns the first card's texts, or null when position 0
     * has no holder.
     */
    private fun card(rv: RecyclerView): List<String>? {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return rv.findViewHolderForAdapterPosition(0)?.itemView?.let { texts(it) }
    }

    @Test
    fun aCircuitOnlineAgainAfterAFaultShowsItsLoadInsteadOfTheFault() {
        val (act, rv) = boxWithCircuit("kmkc-t2-02", "kmkc-t2-b2")
        // The key is the circuit's deviceName, an underscore, then the attribute. The handler is
        // called directly, so the card is checked without a wait.
        act.onVirtualAttr(hashMapOf("kmkc-t2-b2_deviceStatus" to "fault"))
        assertEquals(listOf("厨房回路", "故障"), card(rv))
        act.onVirtualAttr(hashMapOf("kmkc-t2-b2_deviceStatus" to "online"))
        // Once online again, the card shows the stored load of 55 instead of the fault label.
        assertEquals(listOf("厨房回路", "负载量55%"), card(rv))
    }

    @Test
    fun aFractionalChargeCurrentShowsCharging() {
        val (act) = boxWithCircuit("kmkc-t2-04", "kmkc-t2-b4")
        // A charge current of 1.5 with a discharge current of 0.0 must show the charging label.
        act.onDeviceAttr(hashMapOf("BatteryChargeCurrent" to "1.5", "BatteryDischargeCurrent" to "0.0"))
        assertEquals("充电中", act.findViewById<TextView>(R.id.tv_left).text.toString())
    }

    @Test
    fun aLowBatteryPushedAgainKeepsOneWarningSheetOpen() {
        val (act) = boxWithCircuit("kmkc-t2-03", "kmkc-t2-b3")
        // The second bottom tab is selected before the readings are pushed.
        act.bottomTab.getTabAt(1)!!.select()
        act.onDeviceAttr(hashMapOf("BatteryPercent" to "15"))
        act.onDeviceAttr(hashMapOf("BatteryPercent" to "15"))
        // The same 15 percent reading is pushed twice, yet exactly one showing dialog may carry
        // the low-battery title.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.isShowing &&
            it.findViewById<TextView>(com.dranovex.ez.R.id.tvTitle)?.text?.toString() == "电池电量不足" })
    }
}
