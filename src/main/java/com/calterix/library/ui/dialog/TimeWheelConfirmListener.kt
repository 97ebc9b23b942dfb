/*
 * Confirms a minute, second and tenth-of-second wheel dialog. On an accepted click it closes the
 * dialog, reads the three wheels from their holders, and turns their positions into a total in
 * seconds plus a display string. It then passes both to the callback.
 */
package com.calterix.library.ui.dialog

import android.view.View
import android.widget.Checkable
import com.afollestad.materialdialogs.MaterialDialog
import com.calterix.library.etx.lastClickTime
import com.zyyoona7.wheel.WheelView
import kotlin.jvm.internal.Ref

class TimeWheelConfirmListener(
    private val target: View,
    private val time: Long,
    private val dialog: MaterialDialog,
    private val vMinute: Ref.ObjectRef<WheelView<*>>,
    private val vSecond: Ref.ObjectRef<WheelView<*>>,
    private val vMs: Ref.ObjectRef<WheelView<*>>,
    private val block: (tv: String, result: Float) -> Unit
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - target.lastClickTime > time || target is Checkable) {
            target.lastClickTime = currentTimeMillis
            dialog.dismiss()
            // Each wheel position is used as its value. Example: positions 2, 5 and 3 give 2 * 60
            // + 5 + 3 / 10 = 125.3 seconds.
            val result =
                vMinute.element.selectedItemPosition * 60 +
                    vSecond.element.selectedItemPosition +
                    vMs.element.selectedItemPosition / 10F
            val tv = StringBuilder()
                .apply {
                    // The minute part is left out when it is zero. Positions 0, 5 and 3 give only
                    // "5.3" followed by the seconds suffix.
                    if (vMinute.element.selectedItemPosition > 0) {
                        this.append("${vMinute.element.selectedItemPosition}分")
                    }
                    this.append(
                        "${vSecond.element.selectedItemPosition + vMs.element.selectedItemPosition / 10F}秒"
                    )
                }
                .let { if (result > 0) it.toString() else "不延时" }
            block.invoke(tv, result)
        }
    }
}
