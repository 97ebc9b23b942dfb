/*
 * Builds one function row from XML attributes read once in init: an icon, a name, an on/off switch
 * and an optional value stepper. The stepper buttons parse the current number from the shown text,
 * clamp it to min..max, report it through OnConfigChangeListener, then redraw it with
 * setValueText, so the text format and the parser must stay in step.
 */
package com.lorrero.app.ui.room.ventilation

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.lorrero.app.R

/**
 * 功能的布局
 */
class VentilationConfigView : LinearLayout {
    /**
     * Upper bound, lower bound and increment for the stepper; attributes 5, 6 and 7 overwrite
     * them, with these same defaults.
     */
    private var max = 480
    private var min = 30
    private var step = 30
    private var hour = 0
    private val percent = 1
    /**
     * Maps funDescUnit to a unit code: index 0 gives hour's value (0, the minutes case) and index
     * 1 gives 1, matching percent, so funDescUnit must be 0 or 1.
     */
    private val unitFlags = intArrayOf(hour, 1)
    // 开关的类型：0-时间（分钟）；1-百分比；
    private var funDescUnit = 0
    private var isShowFunDesc = false
    private var configIcon: Drawable? = null
    private var configName: String? = null
    private var funDescText: String? = null
    private var mOnConfigChangeListener: OnConfigChangeListener? = null

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.VentilationConfigView, defStyle, 0
        )
        // Attributes are read by position in the styleable array, so indices 0 to 7 must follow
        // its declared order.
        configIcon = a.getDrawable(0)
        configName = a.getString(1)
        funDescText = a.getString(2)
        funDescUnit = a.getInt(3, 0)
        isShowFunDesc = a.getBoolean(4, false)
        max = a.getInt(5, 480)
        min = a.getInt(6, 30)
        step = a.getInt(7, 30)
        a.recycle()

        View.inflate(context, R.layout.view_ventilation_config, this)
        findViewById<ImageView>(R.id.iv_config_icon).background = configIcon
        findViewById<TextView>(R.id.tv_config_name).text = configName
        if (isShowFunDesc) {
            findViewById<TextView>(R.id.tv_fun_desc_text).text = funDescText

            findViewById<View>(R.id.v_line).visibility = VISIBLE
            findViewById<LinearLayout>(R.id.ll_fun_desc__view).visibility = VISIBLE
        } else {
            findViewById<View>(R.id.v_line).visibility = GONE
            findViewById<LinearLayout>(R.id.ll_fun_desc__view).visibility = GONE
        }

        findViewById<SwitchCompat>(R.id.sw_config_switch)
            .setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
                findViewById<TextView>(R.id.tv_fun_desc_text).isEnabled = isChecked
                findViewById<ImageButton>(R.id.btn_fun_subtract).isEnabled = isChecked
                findViewById<ImageButton>(R.id.btn_fun_add).isEnabled = isChecked
                findViewById<TextView>(R.id.tv_fun_value).isEnabled = isChecked
                // Controls are enabled or disabled on every change, but the listener is told only
                // while the switch is pressed, so setting isChecked from code updates the look
                // without calling back.
                if (!buttonView.isPressed) return@setOnCheckedChangeListener
                mOnConfigChangeListener?.onSwitchCheckedChanged(buttonView, isChecked)
            }

        findViewById<ImageButton>(R.id.btn_fun_subtract).setOnClickListener {
            // With no listener set, a click does nothing, not even a text update.
            mOnConfigChangeListener?.let { listener ->
                val funValue = findViewById<TextView>(R.id.tv_fun_value).text
                // Parses the number before the first space, so "60 分钟" gives 60, then subtracts
                // step and clamps: with min 30, 60 - 30 = 30 stays, and 30 - 30 = 0 becomes 30.
                val funVal = Integer.parseInt(funValue.toString().split(" ").toTypedArray()[0]) - step
                val newValue = if (funVal <= min) {
                    min
                } else if (funVal >= max) {
                    max
                } else {
                    funVal
                }
                listener.onValueChanged(newValue)
                setValueText(newValue)
            }
        }
        findViewById<ImageButton>(R.id.btn_fun_add).setOnClickListener {
            mOnConfigChangeListener?.let { listener ->
                val funValue = findViewById<TextView>(R.id.tv_fun_value).text
                // Same parse as the subtract button, but adds step; with max 480, 480 + 30 = 510
                // is clamped back to 480.
                val funVal = Integer.parseInt(funValue.toString().split(" ").toTypedArray()[0]) + step
                val newValue = if (funVal <= min) {
                    min
                } else if (funVal >= max) {
                    max
                } else {
                    funVal
                }
                listener.onValueChanged(newValue)
                setValueText(newValue)
            }
        }
    }

    /**
     * Writes the value, a space and the unit, which is the format both stepper buttons parse back.
     */
    fun setValueText(value: Int) {
        if (unitFlags[funDescUnit] == hour) {
            findViewById<TextView>(R.id.tv_fun_value).text = "$value 分钟"
        } else if (unitFlags[funDescUnit] == percent) {
            findViewById<TextView>(R.id.tv_fun_value).text = "$value %"
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Dims the icon to 30% opacity when disabled and passes the state to the name, the switch
        // and the root layout; the stepper controls follow the switch handler instead.
        findViewById<ImageView>(R.id.iv_config_icon).alpha = if (enabled) 1F else 0.3F
        findViewById<TextView>(R.id.tv_config_name).isEnabled = isEnabled
        findViewById<SwitchCompat>(R.id.sw_config_switch).isEnabled = isEnabled
        findViewById<LinearLayout>(R.id.root_layout).isEnabled = isEnabled
    }

    fun setOnConfigChangeListener(listener: OnConfigChangeListener?) {
        this.mOnConfigChangeListener = listener
    }

    interface OnConfigChangeListener {
        fun onSwitchCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean)
        fun onValueChanged(value: Int)
    }
}
