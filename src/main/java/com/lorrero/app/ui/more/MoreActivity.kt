/*
 * Shows a device's details as grouped rows and lets the user rename it, move it to another room
 * and toggle its common-use flag. onCreate reads the device, any extra rows and the title from the
 * intent. Each onResume then asks the view model for the device detail, its attributes and the
 * home's rooms. The detail result rebuilds the head and body lists, sorts the extra rows into
 * head, body or other by tag and calls refresh, which draws one ItemListView per non-empty list.
 * The attribute and room results only update shared fields (commonUse, roomList, roomListItem),
 * which the rows read when they are built or clicked.
 */
package com.lorrero.app.ui.more

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import cn.calterix.base.data.model.CommonUseParam
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.RoomListBeanItem
import cn.calterix.base.ext.BasicActivity
import com.blankj.utilcode.util.ToastUtils
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.room.device.magnetdoor.SetNameAct
import com.lorrero.app.ui.widget.Item
import com.lorrero.app.ui.widget.ItemListView
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

// Section tags used to sort the extra items passed in with the intent
val array = arrayOf("head", "body", "other")

class MoreActivity : BasicActivity<MoreModel>() {

    // Views built by refresh; headItemView is also reached by the attribute observer, which
    // updates its switch rows once the list is on screen.
    var headItemView: ItemListView? = null
    var bodyItemView: ItemListView? = null
    var otherItemView: ItemListView? = null
    // Device from the "keyDevice" extra; its id drives the detail and attribute queries in
    // onResume, and neither runs when it or its id is null.
    var device: CommonlyUsedDevice? = null
    // Extra rows from the "list" extra, kept so they can be merged again into the sections on
    // every detail result.
    var itemList: ArrayList<Item>? = null
    // Room names and the room items they came from, both filled from the same response, so index i
    // of one matches index i of the other; the room dialog relies on that.
    var roomList: List<String>? = null
    var roomListItem: List<RoomListBeanItem>? = null
    // Rows per section, cleared and rebuilt on each detail result so that resuming the screen does
    // not duplicate them.
    var head = ArrayList<Item>()
    var body = ArrayList<Item>()
    var other = ArrayList<Item>()
    // Last common-use state read from the attributes; stays false until that result arrives.
    private var commonUse = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = Color.TRANSPARENT
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        setContentView(R.layout.activity_more)

        device = intent.getParcelableExtra("keyDevice")

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener {
            finish()
        }


