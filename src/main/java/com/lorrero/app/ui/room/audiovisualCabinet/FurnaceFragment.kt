/*
 * Shows four work-mode buttons and keeps their selection and dimming in step with the device's LED
 * attributes. Taps send the mode strings "0" to "3" through the host activity's handler. The
 * LedView callbacks turn reported values back into view state. Each resume calls refreshLedAttrs,
 * and the callbacks that touch views return early unless the fragment is resumed, so values
 * reported while it is paused are dropped.
 */
package com.lorrero.app.ui.room.audiovisualCabinet

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.calterix.base.dev.handler.audiovisualCabinet.AudiovisualCabinetHandler
import cn.calterix.base.dev.handler.audiovisualCabinet.led.LedAttrProvider
import cn.calterix.base.dev.handler.audiovisualCabinet.led.LedView
import com.lorrero.app.R
import com.qmuiteam.qmui.kotlin.onClick

class FurnaceFragment : BaseControlFragment(), LedView {

    override fun getLayoutId(): Int = R.layout.fragment_furnace

    override fun initListener(view: View) {
        super.initListener(view)

        // A click only sends the request; the buttons' selected state changes when
        // onUpdateWorkSeason later receives a value, not here.
        requireView().findViewById<TextView>(R.id.tvModel0).onClick {
            attrHandler.exchangeWorkMode("0")
        }


        requireView().findViewById<TextView>(R.id.tvModel1).onClick {
            attrHandler.exchangeWorkMode("1")
        }

        requireView().findViewById<TextView>(R.id.tvModel2).onClick {
            attrHandler.exchangeWorkMode("2")
        }
        requireView().findViewById<TextView>(R.id.tvModel3).onClick {
            attrHandler.exchangeWorkMode("3")
        }
    }

    /**
     * Looked up on every access rather than stored; the cast throws ClassCastException if the
     * fragment is hosted by anything other than AudiovisualCabinetActivity.
     */
    private val attrHandler: AudiovisualCabinetHandler
        get() = (hostLifecycleOwner as AudiovisualCabinetActivity).attrHandler


    override fun onResume() {
        super.onResume()
        attrHandler.refreshLedAttrs()
    }

    override fun onUpdateWorkSeason(attrValue: String) {
        if (!isResumed) return

        // Any value outside "0" to "3", such as "4", clears all four buttons.
        when (attrValue) {
            "0" -> selectMode0()
            "1" -> selectMode1()
            "2" -> selectMode2()
            "3" -> selectMode3()

            else -> unSelectMode()
        }
    }

    /**
     * The activity is told of every switch value, even while this fragment is not resumed, because
     * that call comes before the isResumed check.
     */
    override fun onUpdateScreenSw(attrValue: String) {
        (hostLifecycleOwner as AudiovisualCabinetActivity).onFurnaceSwitchChange(attrValue)

        if (!isResumed) return
        // Alpha is reset to full first so that a later value other than "0" undoes an earlier
        // dimming; with "0" the list is dimmed to half and every mode is cleared.
        requireView().findViewById<LinearLayout>(R.id.itemModelList).alpha = 1f
        if (attrValue == "0") {
            requireView().findViewById<LinearLayout>(R.id.itemModelList).alpha = 0.5f
            unSelectMode()
        }


    }

    /**
     * Work season is applied before the screen switch, so when the switch reads "0" it clears
     * whatever mode the season just selected; a null attribute skips only its own update.
     */
    override fun onLoadAttrFinish(attrProvider: LedAttrProvider) {
        attrProvider.obtainWorkSeason()?.let {
            onUpdateWorkSeason(it.deviceAttrValue)
        }
        attrProvider.obtainScreenSw()?.let {
            onUpdateScreenSw(it.deviceAttrValue)
        }

    }

    private fun unSelectMode() {
        requireView().findViewById<TextView>(R.id.tvModel0).isSelected = false
        requireView().findViewById<TextView>(R.id.tvModel1).isSelected = false
        requireView().findViewById<TextView>(R.id.tvModel2).isSelected = false
        requireView().findViewById<TextView>(R.id.tvModel3).isSelected = false
    }

    /**
     * Each selectMode method marks exactly one button selected and the other three unselected.
     */
    private fun selectMode0() {
        requireView().findViewById<TextView>(R.id.tvModel0).isSelected = true
        requireView().findViewById<TextView>(R.id.tvModel1).isSelected = false
        requireView().findViewById<TextView>(R.id.tvModel2).isSelected = false
        requireView().findViewById<TextView>(R.id.tvModel3).isSelected = false

    }

    private fun selectMode1() {
        requireView().findViewById<TextView>(R.id.tvModel0).isSelected = false
        requireView().findViewById<TextView>(R.id.tvModel1).isSelected = true
        requireView().findViewById<TextView>(R.id.tvModel2).isSelected = false
        requireView().findViewById<TextView>(R.id.tvModel3).isSelected = false
    }

    private fun selectMode2() {
        requireView().findViewById<TextView>(R.id.tvModel0).isSelected = false
        requireView().findViewById<TextView>(R.id.tvModel1).isSelected = false
        requireView().findViewById<TextView>(R.id.tvModel2).isSelected = true
        requireView().findViewById<TextView>(R.id.tvModel3).isSelected = false
    }

    private fun selectMode3() {
        requireView().findViewById<TextView>(R.id.tvModel0).isSelected = false
        requireView().findViewById<TextView>(R.id.tvModel1).isSelected = false
        requireView().findViewById<TextView>(R.id.tvModel2).isSelected = false
        requireView().findViewById<TextView>(R.id.tvModel3).isSelected = true
    }
}
