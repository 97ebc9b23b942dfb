/*
 * Checks two app-shell rules after loginDemo. First, the account JSON stored under "account_info"
 * parses back into the User model with the server's id and mobile. Second, an
 * "event_app_member_refresh" bus post makes FamilyManagerVM load members only when the payload
 * equals its mHomeId.
 */
package com.lorrero.app.base

import cn.calterix.base.data.model.User
import cn.calterix.base.data.src.Status
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.lorrero.app.ui.AppShellTestSupport.demoFamily
import com.lorrero.app.ui.AppShellTestSupport.loginDemo
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.family.FamilyManagerVM
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AppShellRulesTest {

    @Test
    fun theStoredAccountReadsBackAsTheUserTheSplashExpects() {
        val user = loginDemo()
        val stored = GsonUtils.fromJson(SPUtils.getInstance().getString("account_info"), User::class.java)
        assertEquals(user["id"], stored.id)
        assertEquals(user["mobile"], stored.mobile)
    }

    @Test
    fun aPostReachesTheRegisteredReceiverOnlyForItsOwnFamily() {
        loginDemo()
        val homeId = demoFamily()["id"] as String
        val vm = FamilyManagerVM()
        vm.mHomeId = homeId
        BusUtils.post("event_app_member_refresh", "another-home")
        // Idling the main looper lets any main-thread receiver handle the wrong-home post before
        // members is checked, so a load it wrongly started would show up as a non-null value.
        ShadowLooper.idleMainLooper()
        assertNull(vm.members.value)
        BusUtils.post("event_app_member_refresh", homeId)
        // Once the matching post is sent, the members load goes to the stub server, so the result
        // is waited for while the main looper is idled.
        assertTrue(waitFor { vm.members.value?.status == Status.SUCCESS })
        assertEquals(1, vm.members.value!!.data!!.size)
    }
}
