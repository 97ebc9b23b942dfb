/*
 * A settings row that inflates one of two layouts into itself, chosen by the isLand attribute. It
 * fills the icon, texts, divider, menu icon, next arrow and switch from XML attributes. These
 * values are read once in init into the public properties, and changing the properties later does
 * not update the child views. setEnabled passes the state to the text and switch and dims the
 * icon.
 */
package cn.calterix.base.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout

import cn.calterix.base.R

class VentilationItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr){

    var itemIcon: Drawable? = null
    var itemText: String? = null
    var itemSubText: String? = null
    var isLine: Boolean = false
    var isNext: Boolean = false
    var isMenu: Boolean = false
    var isSwitch: Boolean = false
    var isLand : Boolean = false

    lateinit var item_icon: ImageView
    lateinit var item_text: TextView
    lateinit var item_sub_text: TextView
    lateinit var item_line: View
    lateinit var iv_menu: ImageView
    lateinit var item_next: ImageView
    lateinit var item_switch: SwitchCompat

    init {
        // The attribute values are read from ta and ta is recycled before any layout is inflated.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.VentilationItemView)
        itemIcon = ta.getDrawable(R.styleable.VentilationItemView_itemIcon)
        itemText = ta.getString(R.styleable.VentilationItemView_itemText)
        itemSubText = ta.getString(R.styleable.VentilationItemView_itemSubText)
        isLine = ta.getBoolean(R.styleable.VentilationItemView_isLine, false)
        isNext = ta.getBoolean(R.styleable.VentilationItemView_isNext, false)
        isMenu = ta.getBoolean(R.styleable.VentilationItemView_isMenu, false)
        // The itemSwitch attribute sets the switch's checked state, not whether the switch is
        // shown.
        isSwitch = ta.getBoolean(R.styleable.VentilationItemView_itemSwitch, false)
        isLand = ta.getBoolean(R.styleable.VentilationItemView_isLand, false)
        ta.recycle()

        // Both layouts must contain every id looked up below, because the findViewById results go
        // into non-null lateinit fields.
        if (isLand) {
            LayoutInflater.from(context).inflate(R.layout.ventilation_item_view_land, this)
        } else {
            LayoutInflater.from(context).inflate(R.layout.ventilation_item_view, this)
        }
        item_icon = findViewById(R.id.item_icon)
        item_text = findViewById(R.id.item_text)
        item_sub_text = findViewById(R.id.item_sub_text)
        item_line = findViewById(R.id.item_line)
        iv_menu = findViewById(R.id.iv_menu)
        item_next = findViewById(R.id.item_next)
        item_switch = findViewById(R.id.item_switch)

        item_icon.setImageDrawable(itemIcon)
        item_text.text = itemText
        item_sub_text.text = itemSubText
        // Hidden parts use GONE, so they take no space in the row.
        item_next.visibility = if (isNext) View.VISIBLE else View.GONE
        item_line.visibility = if (isLine) View.VISIBLE else View.GONE
        iv_menu.visibility = if (isMenu) View.VISIBLE else View.GONE
        item_switch.isChecked = isSwitch
    }

    /**
     * Only the icon, main text and switch react to this. The sub text, arrow and menu icon keep
     * their state. The icon is drawn at 30% opacity when disabled.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        item_icon.alpha = if (enabled) 1f else 0.3f
        item_text.setEnabled(isEnabled())
        item_switch.setEnabled(isEnabled())
    }
}
