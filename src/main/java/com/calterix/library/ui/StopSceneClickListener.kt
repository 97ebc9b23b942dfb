/*
 * Debounces clicks on a view and, once let through, asks the fragment to stop the scene's button
 * action. The last click time is stored per view through extension functions.
 */
package com.calterix.library.ui

import android.text.TextUtils
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.calterix.library.etx.getLastClickTime
import com.calterix.library.etx.setLastClickTime
import com.calterix.library.model.Scence

internal class StopSceneClickListener(
    private val target: View,
    private val time: Long,
    private val scene: Scence,
    private val fragment: SubExclusiveFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val nowTime = System.currentTimeMillis()
        val lastClickTime = target.getLastClickTime()
        // A click passes when more than time milliseconds have elapsed. With time 300 and a last
        // click at 2000, a click at 2200 is ignored. Checkable targets always pass.
        if (nowTime - lastClickTime > time || target is Checkable) {
            target.setLastClickTime(nowTime)
            (target as TextView)
            // A null or empty sceneButtonId means stopScene is never called.
            if (!TextUtils.isEmpty(scene.sceneButtonId)) {
                fragment.stopScene(scene.sceneButtonId)
            }
        }
    }
}
