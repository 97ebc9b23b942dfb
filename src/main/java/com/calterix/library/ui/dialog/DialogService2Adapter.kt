/*
 * Binds each InputParam row of a dialog list: it shows the item name and its current or default
 * value, and records that value in a map held by a Ref shared with the click listener. Rows with a
 * dataSpecsList show the name of the option whose value matches, and keep its index for the
 * listener. Each row's listener gets the same Refs, so a later pick updates both the subtitle and
 * the map entry for that identifier.
 */
package com.calterix.library.ui.dialog

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.calterix.library.R
import com.calterix.library.etx.toDelay
import com.calterix.library.model.InputParam
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.util.HashMap

import kotlin.jvm.internal.Ref

@Suppress("UNCHECKED_CAST")
class DialogService2Adapter(
    private val hashMap: Ref.ObjectRef<HashMap<String, String?>?>,
    private val activity: FragmentActivity,
    layoutResId: Int
) : BaseQuickAdapter<InputParam, BaseViewHolder>(layoutResId, null) {

    init {
        setHasStableIds(true)
    }

    override fun convert(holder: BaseViewHolder, item: InputParam) {
        // 标题
        holder.getView<TextView>(R.id.tv_item_title).text = item.name
        val bottomView: View = holder.getView(R.id.view_bottom)
        // view_bottom is hidden only on the final position, e.g. row 4 of a 5-item list.
        bottomView.visibility = if (holder.adapterPosition == data.size - 1) View.GONE else View.VISIBLE
        val subtitleView = Ref.ObjectRef<TextView?>()
        subtitleView.element = holder.getView(R.id.tv_item_subtitle)
        subtitleView.element?.visibility = View.VISIBLE
        // 显示当前已有的值
        var text: String? = item.value
        val dataSpecs = item.dataSpecs
        if (dataSpecs != null && TextUtils.isEmpty(text)) {
            // An empty value on a "text" item becomes "", while other types fall back to
            // defaultValue, or to min when defaultValue is empty.
            text = if (item.dataType.equals("text", ignoreCase = true)) {
                ""
            } else {
                if (TextUtils.isEmpty(dataSpecs.defaultValue)) dataSpecs.min else dataSpecs.defaultValue
            }
        }
        subtitleView.element?.text = text
        hashMap.element!!.put(item.identifier, text)

        // 时间选项
        val selectedIndex = Ref.IntRef()
        selectedIndex.element = -1
        val dataSpecsList = item.dataSpecsList
        // For option lists, the map entry set above is replaced by the numeric value. With value
        // "" and a first defaultValue of 2, the map gets "2".
        if (dataSpecsList != null && dataSpecsList.size > 0) {
            val defVal: Int = if (TextUtils.isEmpty(item.value)) {
                dataSpecsList[0].defaultValue
            } else {
                item.value.toDelay.toInt()
            }
            hashMap.element!!.put(item.identifier, defVal.toString())
            // If no option value matches, selectedIndex stays -1 and the subtitle keeps the text
            // set earlier.
            for ((index, dataSpecs) in dataSpecsList.withIndex()) {
                if (dataSpecs.value == defVal) {
                    subtitleView.element?.text = dataSpecs.name
                    selectedIndex.element = index
                }
            }
        }
        // The casts drop nullability only to match the listener's parameter types. The Refs still
        // point at the same objects.
        holder.itemView.setOnClickListener(DialogService2ClickListener(holder.itemView , 800, item, activity, selectedIndex, subtitleView as Ref.ObjectRef<TextView>, hashMap as Ref.ObjectRef<HashMap<String, String>>))
    }
}
