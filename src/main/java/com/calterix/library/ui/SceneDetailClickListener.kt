/*
 * Debounced click handler that opens SenceDetailActivity for a scene. It passes the scene's id,
 * name and remark, and the fragment's room name and id, as extras.
 */
package com.calterix.library.ui

import android.content.Intent
import android.view.View
import android.widget.Checkable
import com.calterix.library.etx.getLastClickTime
import com.calterix.library.etx.setLastClickTime
import com.calterix.library.model.Scence

internal class SceneDetailClickListener(
    private val target: View,
    private val time: Long,
    private val fragment: SubExclusiveFragment,
    private val scene: Scence
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val nowTime = System.currentTimeMillis()
        val lastClickTime = target.getLastClickTime()
        // This is the same rule as the other listeners: more than time milliseconds since the last
        // click, or a Checkable target.
        if (nowTime - lastClickTime > time || target is Checkable) {
            target.setLastClickTime(nowTime)

            // requireActivity throws if the fragment is no longer attached when the click arrives.
            val activity = fragment.requireActivity()
            val intent = Intent(activity, SenceDetailActivity::class.java)
            intent.putExtra("senceId", scene.id)
            intent.putExtra("roomName", fragment.roomName)
            intent.putExtra("roomId", fragment.roomId)
            intent.putExtra("senceName", scene.name)
            intent.putExtra("senceRemark", scene.remark)
            // auto is fixed at 0 here. The keys, spelled "sence", must match exactly the keys the
            // detail activity reads.
            intent.putExtra("auto", 0)
            activity.startActivity(intent)
        }
    }
}
