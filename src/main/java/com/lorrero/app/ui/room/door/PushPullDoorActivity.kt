/*
 * Door screen with one railing button: a tap sends the WinControl service with action 1 when the
 * button is unselected, else 0, and attribute reports keep the button's selected state.
 */
package com.lorrero.app.ui.room.door

import android.widget.ImageView
import cn.calterix.base.ext.singleClick
import com.lorrero.app.R
import com.lorrero.app.ui.base.DeviceActivity
import com.lorrero.app.ui.base.DeviceModel

class PushPullDoorActivity: DeviceActivity<DeviceModel>() {

    override fun layoutId(): Int {
        return R.layout.activity_push_pull_window
    }

    override fun offlineId(): Int {
        return R.drawable.push_pull_door_offline
    }

    override fun onViewCreated() {
        super.onViewCreated()
        findViewById<ImageView>(R.id.switchRailing).singleClick { switchRailing ->
            winControl(device?.productKey ?: "",device?.deviceName ?: "",if(!switchRailing.isSelected) 1 else 0) {
                // Only a non-null reply flips the button and is shown as a toast; a null reply
                // leaves it.
                it?.let {
                    findViewById<ImageView>(R.id.switchRailing).isSelected = !findViewById<ImageView>(R.id.switchRailing).isSelected
                    toast(it)
                }
            }
        }

    }

    fun winControl(productKey: String, productName: String,ctrl:Int,block:(String?) -> Unit ) {
        viewModel.invokeService(productKey,productName,"WinControl","{\"action\":${ctrl}}").observe(this) {
            block(it)
        }
    }

    override fun onDeviceAttr(hashMap: HashMap<String, String>) {
        super.onDeviceAttr(hashMap)

        // SHWFinalSt "1" selects the button, any other value clears it; no key leaves it as is.
        hashMap["SHWFinalSt"]?.let {
            findViewById<ImageView>(R.id.switchRailing).isSelected = it == "1"

        }

    }

}
