/*
 * Walks account cancellation through its chain of screens against the stub store: the terms, the
 * list of homes to hand over, SMS verification and a final confirmation dialog. Each screen is
 * launched from the intent the previous one started, read with next(). A second test hands a home
 * with a member over to that member. A third checks that the terms screen will not continue until
 * the agreement is ticked.
 */
package com.lorrero.app.ui.setting.cancellation

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.global.Const
import com.lorrero.app.R
import com.lorrero.app.ui.AppShellTestSupport.demoFamily
import com.lorrero.app.ui.AppShellTestSupport.launch
import com.lorrero.app.ui.AppShellTestSupport.loginDemo
import com.lorrero.app.ui.AppShellTestSupport.phoneInUse
import com.lorrero.app.ui.AppShellTestSupport.row
import com.lorrero.app.ui.AppShellTestSupport.store
import com.lorrero.app.ui.AppShellTestSupport.tap
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.server.Store

@RunWith(RobolectricTestRunner::class)
class CancellationActivityTest {

    // the demo user's password or session changes here: later tests get the seeded store back
    @After
    fun restoreStore() = stubs.server.StubServer.store.reset()

    /**
     * nextStartedActivity removes the intent it returns, so each call gives the next pending
     * intent, or null when none is left.
     */
    private fun next(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun agreeVerifyByCodeAndConfirmCancelsTheAccountOnTheServer() {
        val user = loginDemo()
        phoneInUse()
        // The token is kept so the test can check, after confirmation, that the store no longer
        // maps it to a user.
        val token = Const.Token.loginToken
        assertEquals(user, store.userByToken(token))

        // agree to the terms, continue to the homes to hand over
        val terms = launch(CancellationActivity::class.java)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        tap(terms.findViewById(R.id.ivCheckBox))
        tap(terms.findViewById(R.id.btnContinue))
        // Once the box is ticked, continuing must have started the home list, so the intent is
        // required to be non-null.
        val toHomes = next()!!
        assertEquals(CancellationHomeListActivity::class.java.name, toHomes.component?.className)

        // the demo user owns no home with other members: the list passes on to the verification
        val homes = launch(CancellationHomeListActivity::class.java, toHomes)
        var toVerify: Intent? = null
        // toVerify keeps the first intent found, because next() consumes it and a later call would
        // return null.
        assertTrue("verify opened", waitFor { toVerify = toVerify ?: next(); toVerify != null })
        assertEquals(CancellationVerifActivity::class.java.name, toVerify!!.component?.className)
        assertTrue(homes.isFinishing)

        // the SMS code sent to the account's phone, then the confirmation
        val verify = launch(CancellationVerifActivity::class.java, toVerify)
        // The phone field is filled from the account, so it must equal the demo phone.
        assertEquals(Store.DEMO_PHONE, verify.findViewById<EditText>(R.id.etPhone).text.toString())
        tap(verify.findViewById(R.id.tvGetCode))
        // smsCodes records the code sent to each phone; the test types back the code the store
        // generated.
        assertTrue("code sent", waitFor { store.smsCodes[Store.DEMO_PHONE] != null })
        verify.findViewById<EditText>(R.id.etCode).setText(store.smsCodes[Store.DEMO_PHONE])
        tap(verify.findViewById(R.id.btnContinue))
        // The dialog appears only after the verification step, so the test polls for the right
        // button's label before tapping it.
        assertTrue("confirm shown", waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvRight)?.text == "确认注销" })
        tap(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvRight))

        var toFinish: Intent? = null
        // The failure message carries the current user id; toFinish keeps the first intent for the
        // same reason as toVerify.
        assertTrue("finish opened (user ${com.lorrero.app.manager.UserManager.userInfo.value?.data?.id})", waitFor { toFinish = toFinish ?: next(); toFinish != null })
        assertEquals(CancellationFinishActivity::class.java.name, toFinish!!.component?.className)
        // the server ended the account's session
        assertNull(store.userByToken(token))
    }

    @Test
    fun aHomeWithMembersIsHandedToTheChosenMember() {
        loginDemo()
        val home = demoFamily()["id"] as String
        // createUser makes a second account, which is added to the demo home under the name the
        // member list shows.
        val son = store.createUser("13900000005", "")
        store.addMember(home, son["id"] as String, "儿子")

        val homes = launch(CancellationHomeListActivity::class.java)
        val homeRows = homes.findViewById<RecyclerView>(R.id.recyclerView)
        // row gives null until the recycler binds that position, so the first home row is polled.
        assertTrue("the home to hand over", waitFor { row(homeRows, 0) != null })
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // itemRoles on the home row starts the member list for that home.
        tap(row(homeRows, 0)!!.findViewById(R.id.itemRoles))

        val roles = launch(CancellationRoleListActivity::class.java, next())
        val roleRows = roles.findViewById<RecyclerView>(R.id.recyclerView)
        // Only positions 0 and 1 are scanned, and a row is picked by the member name it shows.
        fun sonRow() = (0..1).mapNotNull { row(roleRows, it) }.firstOrNull { it.findViewById<TextView>(R.id.tvName).text.toString() == "儿子" }
        assertTrue("the members", waitFor { sonRow() != null })
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        tap(sonRow()!!)
        tap(roles.findViewById(R.id.btnContinue))
        // The dialog's btnTextRight confirms the hand-over.
        tap(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btnTextRight))

        // isChangedOwner returns the new owner chosen for a home; its userId must be the son's.
        assertEquals(son["id"], CancellationHomeListActivity.isChangedOwner(home)?.userId)
        assertTrue(roles.isFinishing)
    }

    @Test
    fun continueWithoutTickingTheAgreementStaysOnTheTerms() {
        loginDemo()
        val terms = launch(CancellationActivity::class.java)
        tap(terms.findViewById(R.id.btnContinue))
        // With the agreement unticked, tapping continue starts no activity.
        assertNull(next())
    }
}
