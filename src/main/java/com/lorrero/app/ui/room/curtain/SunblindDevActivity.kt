/*
 * Shows a settings screen for one curtain motor device taken from the intent, built as a list of
 * tappable rows plus a manual pull switch. The rows open a travel settings screen, a
 * direction-correction or factory-reset confirmation sheet, or a wiring image sheet. Each device
 * call goes through the DeviceModel view model and returns LiveData observed with this activity as
 * owner, so results are handled after the calling method has returned. The device field is set in
 * onCreate and supplies the product key, name and id to every call, while onResume refreshes the
 * switch from the device's attributes each time the screen comes back to the front.
 */
package com.lorrero.app.ui.room.curtain

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.ext.BasicActivity
import cn.calterix.base.ext.dp
import cn.calterix.base.ext.lastClickTime
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.lorrero.app.R
import com.lorrero.app.ui.base.DeviceModel
import com.lorrero.app.ui.widget.Item
import com.lorrero.app.ui.widget.ItemListView

class SunblindDevActivity:BasicActivity<DeviceModel>() {
    /**
     * Null when the intent carries no "keyDevice" extra; the device calls below then pass empty
     * strings for product key and name.
     */
    var device:CommonlyUsedDevice? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //状态栏背景设为白色
        window.statusBarColor = Color.WHITE
        //需要在 DecorView 设置 SYSTEM_UI_FLAG_LIGHT_STATUS_BAR，它可以实现状态栏图标和字体颜色反色的
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // Read before any row or listener can fire, and forwarded under the same "keyDevice" key
        // to SunblindSettingActivity.
        device = intent.getParcelableExtra("keyDevice")
        setContentView(R.layout.activity_sunblind_dev)
        val items = mutableListOf<Item>().apply {
            //设备行程
            add(Item("item","设备行程",isClick = true){_,item->
                val intent = Intent(this@SunblindDevActivity, SunblindSettingActivity::class.java)
                intent.putExtra("keyDevice",device)
                startActivity(intent)
            })
            //窗帘方向校正
            add(Item("item","窗帘方向校正",isClick = true){_,_->
                bottomDialog(isPading = true) {
                    queryDeviceAttr()
                }
            })
            //恢复出厂设置
            add(Item("item","恢复出厂设置",isClick = true){_,item->
                bottomDialog("恢复出厂设置","恢复出厂设置后，将清除窗帘电机内所有的数据，包括行程/对码/方向等",false,"确定",0xffff0000.toInt()) {
                    reset()
                }
            })
            //接线示意图
            add(Item("item","接线示意图",isLine = false, isClick = true){_,item->
                bottomExmple(if(device?.productName == "NKHD-DY01") R.drawable.img_sketch_map_01 else R.drawable.img_sketch_map_03)
            })

        }
        findViewById<ItemListView>(R.id.itemList).addItemList(items)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { this.finish() }

        // A checked switch sends 1 and an unchecked one sends 0; handPower flips the switch back
        // if the reply code reports failure.
        val itemSwitch = findViewById<SwitchCompat>(R.id.item_switch)
        itemSwitch.setOnClickListener{
            //800ms 内防重复点击
            val current: Long = System.currentTimeMillis()
            if (current - itemSwitch.lastClickTime > 800 || itemSwitch is Checkable) {
                itemSwitch.lastClickTime = current
                handPower(if (itemSwitch.isChecked) 1 else 0)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val deviceId = device?.id ?: return

        // Folds the attribute list into a key-to-value map, so a repeated key keeps its last
        // value.
        viewModel!!.queryDeviceAttr(deviceId){
            val hashMap = HashMap<String,String>()
            it.data.forEach {
                hashMap[it.deviceAttrKey] = it.deviceAttrValue
            }
            hashMap
        }?.observe(this, Observer {
            it?:return@Observer
            // A missing ManualPullFunction key unchecks the switch. Setting isChecked here does not fire
            // the click listener, so no ManualPullFunction command is sent.
            findViewById<SwitchCompat>(R.id.item_switch).isChecked = it["ManualPullFunction"]=="1"
        })
    }

    /**
     * Builds a bottom sheet from dialog_bottom_confirm and returns it already shown. Confirm runs
     * block and then dismisses, so the sheet closes whether or not block's request succeeds.
     * isPading adds 24dp side padding to the content text only.
     */
    fun bottomDialog(
        title:String= "窗帘方向校正",
        content:String = "如果您的窗帘是反方向运行，可以点击“校正”进行方向校正",
        isPading:Boolean = false,
        confirm:String = "校正",
        confirmColor:Int = 0xff1A68D8.toInt(),
        block: () -> Unit
    ):MaterialDialog  {
        val dialog = MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).apply {
            // Sets a transparent background with zero corner radius, so the sheet's look comes
            // from the custom layout.
            dialogBehavior.setBackgroundColor(view, Color.TRANSPARENT, 0f)
            customView(R.layout.dialog_bottom_confirm,
                scrollable = true,
                noVerticalPadding = true,
                horizontalPadding = false,
                dialogWrapContent = true)
        }
        val view = dialog.getCustomView()
        view.findViewById<TextView>(com.dranovex.ez.R.id.tvTitle).text = title
        val tvContent   = view.findViewById<TextView>(R.id.tvContent)
        if (isPading)tvContent.setPadding(24.dp,0,24.dp,0)
        tvContent.text = content
        val tvCancel = view.findViewById<View>(R.id.tvCancel)
        tvCancel.setOnClickListener {
            //800ms 内防重复点击
            val current: Long = System.currentTimeMillis()
            if (current - tvCancel.lastClickTime > 800 || tvCancel is Checkable) {
                tvCancel.lastClickTime = current
                dialog.dismiss()
            }
        }
        view.findViewById<TextView>(R.id.tvConfirm).apply {
            text = confirm
            setTextColor(confirmColor)
            setOnClickListener {
                //800ms 内防重复点击
                val current: Long = System.currentTimeMillis()
                if (current - lastClickTime > 800 || this is Checkable) {
                    lastClickTime = current
                    block()
                    dialog.dismiss()
                }
            }
        }
        dialog.show()
        return dialog
    }

