/*
 * Tracks which of two sides, the left views lv and the right views rv, is selected, as a code in
 * the shared LiveData w and in leave's YgCabinetOption: 0 for both, 1 for right, 2 for left.
 * onWardrobeAction registers the observer and makes the implementer the click listener for every
 * side view. onClick toggles a side and recomputes the code.
 */
package com.lorrero.app.ui.room.wardrobe.function

import android.view.View
import androidx.lifecycle.MutableLiveData
import cn.calterix.base.utils.SnackbarExtUtils
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.ui.room.wardrobe.leave

interface IWardrobe : View.OnClickListener, IB {
    val lv: List<View>
    val rv: List<View>

    /**
     * 0 selects both sides, 1 the right only, 2 the left only, and any other value both. With
     * needUpdate false, w is untouched, but YgCabinetOption is set either way. leave.value must be
     * non-null.
     */
    fun onWardrobeData(d: Int, needUpdate: Boolean = true) {
        LogUtils.v("onWardrobeData  d = $d")
        if (needUpdate) {
            w.value = d
        }
        leave.value!!.YgCabinetOption = d
        when (d) {
            0 ->
                rv.forEach { it.isSelected = true }.run { lv.forEach { it.isSelected = true } }
            1 -> rv.forEach { it.isSelected = true }
                .run { lv.forEach { it.isSelected = false } }
            2 -> rv.forEach { it.isSelected = false }.run { lv.forEach { it.isSelected = true } }
            else -> rv.forEach { it.isSelected = true }.run { lv.forEach { it.isSelected = true } }
        }
    }

    fun onWardrobeAction() {
        w.observe(this) {
            if (isReady) {
                onDataChanged()
            }
        }
        rv.forEach {
            it.setOnClickListener(this)
        }
        lv.forEach {
            it.setOnClickListener(this)
        }
    }

    override fun onClick(v: View?) {
        val value = w.value
        // A tap may not turn off the only selected side: with w at 2 only the left is on, so a
        // left tap shows a tip and returns; with w at 1 the same holds for the right.
        if (lv.contains(v)) {
            if (value == 2) {
                SnackbarExtUtils.showTipView("至少选择一侧衣柜！")
                return
            }
            lv.forEach { it.isSelected = !it.isSelected }
        } else {
            if (value == 1) {
                SnackbarExtUtils.showTipView("至少选择一侧衣柜！")
                return
            }
            rv.forEach { it.isSelected = !it.isSelected }
        }
        // The code is read from each group's first view, e.g. right on and left off gives 1; the
        // else case maps neither side to 0.
        w.value = when {
            rv[0].isSelected && lv[0].isSelected -> 0
            rv[0].isSelected && !lv[0].isSelected -> 1
            !rv[0].isSelected && lv[0].isSelected -> 2
            else -> 0
        }
        leave.value!!.YgCabinetOption = w.value!!
    }
}

val w: MutableLiveData<Int> = MutableLiveData()
