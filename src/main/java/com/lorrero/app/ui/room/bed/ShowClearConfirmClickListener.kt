/*
 * Shows a bottom-sheet confirmation for the 除螨烘被 action from an ItemButton tap, with body text
 * supplied by the caller as a Spanned in contentTip. The positive-id button becomes 取消 with
 * CancelClickListener and the neutral-id button becomes 确定 with ConfirmWaterBedModeClickListener,
 * which sets mode 2; both get the same dialog and an 800 ms throttle.
 */
package com.lorrero.app.ui.room.bed

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spanned
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import cn.calterix.base.ext.lastClickTime
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.lorrero.app.R
import com.lorrero.app.ui.widget.ItemButton
import kotlin.jvm.internal.Ref

/**
 *  显示除螨烘被确认对话框
 */
class ShowClearConfirmClickListener(
    private val clickedView: View,
    private val time: Long,
    private val activity: BedV3Activity,
    private val contentTip: Ref.ObjectRef<*>
) : View.OnClickListener {

    override fun onClick(v: View) {
        /**
         * 本次点击时间
         */
        val currentTime = System.currentTimeMillis()

        /**
         * 两次点击事件间隔大于监听设置间隔时间
         */
        val conditionOne = currentTime - clickedView.lastClickTime > time

        /**
         * 是否为 Checkable 控件
         */
        val conditionTwo = Checkable::class.java.isAssignableFrom(clickedView.javaClass)

        if (conditionOne || conditionTwo) {
            clickedView.lastClickTime = currentTime
            // Two casts run here: clickedView must be an ItemButton, and contentTip.element, read
            // just below, must hold a Spanned, since a plain String or null fails that cast.
            with(clickedView as ItemButton) {

                // 提示内容
                val content: Spanned = contentTip.element as Spanned

                // 创建底部弹窗
                val dialog = MaterialDialog(activity, BottomSheet(LayoutMode.WRAP_CONTENT))
                dialog.apply {

                    // Dialog 背景设置为透明色
                    dialogBehavior.setBackgroundColor(this.view, Color.TRANSPARENT, 0f)
                    // Tapping outside or pressing back closes the sheet without running either
                    // button listener, so mode 2 is only requested through the confirm button.
                    cancelOnTouchOutside(true)
                    cancelable(true)

                    // 加载自定义布局, 通过 getCustomView 获取去
                    customView(R.layout.dialog_bottom_confirm,
                        null, true, true, false, true)
                    // getCustomView must follow customView, since it returns the view that call
                    // attached.
                    this.getCustomView().apply {

                        // The title id comes from com.dranovex.ez.R, not the app's R.
                        // dialog_bottom_confirm must contain it.
                        this.findViewById<TextView>(com.dranovex.ez.R.id.tvTitle).text = "除螨烘被"
                        val contentView = this.findViewById<TextView>(R.id.tvContent)
                        contentView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START)
                        contentView.text = content

                        // 设置第一个按钮
                        this.findViewById<TextView>(R.id.dialog_button_positive).apply {
                            // The positive-id button is relabelled as the cancel action in regular
                            // weight, while the neutral-id button below becomes the bold confirm
                            // action; swapping the ids would swap the listeners too.
                            this.text = "取消"
                            this.setTextColor(0xFF1A68D8.toInt())
                            this.setTypeface(Typeface.DEFAULT)
                            this.setOnClickListener(
                                CancelClickListener(
                                this,
                                800L, dialog
                            ))
                        }

                        // 设置第二个按钮
                        this.findViewById<TextView>(R.id.dialog_button_neutral).apply {
                            this.text = "确定"
                            this.setTextColor(0xFF1A68D8.toInt())
                            this.setTypeface(Typeface.DEFAULT_BOLD)
                            this.setOnClickListener(ConfirmWaterBedModeClickListener(
                                this,
                                800L, dialog, activity
                            ))
                        }

                        // view_middle and the neutral button are set VISIBLE whatever the layout
                        // declares, so the confirm button always shows.
                        this.findViewById<View>(R.id.view_middle).visibility = View.VISIBLE
                        this.findViewById<TextView>(R.id.dialog_button_neutral).visibility = View.VISIBLE
                    }
                }

                // Each tap that passes the throttle builds a new MaterialDialog, so two accepted
                // taps show two sheets.
                dialog.show()
            }
        }
    }
}
