/*
 * Click listener that, once the debounce check passes, opens the enumeration bottom sheet for
 * whichever header parameter the shared holder contains at that moment. Every input except
 * clickView, interval and context is a Kotlin Ref holder, so values are read at click time. The
 * DialogService1Callback is built on those same holders rather than on copies of their contents.
 */
package com.calterix.library.ui.dialog

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.calterix.library.etx.getLastClickTime
import com.calterix.library.etx.setLastClickTime
import com.calterix.library.model.DataSpec
import com.calterix.library.model.InputParam
import kotlin.jvm.internal.Ref

class BottomSheetDialogs24(private val clickView: View,
                           private val interval: Long,
                           private val header: Ref.ObjectRef<InputParam<DataSpec>?>,
                           private val context: FragmentActivity,
                           private val hValue: Ref.IntRef,
                           private val headerView: Ref.ObjectRef<TextView>,
                           private val ext: Ref.ObjectRef<ConstraintLayout>,
                           private val hashMap: Ref.ObjectRef<HashMap<String, String>>,
                           private val quickAdapter: Ref.ObjectRef<QuickAdapter<StatusList>>,
                           private val etx: Ref.ObjectRef<ExtensionScene>,
                           private val etx1: Ref.ObjectRef<ExtensionScene>) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentClickTime= System.currentTimeMillis()
        // Ignore repeated clicks within the interval; checkable views always pass.
        if (currentClickTime- clickView.getLastClickTime()>interval||clickView is Checkable){
            // The timestamp is saved before the null check, so a click that finds no header still
            // restarts the interval.
            clickView.setLastClickTime(currentClickTime)
            val it = header.element ?: return
            // hValue is read now, so deviceAttrEnum receives whatever value was last stored in it
            // since construction.
            BottomSheetDialogs.deviceAttrEnum(context , it.name, it.dataSpecsList, hValue.element, callback = DialogService1Callback(headerView,ext,hashMap,header,quickAdapter,etx,etx1))
        }
    }
}
