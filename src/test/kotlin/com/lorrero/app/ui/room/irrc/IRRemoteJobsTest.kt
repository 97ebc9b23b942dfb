/*
 * Exercises an IR blaster's remote list against the stub server's DeviceScreenRoutes. The list
 * must show only the blaster's own remotes, and deleting one goes through the confirm dialog. A
 * key sent from the extra-keys sheet must reach the server. Setup touches UserManager on the main
 * thread, starts the server, clears the routes and waits until an access token is set before any
 * screen opens.
 */
package com.lorrero.app.ui.room.irrc

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.irrc.KeyItemBean
import cn.calterix.base.data.model.irrc.RmtCtlBean
import cn.calterix.base.global.Const
import com.google.gson.Gson
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.room.irrc.fragment.DeleteRmtCtlFg
import com.lorrero.app.ui.room.irrc.fragment.IRRmtCtlMoreKeyFg
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import stubs.server.routes.DeviceScreenRoutes
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.tap

@RunWith(RobolectricTestRunner::class)
class IRRemoteJobsTest {

    @Before
    fun server() {
        // UserManager's initialiser sets LiveData values: it must first load on the main thread
        UserManager.userInfo
        StubServer.start()
        DeviceScreenRoutes.reset()
        assertTrue(waitFor { Const.Token.accessToken.isNotEmpty() })
    }

    /**
     * Each call builds a new list activity for blaster [id]; only id and nickName are set on the
     * device.
     */
    private fun openBlaster(id: String) = Robolectric.buildActivity(IRRmtCtlDevListActivity::class.java,
        Intent().putExtra("keyDevice", CommonlyUsedDevice(id = id, nickName = "IR"))).setup().get()

    @Test
    fun blasterListsDeletesAndSendsMoreKeys() {
        val tv = DeviceScreenRoutes.addRemote("d1", "TV", "m2", 2)
        // This remote belongs to another device, so it must not appear in d1's list and must still
        // be there after d1's delete.
        DeviceScreenRoutes.addRemote("other", "Fan", "m1", 5)
        val act = openBlaster("d1")
        val rv = act.findViewById<RecyclerView>(R.id.rv_rmt_ctl)
        assertTrue(waitFor { rv.adapter!!.itemCount == 1 })
        // The device-type list loads on its own and is expected to reach five rows.
        assertTrue(waitFor { act.findViewById<RecyclerView>(R.id.rv_device_type).adapter!!.itemCount == 5 })

        // The Gson round trip turns the stub's map record into the RmtCtlBean that onClickDelete
        // takes, with the same fields.
        act.onClickDelete(Gson().fromJson(Gson().toJson(tv), RmtCtlBean::class.java))
        ShadowLooper.idleMainLooper()
        // The delete confirmation is a DeleteRmtCtlFg; idling first lets its fragment transaction
        // commit before it is looked up.
        val dlg = act.supportFragmentManager.fragments.first { it is DeleteRmtCtlFg }
        tap(dlg.requireView().findViewById<TextView>(R.id.tv_delete))
        assertTrue(waitFor { rv.adapter!!.itemCount == 0 })
        assertEquals(listOf("other"), DeviceScreenRoutes.remotes.values.map { it["deviceId"] })

        // more keys: a tap sends the key's own keyIndex, not its row
        val fg = IRRmtCtlMoreKeyFg.newInstance("m2", 2).apply { keyItemList = mutableListOf(KeyItemBean(4, "home")) }
        fg.show(act.supportFragmentManager, "more")
        ShadowLooper.idleMainLooper()
        // The item carries keyIndex 4, so the recorded press must hold 4, together with blaster d1
        // and model m2.
        fg.onItemClick("home", 4)
        assertTrue(waitFor { DeviceScreenRoutes.presses.isNotEmpty() })
        val p = DeviceScreenRoutes.presses.single()
        assertEquals(listOf("d1", "m2", 4), listOf(p["deviceId"], p["modelId"], p["keyIndex"]))
    }
}
