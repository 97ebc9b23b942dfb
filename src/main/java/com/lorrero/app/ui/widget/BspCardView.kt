/*
 * Builds a card from two stacked text lines, a right-side image, a small corner icon and an
 * invisible corner tap area, all created in code inside a ConstraintLayout. The init block reads
 * the styled attributes once, creates the children and their constraint parameters, adds them, and
 * then pushes the attribute values through the same public setters that callers use later. Taps on
 * the card and on the corner area pass an 800 ms debounce before reaching their stored callbacks,
 * and a finger-up while the card is disabled goes to a third callback. The layout params stay in
 * fields so topViewCenter and topViewTop can edit and reapply them.
 */
package com.lorrero.app.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.calterix.base.ext.dp
import cn.calterix.base.ext.getDp
import cn.calterix.base.ext.lastClickTime
import com.lorrero.app.R

class BspCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    /**
     * Called from onTouchEvent on a finger-up while the card is disabled, and set through
     * setOnEnableClickListener.
     */
    private var onEnabledClick: (() -> Unit)? = null
    /**
     * Run by the debounced listener on subscriptView, so it can only fire while isSubClick(true)
     * keeps that view visible.
     */
    private var onSubscriptClick: (() -> Unit)? = null
    /**
     * Run by the debounced click listener that init sets on the card itself.
     */
    private var onCardClick: (() -> Unit)? = null

    private lateinit var topView: AppCompatTextView
    private lateinit var bottomView: AppCompatTextView
    private lateinit var rightIconView: AppCompatImageView
    private lateinit var iconView: AppCompatImageView
    private lateinit var subscriptView: View

    /**
     * Kept after addView so later calls can change constraints on the same objects; topViewCenter
     * and topViewTop change topLayoutParams and reassign it to apply the change.
     */
    private lateinit var topLayoutParams: LayoutParams
    private lateinit var bottomLayoutParams: LayoutParams
    private lateinit var rightIconLayoutParams: LayoutParams
    private lateinit var iconLayoutParams: LayoutParams
    private lateinit var subscriptLayoutParams: LayoutParams

    init {
        // 下标对应 R.styleable.BspCardView 中的属性顺序
        val type = context.obtainStyledAttributes(attrs, R.styleable.BspCardView)
        val ttt = type.getString(16)
        // getDimension returns pixels, so the default is 16sp converted to pixels here, and the
        // result is later applied with COMPLEX_UNIT_PX.
        val tts = type.getDimension(
            19,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, context.resources.displayMetrics)
        )

        val ttc = type.getColor(
            18,
            Color.BLACK
        )
        val ttIsBold = type.getBoolean(17, false)
        val btt = type.getBoolean(5, false)
        val btts = type.getString(4)
        val btss = type.getDimension(
            7,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, context.resources.displayMetrics)
        )
        val btc = type.getColor(
            6,
            0x59000000
        )
        // Defaults to true, so the corner icon is shown unless the attribute turns it off.
        val ii = type.getBoolean(9, true)
        val isubscript = type.getBoolean(8, false)
        // Passed to topViewCenter below; true hides the bottom line and centers the top one.
        val ienabaled = type.getBoolean(10, false)
        var rightIcon = type.getDrawable(11)

        val topIcon = type.getDrawable(12)

        val iconWidth =
            type.getDimension(15, 16f.getDp())
        val iconHeight =
            type.getDimension(13, 16f.getDp())
        val iconPadding =
            type.getDimension(14, 4f.getDp())

        val bottomIcon = type.getDrawable(0)

        val bottomIconWidth =
            type.getDimension(3, 16f.getDp())
        val bottomIconHeight =
            type.getDimension(1, 16f.getDp())
        val bottomIconPadding =
            type.getDimension(2, 4f.getDp())

        // Every value is read before recycle, because the TypedArray must not be used after this
        // call.
        type.recycle()

        // This text lasts only until setTopText(ttt) below, which replaces it with the attribute
        // value, or with null when the attribute is absent.
        topView = AppCompatTextView(context).apply {
            text = "自动冲洗"
        }
        bottomView = AppCompatTextView(context).apply {
            text = "已开启"
        }
        rightIconView = AppCompatImageView(context).apply {
            setImageDrawable(rightIcon)
        }
        iconView = AppCompatImageView(context).apply {
            setImageResource(R.drawable.icon_triangle)
        }
        subscriptView = View(context)

        topLayoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            leftToLeft = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
            topMargin = 14.dp
            leftMargin = 16.dp
        }

        bottomLayoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            leftToLeft = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            bottomMargin = 14.dp
            leftMargin = 16.dp
        }

        // Constrained to both the top and the bottom of the parent, so the fixed 28dp image stays
        // vertically centered on the right edge.
        rightIconLayoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            rightToRight = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            rightMargin = 16.dp
            width = 28.dp
            height = 28.dp
        }

        iconLayoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            rightToRight = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            rightMargin = 8.dp
            bottomMargin = 8.dp
            width = 9.dp
            height = 9.dp
        }

        // A 40dp square in the bottom-right corner that covers the 9dp corner icon and its 8dp
        // margins, giving a larger tap target than the icon itself.
        subscriptLayoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            rightToRight = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            width = 40.dp
            height = 40.dp
        }

        // Order matters: later children draw above earlier ones and get touches first, so
        // subscriptView, added last, takes taps in the corner over iconView and the right image.
        addView(topView, topLayoutParams)
        addView(bottomView, bottomLayoutParams)
        addView(rightIconView, rightIconLayoutParams)
        addView(iconView, iconLayoutParams)
        addView(subscriptView, subscriptLayoutParams)


        setTopText(ttt)
        setTopTextColor(ttc)
        // Set with COMPLEX_UNIT_PX because tts is already in pixels, while the public
        // setTopTextSize uses the sp-based textSize setter instead.
        topView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tts)
        setTopTextBold(ttIsBold)
        setBottomText(btts)
        setBottomTextColor(btc)
        bottomView.setTextSize(TypedValue.COMPLEX_UNIT_PX, btss)
        setBottomTextBold(btt)
        topViewCenter(ienabaled)
        when (ii) {
            true -> {
                iconView.visibility = View.VISIBLE
            }
            else -> {
                iconView.visibility = View.GONE
            }
        }
        // The float dimensions are cut down with toInt, so 16.7px becomes 16px for the drawable
        // bounds.
        setTopRightIcon(topIcon, iconWidth.toInt(), iconHeight.toInt(), iconPadding.toInt())
        setBottomRightIcon(
            bottomIcon,
            bottomIconWidth.toInt(),
            bottomIconHeight.toInt(),
            bottomIconPadding.toInt()
        )
        // The card must be clickable so that onTouchEvent consumes the gesture and the click
        // listener below can fire.
        isClickable = true
        isSubClick(isubscript)

        val cardView: View = this
        cardView.setOnClickListener {
            val nowTime = System.currentTimeMillis()
            // A click is accepted only when more than 800 ms have passed since the last accepted
            // one; if that was at 1000 ms, a tap at 1500 ms is dropped and a tap at 1900 ms runs
            // onCardClick and becomes the new reference time. Checkable views skip the check.
            if (nowTime - cardView.lastClickTime > 800 || cardView is Checkable) {
                cardView.lastClickTime = nowTime
                onCardClick?.invoke()
            }
        }

        // Same 800 ms rule, tracked through subscriptView's lastClickTime rather than the card's.
        subscriptView.setOnClickListener {
            val nowTime = System.currentTimeMillis()
            if (nowTime - subscriptView.lastClickTime > 800 || subscriptView is Checkable) {
                subscriptView.lastClickTime = nowTime
                onSubscriptClick?.invoke()
            }
        }
    }

    /**
     * Pinning the top line to both the top and the bottom of the parent with a zero top margin
     * centers it vertically, and the bottom line is hidden so the two do not overlap.
     */
    @Deprecated("please use topViewCenter(isisCenter)")
    fun topViewCenter() {
        bottomView.visibility = View.GONE
        topLayoutParams.topMargin = 0
        topLayoutParams.bottomToBottom = LayoutParams.PARENT_ID
        topView.layoutParams = topLayoutParams
    }

    /**
     * 顶部文字垂直居中（隐藏底部文字）时 true
     */
    fun topViewCenter(isCenter: Boolean) {
        when(isCenter) {
            true -> {
                topViewCenter()
            }
            else -> {
                topViewTop()
            }
        }
    }

    /**
     * Undoes topViewCenter: it restores the 14dp top margin, clears the bottom constraint with
     * UNSET so the top line sits at the top again, and shows the bottom line.
     */
    @Deprecated("please use topViewCenter(isisCenter)")
    fun topViewTop() {
        bottomView.visibility = View.VISIBLE
        topLayoutParams.topMargin = 14.dp
        topLayoutParams.bottomToBottom = LayoutParams.UNSET
        topView.layoutParams = topLayoutParams
    }

    fun setTopText(text: CharSequence?) = apply {
        topView.text = text
    }

    /**
     * A GONE subscriptView takes no touches, so with false, corner taps reach the card's own
     * listener instead of onSubscriptClick.
     */
    fun isSubClick(isClick: Boolean) {
        if (isClick) {
            subscriptView.visibility = View.VISIBLE
        } else {
            subscriptView.visibility = View.GONE
        }
    }

    /**
     * The value is in sp because the textSize setter reads it that way, so 14f gives 14sp, unlike
     * the pixel value used in init.
     */
    fun setTopTextSize(testSize: Float) = apply {
        topView.textSize = testSize
    }

    fun setRightIcon(rightIcon: Int) {
        rightIconView.setImageResource(rightIcon)
    }

    fun setTopTextColor(color: Int) = apply {
        topView.setTextColor(color)
    }

    fun setTopTextColor(colors: ColorStateList) = apply {
        topView.setTextColor(colors)
    }

    fun setMaxEms(size:Int){
        topView.maxEms = size
        topView.setSingleLine()
        topView.ellipsize = TextUtils.TruncateAt.END
    }

    fun setTopTextBold(isBold: Boolean) {
        when (isBold) {
            true -> {
                topView.typeface = Typeface.DEFAULT_BOLD
            }
            else -> {
                topView.typeface = Typeface.DEFAULT
            }
        }
    }

    /**
     * Only fades the children to 30% alpha and does not disable them, so each child keeps its own
     * enabled state while super sets the card's flag. The count > 0 guard is needed because the
     * do-while would otherwise call getChildAt(0) on an empty layout.
     */
    override fun setEnabled(enabled: Boolean) {
        val count = childCount
        if (count > 0) {
            var i = 0
            do {
                val v = getChildAt(i++)
                v.alpha = if (enabled) 1f else .3f
            } while (i < count)
        }
        super.setEnabled(enabled)
    }

    /**
     * The bounds start at padding, which shifts the drawable right by that many pixels; width 16,
     * height 16 and padding 4 give bounds (4, 0, 20, 16). setCompoundDrawables uses these bounds
     * as set, and a null drawable removes the icon.
     */
    fun setTopRightIcon(topRightIcon: Drawable?, width: Int, height: Int, padding: Int) {
        val drawable = topRightIcon?.also {
            it.setBounds(padding, 0, width + padding, height)
        }
        topView.setCompoundDrawables(null, null, drawable, null)
    }

    fun setBottomText(text: CharSequence?) = apply {
        bottomView.text = text
    }

    fun setBottomTextSize(textSize: Float) = apply {
        bottomView.textSize = textSize
    }

    fun setBottomTextColor(color: Int) = apply {
        bottomView.setTextColor(color)
    }

    fun setBottomTextColor(colors: ColorStateList) = apply {
        bottomView.setTextColor(colors)
    }

    fun setBottomTextBold(isBold: Boolean) {
        when (isBold) {
            true -> {
                bottomView.typeface = Typeface.DEFAULT_BOLD
            }
            else -> {
                bottomView.typeface = Typeface.DEFAULT
            }
        }
    }

    /**
     * Same bounds rule as setTopRightIcon, applied to the bottom line.
     */
    fun setBottomRightIcon(bottomRightIcon: Drawable?, width: Int, height: Int, padding: Int) {
        val drawable = bottomRightIcon?.also {
            it.setBounds(padding, 0, width + padding, height)
        }
        bottomView.setCompoundDrawables(null, null, drawable, null)
    }

    fun setOnEnableClickListener(func: () -> Unit) {
        onEnabledClick = func
    }

    fun setOnSubscriptClick(func: () -> Unit) {
        onSubscriptClick = func
    }

    fun setOnCardClick(func: () -> Unit) {
        onCardClick = func
    }

    /**
     * While the card is disabled, a finger-up that reaches it reports through onEnabledClick.
     * Super still handles the event, and a disabled view does not fire its click listener, so
     * onCardClick does not also run.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_UP) {
            if (!isEnabled) {
                onEnabledClick?.invoke()
            }
        }
        return super.onTouchEvent(event)
    }
}
