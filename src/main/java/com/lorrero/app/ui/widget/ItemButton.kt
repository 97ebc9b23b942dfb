/*
 * Builds a clickable rounded card with a title, subtitle, icon and corner marker. The constructor
 * sets them from XML attributes, and callers can change them later through the public views. A
 * disabled card dims to 30% opacity and still reports taps through onEnabledClick.
 */
package com.lorrero.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.calterix.base.ext.gone
import cn.calterix.base.ext.visible
import com.lorrero.app.R

@Deprecated("please use BspCardView")
class ItemButton  : ConstraintLayout {

    lateinit var titleView: TextView
    lateinit var subtitleView: TextView
    lateinit var iconView: ImageView
    lateinit var subscriptView: View
    lateinit var subClick: View

    /**
     * Called on each touch release while the view is disabled; normal clicks go through the
     * regular click listener.
     */
    var onEnabledClick: (() -> Unit)? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        // Attributes are read by position in R.styleable.ItemButton, so each index must match that
        // array's order.
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.ItemButton)
        val title = typedArray.getString(5)
        val titleColor =
            typedArray.getColor(6, 0xff_00_00_00.toInt())
        val subTitleColor =
            typedArray.getColor(4, 0xff_1a_68_d8.toInt())
        val subTitle = typedArray.getString(3)
        val icon = typedArray.getDrawable(0)
        val isOrder = typedArray.getBoolean(2, false)
        val isSubTitle = typedArray.getBoolean(1, false)
        // Recycled before inflation, so the typed array must not be read after this.
        typedArray.recycle()

        // Passing this as root attaches the layout's views directly to the card, so the
        // findViewById calls below resolve.
        LayoutInflater.from(context).inflate(R.layout.item_button, this)

        titleView = findViewById(R.id.title)
        subtitleView = findViewById(R.id.subtitle)
        iconView = findViewById(com.calterix.library.R.id.iv_icon)
        subscriptView = findViewById(R.id.subscript)
        subClick = findViewById(R.id.sub_click)

        titleView?.text = title
        titleView?.setTextColor(titleColor)
        subtitleView?.text = subTitle
        subtitleView?.setTextColor(subTitleColor)
        iconView?.background = icon

        // The corner marker and subtitle start hidden unless the matching boolean attribute is
        // true.
        if (isOrder) subscriptView?.visible else subscriptView?.gone
        if (isSubTitle) subtitleView?.visible else subtitleView?.gone
        isClickable = true
        setBackgroundResource(R.drawable.shape_white_line_12)
    }

    fun isSubtitle(isSubtitle: Boolean) {
        if (isSubtitle) subtitleView?.visible else subtitleView?.gone
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (!enabled) alpha = .3f else alpha = 1f
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_UP) {
            // Fires on every release while disabled, even if the finger slid off the view; super
            // still consumes the event without a click.
            if (!isEnabled) onEnabledClick?.invoke()
        }
        return super.onTouchEvent(event)
    }

}
