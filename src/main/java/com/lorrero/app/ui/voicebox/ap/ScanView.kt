/*
 * Draws a radar-style scanning view: an icon in the center, three colored rings around it, and a
 * gradient quarter-circle sector that spins. Sizes come from two XML dimensions, so the view is
 * always a square and ignores the parent's measure specs. start() posts a runnable that advances
 * the angle by 3° every 16 ms, rebuilds a rotation matrix and invalidates. onDraw applies that
 * matrix only to the sector. stop() removes the pending runnable.
 */
package com.lorrero.app.ui.voicebox.ap

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

import cn.calterix.base.ext.dp
import cn.calterix.base.ext.getDp

import com.lorrero.app.R

class ScanView @JvmOverloads
constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // 测量后的宽度
    var mWidth = 0

    var colors = arrayOf(
        Color.parseColor("#AEC9F1"), Color.parseColor("#C3D9F9"), Color.parseColor("#DDEBFF")
    )
    var circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    var sectorPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    var drawableIcon: Drawable? = null
    var drawableRadius = 0f
    var innerRadius = 0f

    init {
        //获取自定义属性
        val array = context.obtainStyledAttributes(attrs, R.styleable.ScanView)

        drawableIcon = array.getDrawable(0)
        // Both radii fall back to 30f passed through getDp when the attribute is absent.
        drawableRadius = array.getDimension(1, 30f.getDp())
        innerRadius = array.getDimension(2, 30f.getDp())

        array.recycle()

        // The ring stroke is as thick as innerRadius, so each stroked ring fills one
        // innerRadius-wide band.
        circlePaint.strokeWidth = innerRadius

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width is icon diameter plus three ring bands on each side; with drawableRadius 30 and
        // innerRadius 10 this gives 2*(30+30) = 120.
        mWidth = (2 * (drawableRadius + 3 * innerRadius)).toInt()
        setMeasuredDimension(mWidth, mWidth)
    }

    var angle = 0f

    var mMatrix: Matrix? = null

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The icon sits inset by three ring bands, so it is centered; with the same numbers its
        // bounds are 30..90 in a 120 square.
        val rect = Rect(
            3 * innerRadius.toInt(),
            3 * innerRadius.toInt(),
            3 * innerRadius.toInt() + 2 * drawableRadius.toInt(),
            3 * innerRadius.toInt() + 2 * drawableRadius.toInt()
        )
        drawableIcon?.let {
            it.bounds = rect
            it.draw(canvas)
        }

        circlePaint.style = Paint.Style.FILL_AND_STROKE
        // Ring index 0 uses f=2.5 and is filled, and later rings only stroke, each half a band
        // further out; index 2 spans 0.5r to 5.5r+2R, and its r-wide stroke reaches the view's
        // edges.
        colors.forEachIndexed { index, i ->
            circlePaint.color = i
            val f = 2.5f - index
            canvas.drawOval(
                RectF(
                    f * innerRadius,
                    f * innerRadius,
                    (3 + 0.5f + index) * innerRadius + 2 * drawableRadius,
                    (3 + 0.5f + index) * innerRadius + 2 * drawableRadius
                ),
                circlePaint
            )
            circlePaint.style = Paint.Style.STROKE
        }

        RectF(0f, 0f, mWidth.toFloat(), mWidth.toFloat()).let {
            // The gradient runs from transparent at the vertical middle to blue at the bottom,
            // mirrored above the middle.
            sectorPaint.shader = LinearGradient(
                0f,
                mWidth/2f,
                0f,
                mWidth.toFloat(),
                intArrayOf(
                    Color.parseColor("#00FFFFFF"),
                    Color.parseColor("#1A68D8")),
                floatArrayOf(0f,1f),
                Shader.TileMode.MIRROR
            )

            // Only the sector is drawn after this concat, so only it rotates around the view's
            // center.
            canvas.concat(mMatrix)

            canvas.drawArc(
                it, 0f, 90f, true, sectorPaint
            )
        }
    }

    var runnable: Runnable = object : Runnable {
        override fun run() {
            // At 3° per step the sector makes a full turn in 120 steps, about 1.92 s at 16 ms
            // each.
            angle += 3f
            if (angle >= 360f) angle = 0f

            mMatrix = Matrix()
            mMatrix?.setRotate(
                angle, mWidth / 2f,
                mWidth / 2f
            )
            invalidate()
            // The runnable keeps reposting itself, one step a frame, until stop() removes it.
            postDelayed(this, 16)
        }
    }

    fun start() {
        post(runnable)
    }

    fun stop() {
        removeCallbacks(runnable)
    }
}
