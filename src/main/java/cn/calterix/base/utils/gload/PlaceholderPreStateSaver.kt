package cn.calterix.base.utils.gload

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable

/**
 * Holds the values a view had before its placeholder; they are filled at show time and read back
 * at clear, and null fields restore as null.
 */
class PlaceholderPreStateSaver {
    var imageDrawable: Drawable? = null
    var background: Drawable? = null
    var left: Drawable? = null
    var top: Drawable? = null
    var right: Drawable? = null
    var bottom: Drawable? = null
    var textColor: ColorStateList? = null
}
