/*
 * The field registers itself as its own TextWatcher and adds a focus listener, and both call
 * updateClearIcon. That method sets or clears only the end drawable. onTouchEvent treats a lifted
 * touch inside that drawable's area as a clear request.
 */
package com.lorrero.app.ui.room.treasure.base

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.lorrero.app.R

/**
 * EditText with a clear icon at its end, shown while it has focus and text; a tap on it clears
 * the text.
 */
class ClearEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr), TextWatcher {

    /**
     * Bounds are set once, which setCompoundDrawables needs in order to draw the icon. If the
     * resource is missing, this stays null and no icon ever shows.
     */
    private val clearIcon: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_edit_clear)?.apply {
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    }

    init {
        addTextChangedListener(this)
        // This takes the single focus-listener slot, so setting another listener later stops the
        // icon from following focus.
        setOnFocusChangeListener { _, _ -> updateClearIcon() }
        updateClearIcon()
    }

    private fun updateClearIcon() {
        val show = hasFocus() && !text.isNullOrEmpty()
        // The start, top and bottom drawables are passed back unchanged.
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], if (show) clearIcon else null, compoundDrawables[3])
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The hit area runs from the start of the right compound padding to the inner padding
        // edge. A null end drawable means the icon is hidden, so taps there are ignored.
        if (event.action == MotionEvent.ACTION_UP && compoundDrawables[2] != null &&
            event.x >= width - totalPaddingRight && event.x <= width - paddingRight) {
            // Clearing fires onTextChanged, which hides the icon again.
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { updateClearIcon() }
    override fun afterTextChanged(s: Editable?) {}
}
