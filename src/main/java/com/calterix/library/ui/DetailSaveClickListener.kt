/*
 * Debounces clicks on the held view and, on an accepted click, asks the activity to save the scene
 * through editAndSave.
 */
package com.calterix.library.ui

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.calterix.library.etx.lastClickTime

class DetailSaveClickListener(private val thisSingleClick: View, private val time: Long, private val activity: SenceDetailActivity) : View.OnClickListener
{
    override fun onClick(v: View)
    {
        val currentTime = System.currentTimeMillis()
        if (currentTime - thisSingleClick.lastClickTime >time || thisSingleClick is Checkable) {
            // Only accepted clicks move the mark, so ignored taps don't extend the wait.
            thisSingleClick.lastClickTime= currentTime
            (thisSingleClick as TextView).run {
                //保存场景
                activity.editAndSave()
            }
        }
    }
}
