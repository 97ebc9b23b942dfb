/*
 * Binds each InputParam to a settings row whose subtitle shows its current value and whose click
 * opens a bottom-sheet picker. Binding writes the shown value into the shared map under the
 * parameter identifier, and every picker callback overwrites that entry and the subtitle together.
 * A non-empty dataSpecsList opens an enum sheet preselected at the matching entry. dataSpecs opens
 * either a text dialog or a list of values stepped from min to max.
 */
package com.calterix.library.ui.dialog

import android.text.TextUtils
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.calterix.library.R
import com.calterix.library.etx.format2Num
import com.calterix.library.etx.lastClickTime
import com.calterix.library.etx.toDelay
import com.calterix.library.model.DataSpec
import com.calterix.library.model.InputParam
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlin.jvm.internal.Ref

/**
 * hashMap arrives in a Ref holder so the caller can read the collected values after rows are bound
 * and edited.
 */
class DialogService1QuickAdapter(private val hashMap: Ref.ObjectRef<HashMap<String, String>>,
                                 private val activity: FragmentActivity,
                                 layoutResId: Int) :
    BaseQuickAdapter<InputParam, BaseViewHolder>(layoutResId) {

    init {
        // Tells RecyclerView that an item's id stays fixed across data changes.
        setHasStableIds(true)
    }

    override fun convert(holder: BaseViewHolder, item: InputParam) {
        holder.getView<TextView>(R.id.tv_item_title).text = item.name

        // Hides the divider on the last row only.
        holder.getView<View>(R.id.view_bottom).visibility =
            if (holder.adapterPosition == data.size - 1) View.GONE else View.VISIBLE

        val subtitleView = holder.getView<TextView>(R.id.tv_item_subtitle).apply {
            visibility = View.VISIBLE
        }

        var defaultValue = item.value

        val dataSpecs = item.dataSpecs

        // An empty value falls back: text parameters show nothing, others use
        // dataSpecs.defaultValue, or min when that is empty too; e.g. value "" with defaultValue
        // "" and min "16" shows 16.
        if(dataSpecs!=null && TextUtils.isEmpty(defaultValue)) {
            if(item.dataType.equals("text",true)){
                defaultValue = ""
            }else if(TextUtils.isEmpty(dataSpecs.defaultValue)){
                defaultValue = dataSpecs.min
            }else{
                defaultValue = dataSpecs.defaultValue
            }
        }
        subtitleView.text = defaultValue

        // Records the shown value even if the row is never clicked; enum parameters overwrite it
        // below.
        hashMap.element[item.identifier] = defaultValue

        var index = -1
        val dataSpecsList = item.dataSpecsList
        if (dataSpecsList != null) {
            if (dataSpecsList.size > 0) {
                // With no value, the first entry's defaultValue is used; the picker callback
                // rewrites that field on every entry, so a rebound row shows the last choice.
                var value = if(TextUtils.isEmpty(item.value)){
                        dataSpecsList[0].defaultValue
                }else{
                    item.value.toDelay.toInt()
                }
                hashMap.element[item.identifier] = value.toString()
                // If several entries match, the last one wins; with no match, index stays -1 and
                // the subtitle keeps the text set above.
                for (ds in dataSpecsList.withIndex()) {
                    if (ds.value.value == value) {
                        subtitleView.text = ds.value.name
                        index = ds.index
                    }
                }
            }
        }
        val itemView = holder.itemView
        itemView.setOnClickListener {
            // ignore repeated clicks within 800 ms
            val currentTimeMillis = System.currentTimeMillis()
            // Checkable views skip the 800 ms check, so every tap on them is handled.
            if (currentTimeMillis - itemView.lastClickTime > 800L || itemView is Checkable) {
                itemView.lastClickTime = currentTimeMillis
                val finalIndex = index
                if (dataSpecsList != null && dataSpecsList.size > 0) {
                    // Preselects the matched index, or falls back to the item's value converted
                    // through toDelay when binding found no match.
                    BottomSheetDialogs.deviceAttrEnum(
                        activity,
                        item.name,
                        dataSpecsList,
                        if (finalIndex >= 0) finalIndex else item.value.toDelay.toInt()
                    ) { ds, _ ->
                        if (ds is DataSpec) {
                            subtitleView.text = ds.name
                            hashMap.element[item.identifier] = ds.value.toString()
                            for (i in dataSpecsList) {
                                // Storing the choice on every entry lets the next bind pick it up
                                // through dataSpecsList[0].
                                i.defaultValue = ds.value
                            }
                        }
                    }
                }
                // This branch is checked separately from the enum branch above, so a parameter
                // with both opens both pickers.
                if (dataSpecs != null) {
                    if (dataSpecs.dataType.equals("text", true)) {
                        BottomSheetDialogs.dialogText(
                            activity,
                            "设置文本内容", ""
                        ) {
                            subtitleView.text = it
                            hashMap.element[item.identifier] = it
                        }
                    } else {
                        // selectable values from min to max by step
                        val size = (dataSpecs.max.toDouble() - dataSpecs.min.toDouble()) / dataSpecs.step.toDouble()
                        // size counts steps: min 0, max 10, step 2 gives 5.0, so i runs over 0..5
                        // and yields six values from 0 to 10; a fractional size is truncated.
                        val list = ArrayList<String>()
                        for (i in 0..size.toInt()) {
                            if(dataSpecs.dataType.equals("int",true)){
                                // Int parameters cut the step to a whole number before
                                // multiplying, so a step of 2.5 counts as 2.
                                list.add((dataSpecs.step.toDouble().toInt() * i + dataSpecs.min.toInt()).toString())
                            }else {
                                // Other numeric types keep the fractional step and format each
                                // value with format2Num.
                                list.add(
                                    (i * dataSpecs.step.toDouble() + dataSpecs.min.toDouble()).format2Num()
                                )
                            }
                        }
                        BottomSheetDialogs.deviceAttrList(activity, item.name, list) {
                            subtitleView.text = it
                            hashMap.element[item.identifier] = it
                        }
                    }
                }
            }
        }
    }
}
