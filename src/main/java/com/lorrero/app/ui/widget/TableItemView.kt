/*
 * Builds a row with a rounded background that holds an icon, a label, an optional tip image and a
 * switch, inflated from a layout into itself. Attributes read once at construction seed the child
 * views. setEnabled later passes the enabled state on to the children, and a touch on a disabled
 * row still reaches onEnabledClick.
 */
package com.lorrero.app.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrero.app.R

class TableItemView :
    ConstraintLayout {

    var itemIcon: Drawable? = null
    var itemText: String? = null
    lateinit var itemIconView :ImageView
    lateinit var itemTextView :TextView
    lateinit var itemTipView: ImageView
    lateinit var itemSwitch: SwitchCompat
    
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.TableItemView
        )

        // The indices are positions in the TableItemView styleable array, and every value must be
        // read before recycle.
        itemIcon = typedArray.getDrawable(1)
        itemText = typedArray.getString(3)
        val checked = typedArray.getBoolean(2, false)
        // The tip stays hidden unless this attribute is set to false.
        val tipHidden = typedArray.getBoolean(0, true)

        typedArray.recycle()
        // Passing this as the root attaches the inflated children directly to this layout, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.table_view_item,this)
        itemIconView = findViewById(R.id.item_icon)
        itemTextView = findViewById(R.id.item_text)
        itemTipView = findViewById(R.id.iv_tip)
        itemSwitch = findViewById(com.dranovex.ez.R.id.item_switch)
        itemSwitch.isChecked = checked
        itemTipView.visibility = if (tipHidden) View.GONE else View.VISIBLE
        if (itemIcon != null){
            itemIconView.setImageDrawable(itemIcon)
        }
        itemTextView.text = itemText

        setBackgroundResource(R.drawable.shape_white_line_12)

    }

    /**
     * Invoked on ACTION_DOWN only while the row is disabled, letting a host react to taps on a
     * disabled row.
     */
    var onEnabledClick : (() -> Unit)? = null

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Only the icon is dimmed by alpha; the text, tip and switch get their own disabled state
        // below.
        itemIconView.alpha = if (enabled) 1f else 0.3f
        itemTextView.isEnabled = isEnabled
        itemTipView.isEnabled = isEnabled
        itemSwitch.isEnabled = isEnabled

    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Asks ancestors not to intercept the rest of this gesture, so a scrolling parent does not
        // take it over.
        requestDisallowInterceptTouchEvent(true)
        if (event != null && event.action == MotionEvent.ACTION_DOWN){
            if (isEnabled == false){
                onEnabledClick?.invoke()
            }
        }
        // The rest of the event handling, including clicks, is left to ConstraintLayout's normal
        // touch behaviour.
        return super.onTouchEvent(event)
    }

}
