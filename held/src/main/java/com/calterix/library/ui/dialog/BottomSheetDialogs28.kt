/*
 * Click listener that, once debounced, opens the enumeration bottom sheet for the header currently
 * in the shared holder and attaches a DialogService2Callback built on the caller's holders and a
 * list fixed at construction.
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

class BottomSheetDialogs28(private val clickView: View,
                           private val interval: Long,
                           private val header: Ref.ObjectRef<InputParam<DataSpec>?>,
                           private val context: FragmentActivity,
                           private val hIndex: Ref.IntRef,
                           private val headerView: Ref.ObjectRef<TextView>,
                           private val ext: Ref.ObjectRef<ConstraintLayout>,
                           private val hashMap: Ref.ObjectRef<HashMap<String, String>>,
                           private val list: List<*>,
                           private val quickAdapter: Ref.ObjectRef<QuickAdapter<StatusList>>,
                           private val etx1: Ref.ObjectRef<ExtensionScene>) : View.OnClickListener {
    /**
     * Example with interval 500: a last click at 1000 and now 1400 give a gap of 400, so nothing
     * happens; at 1600 the gap is 600 and the sheet opens. A gap of exactly 500 is also dropped
     * because the test is strict.
     */
    override fun onClick(v: View?) {
        val currentClickTime= System.currentTimeMillis()
        // Ignore repeated clicks within the interval; checkable views always pass.
        if (currentClickTime- clickView.getLastClickTime()>interval||clickView is Checkable){
            clickView.setLastClickTime(currentClickTime)
            val it = header.element ?: return
            // hIndex is passed twice, its current value to the sheet and the holder itself to the
            // callback, so a value later stored there is what the next click opens with.
            BottomSheetDialogs.deviceAttrEnum(context , it.name, it.dataSpecsList, hIndex.element, callback = DialogService2Callback(headerView,ext,hIndex,hashMap,list,quickAdapter,etx1))
        }
    }
}
