/*
 * Inflates a three-text layout into this ConstraintLayout and fills it once, at construction, with
 * strings read from the view's XML attributes.
 */
package com.lorrero.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lorrero.app.R

class TitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Setting these later does not update the text views, which are filled only in init.
     */
    var mainTitle: String
    var subTitle: String
    var titleText: String

    init {
        val array = getContext().obtainStyledAttributes(attrs, R.styleable.TitleView)
        // Styleable indices 0, 1 and 2 feed these three fields in order; a missing attribute
        // becomes an empty string.
        mainTitle = array.getString(0) ?: ""
        subTitle = array.getString(1) ?: ""
        titleText = array.getString(2) ?: ""
        array.recycle()
        LayoutInflater.from(context).inflate(R.layout.titleview, this)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = mainTitle
        val tvSubtitle = findViewById<TextView>(R.id.tv_subtitle)
        tvSubtitle.text = subTitle
        val tvText = findViewById<TextView>(R.id.tv_text)
        tvText.text = titleText
    }
}
