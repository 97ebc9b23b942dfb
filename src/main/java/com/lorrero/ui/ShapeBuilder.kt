/*
 * Collects a shape's fill, gradient, corner and stroke settings and turns them into a new
 * GradientDrawable in build(). The nested builders are configured through lambdas with receivers
 * and held until build() reads them. Calling stroke, gradient or the per-corner corners again
 * replaces the earlier builder rather than merging with it.
 */
package com.lorrero.ui

import android.graphics.drawable.GradientDrawable

/**
 * 形状构建器
 */
class ShapeBuilder(private val shape: Shape) {
    /**填充色*/
    var color: Int? = null

    /**渐变色, 设置了 [gradient] 时以其为准*/
    var colors: IntArray? = null
    /**
     * Set on the drawable by every build(), even when no gradient colors are given.
     */
    var orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.TOP_BOTTOM

    /**圆角半径*/
    var radius: Float = 0f
    /**
     * Per-corner radii from corners { }; while non-null they win over radius in build(). Assigning
     * radius directly does not clear them, only corners(Float) does.
     */
    private var radii: FloatArray? = null
    private var stroke: StrokeBuilder? = null
    private var gradient: GradientBuilder? = null

    /**
     * 设置填充色
     */
    fun solid(color: Int) {
        this.color = color
    }

    /**
     * 设置四角相同的圆角
     */
    fun corners(radius: Float) {
        this.radius = radius
        radii = null
    }

    /**
     * 分别设置四角的圆角
     */
    fun corners(builder: CornersBuilder.() -> Unit) {
        radii = CornersBuilder().apply(builder).radii()
    }

    /**
     * 设置描边
     */
    fun stroke(builder: StrokeBuilder.() -> Unit) {
        stroke = StrokeBuilder().apply(builder)
    }

    /**
     * 设置渐变
     */
    fun gradient(builder: GradientBuilder.() -> Unit) {
        gradient = GradientBuilder().apply(builder)
    }

    fun build(): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.shape = when (shape) {
            Shape.RECTANGLE -> GradientDrawable.RECTANGLE
            Shape.OVAL -> GradientDrawable.OVAL
            Shape.LINE -> GradientDrawable.LINE
            Shape.RING -> GradientDrawable.RING
        }
        drawable.orientation = orientation
        // The solid color goes on first; the gradient colors are applied after it, taken from the
        // gradient builder when one was set and otherwise from colors.
        color?.let { drawable.setColor(it) }
        (gradient?.colors() ?: colors)?.let { drawable.colors = it }
        // let yields Unit here, so the run branch only fires when radii is null.
        radii?.let { drawable.cornerRadii = it } ?: run { drawable.cornerRadius = radius }
        stroke?.let { drawable.setStroke(it.width, it.color) }
        return drawable
    }
}

/**
 * 四角圆角
 */
class CornersBuilder {
    var topLeft: Float = 0f
    var topRight: Float = 0f
    var bottomLeft: Float = 0f
    var bottomRight: Float = 0f

    /**
     * Eight values in the layout GradientDrawable.setCornerRadii expects: an x and y radius per
     * corner, clockwise from top-left, so bottomRight comes before bottomLeft. topLeft = 8 alone
     * gives [8, 8, 0, 0, 0, 0, 0, 0].
     */
    internal fun radii() = floatArrayOf(
        topLeft, topLeft, topRight, topRight,
        bottomRight, bottomRight, bottomLeft, bottomLeft
    )
}

/**
 * 描边
 */
class StrokeBuilder {
    var width: Int = 0
    var color: Int = 0
}

/**
 * 渐变, 颜色按 起始-中间-结束 排列, 未设置的略过
 */
class GradientBuilder {
    var startColor: Int? = null
    var centerColor: Int? = null
    var endColor: Int? = null

    fun setStartColor(color: Int) {
        startColor = color
    }

    fun setCenterColor(color: Int) {
        centerColor = color
    }

    fun setEndColor(color: Int) {
        endColor = color
    }

    /**
     * Unset colors are dropped and the start-center-end order is kept, so start and end set
     * without center give a two-color array.
     */
    internal fun colors() = listOfNotNull(startColor, centerColor, endColor).toIntArray()
}
