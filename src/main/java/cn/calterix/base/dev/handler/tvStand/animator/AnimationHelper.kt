/*
 * Builds, without starting, matching animators for a main view and its shadow view, so callers
 * must call start on what each builder returns. Turns rotate around the Y axis by 20 degrees
 * either way, and the shadow also slides 155 px sideways: +155 with the -20 rotation and -155 with
 * the +20 one. Scale builders shrink both axes to 0.8 or restore them to 1. Every animator draws
 * on a hardware layer while it runs.
 */
package cn.calterix.base.dev.handler.tvStand.animator

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorCompat

class AnimationHelper(val view: View, val shadow: View) {
    /**
     * Default length in ms for every builder; only the two scale-up builders let a caller override
     * it.
     */
    private val milliseconds: Long = 1000

    //恢复动画
    fun buildRecoverAnimation(): ViewPropertyAnimatorCompat {
        return ViewCompat.animate(view)
            .rotationY(0f).setDuration(milliseconds)
            .withLayer()
    }

    //恢复Shadow动画
    fun buildRecoverShadowAnimation(): ViewPropertyAnimatorCompat {
        // Resets both translation and rotation so it undoes either shadow turn; the main view's
        // recover only needs rotation because its turns never translate it.
        return ViewCompat.animate(shadow)
            .translationX(0f)
            .rotationY(0f).setDuration(milliseconds)
            .withLayer()
    }

    //左转动画
    fun buildTurnLeftAnimation(): ViewPropertyAnimatorCompat {
        return ViewCompat.animate(view)
            .rotationY(-20f).setDuration(milliseconds)
            .withLayer()
    }

    //左转Shadow动画
    fun buildTurnLeftShadowAnimation(): ViewPropertyAnimatorCompat {
        return ViewCompat.animate(shadow)
            .rotationY(-20f)
            .translationX(155f)
            .setDuration(milliseconds)
            .withLayer()
    }

    //右转动画
    fun buildTurnRightAnimation(): ViewPropertyAnimatorCompat {
        return ViewCompat.animate(view)
            .rotationY(20f).setDuration(milliseconds)
            .withLayer()
    }

    //右转Shadow动画
    fun buildTurnRightShadowAnimation(): ViewPropertyAnimatorCompat {
        return ViewCompat.animate(shadow)
            .rotationY(20f)
            .translationX(-155f)
            .setDuration(milliseconds)
            .withLayer()
    }

    //缩小动画
    fun buildInnerAnimation(): ViewPropertyAnimatorCompat {
        return ViewCompat.animate(view)
            .scaleX(0.8f).scaleY(0.8f).setDuration(milliseconds)
            .withLayer()
    }

    //缩小Shadow动画
    fun buildInnerShadowAnimation(): ViewPropertyAnimatorCompat {
        return ViewCompat.animate(shadow)
            .scaleX(0.8f).scaleY(0.8f).setDuration(milliseconds)
            .withLayer()
    }


    //放大动画
    fun buildOuterAnimation(duration: Long = milliseconds): ViewPropertyAnimatorCompat {
        // Accepts a duration so that a caller can pass 0 and jump straight to full size when the
        // view is already there.
        return ViewCompat.animate(view)
            .scaleX(1f).scaleY(1f).setDuration(duration)
            .withLayer()
    }

    //放大Shadow动画
    fun buildOuterShadowAnimation(duration: Long = milliseconds): ViewPropertyAnimatorCompat {
        // TvStandAnimator always calls this with the default, so the shadow's scale-up always
        // takes 1000 ms.
        return ViewCompat.animate(shadow)
            .scaleX(1f).scaleY(1f).setDuration(duration)
            .withLayer()
    }
}
