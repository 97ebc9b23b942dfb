/*
 * Fades views in or out while sliding them from or toward one edge of the scene root. Each view's
 * on-screen position is captured alongside Fade's own values. On appear or disappear, the strategy
 * chosen by setSlideEdge yields the hidden-state translation, scaled by mSlideFraction. That
 * translation, the view's current translation and the alpha endpoints go to
 * FadeSlideTranslationAnimationCreator, which builds the animator. setSlideEdge also installs a
 * SidePropagation for the same edge, so start delays follow the slide direction.
 */
package cn.calterix.base.utils

import android.animation.Animator
import android.animation.TimeInterpolator
import android.transition.Fade
import android.transition.SidePropagation
import android.transition.TransitionValues
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

class FadeSlideTransition : Fade {

  companion object {
    const val PROPNAME_SCREEN_POSITION = "android:slide:screenPosition"
    /**
     * This class only reads this key and never writes it; when it is absent, getStartAlpha falls
     * back to the caller's value.
     */
    const val PROPNAME_TRANSITION_ALPHA = "android:fade:transitionAlpha"

    /**
     * Returns the stored alpha when startValues is non-null and holds a value under the alpha key,
     * otherwise fallbackValue; onDisappear passes 1f and onAppear 0f.
     */
    fun getStartAlpha(
        startValues: TransitionValues?,
        fallbackValue: Float
    ): Float {
      var startAlpha: Float = fallbackValue
      if (startValues != null) {
        // The nullable cast accepts a missing key, but a value of another type would throw
        // ClassCastException.
        val startAlphaFromValues = startValues.values[PROPNAME_TRANSITION_ALPHA] as Float?
        if (startAlphaFromValues != null) {
          startAlpha = startAlphaFromValues
        }
      }
      return startAlpha
    }
  }

  private val sDecelerate: TimeInterpolator = DecelerateInterpolator()
  private val sAccelerate: TimeInterpolator = AccelerateInterpolator()

  /**
   * Hidden below: for height 800, fraction 0.5 and translationY 10, the gone Y is 410; with no
   * sceneRoot the offset is 0.
   */
  private val sCalculateBottom: CalculateSlide = object : CalculateSlideVertical() {
    override fun getGoneY(
        sceneRoot: ViewGroup?,
        view: View,
        fraction: Float
    ): Float {
      return view.translationY + (sceneRoot?.height ?: 0) * fraction
    }
  }

  /**
   * Properties initialise in declaration order, so this default can only name calculators declared
   * above it; every calculator exists before a constructor body calls setSlideEdge.
   */
  private var mSlideCalculator: CalculateSlide = sCalculateBottom

  /**
   * Kept only for getSlideEdge; the animation uses mSlideCalculator instead.
   */
  private var mSlideEdge = Gravity.BOTTOM

  /**
   * The fraction of the `sceneRoot` that the `view` should translate over.
   */
  private var mSlideFraction = 1f

  constructor() : super() {
    setSlideEdge(Gravity.BOTTOM)
  }

  constructor(slideEdge: Int) : super() {
    setSlideEdge(slideEdge)
  }

  /**
   * Each implementation returns the translation a view has when fully slid out, computed from its
   * current translation and the scene root's size times the fraction.
   */
  private interface CalculateSlide {
    fun getGoneX(
        sceneRoot: ViewGroup?,
        view: View,
        fraction: Float
    ): Float

    fun getGoneY(
        sceneRoot: ViewGroup?,
        view: View,
        fraction: Float
    ): Float
  }

  /**
   * Horizontal slides keep the view's current Y translation.
   */
  private abstract class CalculateSlideHorizontal : CalculateSlide {
    override fun getGoneY(
        sceneRoot: ViewGroup?,
        view: View,
        fraction: Float
    ): Float {
      return view.translationY
    }
  }

  /**
   * Vertical slides keep the view's current X translation.
   */
  private abstract class CalculateSlideVertical : CalculateSlide {
    override fun getGoneX(
        sceneRoot: ViewGroup?,
        view: View,
        fraction: Float
    ): Float {
      return view.translationX
    }
  }

  private val sCalculateLeft: CalculateSlide = object : CalculateSlideHorizontal() {
    override fun getGoneX(
        sceneRoot: ViewGroup?,
        view: View,
        fraction: Float
    ): Float {
      return view.translationX - (sceneRoot?.width ?: 0) * fraction
    }
  }

  /**
   * Start is resolved per call from the scene root's layout direction, so in RTL it slides to the
   * right; with no sceneRoot the gone X is 0.
   */
  private val sCalculateStart: CalculateSlide = object : CalculateSlideHorizontal() {
    override fun getGoneX(
        sceneRoot: ViewGroup?,
        view: View,
        fraction: Float
    ): Float {
      if (sceneRoot != null) {
        return if (sceneRoot.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
          view.translationX + (sceneRoot.width * fraction)
        } else {
          view.translationX - (sceneRoot.width * fraction)
        }
      }
      return 0f
    }
  }

  private val sCalculateTop: CalculateSlide = object : CalculateSlideVertical() {
    override fun getGoneY(
        sceneRoot: ViewGroup?,
        view: View,
        fraction: Float
    ): Float {
      return view.translationY - (sceneRoot?.height ?: 0) * fraction
    }
  }

