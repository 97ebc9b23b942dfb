/*
 * Screen for a balcony sliding door. It takes productKey and deviceName from the device in
 * initData, and switches between online controls and an offline view in onSta. It renders door and
 * lock attributes from device attribute items and sends commands through DevVm. The last reported
 * door and lock states are kept as view tags (String on tvDoorStatus, Int on ivLockStatus), and
 * onClick reads them to decide what to send. initView must record the lock button's margin before
 * any unlock attribute restores it.
 */
package com.lorrero.app.ui.room.door

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.src.Resource
import cn.calterix.base.data.src.Status
import cn.calterix.base.data.vm.device.DevVm
import cn.calterix.base.utils.SnackbarExtUtils
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.device.DevBaseAct
import kotlinx.android.synthetic.main.activity_balcony_door.*

class BalconyDoorActivity:DevBaseAct(),View.OnClickListener{
    // Original top margin of tvOpenLock, captured in initView. The MDLockSw "1" branch sets the
    // margin to 0, and the "0" branch puts this value back; if an attribute arrives before
    // initView it is still 0.
    private var tvOpenLockTopMargin = 0

    companion object{
        val TAG: String = BalconyDoorActivity::class.java.simpleName
        /**
         * Puts the device under "keyDevice"; the overload below adds no extras.
         */
        fun generalIntent(context: Context,device: CommonlyUsedDevice)=Intent(context,BalconyDoorActivity::class.java).apply {
            putExtra("keyDevice",device)
        }
        fun generalIntent(context: Context)=Intent(context,BalconyDoorActivity::class.java)
    }
    // Lazy, so the view model is created on first use, which is a click in onClick.
    private val devVm : DevVm by lazy { getVM(DevVm::class.java) }
    override fun getLayoutId() = R.layout.activity_balcony_door

    // Stay empty until initData copies them; a command sent with a device lacking these fields
    // uses empty strings.
    private var productKey = ""
    private var deviceName = ""

    override fun initData() {
        super.initData()
        LogUtils.e("initData==>",device.toString())
        // A null device or null field leaves the empty default in place.
        device?.apply {
            productKey?.let { this@BalconyDoorActivity.productKey = it }
            deviceName?.let { this@BalconyDoorActivity.deviceName = it }
        }
    }

    override fun initView() {
        super.initView()
        tvCenter?.text = "阳台磁悬浮推拉门"
        tvMore?.visibility = View.GONE
        ivMore?.visibility = View.VISIBLE
        ivRefresh?.visibility = View.GONE
        //记录调解上锁的按钮的顶部margin
        val layoutParams = tvOpenLock.layoutParams as ConstraintLayout.LayoutParams
        tvOpenLockTopMargin = layoutParams.topMargin
    }

    override fun initViewListener() {
        super.initViewListener()
        ivRefreshMid.setOnClickListener(this)
        tvOpenDoor.setOnClickListener(this)
        tvCloseDoor.setOnClickListener(this)
        llLock.setOnClickListener(this)
    }

    override fun onSta(online: Boolean) {
        super.onSta(online)
        // Controls are shown only when both the callback flag and the device's stored status
        // string say online; either failing gives the offline view with ivRefreshMid as the way
        // back.
        if (online && device?.status == "online") {
            ivRefreshMid.visibility = View.GONE
            llDoorCtl.visibility = View.VISIBLE
            llLock.visibility = View.VISIBLE
        }else {
            flc.getChildAt(0).visibility = View.VISIBLE
            ivMore?.visibility = View.VISIBLE
            ivRefresh?.visibility = View.VISIBLE
            ivMore?.isEnabled = true
            ivRefresh?.isEnabled = true
            cl.visibility = View.GONE
            tvDoorStatus.text = "已离线"

            ivRefreshMid.visibility = View.VISIBLE
            llDoorCtl.visibility = View.GONE
            llLock.visibility = View.GONE
        }
    }

    override fun beforeHandleDevAttr(
        bean: DeviceAttrBean
    ) {
        super.beforeHandleDevAttr(bean)
        LogUtils.e("attr-1",bean.toString())
    }

