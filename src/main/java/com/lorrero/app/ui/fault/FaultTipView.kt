/*
 * Builds a banner that shows one of four fixed warning or fault prompts, with a leading icon, a
 * trailing arrow and an optional close button, all laid out in code with ConstraintLayout
 * constraints. Hosts insert it with attachView or attachBottomView, choose the prompt and whether
 * the close button shows with setStatus, and receive taps on the text through the onDetail
 * callback. Tapping the close button opens a bottom-sheet confirmation, and its close action hides
 * the whole banner.
 */
package com.lorrero.app.ui.fault

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat

import cn.calterix.base.ext.constraintLayoutParams
import cn.calterix.base.ext.dp
import cn.calterix.base.ext.singleClick

import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.lorrero.app.R
import com.lorrero.app.ui.widget.MarqueeTextView

class FaultTipView @JvmOverloads constructor(context: Context, attrs : AttributeSet? = null) : ConstraintLayout(context, attrs) {
    /**
     * Fixed view ids; the text view's left2R constraint refers to iconId, so the icon must carry
     * this id for the text to sit beside it.
     */
    var iconId = 100001
    var textId = 100002
    var closeId = 100004
    var iconView : AppCompatImageView
    var textView : MarqueeTextView
    var faultClose : AppCompatImageView
    /**
     * Invoked when the prompt text is tapped; while it is null a tap does nothing.
     * setOnDetailListener replaces it.
     */
    var onDetail : (() -> Unit)? = null

    /**
     * Indexed by setStatus: 0 and 1 are warning prompts for several warnings or one, 2 and 3 are
     * fault prompts for several faults or one; any other index throws.
     */
    val faultTips = arrayOf("提示：当前设备出现多个预警信息，进入查看",
        "提示：当前设备出现预警信息，进入查看",
        "故障提示：当前设备出现多个故障，详情进入查看",
        "故障提示：当前设备出现故障，详情进入查看")
    init {
        iconView = AppCompatImageView(context).apply {
            id = iconId
            layoutParams = constraintLayoutParams(16.dp, 16.dp,
                leftM = 16.dp,
                left2L = ConstraintLayout.LayoutParams.PARENT_ID,
                top2T = ConstraintLayout.LayoutParams.PARENT_ID,
                bottom2B = ConstraintLayout.LayoutParams.PARENT_ID)
            setBackgroundResource(R.drawable.ic_icon_fault_tip)
        }
        val faultNext = resources.getDrawable(R.drawable.ic_icon_fault_next)

        textView = MarqueeTextView(context).apply {
            id = textId
            // Wraps its width and fills the banner's height, so the centre-vertical gravity below
            // keeps the single line in the middle.
            layoutParams = constraintLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                leftM = 8.dp,
                left2R = iconId,
                top2T = ConstraintLayout.LayoutParams.PARENT_ID,
                bottom2B = ConstraintLayout.LayoutParams.PARENT_ID)
            gravity = Gravity.CENTER_VERTICAL
            setTextColor(0xFFF5911B.toInt())
            textSize = 14f
            text = faultTips[0]
            setSingleLine()
            // setCompoundDrawables draws a drawable only within bounds already set on it, so the
            // arrow is sized to 16dp here before it is attached at the end of the text.
            faultNext.setBounds(0, 0, 16.dp, 16.dp)
            setCompoundDrawables(null, null, faultNext, null)
            compoundDrawablePadding = 8.dp
        }
        faultClose = AppCompatImageView(context).apply {
            id = closeId
            layoutParams = constraintLayoutParams(16.dp, 16.dp,
                rightM = 16.dp,
                top2T = ConstraintLayout.LayoutParams.PARENT_ID,
                right2R = ConstraintLayout.LayoutParams.PARENT_ID,
                bottom2B = ConstraintLayout.LayoutParams.PARENT_ID)
            setBackgroundResource(R.drawable.ic_icon_fault_close)
        }
        addView(iconView)
        addView(textView)
        addView(faultClose)
        setBackgroundResource(R.drawable.bg_fault_tip)
        // Tapping the text, including its trailing arrow, forwards to onDetail.
        textView.singleClick {
            onDetail?.invoke()
        }
        faultClose.singleClick {
            // The bottom sheet sizes to its content, has a transparent background, and is
            // dismissed by an outside touch or back.
            MaterialDialog(context, BottomSheet(LayoutMode.WRAP_CONTENT)).show {
                dialogBehavior.setBackgroundColor(view, Color.TRANSPARENT, 0f)
                cancelOnTouchOutside(true)
                cancelable(true)
                customView(R.layout.dialog_bottom_confirm, scrollable = true, noVerticalPadding = true,
                    horizontalPadding = false, dialogWrapContent = true)
                val customView = getCustomView()
                customView.findViewById<TextView>(com.dranovex.ez.R.id.tvTitle).text = "关闭确认"
                customView.findViewById<TextView>(R.id.tvContent).apply {
                    text = HtmlCompat.fromHtml("请确认提示是否关闭", HtmlCompat.FROM_HTML_MODE_LEGACY)
                    textAlignment = TextView.TEXT_ALIGNMENT_CENTER
                }
                // This button is relabelled as the cancel action and only dismisses the sheet.
                customView.findViewById<TextView>(R.id.tvOkVip).apply {
                    text = "取消"
                    setTextColor(0xFF1A68D8.toInt())
                    typeface = Typeface.DEFAULT
                    singleClick {
                        dismiss()
                    }
                }
                val middleVew = customView.findViewById<View>(R.id.view_middle)
                customView.findViewById<TextView>(R.id.tvOkToask).apply {
                    text = "关闭"
                    setTextColor(0xFF1A68D8.toInt())
                    typeface = Typeface.DEFAULT
                    singleClick {
                        // Qualified because a bare visibility inside this apply block would refer
                        // to the TextView. GONE takes the banner out of layout, and nothing in
                        // this class makes it visible again.
                        this@FaultTipView.visibility = View.GONE
                        dismiss()
                    }
                }
                // The middle view and the close action are forced visible, so both choices appear
                // whatever the dialog layout's defaults are.
                middleVew.visibility = View.VISIBLE
                customView.findViewById<TextView>(R.id.tvOkToask).visibility = View.VISIBLE
            }
        }


