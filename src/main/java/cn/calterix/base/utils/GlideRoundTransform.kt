/*
 * Center-crops a Glide bitmap to the requested size and redraws it with four equal rounded
 * corners; the radius, fixed at construction, feeds the disk cache key, equals and hashCode.
 */
package cn.calterix.base.utils

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

class GlideRoundTransform(dp: Int) : BitmapTransformation() {
    var radius = 0f

    /**
     * Converts dp to pixels with the system display density, e.g. 8 dp at density 3.0 gives a
     * 24-pixel radius.
     */
    init {
        val scale = Resources.getSystem().displayMetrics.density
        radius = dp * scale
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        return roundCrop(pool, bitmap)
    }

    /**
     * Fills a rounded rectangle the size of source through a clamped BitmapShader onto a pooled
     * ARGB_8888 bitmap; a radius of 0 leaves square corners.
     */
    private fun roundCrop(pool: BitmapPool, source: Bitmap): Bitmap {
        val result = pool[source.width, source.height, Bitmap.Config.ARGB_8888]
        val canvas = Canvas(result)
        val paint = Paint()
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) //TileMode 使用 CLAMP
        paint.isAntiAlias = true //这里把抗锯齿开启，才能形成圆滑的边缘效果
        val rectF = RectF(0f, 0f, source.width.toFloat(), source.height.toFloat())
        canvas.drawRoundRect(rectF, radius, radius, paint) //采用四个相同大小的圆角
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update((javaClass.name + radius).toByteArray(Charsets.UTF_8))
    }

    /**
     * Instances with the same radius compare equal, so Glide can reuse cached results between
     * them.
     */
    override fun equals(other: Any?): Boolean =
        other is GlideRoundTransform && other.radius == radius

    override fun hashCode(): Int = javaClass.name.hashCode() * 31 + radius.hashCode()
}
