/*
 * Tracks three on/off flags, ster, arom and anion, each backed by a shared top-level LiveData and
 * a group of views. onMiteData loads a MiteBean into the views and the LiveData. onMiteAction
 * registers observers that call onDataChanged while isReady is set, and click listeners that flip
 * a whole group and publish its new state.
 */
package com.lorrero.app.ui.room.wardrobe.function

import android.view.View
import androidx.lifecycle.MutableLiveData
// Aliased because the member list "anion" shadows the shared LiveData of the same name
import com.lorrero.app.ui.room.wardrobe.function.anion as anionValue

interface IMite : IB {
    val sterV: List<View>
    val aromV: List<View>
    val anion: List<View>

    fun onMiteData(d: MiteBean) {
        // Only 1 selects a group; any other value, such as 0, deselects it.
        aromV.forEach {
            it.isSelected = d.arom == 1
        }
        sterV.forEach {
            it.isSelected = d.ster == 1
        }
        anion.forEach {
            it.isSelected = d.anion == 1
        }
        ster.value = d.ster
        arom.value = d.arom
        anionValue.value = d.anion
    }

    fun onMiteAction() {
        ster.observe(this) {
            if (isReady) {
                onDataChanged()
            }
        }
        anionValue.observe(this) {
            if (isReady) {
                onDataChanged()
            }
        }
        arom.observe(this) {
            if (isReady) {
                onDataChanged()
            }
        }
        aromV.forEach {
            it.setOnClickListener {
                // A tap on any view in the group toggles all of them, so the group stays uniform
                // and its first view speaks for it; aromV must be non-empty for the index below.
                aromV.forEach {
                    it.isSelected = !it.isSelected
                }
                arom.value = if (aromV[0].isSelected) 1 else 0
            }
        }
        sterV.forEach {
            it.setOnClickListener {
                sterV.forEach {
                    it.isSelected = !it.isSelected
                }
                ster.value = if (sterV[0].isSelected) 1 else 0
            }
        }
        anion.forEach {
            it.setOnClickListener {
                anion.forEach {
                    it.isSelected = !it.isSelected
                }
                anionValue.value = if (anion[0].isSelected) 1 else 0
            }
        }
    }
}

val ster: MutableLiveData<Int> = MutableLiveData()

val arom: MutableLiveData<Int> = MutableLiveData()

val anion: MutableLiveData<Int> = MutableLiveData()
