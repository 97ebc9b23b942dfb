/*
 * Runs a turn as two steps for a view and its shadow: first scale both up to full size, then, when
 * the main view's scale ends, rotate both left or right. A single-click turn rotates back on its
 * own, while a held turn stops after scaling if isFingerUp was set meanwhile. isOuter remembers
 * whether the view is already full size, so the first step then takes 0 ms.
 * runBracketLocationAnimation sets the size from an attribute value and keeps isOuter in step.
 */
package cn.calterix.base.dev.handler.tvStand.animator

import android.view.View
import androidx.core.view.ViewPropertyAnimatorListenerAdapter

class TvStandAnimator(val view: View, val shadow: View) {
    /**
     * Length of the scale-up step when the view is not yet full size.
     */
    private val milliseconds: Long = 1000

    /**
     * Becomes true after any scale-up, or for any bracket value except "0"; only "0" sets it back
     * to false.
     */
    @Volatile
    private var isOuter = false

    /**
     * Never written here; it is read only for held turns, where ignoreFingerUp is false.
     */
    @Volatile
    var isFingerUp = false

    private val animation = AnimationHelper(view, shadow)

    //单击右转
    fun runSingleClickTurnRight() {
        // Passing true makes the turn ignore isFingerUp and rotate back after it ends.
        runTurnRightAnimation(true)
    }

    //单击左转
    fun runSingleClickTurnLeft() {
        runTurnLeftAnimation(true)
    }

    //左转效果
    fun runTurnLeftAnimation(ignoreFingerUp: Boolean = false) {
        // Example: with isOuter false the view scales for 1000 ms, turns for 1000 ms, then a click
        // recovers over 1000 ms more; with isOuter true the scale step is 0 ms.
        val buildOuterAnimation = animation.buildOuterAnimation(if (isOuter) 0 else milliseconds)
        //放大动画执行完成
        buildOuterAnimation.setListener(object : ViewPropertyAnimatorListenerAdapter() {
            override fun onAnimationEnd(view: View) {
                //断开监听
                buildOuterAnimation.setListener(null)
                isOuter = true
                // A held turn whose finger lifted during scaling stops here, full size but not
                // rotated.
                if (isFingerUp && !ignoreFingerUp) {
                    //松手停止运动
                    return
                }
                //左转动画
                animation.buildTurnLeftAnimation().withEndAction {
                    // Only clicks recover automatically; a held turn stays rotated until
                    // runTurnUpAnimation is called.
                    if (ignoreFingerUp) {
                        runTurnUpAnimation()
                    }
                }.start()
                // The shadow turn has no end action; runTurnUpAnimation recovers it together with
                // the view.
                animation.buildTurnLeftShadowAnimation().start()
            }
        })
        buildOuterAnimation.start()
        animation.buildOuterShadowAnimation().start()
    }

    //回正动画
    fun runTurnUpAnimation() {
        // Resets rotation and the shadow's offset only; scale stays as it is.
        animation.buildRecoverAnimation().start()
        animation.buildRecoverShadowAnimation().start()
    }

    //右转效果
    fun runTurnRightAnimation(ignoreFingerUp: Boolean = false) {
        // Mirror of runTurnLeftAnimation with the opposite rotation and shadow offset.
        val buildOuterAnimation = animation.buildOuterAnimation(if (isOuter) 0 else milliseconds)
        //放大动画执行完成
        buildOuterAnimation.setListener(object : ViewPropertyAnimatorListenerAdapter() {
            override fun onAnimationEnd(view: View) {
                //断开监听
                buildOuterAnimation.setListener(null)
                isOuter = true
                if (isFingerUp && !ignoreFingerUp) {
                    //松手停止运动
                    return
                }
                //右转动画
                animation.buildTurnRightAnimation().withEndAction {
                    if (ignoreFingerUp) {
                        runTurnUpAnimation()
                    }
                }.start()
                //右转Shadow动画
                animation.buildTurnRightShadowAnimation().start()
            }
        })
        buildOuterAnimation.start()
        animation.buildOuterShadowAnimation().start()
    }

    //中框位置改变
    fun runBracketLocationAnimation(attrValue: String) {
        // Only the exact string "0" shrinks; any other value, the empty string included, restores
        // full size.
        if (attrValue == "0") {
            // Cleared so that the next turn spends the full 1000 ms scaling back up.
            isOuter = false
            animation.buildInnerAnimation().start()
            animation.buildInnerShadowAnimation().start()
        } else {
            // Set at once, before scaling ends, so a turn started right after uses a 0 ms scale
            // step.
            isOuter = true
            animation.buildOuterAnimation().start()
            animation.buildOuterShadowAnimation().start()
        }
    }

}
