/*
 * Throttles taps on a view. When the bound Scence item has a non-empty sceneButtonId, it asks the
 * fragment to stop that scene through stopScene.
 */
package com.calterix.library.ui

import android.text.TextUtils
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.calterix.library.etx.getLastClickTime
import com.calterix.library.etx.setLastClickTime
import com.calterix.library.model.Scence
import com.chad.library.adapter.base.entity.MultiItemEntity

class AutoSenceStopClick(
        val singleClickView: View,
        val time: Long,
        val item: MultiItemEntity,
        val fragment: SubIntellectFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentClickTime = System.currentTimeMillis()
        val lastClickTime = singleClickView.getLastClickTime()
        // Ignore repeated clicks within [time] ms; checkable views always pass
        if (currentClickTime - lastClickTime > time || singleClickView is Checkable) {
            // The stamp is written even when no stop call follows, so a tap on an item with an
            // empty id still starts a new throttle window.
            singleClickView.setLastClickTime(currentClickTime)
            singleClickView as TextView
            // Null and empty ids never reach stopScene. An item that is not a Scence throws
            // ClassCastException at this cast.
            if (!TextUtils.isEmpty((item as Scence).sceneButtonId)) {
                fragment.stopScene(item.sceneButtonId)
            }
        }
    }
}
