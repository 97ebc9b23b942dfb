/*
 * Click listener for a scene attribute row. It debounces taps and routes each one by the row's
 * dataType to a SenceCreateActivity handler or to a tip snackbar. The last click time is kept in
 * thisSingleClick.lastClickTime rather than in the listener.
 */
package com.calterix.library.ui

import android.view.View
import android.widget.Checkable

import cn.calterix.base.utils.SnackbarExtUtils

import com.calterix.library.etx.lastClickTime
import com.calterix.library.model.ItemData

class SenceAttrAdapterClickListener constructor(
    private val thisSingleClick: View,
    private val time: Long,
    private val itemInlined: ItemData,
    private val activity: SenceCreateActivity
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val currentClickTime = System.currentTimeMillis()
        //距上次点击超过 time 毫秒，或者是 Checkable 控件时才响应
        val diff = currentClickTime - thisSingleClick.lastClickTime

        // Example: with time 500, a click 300 ms after the last one is dropped. Checkable views
        // always pass, so toggles are never swallowed.
        if (diff > time || thisSingleClick is Checkable) {
            thisSingleClick.lastClickTime = currentClickTime
            when (this.itemInlined.dataType) {
                1, 4 -> {
                    activity.triggerAttr(this.itemInlined)
                }
                2 -> {
                    activity.triggerTime(this.itemInlined)
                }
                3 -> {
                    SnackbarExtUtils.showTipView("此选项为事件，没有更多选择")
                }
                6 -> {
                    activity.actionAttr(
                        this.itemInlined.title, this.itemInlined
                    )
                }
                8 -> {
                    activity.loadDeviceService(this.itemInlined)
                }
                //未知条件类型
                else -> {
                }
            }

        }
    }
}
