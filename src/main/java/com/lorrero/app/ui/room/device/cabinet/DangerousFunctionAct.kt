/*
 * Shows a two-button page that writes one named boolean attribute of a device. generalIntent packs
 * the device, the attribute name, two tip texts and two button labels into the Intent. initView
 * reads them back into the views and attrName, and initViewListener wires both buttons to setAttr.
 * setAttr relies on attrName having been set in initView first.
 */
package com.lorrero.app.ui.room.device.cabinet

import android.content.Context
import android.content.Intent
import android.widget.TextView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.src.Status
import cn.calterix.base.data.vm.device.BaseDeviceVm
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.setClick
import com.lorrero.app.R
import com.lorrero.app.ui.room.device.DevBaseAct
import com.qmuiteam.qmui.layout.QMUIButton

/**
 *
 * 1.危险功能公共页面设计
 */
open class DangerousFunctionAct : DevBaseAct() {


    companion object {

        /**
         * Extra keys written by generalIntent and read back in initView; both sides must use the
         * same constant or the value comes back null.
         */
        private const val KEY_TIPS1 = "key_tips1"
        private const val KEY_TIPS2 = "key_tips2"
        private const val KEY_ON_TEXT = "key_on_text"
        private const val KEY_OFF_TEXT = "key_off_text"
        private const val KEY_ATTR_NAME = "key_name"

        /**
         * Only builds the Intent; the caller starts it. The device goes under the literal key
         * "keyDevice" rather than a constant of this class.
         */
        fun generalIntent(
            context: Context,
            device: CommonlyUsedDevice,
            tips1: String,
            tips2: String,
            attrName: String,
            btnOnText: String,
            btnOffText: String
        ): Intent {
            return Intent(context, DangerousFunctionAct::class.java)
                .apply {
                    this.putExtra("keyDevice", device)
                    this.putExtra(KEY_ATTR_NAME, attrName)
                    this.putExtra(KEY_TIPS1, tips1)
                    this.putExtra(KEY_TIPS2, tips2)
                    this.putExtra(KEY_ON_TEXT, btnOnText)
                    this.putExtra(KEY_OFF_TEXT, btnOffText)
                }
        }
    }

    private lateinit var attrName: String


    override fun initView() {
        super.initView()

        // Non-null asserted, so an Intent without KEY_ATTR_NAME throws here. Missing tips or
        // labels just leave those views empty.
        attrName = intent.getStringExtra(KEY_ATTR_NAME)!!
        val tips1 = intent.getStringExtra(KEY_TIPS1)
        val tips2 = intent.getStringExtra(KEY_TIPS2)
        val onText = intent.getStringExtra(KEY_ON_TEXT)
        val offText = intent.getStringExtra(KEY_OFF_TEXT)

        findViewById<TextView>(R.id.tvTips1).text = tips1
        findViewById<TextView>(R.id.tvTips2).text = tips2
        findViewById<QMUIButton>(R.id.btnOn).text = onText
        findViewById<QMUIButton>(R.id.btnOff).text = offText
    }

    override fun initViewListener() {
        super.initViewListener()

        // On sends BooleanValue.TRUE's value as a string and Off sends FALSE's; the actual strings
        // come from BaseDeviceVm.
        findViewById<QMUIButton>(R.id.btnOn).setClick {
            setAttr(BaseDeviceVm.BooleanValue.TRUE.value.toString())
        }
        findViewById<QMUIButton>(R.id.btnOff).setClick {
            setAttr(BaseDeviceVm.BooleanValue.FALSE.value.toString())
        }
    }

    private fun setAttr(value: String) {
        // device, its productKey and its deviceName are all asserted non-null, so a device lacking
        // either key throws before any request is made.
        vm.setDeviceAttr(device!!.productKey!!, device!!.deviceName!!, attrName, value)
            .observe(this) {
                // ERROR and SUCCESS both hide the spinner and show the result's message; a null
                // message is shown as the text "null".
                when (it.status) {
                    Status.LOADING -> showLoading()
                    Status.ERROR -> {
                        dismissLoading()
                        SnackbarExtUtils.showTipView(it.message.toString())
                    }
                    Status.SUCCESS -> {
                        dismissLoading()
                        SnackbarExtUtils.showTipView(it.message.toString())
                    }
                    else -> {
                    }
                }
            }
    }

    override fun getLayoutId(): Int = R.layout.act_ctrl_dangerous_item


}
