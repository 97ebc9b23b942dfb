/*
 * Routes a click on a scene row, by the item's dataType, to the activity's handler for that kind
 * of row. Clicks arriving within time milliseconds of the last accepted click on the same view are
 * dropped, unless that view is Checkable. Each accepted click stores its timestamp as the view's
 * lastClickTime.
 */
package com.calterix.library.ui

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import cn.calterix.base.utils.SnackbarExtUtils
import com.calterix.library.etx.lastClickTime
import com.calterix.library.model.ItemData
import kotlin.jvm.internal.Ref

class SenceAttrAdaterConvertClick(
    private val target: View,
    private val time: Long,
    private val item: ItemData,
    private val activity: SenceDetailActivity,
    private val tvdelayView: Ref.ObjectRef<TextView>
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        // For example, with time 500, a click 300 ms after the last accepted one is ignored.
        if (currentTime - target.lastClickTime > time || target is Checkable) {
            target.lastClickTime = currentTime
            // Dispatch by the item's data type
            when (item.dataType) {
                // Types 1 and 4 share the attribute editor. Type 2 opens the time editor, 6 opens
                // actionAttr with the title, and 8 loads device services. Types 3, 7 and 9 only
                // show a tip that no further choice exists.
                1,
                4 -> {
                    activity.triggerAttr(item)
                }
                2 -> {
                    activity.triggerTime(item)
                }
                3 -> {
                    SnackbarExtUtils.showTipView("此选项为事件，没有更多选择")
                }
                6 -> {
                    activity.actionAttr(item.title,item)
                }
                7 -> {
                    SnackbarExtUtils.showTipView("此选项为关联场景，没有更多选择")
                }
                8 -> {
                    activity.loadDeviceService(item)
                }
                9 -> {
                    SnackbarExtUtils.showTipView("此选项为消息推送，没有更多选择")
                }
                else -> {
                    // Any other type hides the delay text view.
                    tvdelayView.element.visibility = View.GONE
                }
            }
        }
    }
}
