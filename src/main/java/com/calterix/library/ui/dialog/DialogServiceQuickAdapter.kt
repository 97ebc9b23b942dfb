/*
 * Binds each InputParam row to a title, a subtitle and a divider, and writes the row's current
 * value into the caller's hashMap under the item identifier. At bind time the subtitle shows the
 * item value, a fallback from dataSpecs, or the name of the matching dataSpecsList entry. A click
 * opens a BottomSheetDialogs picker chosen by the item's data, and the picker callback updates the
 * subtitle and the map entry together. The TrackNum row reads the ListType entry from the same
 * map, so its picker depends on what the ListType row stored.
 */
package com.calterix.library.ui.dialog

import android.text.TextUtils
import android.view.View
import android.widget.Checkable
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import cn.calterix.base.utils.SnackbarExtUtils

import com.calterix.library.R
import com.calterix.library.etx.format2Num
import com.calterix.library.etx.getLastClickTime
import com.calterix.library.etx.getToDelay
import com.calterix.library.etx.setLastClickTime
import com.calterix.library.model.DataSpec
import com.calterix.library.model.DataSpecs
import com.calterix.library.model.InputParam
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

internal class DialogServiceQuickAdapter(
        private val hashMap: HashMap<String, String>,
        private val activity: FragmentActivity,
        private val devId: String,
        layoutRes: Int
) :
        BaseQuickAdapter<InputParam, BaseViewHolder>(layoutRes) {

    init {
        setHasStableIds(true)
    }

    /**
     *  text = ""
     *  int = max min step defaultValue
     *  decimal = 同int
     *  enum = 枚举值
     */
    override fun convert(holder: BaseViewHolder, item: InputParam) {
        holder.getView<TextView>(R.id.tv_item_title).text = item.name
        holder.getView<View>(R.id.view_bottom).visibility =
                if (holder.adapterPosition == data.size - 1) View.GONE else View.VISIBLE
        val tv = holder.getView<TextView>(R.id.tv_item_subtitle)
        tv.visibility = View.VISIBLE
        var text = item.value
        val dataSpecs: DataSpecs? = item.dataSpecs
        // The fallback applies only when dataSpecs exists and value is empty. Text types get an
        // empty string. Other types get defaultValue, or min if defaultValue is empty; with value
        // "", defaultValue "" and min "5", the row shows "5".
        if (dataSpecs != null && TextUtils.isEmpty(text)) {
            text = if ("text".equals(item.dataType, true)) {
                ""
            } else {
                if (TextUtils.isEmpty(dataSpecs.defaultValue)) dataSpecs.min else dataSpecs.defaultValue
            }
        }
        tv.text = text
        // Written on every bind, so the map matches the shown text before any click.
        hashMap[item.identifier] = text
        var listIndex = -1
        item.dataSpecsList?.let {
            if (it.size > 0) {
                val data =
                        if (TextUtils.isEmpty(item.value)) it[0].defaultValue else getToDelay(item.value).toInt()
                hashMap[item.identifier] = data.toString()

                // If several entries match, the last match sets both the label and listIndex; if
                // none match, the subtitle keeps the earlier text and listIndex stays -1.
                it.forEachIndexed { index, dataSpec ->
                    if (dataSpec.value == data) {
                        tv.text = dataSpec.name
                        listIndex = index
                    }
                }
            }
        }

        holder.itemView.setOnClickListener {
            val currentClickTime = System.currentTimeMillis()
            // A click goes through if more than 800 ms have passed since this view's recorded
            // click, or at any time for a Checkable view; a click at 1500 after one at 1000 is
            // ignored.
            if (currentClickTime - it.getLastClickTime() > 800L || it is Checkable) {
                it.setLastClickTime(currentClickTime)
                item.dataSpecsList?.let { dataSpecs ->
                    if (dataSpecs.size > 0) {
                        // The initial selection is the matched index, or else
                        // getToDelay(item.value).toInt().
                        BottomSheetDialogs.deviceAttrEnum(activity, item.name, dataSpecs,
                                if (listIndex >= 0) listIndex else getToDelay(item.value).toInt())
                        { ds, _ ->
                            if (ds is DataSpec) {
                                tv.text = ds.name
                                hashMap[item.identifier] = ds.value.toString()
                            }
                        }
                    }
                }

                // Runs after the enum block rather than instead of it, so an item with both
                // dataSpecsList and dataSpecs opens both pickers.
                item.dataSpecs?.let {
                    if ("text".equals(it.dataType, true)) {
                        BottomSheetDialogs.dialogText(activity, "设置文本内容", "") {
                            tv.text = it
                            hashMap[item.identifier] = it
                        }
                    } else {
                        if (item.identifier == "TrackNum") {
                            if (TextUtils.isEmpty(devId)) {
                                SnackbarExtUtils.showTipView("deviceId is null")
                            } else {
                                // Any index above 4 becomes 0, and 0 and 1 both select
                                // "WarnTrackList"; a result of 2 selects "TotalTrackList".
                                val selectIndex = getToDelay(hashMap["ListType"]).toInt()
                                val index = if (selectIndex > 4) 0 else selectIndex
                                val listType = arrayOf(
                                        "WarnTrackList", "WarnTrackList", "TotalTrackList",
                                        "BackgroudTrackList", "CollectTrackList"
                                )
                                BottomSheetDialogs.totalTrackList(activity, listType[index], devId,
                                        getToDelay(item.value).toInt()) {
                                    tv.text = it.wheelText
                                    // The map keeps trackNum, while the subtitle shows wheelText.
                                    hashMap[item.identifier] = it.trackNum.toString()
                                }
                            }
                        } else {
                            //按数字区间生成可选值
                            val size =
                                    (it.max.toDouble() - it.min.toDouble()) / it.step.toDouble()
                            // One value per step from min: min 0, max 10, step 2 gives size 5.0
                            // and values 0 through 10. Size is truncated, so min 0, max 5, step 2
                            // gives 0, 2, 4.
                            val dataList = ArrayList<String>()
                            (0..size.toInt()).forEach { i ->
                                if ("int".equals(it.dataType, true)) {
                                    // For int types the step is truncated before multiplying, so
                                    // step "2.5" acts as 2; other types use the full double
                                    // through format2Num.
                                    dataList.add((it.step.toDouble().toInt() * i + it.min.toInt()).toString())
                                } else {
                                    dataList.add(
                                            format2Num(
                                                    i * it.step.toDouble() + it.min.toDouble()
                                            )
                                    )
                                }
                            }
                            // The chosen string is stored exactly as listed.
                            BottomSheetDialogs.deviceAttrList(activity, item.name, dataList) {
                                tv.text = it
                                hashMap[item.identifier] = it
                            }
                        }
                    }
                }
            }
        }
    }

}
