/*
 * A single-line text view that scrolls its text as a marquee, repeating effectively without end.
 */
package com.lorrero.app.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet

class MarqueeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    androidx.appcompat.widget.AppCompatTextView(context, attrs) {

    init {
        marqueeRepeatLimit = Integer.MAX_VALUE
        ellipsize = TextUtils.TruncateAt.MARQUEE
        setSingleLine()
        isFocusableInTouchMode = true
        setHorizontallyScrolling(true)
    }

    /**
     * Always reporting focus lets the marquee run without the view holding real focus.
     */
    override fun isFocused() = true
}
