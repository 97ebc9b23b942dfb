/*
 * Shows each floor string in the item's text with 楼 appended, so "3" displays as "3楼".
 */
package com.lorrero.app.ui.room

import android.content.Context
import com.lorrero.app.ui.home.stuff.adapter.BasePwAdapter

class FloorAdapter(c: Context) : BasePwAdapter<String>(c) {
    override fun onDataBind(vh: Vh, itemData: String) {
        vh.tv.text = "${itemData}楼"
    }
}
