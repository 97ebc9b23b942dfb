/*
 * Collects a ripple's color, content and mask, and turns them into a RippleDrawable in build().
 */
package com.lorrero.ui

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable

/**
 * 水波纹构建器
 */
class RippleBuilder {
    var color: ColorStateList? = null
    var content: Drawable? = null
    /**
     * This is only invoked inside build(), and only when content is null.
     */
    var contentBuilder: (() -> Drawable)? = null
    var mask: Drawable? = null
    var maskBuilder: (() -> Drawable)? = null

    /**
     * 设置水波纹颜色
     */
    fun color(color: Int): RippleBuilder {
        // A single color for every state.
        this.color = ColorStateList.valueOf(color)
        return this
    }

    /**
     * 设置水波纹内容
     */
    fun content(builder: () -> Drawable): RippleBuilder {
        this.contentBuilder = builder
        return this
    }

    /**
     * 设置水波纹蒙版
     */
    fun mask(builder: () -> Drawable): RippleBuilder {
        this.maskBuilder = builder
        return this
    }

    fun build(): RippleDrawable {
        // This throws if color was never set. A content or mask set directly wins over its builder
        // lambda, and with neither set that layer is null.
        return RippleDrawable(
            color!!,
            content ?: contentBuilder?.invoke(),
            mask ?: maskBuilder?.invoke()
        )
    }
}
