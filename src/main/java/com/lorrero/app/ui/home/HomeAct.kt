/*
 * Main screen with five bottom tabs, each backed by one fragment at the same index in fgs. Tab
 * clicks show that fragment and hide the others through showFg, which also opens login whenever no
 * user info is published. A WebSocket message listener is registered in initView and removed in
 * onDestroy. Bus events clear the user and reopen login, or toggle a red mark on the last tab.
 * Back presses use a one-second double-press rule before sending the task to the background.
 */
package com.lorrero.app.ui.home

import android.graphics.Color
import androidx.core.content.ContextCompat
import cn.calterix.base.ui.BaseFg
import cn.calterix.base.utils.SnackbarExtUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import cn.calterix.base.global.Const
import cn.calterix.base.push.websocket.WebSocketManager
import com.lorrero.app.base.topActivityDialogListener
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.found.FoundFg
import com.lorrero.app.ui.login.LoginActivity
import com.lorrero.app.ui.my.MyFg
import com.lorrero.app.ui.room.RoomFg
import com.lorrero.app.ui.safe.SafeFg
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.blankj.utilcode.util.BusUtils

class HomeAct : BaseAct() {


    /**
     * Used here only to forward the red-point state.
     */
    private val vm: HomeVm by lazy {
        getVM(HomeVm::class.java)
    }

    /**
     * Order must match the tab order built in initTabs, because tab index i shows fgs[i].
     */
    private val fgs: MutableList<BaseFg> by lazy { mutableListOf() }
    /**
     * Lets showFg skip work when the requested fragment is already shown.
     */
    private var currentFragment: BaseFg? = null


    override fun isImmersedStateBarNeeded(): Boolean {
        return true
    }


    override fun initView() {
        initTabs()
        WebSocketManager.get().addOnMessageChangedListener(topActivityDialogListener)
    }

    override fun onDestroy() {
        WebSocketManager.get().removeOnMessageChangedListener(topActivityDialogListener)
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.act_home
    }

    private fun initTabs() {
        // Fragments restored after recreation are found by the class-name tag that showFg uses
        // when adding them. This keeps a second instance from being added on top.
        fgs.add(supportFragmentManager.findFragmentByTag(HomeFg::class.java.name) as? HomeFg ?: HomeFg())
        fgs.add(supportFragmentManager.findFragmentByTag(RoomFg::class.java.name) as? RoomFg ?: RoomFg())
        fgs.add(supportFragmentManager.findFragmentByTag(SafeFg::class.java.name) as? SafeFg ?: SafeFg())
        fgs.add(supportFragmentManager.findFragmentByTag(FoundFg::class.java.name) as? FoundFg ?: FoundFg())
        fgs.add(supportFragmentManager.findFragmentByTag(MyFg::class.java.name) as? MyFg ?: MyFg())

        val tabSegment = findViewById<QMUITabSegment>(R.id.tabs)
        val normalColor = Color.parseColor("#999999")
        val selectedColor = Color.parseColor("#EDB96B")
        tabSegment.apply {
            tabBuilder().apply {
                setSelectedIconScale(1.0f)
                // Normal and selected text both use 13 sp, so selecting a tab does not change its
                // text size.
                setTextSize(QMUIDisplayHelper.sp2px(this@HomeAct, 13), QMUIDisplayHelper.sp2px(this@HomeAct, 13))
                setNormalColor(normalColor)
                setSelectColor(selectedColor)
                // Icons are not recoloured; each state uses its own drawable instead.
                setDynamicChangeIconColor(false)
            }
                .apply {
                    // One builder is reused, and each tab takes the drawables and text set just
                    // before its build call.
                    val tab1 = setNormalDrawable(ContextCompat.getDrawable(this@HomeAct, R.mipmap.ic_home_n))
                        .setSelectedDrawable(ContextCompat.getDrawable(this@HomeAct, R.mipmap.ic_home_s))
                        .setText("首页")
                        .build(this@HomeAct)
                    val tab2 = setNormalDrawable(ContextCompat.getDrawable(this@HomeAct, R.mipmap.ic_device_n))
                        .setSelectedDrawable(ContextCompat.getDrawable(this@HomeAct, R.mipmap.ic_device_s))
                        .setText("房间")
                        .build(this@HomeAct)
                    val tab3 = setNormalDrawable(ContextCompat.getDrawable(this@HomeAct, R.drawable.ic_icon_tabbar_security_default))
                        .setSelectedDrawable(ContextCompat.getDrawable(this@HomeAct, R.drawable.ic_icon_tabbar_security_selected))
                        .setText("安全")
                        .build(this@HomeAct)
                    val tab4 = setNormalDrawable(ContextCompat.getDrawable(this@HomeAct, R.mipmap.ic_mall_n))
                        .setSelectedDrawable(ContextCompat.getDrawable(this@HomeAct, R.mipmap.ic_mall_s))
                        .setText("发现")
                        .build(this@HomeAct)
                    val tab5 = setNormalDrawable(ContextCompat.getDrawable(this@HomeAct, R.mipmap.ic_user_n))
                        .setSelectedDrawable(ContextCompat.getDrawable(this@HomeAct, R.mipmap.ic_user_s))
                        .setText("我的")
                        .build(this@HomeAct)

                    addTab(tab1)
                        .addTab(tab2)
                        .addTab(tab3)
                        .addTab(tab4)
                        .addTab(tab5)
                }
            // The added tabs are applied before the first tab is selected and its fragment shown.
            notifyDataChanged()
            selectTab(0)
            showFg(fgs[0])
        }

        tabSegment.setOnTabClickListener { _, index ->
            tabSegment.selectTab(index)
            // The handler selects the tab itself and returns true.
            showFg(fgs[index])
            true
        }

        LogUtils.d("size = ${tabSegment.tabCount}")
        LogUtils.d("TAG", "initTabs: " + Const.APP.userId + "-" + DeviceUtils.getUniqueDeviceId())
    }

