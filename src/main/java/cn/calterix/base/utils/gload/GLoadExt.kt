/*
 * Placeholder entry points: each view lazily gets one GLoad in a tag, and its param is made on
 * first show if none was set. Show and clear go to PlaceholderInterImpl, which saves and restores
 * the view's state inside that param.
 */
@file:JvmName("GLoadKt")

package cn.calterix.base.utils.gload

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children

const val DEFAULT_PLACEHOLDER_COLOR = Color.GRAY

var GLOAD_KEY = (0x69).shl(24)

val View.gLoad: GLoad
    get() {
        var gLoad = getTag(GLOAD_KEY)
        if (gLoad !is GLoad) {
            gLoad = GLoad()
            setTag(GLOAD_KEY, gLoad)
        }
        return gLoad
    }

/**
 * Level 0 covers the direct children, groups included; each extra level goes one group deeper, and
 * non-group children get the placeholder at any depth reached.
 */
fun ViewGroup.showGroupPlaceholder(level: Int = 0) {
    children.forEach {
        if (level == 0 || it !is ViewGroup) {
            it.showPlaceholder()
        } else {
            it.showGroupPlaceholder(level - 1)
        }
    }
}

fun View.showPlaceholder() {
    val gLoad = gLoad
    if (gLoad.param == null) {
        gLoad.param = PlaceholderInterImpl.createDefaultParam()
    }
    gLoad.param?.also {
        PlaceholderInterImpl.show(this, it)
    }
}

fun View.clearPlaceholder() {
    PlaceholderInterImpl.clearPlaceholder(this)
}

/**
 * Set this before showPlaceholder. The original state is saved in the param, so clearing reads
 * from whichever param is set at that time.
 */
fun View.setPlaceParam(param: PlaceholderParameter) {
    gLoad.param = param
}
