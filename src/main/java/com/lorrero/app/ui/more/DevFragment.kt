/*
 * Base fragment that opens a password dialog once the user lifts a finger six times within two
 * seconds, and calls onDev when the entered text matches a fixed string. The hosting activity must
 * hand its touch events to dispatchTouchEvent, because the fragment counts taps only from the
 * events it is given. Subclasses supply onDev.
 */
package com.lorrero.app.ui.more

import android.os.SystemClock
import android.view.MotionEvent
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.utils.SnackbarExtUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.lorrero.app.R

abstract class DevFragment : Fragment(),OnEvent {
    /**
     * Uptimes of the last six ACTION_UP events, oldest first. The array length sets how many taps
     * are needed.
     */
    private var mHits = LongArray(6)
    /**
     * An all-zero array that is copied over mHits after a trigger, so the next unlock needs six
     * fresh taps.
     */
    private var temp = longArrayOf(0,0,0,0,0,0)
    private var count = 6
    /**
     * Window in milliseconds within which all six taps must fall.
     */
    private var duration = 2000

    /**
     * Each ACTION_UP shifts the history left and appends the current uptime. For example, ups at
     * 10000, 10300, 10600, 10900, 11200 and 11500 ms leave mHits[0] = 10000, which is at least
     * 11500 − 2000, so the dialog opens.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?) {
        if (ev?.action == MotionEvent.ACTION_UP){
            System.arraycopy(mHits,1,mHits,0,mHits.size-1)
            mHits[mHits.size - 1] = SystemClock.uptimeMillis()
            if (mHits[0] >= SystemClock.uptimeMillis() - duration){//按照多少次和指定时间来计算是否触发事件
                // Reset, so the taps already counted cannot set off the dialog again on a seventh
                // tap.
                System.arraycopy(temp,0,mHits,0,temp.size)
                onDialog()
            }
        }
    }

    /**
     * Builds the dialog from dialog_very_password. Tapping outside does not close it; only its
     * cancel or confirm button does.
     */
    open fun onDialog(){
        val dialog = MaterialDialog(requireContext()).apply {
            dialogBehavior.setBackgroundColor(view, 0, 0f)
            customView(
                R.layout.dialog_very_password,
                scrollable = true,
                noVerticalPadding = true,
                horizontalPadding = false,
                dialogWrapContent = true
            )
            cancelOnTouchOutside(false)
        }
        val et_password = dialog.getCustomView().findViewById<EditText>(R.id.et_password)
        val tvCancel = dialog.getCustomView().findViewById<TextView>(R.id.tv_cancel)
        // ignore repeated clicks within 800 ms
        tvCancel.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // The Checkable test lets checkable views skip the 800 ms guard.
            if (currentTimeMillis - tvCancel.lastClickTime > 800L || tvCancel is Checkable) {
                tvCancel.lastClickTime = currentTimeMillis
                dialog.dismiss()
            }
        }
        val tvEnsure = dialog.getCustomView().findViewById<TextView>(R.id.tv_ensure)
        tvEnsure.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - tvEnsure.lastClickTime > 800L || tvEnsure is Checkable) {
                tvEnsure.lastClickTime = currentTimeMillis
                // The input is trimmed before comparison, so leading or trailing spaces still
                // match.
                val equalsPwd = et_password.text.toString().trim() == "BSPH000"

                if (equalsPwd){
                    onDev()
                }else SnackbarExtUtils.showTipView("密码错误，请重新输入")

                // The dialog closes after either outcome, so a wrong entry needs another six taps
                // to retry.
                dialog.dismiss()
            }
        }
        dialog.show()
    }

    abstract fun onDev()
}
