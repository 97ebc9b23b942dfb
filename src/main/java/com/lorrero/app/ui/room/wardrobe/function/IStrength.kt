/*
 * Mirrors a two-state choice between views s and w in the shared LiveData aliased as strengthMode.
 * onStrengthData loads 1 (s) or 0 (w), and onStrengthAction adds an observer that calls
 * onDataChanged while isReady is set, plus taps that write the same codes back.
 */
package com.lorrero.app.ui.room.wardrobe.function

import android.view.View
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LogUtils
// Aliased because the member view "s" shadows the shared LiveData of the same name
import com.lorrero.app.ui.room.wardrobe.function.s as strengthMode

interface IStrength : IB {
    val s: View
    val w: View

    fun onStrengthData(d: Int) {
        strengthMode.value = d

        // Any value other than 0 or 1 is stored but leaves both views' selection unchanged.
        when (d) {
            0 -> {

                s.isSelected = false
                w.isSelected = true
            }
            1 -> {

                s.isSelected = true
                w.isSelected = false
            }
        }
    }

    fun onStrengthAction() {
        strengthMode.observe(this) {
            if (isReady) {
                onDataChanged()
            }
        }

        s.setOnClickListener {
            s.isSelected = true
            w.isSelected = false
            LogUtils.v(" getS().setOnClickListener")
            strengthMode.value = 1
        }
        w.setOnClickListener {
            w.isSelected = true
            s.isSelected = false
            LogUtils.v(" getW().setOnClickListener")
            strengthMode.value = 0
        }
    }
}

val s: MutableLiveData<Int> = MutableLiveData()
