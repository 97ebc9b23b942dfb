/*
 * Shows a bottom sheet of five speed buttons, highlights the current speed and reports the speed
 * the user taps. open() stores the starting speed and a callback on a new instance before showing
 * it. onActivityCreated sizes the window full-width at the bottom edge, and initView wires the
 * close and speed buttons, then highlights the starting speed without firing the callback. Each
 * tap goes through updateWindSpeed, which records the speed in the field, moves the highlight,
 * hands the speed and its code string to the callback and dismisses.
 */
package com.lorrero.app.ui.room.airControl.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import cn.calterix.base.dev.handler.tvStand.base.BaseFragmentDialog
import com.lorrero.app.R
import com.qmuiteam.qmui.kotlin.onClick

class WindSpeedControlDialog : BaseFragmentDialog() {

    /**
     * Both fields are set only by open(), and initView reads windSpeed. A dialog recreated by the
     * system has neither, so it closes.
     */
    private lateinit var windSpeed: WindSpeed
    private lateinit var onWinSpeedChange: ((WindSpeed, String) -> Unit)

    companion object {

        // The speed comes first and the FragmentManager second here; both fields are set before
        // show() so initView finds them, and the class simple name is the fragment tag.
        fun open(
            windSpeed: WindSpeed,
            fragmentManager: FragmentManager,
            onWinSpeedChange: ((WindSpeed, String) -> Unit)
        ) {
            val dialog = WindSpeedControlDialog()
            dialog.windSpeed = windSpeed
            dialog.onWinSpeedChange = onWinSpeedChange
            dialog.show(fragmentManager, WindSpeedControlDialog::class.java.simpleName)
        }

    }

    /**
     * Full width, bottom gravity, no dimming and the DialogBottom animation; the !! calls throw if
     * the Dialog or its window is missing.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        val window = dialog!!.window!!
        window.decorView.setPadding(0, 0, 0, 0)
        val lp: WindowManager.LayoutParams = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.dimAmount = 0.0f //黑暗度
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.DialogBottom;
        window.attributes = lp

        super.onActivityCreated(savedInstanceState)
    }

    override fun initView(contentView: View) {
        // Checking the callback alone is enough, as open() assigns windSpeed in the same call.
        if (!::onWinSpeedChange.isInitialized) return dismissAllowingStateLoss()
        contentView.findViewById<ImageView>(R.id.ivClose).onClick {
            dismiss()
        }

        contentView.findViewById<ImageView>(R.id.ivSpeed3).onClick {
            updateWindSpeed(WindSpeed.speed3)
        }

        contentView.findViewById<ImageView>(R.id.ivSpeed4).onClick {
            updateWindSpeed(WindSpeed.speed4)
        }

        contentView.findViewById<ImageView>(R.id.ivSpeed5).onClick {
            updateWindSpeed(WindSpeed.speed5)
        }

        contentView.findViewById<ImageView>(R.id.ivSpeed6).onClick {
            updateWindSpeed(WindSpeed.speed6)
        }

        contentView.findViewById<ImageView>(R.id.ivSpeed7).onClick {
            updateWindSpeed(WindSpeed.speed7)
        }

        // With false the starting speed is only highlighted, so opening neither calls back nor
        // closes.
        updateWindSpeed(windSpeed, false)

    }

    /**
     * The layout must hold ivClose and ivSpeed3 through ivSpeed7, since initView and the select
     * methods look them up without null checks.
     */
    override fun getLayoutIds(): Int {
        return R.layout.dialog_air_wind_speed_control
    }

