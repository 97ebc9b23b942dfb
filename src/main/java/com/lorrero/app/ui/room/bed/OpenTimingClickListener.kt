/*
 * Opens TimingActivity from the timing item after the usual click throttle, passing the activity's
 * virtualHot value as the "virtual" extra.
 */
package com.lorrero.app.ui.room.bed

import android.content.Intent
import android.view.View
import android.widget.Checkable
import cn.calterix.base.ext.lastClickTime
import com.lorrero.app.ui.widget.ItemButton

/**
 * 跳转到定时的事件监听
 */
class OpenTimingClickListener(
    private val clickedView: View,
    private val time: Long,
    private val activity: BedV3Activity
) : View.OnClickListener {

    override fun onClick(v: View) {
        /**
         * 本次点击时间
         */
        val currentTime = System.currentTimeMillis()

        /**
         * 两次点击事件间隔大于监听设置间隔时间
         */
        val conditionOne = currentTime - clickedView.lastClickTime > time

        /**
         * 是否为 Checkable 控件
         */
        val conditionTwo = Checkable::class.java.isAssignableFrom(clickedView.javaClass)

        if (conditionOne || conditionTwo) {
            clickedView.lastClickTime = currentTime
            // clickedView must be an ItemButton; the cast runs before the Intent is built, so any
            // other view type throws ClassCastException and nothing starts.
            with(clickedView as ItemButton) {
                val intent = Intent(activity, TimingActivity::class.java)
                intent.putExtra("virtual", activity.virtualHot)
                activity.startActivity(intent)
            }
        }

    }
}