    private fun showFg(fg: BaseFg) {
        LogUtils.d("fg = $fg")
        // Returning early also skips the login check below.
        if (currentFragment == fg) return
        supportFragmentManager.beginTransaction()
            .apply {
                // Compared by identity; only fragments already added can be hidden.
                fgs.filter { it !== fg && it.isAdded }.forEach { hide(it) }
                if (!fg.isAdded) {
                    // Tagged with the class name so initTabs can find it again after recreation.
                    add(R.id.fgContainer, fg, fg.javaClass.name)
                }
                show(fg)
                currentFragment = fg
                commit()
                // Checked after every real tab switch, so switching tabs repeatedly while no user
                // is published opens login each time.
                if (UserManager.userInfo.value == null) LoginActivity.startLoginAct(this@HomeAct)
            }
    }

    /**
     * Zero at start, so the first back press always shows the tip.
     */
    private var mExitTime = 0L

    override fun onBackPressed() {
        doubleClickExit()
    }

    private fun doubleClickExit() {
        val curTime = System.currentTimeMillis()
        // Example: a press at 10000 ms shows the tip. A press at 10800 ms differs by 800 and sends
        // the task back. A press at 11200 ms differs by 1200 and shows the tip again.
        if (Math.abs(curTime - mExitTime) > 1000) {
            SnackbarExtUtils.showTipView("再按一次退出应用")
            mExitTime = curTime
        } else {
            // With !isTaskRoot the call moves the task back both as root and as non-root; the
            // activity is not finished.
            moveTaskToBack(!isTaskRoot)
        }
    }


    @BusUtils.Bus(tag = "needLoginAgain", threadMode = BusUtils.ThreadMode.MAIN)
    fun onGotoLogin() {
        // Clearing the user makes later tab switches in showFg open login as well.
        UserManager.userInfo.postValue(null)
        LoginActivity.startLoginAct(this, 4)
    }

    @BusUtils.Bus(tag = "Refresh_RedPoint", threadMode = BusUtils.ThreadMode.MAIN)
    fun onReadPoint(visable: Boolean) {
        vm.redPointLiveData.postValue(visable)
        val tabSegment = findViewById<QMUITabSegment>(R.id.tabs)
        // Index 4 is the last tab built. A count of -1 is set when visible and 0 when not, and the
        // refresh then redraws it.
        tabSegment.getTab(4).setSignCount(if (visable) -1 else 0)
        tabSegment.notifyDataChanged()
    }

}