    /**
     * The field is overwritten before the switch, so after each call it holds the speed just
     * highlighted. A tap on the speed already shown still calls back and dismisses, and the
     * callback runs before dismiss(). Example: tapping ivSpeed5 sets windSpeed to speed5, selects
     * only ivSpeed5, invokes the callback with (speed5, "2") and closes.
     */
    private fun updateWindSpeed(speed: WindSpeed, invokeListener: Boolean = true) {
        this.windSpeed = speed

        when (windSpeed) {
            WindSpeed.speed3 -> {
                selectSpeed3()
            }
            WindSpeed.speed4 -> {
                selectSpeed4()
            }
            WindSpeed.speed5 -> {
                selectSpeed5()
            }
            WindSpeed.speed6 -> {
                selectSpeed6()
            }
            WindSpeed.speed7 -> {
                selectSpeed7()
            }
        }

        if (invokeListener) {
            onWinSpeedChange.invoke(windSpeed, getWinSpeedAttrValue(windSpeed))
            dismiss()
        }

    }

    /**
     * The codes run against declaration order (speed3 is "4", speed7 is "1"), so reordering the
     * enum or computing codes from ordinal would change what is sent.
     */
    private fun getWinSpeedAttrValue(speed: WindSpeed): String {
        return when (speed) {
            WindSpeed.speed3 -> "4"
            WindSpeed.speed4 -> "5"
            WindSpeed.speed5 -> "2"
            WindSpeed.speed6 -> "3"
            WindSpeed.speed7 -> "1"
        }
    }

    /**
     * Each select method marks one icon selected and the other four unselected; a new speed needs
     * a button in initView, branches in updateWindSpeed and getWinSpeedAttrValue, and a line in
     * every select method.
     */
    private fun selectSpeed3() {
        contentView.findViewById<ImageView>(R.id.ivSpeed3).isSelected = true
        contentView.findViewById<ImageView>(R.id.ivSpeed4).isSelected = false
        contentView.findViewById<ImageView>(R.id.ivSpeed5).isSelected = false
        contentView.findViewById<ImageView>(R.id.ivSpeed6).isSelected = false
        contentView.findViewById<ImageView>(R.id.ivSpeed7).isSelected = false
    }

    private fun selectSpeed4() {
        contentView.findViewById<ImageView>(R.id.ivSpeed3).isSelected = false
        contentView.findViewById<ImageView>(R.id.ivSpeed4).isSelected = true
        contentView.findViewById<ImageView>(R.id.ivSpeed5).isSelected = false
        contentView.findViewById<ImageView>(R.id.ivSpeed6).isSelected = false
        contentView.findViewById<ImageView>(R.id.ivSpeed7).isSelected = false
    }

    private fun selectSpeed5() {
        contentView.findViewById<ImageView>(R.id.ivSpeed3).isSelected = false
        contentView.findViewById<ImageView>(R.id.ivSpeed4).isSelected = false
        contentView.findViewById<ImageView>(R.id.ivSpeed5).isSelected = true
        contentView.findViewById<ImageView>(R.id.ivSpeed6).isSelected = false
        contentView.findViewById<ImageView>(R.id.ivSpeed7).isSelected = false
    }


    private fun selectSpeed6() {
        contentView.findViewById<ImageView>(R.id.ivSpeed3).isSelected = false
        contentView.findViewById<ImageView>(R.id.ivSpeed4).isSelected = false
        contentView.findViewById<ImageView>(R.id.ivSpeed5).isSelected = false
        contentView.findViewById<ImageView>(R.id.ivSpeed6).isSelected = true
        contentView.findViewById<ImageView>(R.id.ivSpeed7).isSelected = false
    }

    private fun selectSpeed7() {
        contentView.findViewById<ImageView>(R.id.ivSpeed3).isSelected = false
        contentView.findViewById<ImageView>(R.id.ivSpeed4).isSelected = false
        contentView.findViewById<ImageView>(R.id.ivSpeed5).isSelected = false
        contentView.findViewById<ImageView>(R.id.ivSpeed5).isSelected = false
        contentView.findViewById<ImageView>(R.id.ivSpeed6).isSelected = false
        contentView.findViewById<ImageView>(R.id.ivSpeed7).isSelected = true
    }


}
