/*
 * Debounced listener that opens the delay-time picker sheet, starting from delayTime, and hands it
 * a DelayTimeCallback built on the caller's text view and time holders.
 */
package com.calterix.library.ui.dialog

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.calterix.library.etx.getLastClickTime
import com.calterix.library.etx.setLastClickTime
import kotlin.jvm.internal.Ref

@Suppress("UNCHECKED_CAST")
class DialogService2DelayListener(private val clickView: View, private val interval: Long, private val context: FragmentActivity, private val delayTime: Float, private val delayTimeView: Ref.ObjectRef<TextView?>, private val timeValue: Ref.FloatRef) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentClickTime= System.currentTimeMillis()
        // Ignore repeated clicks within the interval; checkable views always pass.
        if (currentClickTime- clickView.getLastClickTime()>interval||clickView is Checkable){
            clickView.setLastClickTime(currentClickTime)
            // delayTime is the Float fixed at construction, not timeValue, so each opening starts
            // from that value. The cast changes only the holder's erased generic type; the same
            // holder object is passed.
            BottomSheetDialogs.delayTimeDialog(context, delayTime = delayTime,DelayTimeCallback(delayTimeView as Ref.ObjectRef<TextView>,timeValue))
        }
    }
}
