/*
 * Shows one card per electrical loop of a box device and fills each card from incoming device
 * attributes. beforeHandleDevAttr reads the loop count from the "ValidLoopCnt" attribute and
 * rebuilds the card list. onHandleDevAttr takes the last character of each attribute key as a card
 * position and passes the card to refreshUI. refreshUI picks the field to update by matching a
 * substring of the key. The cards must exist before the updates arrive; until then, updates are
 * dropped.
 */
package com.lorrero.app.ui.room.box

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.get

import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem

import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.device.DevBaseAct
import com.qmuiteam.qmui.kotlin.dip

class ElectricBoxAct : DevBaseAct() {
    /**
     * Container for the loop cards. A child's position equals its loop index, and onHandleDevAttr
     * relies on that.
     */
    val llContent by lazy { findViewById<LinearLayout>(R.id.ll_content) }

    override fun getLayoutId(): Int = R.layout.act_electric_box

    override fun getOfflineDrawable(): Int {
        return R.mipmap.devicepage_pic_electricbox_offline
    }

    override fun beforeHandleDevAttr(bean: DeviceAttrBean) {
        super.beforeHandleDevAttr(bean)
        for (item in bean) {
            // Only the first "ValidLoopCnt" item is used, because the return below ends the scan.
            if ("ValidLoopCnt" == item.deviceAttrKey) {
                item.deviceAttrValue?.let {
                    // The attribute value is the number of cards to build. For example, "4" builds
                    // cards 0 to 3.
                    val count = it.toInt()
                    // One layout-params object is shared by every card: full width, 120dp high,
                    // 16dp side margins and 8dp vertical margins.
                    val itemLayoutParams = ViewGroup.MarginLayoutParams(MATCH_PARENT, dip(120))
                    itemLayoutParams.leftMargin = dip(16)
                    itemLayoutParams.rightMargin = dip(16)
                    itemLayoutParams.topMargin = dip(8)
                    itemLayoutParams.bottomMargin = dip(8)
                    // Clearing first means a repeated count replaces the cards instead of adding
                    // more.
                    llContent.removeAllViews()
                    for (i in 0 until count) {
                        val view = LayoutInflater.from(this).inflate(R.layout.item_box, null)
                        llContent.addView(view, itemLayoutParams)
                        view.setOnClickListener {
                            val intent = Intent(this, ElectricBoxDelAct::class.java)
                            // The tag is set only by the "name" branch of refreshUI, so it stays
                            // null until a name attribute has reached this card. In that case the
                            // fallback name below is sent.
                            val name = it?.findViewById<TextView>(R.id.tv_name)?.tag
                            if (name != null) {
                                intent.putExtra("name", name.toString())
                            }else{
                                intent.putExtra("name", "电箱回路")
                            }
                            intent.putExtra("deviceName", device?.deviceName)
                            intent.putExtra("productKey", device?.productKey)
                            // The index extra is this card's loop index i, captured separately for
                            // each card.
                            intent.putExtra("index", i)
                            startActivity(intent)
                        }
                    }
                    return
                }
            }
        }
    }

    override fun onHandleDevAttr(item: DeviceAttrBeanItem) {
        super.onHandleDevAttr(item)
        // Only the key's final character is read. For example, "voltageValue2" gives "2", so only
        // cards 0 to 9 can be addressed.
        val index = item.deviceAttrKey[item.deviceAttrKey.length - 1].toString()
        //必须确保是0-9，不然index小于llContent的子项长度时会出错
        if (TextUtils.isDigitsOnly(index)) {
            // If the card at this position has not been built yet, the update is skipped.
            if (index.toInt() < llContent.childCount) {
                refreshUI(llContent[index.toInt()], item)
            }
        }

    }

    /**
     * The when block applies the first branch whose substring appears in the key, so branch order
     * decides the match. A null value is shown as "--" followed by the unit, for example "--V".
     */
    fun refreshUI(layout: View, item: DeviceAttrBeanItem) {
        LogUtils.d("ElectricBoxAct", "refreshUI: ${item.deviceAttrKey}")
        when {
            item.deviceAttrKey.contains("temperatureValue") -> {
                layout.findViewById<TextView>(R.id.tv_temperature).text =
                    "${item.deviceAttrValue ?: "--"}℃"
            }
            item.deviceAttrKey.contains("voltageValue") -> {
                layout.findViewById<TextView>(R.id.tv_voltage).text =
                    "${item.deviceAttrValue ?: "--"}V"
            }
            item.deviceAttrKey.contains("dailyeleQuantity") -> {
                layout.findViewById<TextView>(R.id.tv_dailyele).text =
                    "${item.deviceAttrValue ?: "--"}kW·h"
            }
            item.deviceAttrKey.contains("powerValue") -> {
                layout.findViewById<TextView>(R.id.tv_power).text =
                    "${item.deviceAttrValue ?: "--"}W"
            }
            item.deviceAttrKey.contains("electricValue") -> {
                layout.findViewById<TextView>(R.id.tv_electric).text =
                    "${item.deviceAttrValue ?: "--"}A"
            }
            item.deviceAttrKey.contains("leakElectricity") -> {
                // Only the value "1" changes the status. Any other value leaves the current status
                // text and colour as they are.
                if (item.deviceAttrValue != null) {
                    if (item.deviceAttrValue == "1") {
                        //漏电
                        layout.findViewById<TextView>(R.id.tv_status).setTextColor(Color.parseColor("#FF4444"))
                        layout.findViewById<TextView>(R.id.tv_status).text = "漏电"
                    }
                }
            }
            item.deviceAttrKey.contains("Switch") -> {
                if (item.deviceAttrValue != null) {
                    // A "0" value sets one status text and colour, and a "1" value sets the other.
                    // Any other value leaves the status unchanged.
                    if (item.deviceAttrValue == "0") {
                        //停电
                        layout.findViewById<TextView>(R.id.tv_status).setTextColor(Color.parseColor("#9EA1B2"))
                        layout.findViewById<TextView>(R.id.tv_status).text = "停电"
                    } else if (item.deviceAttrValue == "1") {
                        //通电
                        layout.findViewById<TextView>(R.id.tv_status).setTextColor(Color.parseColor("#6DCF69"))
                        layout.findViewById<TextView>(R.id.tv_status).text = "通电"
                    }
                }
            }
            item.deviceAttrKey.contains("name") -> {
                // The visible text has a "·" prefix. The tag keeps the plain name for the card's
                // click handler.
                layout.findViewById<TextView>(R.id.tv_name).text = "·" + item.deviceAttrName
                layout.findViewById<TextView>(R.id.tv_name).tag = item.deviceAttrName
            }
        }
    }
}