    /**
     * Shows an image-only bottom sheet with a close icon; img_bg is shown when no image id is
     * given.
     */
    fun bottomExmple(imgId:Int = R.drawable.img_bg):MaterialDialog  {
        val dialog = MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).apply {
            dialogBehavior.setBackgroundColor(view, Color.TRANSPARENT, 0f)
            customView(R.layout.dialog_bottom_exmpale,
                scrollable = true,
                noVerticalPadding = true,
                horizontalPadding = false,
                dialogWrapContent = true)
        }
        val view = dialog.getCustomView()
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        ivClose.setOnClickListener {
            //800ms 内防重复点击
            val current: Long = System.currentTimeMillis()
            if (current - ivClose.lastClickTime > 800 || ivClose is Checkable) {
                ivClose.lastClickTime = current
                dialog.dismiss()
            }
        }
        view.findViewById<ImageView>(R.id.iv_img).apply {
            setImageResource(imgId)
        }
        dialog.show()
        return dialog
    }

    fun reset(){
        // Calls the FactoryReset service with empty JSON parameters and shows the reply message
        // whatever the outcome; null results are ignored.
        viewModel!!.doService(device?.productKey ?: "", device?.deviceName?:"","FactoryReset","{}")?.observe(this, Observer {
            it ?: return@Observer
            toast(it.msg)
        })
    }

    fun handPower(isOpen:Int){
        // Builds the payload from the number, for example {"ManualPullFunction":1}.
        viewModel!!.doDeviceProperty(device?.productKey ?: "", device?.deviceName?:"","{\"ManualPullFunction\":${isOpen}}")?.observe(this, Observer {
            it ?: return@Observer
            val code = it.code
            // Success needs a trimmed code of at least three characters whose third is '0': "200"
            // keeps the switch, "201" or "50" flips it back, and a null code keeps it.
            if (code != null && (code.trim().length < 3 || code.trim()[2] != '0')) {
                val itemSwitch = findViewById<SwitchCompat>(R.id.item_switch)
                itemSwitch.isChecked = !itemSwitch.isChecked
            }
            toast(it.msg)
        })
    }

    /**
     * Reads the current motor direction and writes its opposite: "0" sends 1 and "1" sends 0. A
     * missing key or any other value sends nothing.
     */
    fun queryDeviceAttr(){
        viewModel!!.queryDeviceAttr(device?.id?:""){
            val hashMap = HashMap<String,String>()
            it.data.forEach {
                hashMap[it.deviceAttrKey] = it.deviceAttrValue
            }
            hashMap
        }?.observe(this, Observer {
            it?:return@Observer
            when(it["MotorDefaultDir"]){
                "0"->{
                    motorDefaultDir(1)
                }
                "1"->{
                    motorDefaultDir(0)
                }
            }
        })
    }

    fun motorDefaultDir(status:Int){
        // Sends a payload such as {"MotorDefaultDir":1} and shows the reply directly as the toast
        // text.
        viewModel!!.setDeviceProperty(device?.productKey ?: "", device?.deviceName?:"","{\"MotorDefaultDir\":$status}")?.observe(this, Observer {
            it?:return@Observer
            toast(it)
        })
    }
}
