package com.calterix.library.ui.dialog

import android.view.View
import android.widget.Checkable
import androidx.fragment.app.FragmentActivity
import com.calterix.library.etx.lastClickTime
import kotlin.jvm.internal.Ref

class DialogAttrDetailItemListener(
    private val singleClick: View,
    private val time: Long,
    private val context: FragmentActivity,
    private val attrName: String,
    private val itemList: MutableList<Any>?,
    private val index: Int,
    private val itemData: Ref.ObjectRef<Any?>,
    private val itemTitle: Ref.ObjectRef<String?>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentClickTime = System.currentTimeMillis()
        // Opens the attribute picker only on an accepted click and dismisses nothing; the picked
        // the chosen entry and its text go to itemData and itemTitle.
        if (currentClickTime - singleClick.lastClickTime > time || singleClick is Checkable) {
            singleClick.lastClickTime = currentClickTime
            // The fifth parameter keeps its default value
            BottomSheetDialogs
                .deviceAttrEnum(
                    context,
                    attrName,
                    itemList,
                    index
                ) { data, _ ->
                    itemData.element = data
                    itemTitle.element = data.wheelText
                }
        }
    }
}