  private val sCalculateRight: CalculateSlide = object : CalculateSlideHorizontal() {
    override fun getGoneX(
        sceneRoot: ViewGroup?,
        view: View,
        fraction: Float
    ): Float {
      return view.translationX + (sceneRoot?.width ?: 0) * fraction
    }
  }

  /**
   * Mirror of start: in RTL, end is the left side.
   */
  private val sCalculateEnd: CalculateSlide = object : CalculateSlideHorizontal() {
    override fun getGoneX(
        sceneRoot: ViewGroup?,
        view: View,
        fraction: Float
    ): Float {
      if (sceneRoot != null) {
        return if (sceneRoot.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
          view.translationX - (sceneRoot.width * fraction)
        } else {
          view.translationX + (sceneRoot.width * fraction)
        }
      }
      return 0f
    }
  }

  /**
   * Stores the view's screen coordinates, which onAppear and onDisappear cast back to IntArray and
   * pass on as the view's position.
   */
  private fun captureValues(transitionValues: TransitionValues) {
    val view = transitionValues.view
    val position = IntArray(2)
    view.getLocationOnScreen(position)
    transitionValues.values[PROPNAME_SCREEN_POSITION] = position
  }

  /**
   * Fade's values are captured first, then the position is added to the same map.
   */
  override fun captureStartValues(transitionValues: TransitionValues) {
    super.captureStartValues(transitionValues)
    captureValues(transitionValues)
  }

  override fun captureEndValues(transitionValues: TransitionValues) {
    super.captureEndValues(transitionValues)
    captureValues(transitionValues)
  }

  /**
   * Only the six single-edge Gravity constants are accepted; combined values such as LEFT or TOP
   * throw before any field changes. Each call replaces the propagation.
   */
  fun setSlideEdge(slideEdge: Int) {
    mSlideCalculator = when (slideEdge) {
      Gravity.LEFT -> sCalculateLeft
      Gravity.TOP -> sCalculateTop
      Gravity.RIGHT -> sCalculateRight
      Gravity.BOTTOM -> sCalculateBottom
      Gravity.START -> sCalculateStart
      Gravity.END -> sCalculateEnd
      else -> {
        throw IllegalArgumentException("Invalid slide direction")
      }
    }
    mSlideEdge = slideEdge
    val propagation = SidePropagation()
    propagation.setSide(slideEdge)
    setPropagation(propagation)
  }

  @Suppress("unused")
  fun getSlideEdge(): Int {
    return mSlideEdge
  }

  override fun onAppear(
      sceneRoot: ViewGroup?,
      view: View,
      startValues: TransitionValues?,
      endValues: TransitionValues?
  ): Animator? {
    // No end values means nothing to appear into, so no animator is made.
    if (endValues == null) {
      return null
    }
    val position = endValues.values[PROPNAME_SCREEN_POSITION] as IntArray
    val viewPosX = position[0]
    val viewPosY = position[1]
    val endX = view.translationX
    val endY = view.translationY
    // The view starts at its gone position and ends at its present translation.
    val startX = mSlideCalculator.getGoneX(sceneRoot, view, mSlideFraction)
    val startY = mSlideCalculator.getGoneY(sceneRoot, view, mSlideFraction)
    var startAlpha: Float = getStartAlpha(startValues, 0f)
    if (startAlpha == 1f) {
      // Avoid not making the changes if the alpha is already 1.
      startAlpha = 0f
    }
    // A decelerating interpolator is used, so the view slows as it arrives.
    return FadeSlideTranslationAnimationCreator.createAnimation(
        view, endValues, viewPosX, viewPosY,
        startX, startY, endX, endY, sDecelerate, startAlpha,
        1f, this
    )
  }

  override fun onDisappear(
      sceneRoot: ViewGroup?,
      view: View,
      startValues: TransitionValues?,
      endValues: TransitionValues?
  ): Animator? {
    // Without start values there is no captured position to leave from.
    if (startValues == null) {
      return null
    }
    val position = startValues.values[PROPNAME_SCREEN_POSITION] as IntArray
    val viewPosX = position[0]
    val viewPosY = position[1]
    val startX = view.translationX
    val startY = view.translationY
    // Reverse of onAppear: the view moves from its present translation to the gone position.
    val endX = mSlideCalculator.getGoneX(sceneRoot, view, mSlideFraction)
    val endY = mSlideCalculator.getGoneY(sceneRoot, view, mSlideFraction)

    // If no alpha was captured, the fade starts from fully opaque, and it ends at 0f below.
    val transitionAlpha: Float = getStartAlpha(startValues, 1f)
    return FadeSlideTranslationAnimationCreator.createAnimation(
        view, startValues, viewPosX, viewPosY, startX,
        startY, endX, endY, sAccelerate, transitionAlpha, 0f, this
    )
  }

  /**
   * Sets the fraction of the `sceneRoot`'s size that the `view` should translate over.
   *
   * @param slideFraction The fraction of the `sceneRoot`'s dimension that `view` should translate over.
   */
  fun setSlideFraction(slideFraction: Float) {
    // Not range-checked and read at the next onAppear or onDisappear; a negative value flips the
    // side, e.g. bottom with -0.5 and height 800 gives -400.
    mSlideFraction = slideFraction
  }
}
