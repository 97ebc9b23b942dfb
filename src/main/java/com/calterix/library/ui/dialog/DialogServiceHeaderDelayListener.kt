/*
 * Debounced listener that opens the delay-time picker sheet starting at the fixed delayTime and
 * wires in a DialogServiceDelayTimeSelect.
 */
package com.calterix.library.ui.dialog

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.calterix.library.etx.getLastClickTime
import com.calterix.library.etx.setLastClickTime
import kotlin.jvm.internal.Ref

/**
 * Same delay-time picker as DialogService2DelayListener but with DialogServiceDelayTimeSelect. The
 * refs, not their values, are handed over.
 */
@Suppress("UNCHECKED_CAST")
class DialogServiceHeaderDelayListener(private val clickView: View,
                                       private val interval: Long,
                                       private val context: FragmentActivity,
                                       private val delayTime: Float,
                                       private val delayTimeView: Ref.ObjectRef<TextView?>,
                                       private val timeValue: Ref.FloatRef) : View.OnClickListener {
    /**
     * The argument v is ignored and the timestamp is kept on clickView, so every view using this
     * listener shares clickView's debounce window.
     */
    override fun onClick(v: View?) {
        val currentClickTime= System.currentTimeMillis()
        // Ignore repeated clicks within the interval; checkable views always pass.
        if (currentClickTime- clickView.getLastClickTime()>interval||clickView is Checkable){
            clickView.setLastClickTime(currentClickTime)
            BottomSheetDialogs.delayTimeDialog(context, delayTime = delayTime,DialogServiceDelayTimeSelect(delayTimeView as Ref.ObjectRef<TextView>,timeValue))
        }
    }
}
