/*
 * Mirrors a two-state choice between inV and outV in the top-level LiveData c, which every
 * implementer shares. onCircleData loads a value into c and the views, and onCircleAction wires an
 * observer plus taps that write 1 or 0 back into c.
 */
package com.lorrero.app.ui.room.wardrobe.function

import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LogUtils

interface ICircle : IB {
    val inV: ImageView
    val outV: ImageView

    fun onCircleData(d: Int) {
        c.value = d
        // Values other than 0 and 1 still reach c but leave both views' selection unchanged.
        when (d) {
            0 -> {
                inV.isSelected = false
                outV.isSelected = true
            }
            1 -> {
                inV.isSelected = true
                outV.isSelected = false
            }
        }
    }

    fun onUpdateData()

    fun onCircleAction() {
        c.observe(this) {
            if (isReady) {
                onDataChanged()
            }
        }
        inV.setOnClickListener {
            inV.isSelected = true
            outV.isSelected = false
            onUpdateData()
            LogUtils.v(" getInV().setOnClickListener")
            c.value = 1
        }
        outV.setOnClickListener {
            outV.isSelected = true
            inV.isSelected = false
            LogUtils.v(" getOutV().setOnClickListener")
            c.value = 0
        }
    }
}

val c: MutableLiveData<Int> = MutableLiveData()
