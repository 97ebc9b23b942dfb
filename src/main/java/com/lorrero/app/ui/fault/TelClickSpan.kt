/*
 * Wraps a string in a clickable span that paints it in a fixed color, with no underline or
 * background, and sends each tap to the supplied lambda; telSpan covers the whole text with one
 * span.
 */
package com.lorrero.app.ui.fault

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

class TelClickSpan(var click: (View) -> Unit) : ClickableSpan() {
    companion object {
        fun telSpan(tel: String, block: (View) -> Unit): Spannable {
            return SpannableStringBuilder(tel).apply {
                // The span covers 0 to length, so every character is clickable.
                setSpan(TelClickSpan(block), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = 0xFF1A68D8.toInt()
        ds.bgColor = 0
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
        if (widget is TextView) {
            // The highlight color is set to 0 before the callback runs, so the TextView paints no
            // tap highlight behind the span.
            widget.highlightColor = 0
        }
        click(widget)
    }
}
