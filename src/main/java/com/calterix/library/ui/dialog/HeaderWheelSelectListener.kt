/*
 * Wheel callback for a header enum row. When a DataSpec is selected, it sets the header subtitle
 * and stores the value under the header identifier in the shared map. It then swaps the adapter's
 * rows to etx0 or etx1 according to the selection's ext.
 */
package com.calterix.library.ui.dialog

import android.view.View
import android.widget.TextView

import com.calterix.library.R
import com.calterix.library.model.DataSpec
import com.calterix.library.model.InputParam
import com.zyyoona7.wheel.IWheelEntity

/**
 * 头枚举 选择监听
 */
internal class HeaderWheelSelectListener(
        private val headerView: View,
        var ext: String,
        private val hashMap: HashMap<String, String>,
        private val header: InputParam,
        private val quickAdapter: DialogService1QuickAdapter,
        private val etx0: List<InputParam>,
        private val etx1: List<InputParam>
) : (IWheelEntity, Int) -> Unit {

    override fun invoke(ds: IWheelEntity, index: Int) {
        if (ds is DataSpec) {
            headerView.findViewById<TextView>(R.id.tv_item_subtitle).text = ds.name
            ext = ds.ext
            hashMap[header.identifier] = ds.value.toString()
            // The public ext keeps the last ext; any other ext value leaves the list unchanged.
            if (ext == "0") {
                quickAdapter.setList(etx0)
            } else if (ext == "1") {
                quickAdapter.setList(etx1)
            }
        }
    }

}
