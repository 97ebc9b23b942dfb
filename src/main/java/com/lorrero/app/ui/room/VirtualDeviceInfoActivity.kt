/*
 * Opened through start with a device id. It queries the virtual device's detail through the
 * DeviceModel view model and writes six fields into text views whenever the result carries data.
 */
package com.lorrero.app.ui.room

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import cn.calterix.base.ext.BasicActivity
import com.lorrero.app.R
import com.lorrero.app.ui.base.DeviceModel

/**
 * The details of one virtual device (the energy box's entrance device): its names, product, place,
 * room and status. Opened with the device id.
 */
class VirtualDeviceInfoActivity : BasicActivity<DeviceModel>() {

    companion object {
        fun start(context: Context, id: String) {
            // onCreate reads the id back from the "id" extra.
            context.startActivity(Intent(context, VirtualDeviceInfoActivity::class.java).putExtra("id", id))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_virtual_device_info)
        // Without the extra, onCreate returns after setting the layout, so no query runs and the
        // fields stay empty.
        val id = intent.getStringExtra("id") ?: return
        // The identity mapper passes the query result through unchanged. A null result, or one
        // without data, is skipped by the observer.
        viewModel.queryVirtualDeviceDetail(id) { it }.observe(this) { res ->
            val info = res?.data ?: return@observe
            findViewById<TextView>(R.id.tv_name).text = info.nickName
            findViewById<TextView>(R.id.tv_device_name).text = info.deviceName
            findViewById<TextView>(R.id.tv_product).text = info.productName
            findViewById<TextView>(R.id.tv_place).text = info.placeName
            findViewById<TextView>(R.id.tv_room).text = info.roomName
            findViewById<TextView>(R.id.tv_status).text = info.statusStr
        }
    }
}
