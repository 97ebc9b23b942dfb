package com.lorrero.app.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.min

/**
 * 自定义圆形Imageview
 * 支持圆、圆角
 * **/
class CircleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private val path: Path = Path()
    private var rectF: RectF = RectF(0f, 0f, 0f, 0f)
    var radius = 30.0f
        set(value) {
            field = value
            radiusArr.fill(value)
        }
    /**
     * Eight values give the x and y radius for the top-left, top-right, bottom-right and
     * bottom-left corners. They are filled from the initial 30f and refilled whenever radius
     * changes.
     */
    private val radiusArr: FloatArray = floatArrayOf(
        radius, radius, radius, radius, radius, radius, radius, radius
    )
    var isCircle = true

    override fun onDraw(canvas: Canvas) {
        path.reset()
        if (isCircle) {
            // The radius is half the shorter side. For a 100x60 view this gives radius 30 around
            // (50, 30).
            path.addCircle(
                measuredWidth / 2.0f, measuredHeight / 2.0f,
                min(width, height) / 2.0f, Path.Direction.CCW
            )
        } else {
            rectF.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
            path.addRoundRect(rectF, radiusArr, Path.Direction.CW)
        }

        // Clipping must happen before super.onDraw so the image is drawn only inside the path.
        canvas.clipPath(path)
        super.onDraw(canvas)
    }
}
