/*
 * Fills an ItemListView with a device's header details once the model's actionData delivers a
 * DeviceDetailBean under the action "data". The rows are a nickname row that opens SetNameAct,
 * four read-only rows, and a switch row for adding the device to the home page. The switch row
 * calls onEditCommonUseList. That method rewrites several fields of the model's device, sends it
 * through editCommonUseDevice, and sets the switch when a reply is emitted. mModel is assigned
 * from Vm in onViewCreated, before the observer and the click handlers read it.
 */
package com.lorrero.app.ui.more

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import cn.calterix.base.data.model.CommonUseParam
import cn.calterix.base.data.model.room.DeviceDetailBean
import cn.calterix.base.ext.Vm
import com.lorrero.app.R
import com.lorrero.app.ui.room.device.magnetdoor.SetNameAct
import com.lorrero.app.ui.widget.Item
import com.lorrero.app.ui.widget.ItemListView

class HeaderFragment : Fragment() {

    var mModel: MoreModel? = null
    companion object {
        fun newInstance(): HeaderFragment {
            // The arguments bundle stays empty, and nothing in this class reads from it.
            val args = Bundle()

            val fragment = HeaderFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_item_list, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mModel = Vm(MoreModel::class.java)
        // The !! throws if mModel or its actionData is null. Each "data" action builds six new
        // rows and passes them to addItemList again.
        mModel?.actionData!!.observe(viewLifecycleOwner) {
            when(it.action) {
                "data" -> {
                    if (it.data is DeviceDetailBean) {
                        val data = it.data
                        val items = arrayListOf<Item>().apply {
                            // The nickname click casts the context to Activity and takes mModel's
                            // device with !!, so it throws if that device is null when the row is
                            // clicked.
                            add(
                                Item(
                                    "head",
                                    "设备昵称",
                                    data.name,
                                    isBotton = true,
                                    onClick = { ctx, _ ->
                                        SetNameAct.startAct(ctx as Activity, 0, mModel?.device!!)
                                    }
                                )
                            )
                            add(
                                Item(
                                    "head",
                                    "设备序列号",
                                    data.deviceName
                                )
                            )
                            add(
                                Item(
                                    "head",
                                    "产品名称",
                                    data.productName
                                )
                            )
                            // productTypeName can be null and falls back to an empty string. The
                            // other rows pass their values unchanged.
                            add(
                                Item(
                                    "head",
                                    "产品型号",
                                    data.productTypeName ?: ""
                                )
                            )
                            add(
                                Item(
                                    "head",
                                    "产品分类",
                                    data.productGroupName
                                )
                            )
                            // The switch starts on only when commonlyDevice is exactly "Y". Its
                            // click finds R.id.item_switch inside the view given as the second
                            // click argument and passes it to onEditCommonUseList.
                            add(
                                Item(
                                    "head",
                                    "添加到首页",
                                    "",
                                    isSwitch = true,
                                    switchCompat = data.commonlyDevice == "Y",
                                    isLine = false,
                                    onClick = { _, obj ->
                                        onEditCommonUseList(obj.findViewById(R.id.item_switch))
                                    }
                                )
                            )
                        }
                        view.findViewById<ItemListView>(R.id.itemListView).addItemList(items)
                    }
                }
                else -> {

                }
            }
        }
    }

    fun onEditCommonUseList(scBtn: SwitchCompat) {
        // The switch's checked state at click time becomes the requested value: checked sends "Y"
        // and unchecked sends "N".
        val nextType = if (scBtn.isChecked) {
            "Y"
        } else "N"

        // If mModel or its device is null, nothing is sent and the switch keeps its state.
        mModel?.device?.apply {
            // Empty strings in these six fields are turned into null before sending. For example,
            // a dataType of "" goes out as null, while a non-empty value is kept.
            deviceManageVoList =
                if (TextUtils.isEmpty(deviceManageVoList)) null else deviceManageVoList
            dataType = if (TextUtils.isEmpty(dataType)) null else dataType
            deviceAttrKey =
                if (TextUtils.isEmpty(deviceAttrKey)) null else deviceAttrKey
            deviceAttrList =
                if (TextUtils.isEmpty(deviceAttrList)) null else deviceAttrList
            deviceAttrValue =
                if (TextUtils.isEmpty(deviceAttrValue)) null else deviceAttrValue
            deviceNames =
                if (TextUtils.isEmpty(deviceNames)) null else deviceNames
            deviceOldAttrList =
                if (TextUtils.isEmpty(deviceOldAttrList)) null else deviceOldAttrList
            // The model's device object is changed in place. These values stay on it whether or
            // not the request succeeds.
            commonlyDevice = nextType
            sortNum = 1
            // The request list holds only this one device, with sortNum set to 1.
            mModel?.editCommonUseDevice(CommonUseParam(mutableListOf(this)))
                ?.observe(viewLifecycleOwner) {
                    // Any emitted value, whatever its content, sets the switch to match nextType.
                    // Each call adds another observer on the returned result.
                    scBtn.isChecked = nextType == "Y"
                }
        }
    }
}
