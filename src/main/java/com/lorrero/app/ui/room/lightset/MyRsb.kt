/*
 * Subclass of RangeSeekBar that copies the progress bar's measured bounds into pdd after each
 * measurement, while drawing stays with the base class.
 */
package com.lorrero.app.ui.room.lightset

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import com.jaygoo.widget.RangeSeekBar

class MyRsb(ctx: Context) : RangeSeekBar(ctx) {


    lateinit var pdd: RectF   //进度条的矩形坐标

    override fun onMeasureProgress(w: Int, h: Int) {
        super.onMeasureProgress(w, h)
        pdd.set(progressLeft.toFloat(), progressTop.toFloat(), progressRight.toFloat(), progressBottom.toFloat())
    }


    override fun onDrawProgressBar(canvas: Canvas, paint: Paint) {
        super.onDrawProgressBar(canvas, paint)


    }
}
