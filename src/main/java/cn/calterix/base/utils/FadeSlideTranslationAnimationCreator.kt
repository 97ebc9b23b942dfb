package cn.calterix.base.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.transition.Transition
import android.transition.TransitionValues
import android.view.View
import androidx.transition.R
import kotlin.math.roundToInt

object FadeSlideTranslationAnimationCreator {
  /**
   * Creates an animator for translations and transition alpha. It uses the View's
   * calculated start and end position and modifies according to translation properties.
   *
   * @param view              The View being animated in or out
   * @param values            The values captured during an Transition.captureStartValues(TransitionValues)
   * or captured during a Transition.captureEndValues(TransitionValues)
   * @param viewPosX          The left position of the view (or if translationX has already been set,
   * the left - translationX).
   * @param viewPosY          The top position of the view (or if translationY has already been set,
   * the top - translationY).
   * @param startX            The translation value for the view to start the animation.
   * @param startY            The translation value for the view to start the animation.
   * @param endX              The translation value for the view to end the animation.
   * @param endY              The translation value for the view to end the animation.
   * @param timeInterpolator  The interpolator to use with the animator.
   * @return An Animator to move a View instance from the start translations to the end
   * translations or null if no animation should take place.
   */
  fun createAnimation(
      view: View,
      values: TransitionValues,
      viewPosX: Int,
      viewPosY: Int,
      startX: Float,
      startY: Float,
      endX: Float,
      endY: Float,
      timeInterpolator: TimeInterpolator,
      startAlpha: Float,
      endAlpha: Float,
      transition: Transition
  ): Animator? {
    val terminalX = view.translationX
    val terminalY = view.translationY

    // With viewPosX 100, terminalX 0 and startX 300, startViewX is 400, the screen x at the start
    // of the animation.
    val startViewX = viewPosX + (startX - terminalX).roundToInt()
    val startViewY = viewPosY + (startY - terminalY).roundToInt()
    // Initial position is at translation startX, startY, so position is
    // offset by that loc
    view.translationX = startX
    view.translationY = startY
    view.setTransitionAlpha(startAlpha)

    // The view is already set to its start translation and alpha before this early null return.
    if (startX == endX && startY == endY && startAlpha == endAlpha) {
      return null
    }

    val xDistance = endX - startX
    val yDistance = endY - startY
    val alphaDistance = endAlpha - startAlpha

    // A single value makes the animator run from 0 to 1, used below as the progress fraction.
    val transitionAnimator = ValueAnimator.ofFloat(1f)
    transitionAnimator.addUpdateListener { valueAnimator: ValueAnimator ->
      val fraction = valueAnimator.animatedValue as Float
      view.setTransitionAlpha(startAlpha + alphaDistance * fraction)
      view.translationY = startY + (yDistance * fraction)
      view.translationX = startX + (xDistance * fraction)
    }

    val listener = TransitionPositionListener(view,
        values.view, startViewX, startViewY, terminalX, terminalY)
    transition.addListener(listener)
    // The listener handles both animator cancel and pause and transition end, so it is registered
    // in all three places.
    transitionAnimator.addListener(listener)
    transitionAnimator.addPauseListener(listener)
    transitionAnimator.interpolator = timeInterpolator
    return transitionAnimator
  }


  private class TransitionPositionListener(
      private val mMovingView: View,
      private val mViewInHierarchy: View,
      startX: Int,
      startY: Int,
      private val mTerminalX: Float,
      private val mTerminalY: Float
  ) : AnimatorListenerAdapter(), Transition.TransitionListener {
    private var mStartX = 0
    private var mStartY = 0
    private var mPausedX = 0f
    private var mPausedY = 0f
    private val mTransitionPosition = IntArray(2)

    init {
      // translationX now equals startX, so in the example mStartX is 400 - 300 = 100, the
      // untranslated screen x.
      mStartX = startX - mMovingView.translationX.roundToInt()
      mStartY = startY - mMovingView.translationY.roundToInt()
    }

    override fun onAnimationCancel(animation: Animator) {
      // The untranslated x plus the current translation gives the screen position at the moment of
      // cancel.
      mTransitionPosition[0] = (mStartX + mMovingView.translationX).roundToInt()
      mTransitionPosition[1] = (mStartY + mMovingView.translationY).roundToInt()
      // The position is recorded on the view in the hierarchy, which is not always the moving
      // view.
      mViewInHierarchy.setTag(R.id.transition_position, mTransitionPosition)
    }

    override fun onTransitionStart(transition: Transition) {}
    /**
     * Ending the transition always restores the terminal translation and full alpha, whatever
     * alpha the animation ended at. The listener then removes itself so it runs once.
     */
    override fun onTransitionEnd(transition: Transition) {
      mMovingView.translationX = mTerminalX
      mMovingView.translationY = mTerminalY
      mMovingView.setTransitionAlpha(1f)
      transition.removeListener(this)
    }

    override fun onAnimationEnd(animation: Animator) {}
    override fun onTransitionCancel(transition: Transition) {}
    override fun onTransitionPause(transition: Transition) {}
    override fun onTransitionResume(transition: Transition) {}
    override fun onAnimationPause(animator: Animator) {
      // While paused, the view sits at its terminal translation. The paused translation is
      // restored on resume.
      mPausedX = mMovingView.translationX
      mPausedY = mMovingView.translationY
      mMovingView.translationX = mTerminalX
      mMovingView.translationY = mTerminalY
    }

    override fun onAnimationResume(animator: Animator) {
      mMovingView.translationX = mPausedX
      mMovingView.translationY = mPausedY
    }
  }
}