    override fun onHandleDevAttr(item: DeviceAttrBeanItem) {
        super.onHandleDevAttr(item)
        LogUtils.e("attr-2",item.toString())
        // Keys other than these two, and values other than "0" and "1", are ignored and leave the
        // previous text and tag untouched.
        when (item.deviceAttrKey) {
            "MDOpenSt" -> {
                LogUtils.e("MDOpenSt",item.deviceAttrValue)
                when (item.deviceAttrValue) {
                    "0" -> {//关门
                        tvDoorStatus.apply {
                            text = "已关门"
                            // Stored as a String, so onClick compares it with "1", not with an
                            // Int.
                            tag = "0"
                        }
                    }
                    "1" -> {//开门
                        tvDoorStatus.apply {
                            text = "已开门"
                            tag = "1"
                        }
                    }
                }
            }
            "MDLockSw" -> {//上锁
                LogUtils.e("MDLockSw",item.deviceAttrValue)
                when (item.deviceAttrValue) {
                    "0" -> {//开锁
                        tvLockStatus.visibility = View.VISIBLE
                        ivLockStatus.setImageResource(R.drawable.ic_close_lock_blue)
                        (tvOpenLock.layoutParams as ConstraintLayout.LayoutParams).run {
                            // Unlocking removes the bottom-to-parent constraint and restores the
                            // recorded margin, so a recorded margin of 24 px returns to 24 px.
                            bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                            topMargin = tvOpenLockTopMargin
                        }
                        ivLockStatus.tag = 0
                    }
                    "1" -> {//上锁
                        tvLockStatus.visibility = View.GONE
                        ivLockStatus.setImageResource(R.drawable.ic_close_lock_black)
                        (tvOpenLock.layoutParams as ConstraintLayout.LayoutParams).run {
                            // Locking pins the button's bottom to the parent and zeroes the top
                            // margin, moving it from where it was laid out.
                            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                            LogUtils.e("layoutParams.topMargin = ${this.topMargin}")
                            topMargin = 0
                        }
                        ivLockStatus.tag = 1
                    }
                }

            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvOpenDoor -> {//开门
                devVm.invokeService(productKey,deviceName,"MDPointCtrl","{\"action\":1}").observe(this,ignoreResultObserver)
            }
            R.id.tvCloseDoor -> {//关门
                devVm.invokeService(productKey,deviceName,"MDPointCtrl","{\"action\":0}").observe(this,ignoreResultObserver)
            }
            R.id.llLock -> {//上锁
                // An open door blocks both locking and unlocking, because the check runs before
                // either branch.
                if (tvDoorStatus.tag == "1") {
                    SnackbarExtUtils.showTipView("当前设备已开门，请先关门再上锁")
                    return
                }
                // The tag holds the Int 0 or 1 set by the MDLockSw handler, so it is compared with
                // an Int. The locked state sends MDLockSw 0 and the unlocked state sends MDLockSw 1;
                // before either state is known a click does nothing.
                if (ivLockStatus.tag == 1) {//开锁
                    devVm.changeDevState(productKey,deviceName,"{\"MDLockSw\": 0}").observe(this,ignoreResultObserver)
                } else if (ivLockStatus.tag == 0) {//上锁
                    devVm.changeDevState(productKey,deviceName,"{\"MDLockSw\": 1}").observe(this,ignoreResultObserver)
                }
            }
            R.id.ivRefreshMid -> {
                // The tip is shown right after the refresh call, without waiting for any result.
                onRefreshClicked()
                SnackbarExtUtils.showTipView("设备已刷新")
            }
        }
    }

    // Shared by all commands: LOADING shows the loader, and SUCCESS and ERROR both dismiss it and
    // show the message. A null message is shown as the text "null" through toString. It is a
    // property initialised at construction, so it exists before any click.
    private val ignoreResultObserver = Observer<Resource<*>> {
        LogUtils.e("changeDevState",it.toString())

        when(it.status){
            Status.LOADING -> showLoading()
            Status.SUCCESS -> {
                dismissLoading()
                SnackbarExtUtils.showTipView(it.message.toString())
            }
            Status.ERROR -> {
                dismissLoading()
                SnackbarExtUtils.showTipView(it.message.toString())
            }
        }
    }
}
