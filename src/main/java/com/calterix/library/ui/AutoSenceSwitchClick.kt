/*
 * Throttles taps on a switch. For a Scence with a non-empty id, it asks the fragment to change
 * that item's status through autoChangeStatus. The callback then relabels the status text from the
 * switch's checked state. It reads both views from Ref.ObjectRef boxes, so it uses the views held
 * when the callback runs.
 */
package com.calterix.library.ui

import android.text.TextUtils
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.calterix.library.etx.getLastClickTime
import com.calterix.library.etx.setLastClickTime
import com.calterix.library.model.Scence
import com.chad.library.adapter.base.entity.MultiItemEntity
import kotlin.jvm.internal.Ref

class AutoSenceSwitchClick(
        val singleClickView: View,
        val time: Long,
        val item: MultiItemEntity,
        val fragment: SubIntellectFragment,
        val tvSwitch: Ref.ObjectRef<TextView>,
        val autoSwitch: Ref.ObjectRef<SwitchCompat>
) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentClickTime = System.currentTimeMillis()
        val lastClickTime = singleClickView.getLastClickTime()
        // Ignore repeated clicks within [time] ms; checkable views always pass
        if (currentClickTime - lastClickTime > time || singleClickView is Checkable) {
            singleClickView.setLastClickTime(currentClickTime)
            singleClickView as SwitchCompat
            if (!TextUtils.isEmpty((item as Scence).id)) {
                fragment.autoChangeStatus(item.id) {
                    // The label follows autoSwitch's checked state at the moment the callback
                    // runs: checked gives 启用 and unchecked gives 未启用.
                    tvSwitch.element.text = if (autoSwitch.element.isChecked) "启用" else "未启用"
                }
            }
        }
    }
}
