/*
 * Shows a placeholder on a view and later undoes it. Showing first records the view's background
 * into a saver held by the view's param, plus an ImageView's image or a TextView's text color and
 * side drawables. It then blanks them, sets a placeholder background and starts any animation.
 * Clearing stops the animations and puts the recorded values back. Show and clear must pair on the
 * same param, and a second show before clear records the placeholder itself as the original state.
 */
package cn.calterix.base.utils.gload

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

object PlaceholderInterImpl {
    /**
     * The default look is an animated gradient drawable between two greys, built fresh on each
     * call so that each view gets its own.
     */
    fun createDefaultParam(): PlaceholderParameter = run {
        PlaceholderParameter.Builder()
            .setDrawable(
                background = BroccoliGradientDrawable(
                    Color.parseColor("#DDDDDD"),
                    Color.parseColor("#CCCCCC"),
                    13f,
                    1000,
                    LinearInterpolator()
                )
            ).build()
    }

    fun clearPlaceholder(view: View) {
        // A view without a param is left as it is, and a param with no saver restores nothing.
        view.gLoad.param?.also {
            //清除动画
            view.clearAnimation()
            //清除渐变
            (view.background as? BroccoliGradientDrawable)?.cancelAnimation()
            when (view) {
                is TextView -> {
                    //还原所有的TextView属性
                    restoreTextViewState(view, it.placeholderPreStateSaver)
                }
                is ImageView -> {
                    //还原所有的ImageView属性
                    restoreImageState(view, it.placeholderPreStateSaver)
                }
                else -> {

                }
            }
            //还原所有的Background属性
            restoreBackgroundState(view, it.placeholderPreStateSaver)
        }
    }

    private fun restoreTextViewState(textView: TextView, stateSaver: PlaceholderPreStateSaver?) {
        stateSaver?.also {
            textView.setTextColor(it.textColor)//还原字体颜色
            textView.setCompoundDrawables(it.left, it.top, it.right, it.bottom)
        }
    }

    private fun restoreImageState(imageView: ImageView, stateSaver: PlaceholderPreStateSaver?) {
        stateSaver?.also {
            imageView.setImageDrawable(it.imageDrawable)  //还原图片
            DrawableCompatUtils.setBackgroundDrawable(imageView, it.background)  //还原背景
        }
    }

    private fun restoreBackgroundState(view: View, stateSaver: PlaceholderPreStateSaver?) {
        stateSaver?.also {
            DrawableCompatUtils.setBackgroundDrawable(view, it.background)  //还原背景
        }
    }

    fun show(view: View, parameter: PlaceholderParameter) {
        showPlaceholder(view, parameter) //显示背景
        showPlaceholderAnimation(view, parameter)  //显示动画
        // This runs after showPlaceholder because it only acts when the background just set is a
        // BroccoliGradientDrawable.
        showPlaceholderGradientDrawableAnimation(view) //显示渐变动画
    }

    private fun showPlaceholderGradientDrawableAnimation(view: View) {
        (view.background as? BroccoliGradientDrawable)?.attachedView(view)
    }

    private fun PlaceholderParameter.getOrNewPreStateSaver(): PlaceholderPreStateSaver {
        // One saver per param: it is created on the first record and reused afterwards.
        return placeholderPreStateSaver
            ?: PlaceholderPreStateSaver().also { placeholderPreStateSaver = it }
    }

    private fun recordTextViewOriginalState(textView: TextView, parameter: PlaceholderParameter) {
        parameter.getOrNewPreStateSaver().apply {
            // compoundDrawables comes back in left, top, right, bottom order.
            val drawables = textView.compoundDrawables
            left = drawables[0]
            top = drawables[1]
            right = drawables[2]
            bottom = drawables[3]
            textColor = textView.textColors
            textView.setCompoundDrawables(null, null, null, null) //清空所有drawable
            // Transparent text keeps the text's layout while hiding it.
            textView.setTextColor(Color.TRANSPARENT) //设置字体是透明色
        }
    }

    private fun recordImageViewOriginalState(imageView: ImageView, parameter: PlaceholderParameter) {
        parameter.getOrNewPreStateSaver().apply {
            imageDrawable = imageView.drawable  //记录原始drawable
            imageView.setImageDrawable(null) //清除原始drawable
            DrawableCompatUtils.setBackgroundDrawable(imageView, null)  //清除原始背景
        }
    }

    private fun recordBackgroundState(view: View, parameter: PlaceholderParameter) {
        parameter.getOrNewPreStateSaver().apply {
            background = view.background  //记录原始背景
        }
    }

    private fun showPlaceholder(view: View, parameter: PlaceholderParameter) {
        // This must run before the ImageView branch, which clears the background; otherwise null
        // would be recorded as the original.
        recordBackgroundState(view, parameter)
        when (view) {
            is ImageView -> recordImageViewOriginalState(view, parameter)
            is TextView -> recordTextViewOriginalState(view, parameter)
            else -> {

            }
        }
        when {
            // The background is chosen by first match: drawable, then a non-zero drawableRes, then
            // a non-zero color, then a non-zero colorRes, then DEFAULT_PLACEHOLDER_COLOR. A color
            // of 0 counts as unset, so transparent can't be chosen this way. Example: with only
            // colorRes set, the first two steps give null, color 0 is skipped, and the resource
            // color is applied.
            parameter.drawable != null -> parameter.drawable
            else -> parameter.drawableRes.takeIf { it != 0 }?.run {
                DrawableCompatUtils.getDrawable(view, this)
            }
        }?.also {
            //设置自定义了drawable
            DrawableCompatUtils.setBackgroundDrawable(view, it)
        } ?: run {
            when {
                parameter.color != 0 -> parameter.color
                else -> parameter.colorRes.takeIf { it != 0 }?.run {
                    DrawableCompatUtils.getColor(view, this)
                }
            }
        }?.also {
            //设置自定义了color
            view.setBackgroundColor(it)
        } ?: run {
            view.setBackgroundColor(DEFAULT_PLACEHOLDER_COLOR)
        }
    }

    private fun showPlaceholderAnimation(view: View, parameter: PlaceholderParameter) {
        parameter.animation?.also { view.startAnimation(it) }
    }
}
