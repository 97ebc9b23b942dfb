/*
 * Inline helpers build drawables and color lists. Each builder function makes a fresh builder,
 * runs the lambda on it, and returns build().
 */
package com.lorrero.ui

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

/**
 * 设置 [View] 的背景
 */
inline fun View.background(drawable: () -> Drawable) {
    // The lambda runs once, right away, and its result replaces the background.
    background = drawable.invoke()
}

/**
 * 设置 [TextView] 的文字颜色
 */
inline fun TextView.textColor(colorStateList: () -> ColorStateList) {
    setTextColor(colorStateList.invoke())
}


/**
 * 快速生成一个形状背景
 */
inline fun shape(shape: Shape = Shape.RECTANGLE, builder: ShapeBuilder.() -> Unit) =
    ShapeBuilder(shape).apply(builder).build()

/**
 * 快速生成选择器
 */
inline fun selector(builder: SelectorBuilder.() -> Unit) = SelectorBuilder().apply(builder).build()


/**
 * 快速生成水波纹
 */
inline fun ripple(builder: RippleBuilder.() -> Unit) = RippleBuilder().apply(builder).build()

/**
 * 快速生成颜色选择器
 */
inline fun colorSelector(builder: ColorSelectorBuilder.() -> Unit) =
    ColorSelectorBuilder().apply(builder).build()
