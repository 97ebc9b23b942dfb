/*
 * Starts SenceDetailActivity when its view is clicked outside the throttle window. It sends the
 * scene id, name and remark, plus the fragment's room name and id, as extras. The three scene
 * values live in Ref.ObjectRef holders and are read only inside onClick, so the intent carries
 * whatever they hold at click time.
 */
package com.calterix.library.ui

import android.content.Intent
import android.view.View
import android.widget.Checkable
import com.calterix.library.etx.getLastClickTime
import com.calterix.library.etx.setLastClickTime
import kotlin.jvm.internal.Ref

class ManualSenceDetailClick(
        val singleClickView: View,
        val time: Long,
        val fragment: SubIntellectFragment,
        val senceId: Ref.ObjectRef<String>,
        val senceName: Ref.ObjectRef<String>,
        val senceRemark: Ref.ObjectRef<String>
) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentClickTime = System.currentTimeMillis()
        val lastClickTime = singleClickView.getLastClickTime()
        // Ignore repeated clicks within [time] ms; checkable views always pass
        if (currentClickTime - lastClickTime > time || singleClickView is Checkable) {
            // The stamp is written before requireActivity. A click that throws on a detached
            // fragment therefore still opens a new throttle window.
            singleClickView.setLastClickTime(currentClickTime)
            val activity = fragment.requireActivity()
            activity.startActivity(Intent(activity, SenceDetailActivity::class.java).also {
                it.putExtra("senceId", senceId.element)
                it.putExtra("roomName", fragment.roomName)
                it.putExtra("roomId", fragment.roomId)
                it.putExtra("senceName", senceName.element)
                it.putExtra("senceRemark", senceRemark.element)
                it.putExtra("auto", 1)
            })
        }
    }
}
