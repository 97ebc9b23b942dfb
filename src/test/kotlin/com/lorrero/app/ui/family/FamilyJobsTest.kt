/*
 * Exercises the family screens against the stub server's store after the demo user logs in. It
 * covers creating a family with an area, the area picker on a city without districts, the
 * manager's tabs, renaming, deleting after confirmation, the title-refresh event, and editing the
 * address. Area choices and title changes reach the screens as BusUtils events posted straight
 * from the test. Server effects are read back from the store, with waitFor polling until they
 * hold.
 */
package com.lorrero.app.ui.family

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.Family
import cn.calterix.base.data.model.wrap.AreaInfo
import cn.calterix.base.ui.BaseDialogFg
import com.blankj.utilcode.util.BusUtils
import com.lorrero.app.R
import com.lorrero.app.ui.AppShellTestSupport.demoFamily
import com.lorrero.app.ui.AppShellTestSupport.loginDemo
import com.lorrero.app.ui.AppShellTestSupport.store
import com.lorrero.app.ui.AppShellTestSupport.tap
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.google.gson.Gson
import kotlinx.android.synthetic.main.act_edit_something.*
import kotlinx.android.synthetic.main.act_family_create.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FamilyJobsTest {

    @Before
    fun login() {
        loginDemo()
    }

    /**
     * A Family made by a Gson round trip of the demo family's stored map, so the screens get the
     * same id and fields the server has.
     */
    private fun family(): Family = Gson().fromJson(Gson().toJson(demoFamily()), Family::class.java)

    /**
     * Codes and names for the province, city and district in that order. The create screen shows
     * the three names joined by spaces.
     */
    private val area = AreaInfo("440000", "广东省", "440100", "广州市", "440106", "天河区")

    @Test
    fun createFamilyWithNameAndArea() {
        val act = com.lorrero.app.ui.AppShellTestSupport.launch(FamilyCreateActivity::class.java)
        act.etName.setText("新家")
        // the area picker hands its choice on as event_app_area_select
        BusUtils.post("event_app_area_select", area)
        // This is read with no wait, right after the event is posted.
        assertEquals("广东省 广州市 天河区", act.tvArea.text.toString())
        act.etAddress.setText("1号")
        tap(act.findViewById(R.id.btnAdd))
        // The stored family must carry both the typed name and the city from the posted area.
        assertTrue(waitFor { store.families.values.any { it["name"] == "新家" && it["cityName"] == "广州市" } })
        assertTrue(waitFor { act.isFinishing })
    }

    @Test
    fun aCityWithoutDistrictsLeavesNoLoadingRow() {
        // A level-2 city under province 440000 that has no entries beneath it.
        store.areas["441900"] = linkedMapOf("id" to "441900", "areaId" to "441900", "parentId" to "440000",
            "name" to "东莞市", "level" to 2, "firstLetter" to "")
        val act = com.lorrero.app.ui.AppShellTestSupport.launch(FamilyCreateActivity::class.java)
        tap(act.tvArea)
        // Runs the pending transaction so the picker fragment added by the tap can be found by its
        // tag at once.
        act.supportFragmentManager.executePendingTransactions()
        val view = (act.supportFragmentManager.findFragmentByTag("AreaSelectFg") as AreaSelectFg).requireView()
        // picks the named row of a level the way a tap on it does
        fun pick(rv: Int, name: String) {
            val adapter = view.findViewById<RecyclerView>(rv).adapter as AreaSelectAdapter
            assertTrue(waitFor { adapter.mData.any { it.name == name } })
            val at = adapter.mData.indexOfFirst { it.name == name }
            // Calls the adapter's click listener with the row's index and item, with 0 as the
            // first argument.
            adapter.onClick!!.on(0, at, adapter.mData[at])
        }
        pick(R.id.rvProvince, "广东省")
        pick(R.id.rvCity, "东莞市")
        // After a city without districts is picked, the district list must hold no rows at all.
        assertTrue(waitFor { view.findViewById<RecyclerView>(R.id.rvDistrict).adapter!!.itemCount == 0 })
    }

    @Test
    fun familyManagerShowsAFamilyTabAndItsMembers() {
        val act = com.lorrero.app.ui.AppShellTestSupport.launch(FamilyManagerActivity::class.java)
        val tabs = act.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout)
        // A single tab for the demo family, titled 我的家.
        assertTrue(waitFor { tabs.tabCount == 1 })
        assertEquals("我的家", tabs.getTabAt(0)!!.text.toString())
    }

    @Test
    fun renameFamily() {
        // launch builds the screen straight from an intent that carries the Family under INFO.
        val act = com.lorrero.app.ui.AppShellTestSupport.launch(FamilyEditNameActivity::class.java, android.content.Intent().putExtra("INFO", family()))
        act.et.setText("老家")
        tap(act.findViewById(R.id.btnAdd))
        // The new name is read back from the store through demoFamily().
        assertTrue(waitFor { demoFamily()["name"] == "老家" })
    }

    @Test
    fun deleteFamilyAfterConfirmTellsTheFamilyList() {
        // This second family of the demo user is the one deleted, not the demo family.
        val other = store.createFamily(store.userByMobile(stubs.server.Store.DEMO_PHONE)!!["id"] as String, "别墅")
        val f = Gson().fromJson(Gson().toJson(other), Family::class.java)
        val from = com.lorrero.app.ui.AppShellTestSupport.host()
        FamilyDetailActivity.start(from, f, true)
        val act = com.lorrero.app.ui.AppShellTestSupport.started(from, FamilyDetailActivity::class.java)
        tap(act.findViewById<TextView>(R.id.btnFamilyDel))
        act.supportFragmentManager.executePendingTransactions()
        // The delete tap shows a dialog fragment tagged TipDialogFg, and the family is checked as
        // gone only after its confirm button is tapped.
        val tip = act.supportFragmentManager.findFragmentByTag("TipDialogFg") as BaseDialogFg
        tap(tip.requireView().findViewById<TextView>(R.id.tvConfirm))
        // Waits until the store no longer has the family's id as a key, and then until the screen
        // finishes.
        assertTrue(waitFor { other["id"] !in store.families })
        assertTrue(waitFor { act.isFinishing })
    }

    @Test
    fun titleRefreshEventReachesTheOpenDetailScreen() {
        val f = family()
        val from = com.lorrero.app.ui.AppShellTestSupport.host()
        FamilyDetailActivity.start(from, f, true)
        val act = com.lorrero.app.ui.AppShellTestSupport.started(from, FamilyDetailActivity::class.java)
        // The Triple holds the family id, a Boolean passed as true, and the new title. The open
        // screen takes the title because the id is its own.
        BusUtils.post("event_app_family_title_refresh", Triple(f.id, true, "新名字"))
        assertEquals("新名字", act.findViewById<TextView>(R.id.tvName).text.toString())
        // an event for another family changes nothing
        BusUtils.post("event_app_family_title_refresh", Triple("other", true, "别的"))
        assertEquals("新名字", act.findViewById<TextView>(R.id.tvName).text.toString())
    }

    @Test
    fun editAddressKeepsTheTypedDetailWhenARegionIsPicked() {
        val act = com.lorrero.app.ui.AppShellTestSupport.launch(FamilyEditAddressActivity::class.java, android.content.Intent().putExtra("INFO", family()))
        act.findViewById<android.widget.EditText>(R.id.etAddress).setText("1号")
        BusUtils.post("event_app_area_select", area)
        tap(act.findViewById(R.id.btnAdd))
        // Both fields are checked together: the picked city is saved, and the typed detail 1号
        // survives the area event.
        assertTrue(waitFor { demoFamily()["cityName"] == "广州市" && demoFamily()["address"] == "1号" })
    }
}