        // Without a "list" extra itemList stays null and only the built rows are shown.
        intent.getSerializableExtra("list")?.also {
            itemList = (it as ArrayList<Item>)
        }

        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
    }


    override fun onResume() {
        super.onResume()

        // The queries run on each resume, so data changed on another screen is fetched again when
        // the user comes back.
        device?.id?.let { id ->

            viewModel?.apply {
                // The lambda maps the response before it reaches the observer: it rebuilds the
                // rows as a side effect and returns the nickname, which the observer below puts in
                // the title.
                queryDeviceDetail(id) {
                        val data = it.data

                        head.clear()
                        // Nickname row: a click opens SetNameAct for this device.
                        head.add(
                            Item(
                                tag = "head",
                                title = "设备备注名",
                                subTitle = data.nickName,
                                isBotton = true,
                                onClick = { item, view -> SetNameAct.startAct(item as Activity, 0, device!!) }),
                        )
                        head.add(
                            Item(
                                tag = "head",
                                title = "设备序列号",
                                subTitle = data.deviceName
                            )
                        )
                        head.add(
                            Item(
                                tag = "head",
                                title = "产品名",
                                subTitle = data.productName
                            )
                        )
                        head.add(
                            Item(
                                tag = "head",
                                title = "产品分类",
                                subTitle = data.productName
                            )
                        )

                        // Switch row starts at commonUse; a click hands its SwitchCompat to
                        // onEditCommonUseList, which reads the state the user just set.
                        head.add(
                            Item(
                                tag = "head",
                                title = "添加到首页",
                                subTitle = "",
                                isSwitch = true,
                                onClick = { item, view ->
                                    onEditCommonUseList(view.findViewById<SwitchCompat>(R.id.item_switch))
                                }
                            ).apply { switchCompat = commonUse }
                        )


                        body.clear()


                        body.add(
                            Item(
                                tag = "body",
                                title = "所属家庭",
                                subTitle = data.homeName
                            )
                        )

                        body.add(
                            Item(
                                tag = "body",
                                title = "所属网关",
                                subTitle = data.gatewayId
                            )
                        )

                        // Room row: a click opens a single-choice list of roomList, and the picked
                        // index selects the matching room item. The subtitle changes only when the
                        // response code is "200". The dialog closes as soon as the request is
                        // sent, before its result arrives.
                        body.add(
                            Item(
                                tag = "body",
                                title = "所属房间",
                                subTitle = data.roomName,
                                isBotton = true,
                                onClick = { it, view ->
                                    QMUIDialog.CheckableDialogBuilder(it).addItems(roomList?.toTypedArray()) { dialog, index ->


                                        val item = roomListItem?.get(index)

                                        // When the room items have not arrived, item is null, no
                                        // request is sent and the dialog just closes.
                                        item?.apply {
                                            viewModel?.apply {
                                                addRmDev(this@MoreActivity.device?.id!!, item.id, item.homeId)?.observe(this@MoreActivity, Observer {

                                                    it?.let {
                                                        ToastUtils.showShort(it.msg)
                                                        if (it.code == "200") {
                                                            view.findViewById<TextView>(R.id.tv_subtitle).text = roomList!![index]
                                                        }
                                                    }


                                                })
                                            }
                                        }

                                        dialog.dismiss()
                                    }.show()


                                }
                            )
                        )

                        other.clear()

                        // Tags are compared with the three section tags, so an item whose tag
                        // matches none of them is dropped. Matching items land after the built
                        // rows in intent order; for example, the first "body" item becomes the
                        // fourth body row.
                        itemList?.forEach { item ->
                            if (item.tag == array[0]) {
                                head.add(item)
                            }
                            if (item.tag == array[1]) {
                                body.add(item)
                            }
                            if (item.tag == array[2]) {
                                other.add(item)
                            }
                        }

                        refresh()

                        data.nickName


                    }.observe(this@MoreActivity, Observer {

                        findViewById<TextView>(R.id.tv_title).text = it
                    })


                // Turns the attribute list into a key-to-value map, where a repeated key keeps its
                // last value. With no data the map is empty, so commonUse becomes false.
                queryDeviceAttr(id) {
                        val json = HashMap<String, String>()

                        it.data?.forEach {
                            json[it.deviceAttrKey] = it.deviceAttrValue
                        }
                        json
                    }
                    .observe(this@MoreActivity, Observer {


                        if (it != null) {

                            // The value is kept for head lists built later, and applied to the
                            // current head list and any list refresh() has already built.
                            // Every switch row is set from the "commonlyDevice" attribute, checked
                            // only when it is "Y".
                            commonUse = it["commonlyDevice"] == "Y"
                            head.forEach { item ->
                                if (item.isSwitch) {
                                    item.switchCompat = commonUse
                                }
                            }
                            headItemView?.apply {
                                getItemAdapter().data.forEach { item ->
                                    if (item.isSwitch) {
                                        item.switchCompat = commonUse
                                    }
                                }
                                getItemAdapter().notifyDataSetChanged()
                            }
                        }
                    })


            }


        }

        (UserManager.accountInfo.value)?.run {
            homeId?.let { homeId ->
                viewModel?.apply {
                    // Runs only when the account has a home id; the mapping stores the room items
                    // and returns their names for the observer.
                    queryRoomList(homeId, "") {
                            this@MoreActivity.roomListItem = it.data

                            val list = ArrayList<String>()
                            it.data?.forEach {
                                list.add(it.name)
                            }
                            list
                        }.observe(this@MoreActivity, Observer {


                            roomList = it

                        })
                }
            }
        }
    }

    // Clears the container and adds one ItemListView for each non-empty section, in head, body,
    // other order; an empty section gets no view.
    fun refresh() {
        // The work waits until the activity is resumed, so a result that arrives while the screen
        // is paused is drawn when it comes back.
        lifecycleScope.launchWhenResumed {

            findViewById<LinearLayoutCompat>(R.id.ll_conent).removeAllViews()

            if (head.isNotEmpty()) {
                headItemView = ItemListView(this@MoreActivity)
                headItemView?.addItemList(head)
                findViewById<LinearLayoutCompat>(R.id.ll_conent).addView(headItemView)
            }


            if (body.isNotEmpty()) {
                bodyItemView = ItemListView(this@MoreActivity)
                bodyItemView?.addItemList(body)
                findViewById<LinearLayoutCompat>(R.id.ll_conent).addView(bodyItemView)
            }

            if (other.isNotEmpty()) {

                otherItemView = ItemListView(this@MoreActivity)
                otherItemView?.addItemList(other)
                findViewById<LinearLayoutCompat>(R.id.ll_conent).addView(otherItemView)
            }
        }

    }

    // Sends the device with its common-use flag taken from the switch: checked gives "Y",
    // unchecked "N". Empty string fields are turned into null first, so the request carries null
    // rather than "" for them. The observer then sets the switch to the requested state on any
    // result.
    fun onEditCommonUseList(scBtn: SwitchCompat) {
        val isAdd = if (scBtn.isChecked) "Y" else "N"
        // Requires a device from the intent.
        val device = this.device!!
        viewModel?.apply {
            device.deviceManageVoList =
                if (TextUtils.isEmpty(device.deviceManageVoList)) null else device.deviceManageVoList
            device.dataType =
                if (TextUtils.isEmpty(device.dataType)) null else device.dataType
            device.deviceAttrKey =
                if (TextUtils.isEmpty(device.deviceAttrKey)) null else device.deviceAttrKey
            device.deviceAttrList =
                if (TextUtils.isEmpty(device.deviceAttrList)) null else device.deviceAttrList
            device.deviceAttrValue =
                if (TextUtils.isEmpty(device.deviceAttrValue)) null else device.deviceAttrValue
            device.deviceNames =
                if (TextUtils.isEmpty(device.deviceNames)) null else device.deviceNames
            device.deviceOldAttrList =
                if (!TextUtils.isEmpty(device.deviceOldAttrList)) device.deviceOldAttrList else null
            device.commonlyDevice = isAdd
            device.sortNum = 1
            // The request wraps a one-element list holding only this device.
            val params = CommonUseParam(arrayListOf<CommonlyUsedDevice>(device))
            editCommonUseDevice(params).observe(this@MoreActivity, Observer {
                scBtn.isChecked = (isAdd == "Y")
            })
        }
    }
}
