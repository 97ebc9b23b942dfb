package com.lorrero.app.ui.widget

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import cn.calterix.base.ext.dp
import com.lorrero.ui.background
import com.lorrero.ui.ripple
import com.lorrero.ui.shape

fun View.defBackground() {
    background {
        ripple {
            // Grey ripple over the same white 12dp rounded shape that defBg draws without
            // feedback.
            setColor(ColorStateList.valueOf(0xff999999.toInt()))
            content {
                shape {
                    solid(Color.WHITE)
                    corners(12f.dp)
                }
            }
        }
    }
}

fun View.defBg() {
    background {
        shape {
            solid(Color.WHITE)
            corners(12f.dp)
        }
    }
}
