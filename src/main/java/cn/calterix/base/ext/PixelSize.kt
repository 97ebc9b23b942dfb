package cn.calterix.base.ext

/** A size in pixels. */
data class PixelSize(val width: Int, val height: Int)
