/*
 * Provides the add-room screen. On start it requests the room types from vm into roomTypes and
 * shows or hides the loading indicator as the request progresses. RmTypeFg reads roomTypes from
 * this activity and writes the user's choice into roomType, which updates the type label.
 * SetNameAct returns the name through onActivityResult. The toolbar action checks both labels,
 * sends the home id, type value, "1" and the name to vm.addRm, and on success posts a bus event
 * and finishes.
 */
package com.lorrero.app.ui.room.addrm

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DataTypeBeanItem
import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.SnackbarExtUtils

import com.blankj.utilcode.util.BusUtils
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.room.device.DevBaseAct
import com.lorrero.app.ui.room.device.magnetdoor.SetNameAct

class AddRmAct : DevBaseAct() {

    /**
     * Starts as an empty list, so RmTypeFg's adapter gets a non-null list even if the query has
     * not returned yet.
     */
    val roomTypes = MutableLiveData<ArrayList<DataTypeBeanItem>>().apply { value = arrayListOf() }
    /**
     * Its value field is the type sent to addRm, and its observer drives the type label.
     */
    var roomType = MutableLiveData<DataTypeBeanItem>().apply { value = DataTypeBeanItem() }

    override fun needRefresh() = false

    override fun initView() {

        // On ERROR only the loading indicator is hidden, so roomTypes keeps its earlier contents,
        // which is the empty list on a first failure.
        vm.queryTypeData().observe(this) {
            when (it?.status) {
                Status.SUCCESS -> {
                    dismissLoading()
                    roomTypes.value = it.data
                }
                Status.LOADING -> {
                    showLoading()
                }
                Status.ERROR -> {
                    dismissLoading()
                }
                else -> {}
            }
        }
        tvMore?.visibility = View.VISIBLE
        ivMore?.visibility = View.GONE
        tvCenter?.text = "添加房间"
        tvCenter?.setTextColor(Color.WHITE)
        // The label changes only when desc is non-empty, so an item without desc leaves the
        // previous label in place.
        roomType.observe(this) {
            if (!TextUtils.isEmpty(it.desc)) findViewById<TextView>(R.id.tvTwoR).text =
                if (!TextUtils.isEmpty(it.desc)) it.desc else it.discription
        }
        // The name is checked before the type, and either failure shows a snackbar and returns
        // without calling addRm. The type check reads the tvTwoR label rather than roomType.
        tvMore?.setOnClickListener {
            val rmName = findViewById<TextView>(R.id.tvThreeR).text.toString()
            if (TextUtils.isEmpty(rmName) || rmName == "请选择") {
                SnackbarExtUtils.showTipView("请设置一个合法名字！")
                return@setOnClickListener
            }
            val rmTypeName = findViewById<TextView>(R.id.tvTwoR).text
            if (TextUtils.isEmpty(rmTypeName) || rmTypeName == "请选择") {
                SnackbarExtUtils.showTipView("请选择房间类型！")
                return@setOnClickListener
            }
            // A missing account gives an empty home id.
            vm.addRm(
                UserManager.accountInfo.value?.homeId ?: "",
                roomType.value?.value ?: "roomType==null",
                "1",
                rmName
            ).observe(this) {
                when (it?.status) {
                    Status.SUCCESS -> {
                        dismissLoading()
                        // Subscribers to this event key receive a pair of null and the new room
                        // name.
                        BusUtils.post("event_app_room_name", null to rmName)
                        finish()
                    }
                    Status.ERROR -> {
                        dismissLoading()
                        SnackbarExtUtils.showTipView("${it.message}")
                    }
                    Status.LOADING -> {
                        showLoading()
                    }
                    else -> {}
                }
            }
        }

        findViewById<ConstraintLayout>(R.id.clOne).setOnClickListener {
        }
        findViewById<ConstraintLayout>(R.id.clTwo).setOnClickListener {
            // The class name is the fragment tag. The dialog depends on this activity for both
            // roomTypes and roomType.
            RmTypeFg().show(supportFragmentManager, RmTypeFg::class.java.simpleName)
        }
        findViewById<ConstraintLayout>(R.id.clThree).setOnClickListener {
            // Request code 449 must match the check in onActivityResult, or the returned name is
            // ignored.
            SetNameAct.startAct(
                this, 449, CommonlyUsedDevice()
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from SetNameAct, so the black toolbar and
        // white title and back icon are applied again each time.
        findViewById<View>(R.id.toolbar).setBackgroundResource(R.drawable.shape_black)
        tvCenter?.setTextColor(Color.parseColor("#ffffff"))
        findViewById<ImageView>(com.dranovex.ez.R.id.ivBack)?.setColorFilter(Color.parseColor("#ffffff"))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 449 && resultCode == Activity.RESULT_OK) {
            // A null intent or a missing "keyName" sets null, which the TextView shows as empty
            // text, so the click check then rejects the name.
            findViewById<TextView>(R.id.tvThreeR).text = data?.getStringExtra("keyName")
        }
    }

    override fun getLayoutId() = R.layout.act_rm_setting

    override fun isBlackToolbar() = true

    override fun isImmersedStateBarNeeded() = true

}
