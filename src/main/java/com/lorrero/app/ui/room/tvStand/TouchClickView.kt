/*
 * Turns raw touches on a ConstraintLayout into press, release, single-click and long-press
 * callbacks on one OnTouchClickListener. The touch listener reports press and release. The view's
 * own click and long-click handling still runs, because every handler returns false, and it
 * decides between a single click and a held press. isLongClick is reset on each ACTION_DOWN and
 * set by the long-click handler, and it keeps a long press from also counting as a click.
 */
package com.lorrero.app.ui.room.tvStand

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.kotlin.onClick

class TouchClickView : ConstraintLayout {

    var onTouchClickListener: OnTouchClickListener? = null
    /**
     * Stays true from the long press until the next ACTION_DOWN, so the click that follows that
     * release is ignored.
     */
    private var isLongClick = false
    private val mainHandler = Handler()
    private var maxSingleClickMillisecond = 500L

    constructor(
        context: Context,
        attributeSet: AttributeSet?
    ) : super(context, attributeSet) {
        initListener()
    }

    private fun initListener() {
        onClick {
            if (!isLongClick) {
                onTouchClickListener?.onSingleClick()
            }
        }
        setOnLongClickListener {
            isLongClick = true;
            onTouchClickListener?.onStartClick()
            // Returning false leaves the long press unconsumed, so the click still fires on
            // release and is filtered by isLongClick instead.
            false
        }
        setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    isLongClick = false
                    onTouchClickListener?.onForwardAnimator()
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    onTouchClickListener?.onReverseAnimator()
                    if (!isLongClick) {
                        onTouchClickListener?.onSingleAnimator()
                    } else {
                        // After a long press, the end command is sent 500 ms after release rather
                        // than at once.
                        mainHandler.postDelayed(
                            {
                                onTouchClickListener?.onEndClick()
                            }, maxSingleClickMillisecond
                        );
                    }
                }
            }
            false
        }
    }


    //UI触摸相关事件
    interface OnTouchClickListener {
        //动画
        fun onForwardAnimator()//正向动画
        fun onReverseAnimator()//反色动画
        fun onSingleAnimator()//单击事件的动画
        //命令
        fun onStartClick()
        fun onEndClick()
        fun onSingleClick()
    }

    class SimpleOnTouchClickListener : OnTouchClickListener {
        override fun onForwardAnimator() {
        }

        override fun onReverseAnimator() {
        }

        override fun onSingleAnimator() {
        }

        override fun onStartClick() {
        }

        override fun onEndClick() {
        }

        override fun onSingleClick() {
        }
    }
}
