package com.lorrero.app.ui.room.wardrobe

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.R
import com.lorrero.app.ui.AppShellTestSupport.demoFamily
import com.lorrero.app.ui.AppShellTestSupport.launch
import com.lorrero.app.ui.AppShellTestSupport.loginDemo
import com.lorrero.app.ui.AppShellTestSupport.store
import com.lorrero.app.ui.AppShellTestSupport.tap
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Wardrobe: the switch of a mode in the grid starts that mode on the device. */
@RunWith(RobolectricTestRunner::class)
class WardrobeActTest {

    @Test
    fun theSwitchOfAModeStartsIt() {
        loginDemo()
        val home = demoFamily()["id"] as String
        val id = store.addDevice(home, fields = mapOf("productKey" to "ward-pk", "deviceName" to "ward-1",
            "productName" to "EYLB-0150", "name" to "衣柜"))["id"] as String
        val device = CommonlyUsedDevice(id = id, productKey = "ward-pk", deviceName = "ward-1",
            productName = "EYLB-0150", name = "衣柜", homeId = home)
        val intent = Intent(RuntimeEnvironment.getApplication(), WardrobeAct::class.java).putExtra("keyDevice", device)
        val act = launch(WardrobeAct::class.java, intent)

        val rv = act.findViewById<RecyclerView>(R.id.rv)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        // position 1 is 净化 (purify)
        tap(rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.ivSwitcher))

        assertTrue("purify started", waitFor {
            store.invocations.any { it["deviceName"] == "ward-1" && it["identifier"] == "StartCleanMode" }
        })
    }
}
