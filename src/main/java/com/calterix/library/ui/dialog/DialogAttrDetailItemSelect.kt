/*
 * Stores a chosen wheel entry in a shared nullable holder and shows that entry's wheel text in the
 * TextView from its holder.
 */
package com.calterix.library.ui.dialog

import android.widget.TextView
import com.zyyoona7.wheel.IWheelEntity
import kotlin.jvm.internal.Ref

class DialogAttrDetailItemSelect(
    private val data: Ref.ObjectRef<IWheelEntity?>,
    private val tv: Ref.ObjectRef<TextView>
) : (IWheelEntity, Int) -> Unit {
    override fun invoke(item: IWheelEntity, position: Int) {
        data.element = item
        tv.element.text = item.wheelText
    }
}
