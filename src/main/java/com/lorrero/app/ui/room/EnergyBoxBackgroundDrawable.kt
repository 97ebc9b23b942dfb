/*
 * Builds a fresh drawable on each call: a rounded shape with a three-stop gradient and 12dp
 * corners, converted to pixels through getDp.
 */
package com.lorrero.app.ui.room

import android.graphics.drawable.Drawable
import cn.calterix.base.ext.getDp
import com.lorrero.ui.shape

internal val EnergyBoxBackgroundDrawable:()-> Drawable ={
    shape {
        gradient {
            setStartColor(0x54A3C3EF)
            setCenterColor(0xFFFFFF)
            setEndColor(0xFFFFFFFF.toInt())
        }
        corners(12f.getDp())
    }
}
