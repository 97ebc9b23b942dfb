/*
 * An image view that reports long presses and clicks through its onLongClick listener. It times
 * each press from ACTION_DOWN and checks the elapsed time on every ACTION_MOVE, while onLongClicks
 * builds that listener from two lambdas.
 */
package com.lorrero.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

class LongClickView @JvmOverloads constructor(

    context: Context,

    attrs: AttributeSet? = null

) : AppCompatImageView(context, attrs) {


    private var TAG: String

    public var onLongClick: OnLongClick? = null

    init {

        // Being clickable makes super.onTouchEvent consume ACTION_DOWN, so the MOVE and UP events
        // handled here keep arriving.
        isClickable = true

        TAG = "LongClickView"

    }

    var clickTime: Long = 0

    override fun onTouchEvent(event: MotionEvent?): Boolean {

        when (event?.action) {

            MotionEvent.ACTION_DOWN -> {//长按开始标识

                clickTime = System.currentTimeMillis()

            }

            MotionEvent.ACTION_MOVE -> {//产生了移动，还是长按么?

                var moveTime: Long = System.currentTimeMillis()

                // Example: with a down at 1000 ms, a move at 1600 fires onLong and resets
                // clickTime, so the next fire needs a move after 2100. Holding still sends no
                // moves.
                if (moveTime - clickTime > 500L) { //判断当前时间，是否>500，算长按

                    clickTime = moveTime

                    onLongClick?.onLong() //执行

                }

            }

            MotionEvent.ACTION_UP -> {//按钮松开，会执行点击事件

                onLongClick?.onClick()

            }

        }

        return super.onTouchEvent(event) //防止影响原来的逻辑，把TouchEvent分发下去
    }

}

public fun LongClickView.onLongClicks(longClick: () -> Unit = {},onclick: () -> Unit = {}) {
    onLongClick = object : OnLongClick {
        override fun onLong() {
            if (this@onLongClicks.isEnabled){
                longClick.invoke()
            }
        }
        override fun onClick() {
            if (this@onLongClicks.isEnabled) {
                onclick.invoke()
            }
        }
    }
}