        // Starts on the first prompt with the close button hidden, replacing the text set above.
        setStatus(0, false)
    }

    /**
     * Example: setStatus(3, true) shows the single-fault prompt and reveals the close button, and
     * closed = false hides it. textIndex must be 0 to 3.
     */
    fun setStatus(textIndex: Int, closed : Boolean) {
        textView.text = faultTips[textIndex]
        if (closed) {
            faultClose.visibility = View.VISIBLE
        } else {
            faultClose.visibility = View.GONE
        }
    }

    fun setOnDetailListener(block : () -> Unit) {
        this.onDetail = block
    }

    /**
     * Adds the banner to viewGrop at most once, full width and 36dp high, with its top pinned to
     * the parent's top plus the topMagin offset. If the banner already sits in a different parent,
     * addView throws.
     */
    fun attachView(viewGrop: ViewGroup, topMagin : Int) {
        if (viewGrop.indexOfChild(this) == -1) {
            viewGrop.addView(this, constraintLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 36.dp,
                topM = topMagin,
                top2T = ConstraintLayout.LayoutParams.PARENT_ID))
        }
    }


    /**
     * Inserts the banner once in the same way, but constrains its top to the bottom of the view
     * whose id is passed as topBottom, with no margin.
     */
    fun attachBottomView(viewGrop: ViewGroup, topBottom : Int) {
        if (viewGrop.indexOfChild(this) == -1) {
            viewGrop.addView(this, constraintLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 36.dp,
                top2B = topBottom))
        }
    }
}
