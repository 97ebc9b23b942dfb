/*
 * Converts dp and sp to pixels by multiplying by the display density and adding 0.5 so that Int
 * truncation rounds to nearest; dip2Fpx keeps the Float result, offset included.
 */
package com.lorrero.app.ui.room.tree

import android.content.Context

/**
 * dp转px
 */
fun dip2px(context: Context, dpValue: Float): Int {
    val scale = context.resources.displayMetrics.density
    return (dpValue * scale + 0.5f).toInt()
}

/**
 * dp转px
 */
fun dip2Fpx(context: Context, dpValue: Float): Float {
    val scale = context.resources.displayMetrics.density
    return (dpValue * scale + 0.5f)
}

/**
 * sp转px
 */
fun sp2px(context: Context, spValue: Float): Int {
    val fontScale = context.resources.displayMetrics.scaledDensity
    return (spValue * fontScale + 0.5f).toInt()
}


/**
 * 对小于10 的整数进行补零
 *
 * @param underTen 小于10的整数
 */
fun add0ForUnderTen(underTen: Int): String? {
    // For example 7 gives "07", while 10 and above or negatives come back unchanged.
    return if (underTen in 0..9) "0$underTen" else underTen.toString()
}
