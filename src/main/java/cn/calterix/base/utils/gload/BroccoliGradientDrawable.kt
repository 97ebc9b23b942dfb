package cn.calterix.base.utils.gload

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.animation.Interpolator

/**
 * Placeholder background: a rounded shape in [sourceColor] with a band of [destColor] sweeping
 * across it, once per [duration] ms, while attached to a view.
 */
class BroccoliGradientDrawable(
    private val sourceColor: Int,
    private val destColor: Int,
    radius: Float,
    private val duration: Int,
    private val interpolator: Interpolator
) : GradientDrawable() {
    private var animator: ValueAnimator? = null
    private var shader: LinearGradient? = null
    private val shaderMatrix = Matrix()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var translate = 0f

    init {
        cornerRadius = radius
        setColor(sourceColor)
    }

    fun attachedView(view: View) {
        cancelAnimation()
        view.post {
            val width = view.width.toFloat()
            if (width <= 0f) return@post
            shader = LinearGradient(
                -width, 0f, 0f, 0f,
                intArrayOf(sourceColor, destColor, sourceColor), floatArrayOf(0f, 0.5f, 1f),
                Shader.TileMode.CLAMP
            )
            animator = ValueAnimator.ofFloat(0f, 2 * width).apply {
                duration = this@BroccoliGradientDrawable.duration.toLong()
                interpolator = this@BroccoliGradientDrawable.interpolator
                repeatCount = ValueAnimator.INFINITE
                addUpdateListener {
                    translate = it.animatedValue as Float
                    invalidateSelf()
                }
                start()
            }
        }
    }

    fun cancelAnimation() {
        animator?.cancel()
        animator = null
        shader = null
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        val shader = shader ?: return
        shaderMatrix.setTranslate(translate, 0f)
        shader.setLocalMatrix(shaderMatrix)
        paint.shader = shader
        canvas.drawRoundRect(
            bounds.left.toFloat(), bounds.top.toFloat(), bounds.right.toFloat(), bounds.bottom.toFloat(),
            cornerRadius, cornerRadius, paint
        )
    }
}
