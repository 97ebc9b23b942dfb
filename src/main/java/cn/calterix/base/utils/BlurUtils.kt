/*
 * Makes a Gaussian-blurred copy of a bitmap with RenderScript's blur intrinsic, creating and
 * destroying a RenderScript context on every call.
 */
package cn.calterix.base.utils

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

import com.blankj.utilcode.util.Utils

object BlurUtils {

    /**
     * 高斯
     */
    fun blur(bitmap: Bitmap, radius: Float = 25f): Bitmap {
        // 创建一个空bitmap
        val outBitmap = Bitmap.createBitmap(
            bitmap.width,
            bitmap.height,
            Bitmap.Config.ARGB_8888
        )

        // 创建RenderScript
        val rs =
            RenderScript.create(Utils.getApp() as Context)


        // 创建用于模糊的具体操作类
        val blurScript =
            ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))

        // 分配内存
        val allIn: Allocation = Allocation.createFromBitmap(rs, bitmap)
        // The output is a new ARGB_8888 bitmap of the input's size, so the result does not share
        // pixels with the input.
        val allOut: Allocation = Allocation.createFromBitmap(rs, outBitmap)

        // 设置模糊半径，范围0f < radius <= 25f
        blurScript.setRadius(radius)

        blurScript.setInput(allIn)
        // forEach blurs allIn into allOut; copyTo has to run before rs.destroy(), since both
        // allocations belong to that context.
        blurScript.forEach(allOut)

        // 将结果拷贝到输出bitmap
        allOut.copyTo(outBitmap)

        // The input is recycled here, so callers must not use the bitmap they passed in; any
        // exception thrown by recycle is swallowed.
        try {
            bitmap.recycle()
        } catch (e: Exception) {
        }

        // 别忘了销毁
        rs.destroy()

        return outBitmap
    }
}
