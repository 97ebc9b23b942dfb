/*
 * Two View extensions set a white background with 12dp rounded corners through the com.lorrero.ui
 * background and shape builders: defBackground wraps it in a grey ripple for touch feedback, and
 * defBg draws it plain.
 */
package com.lorrero.app.ui.widget

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import cn.calterix.base.ext.getDp
import com.lorrero.ui.background
import com.lorrero.ui.ripple
import com.lorrero.ui.shape

fun View.defBackground() {
    background {
        ripple {
            // Grey ripple over the same white 12dp rounded shape that defBg draws without
            // feedback.
            color = ColorStateList.valueOf(0xff999999.toInt())
            content {
                shape {
                    solid(Color.WHITE)
                    corners(12f.getDp())
                }
            }
        }
    }
}

fun View.defBg() {
    background {
        shape {
            solid(Color.WHITE)
            corners(12f.getDp())
        }
    }
}
