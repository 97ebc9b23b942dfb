/*
 * Holds one light mode: an id, a possibly hex-encoded name, a state, its action content, an icon
 * and an on flag. It parcels for passing between screens and sorts ascending by modeId. The two
 * selection flags sit outside the constructor, so equals, copy and the parcel ignore them, and
 * they come back false after unparceling.
 */
package com.lorrero.app.ui.room.tree

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import cn.calterix.base.utils.EnCoderUtils
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R

const val NAME_NOT_CONFIG = "未定义"

data class LightModeBean(
    val modeId: Int = 0x7ffffffe,
    val modeName: String? = "",
    val modeSta: Int = 0,
    var content: ModeActionUtil.ModeActionBean? = ModeActionUtil.ModeActionBean(),
    @DrawableRes
    val resId: Int = R.drawable.ic_icon_light_golden,
    var isOpen: Boolean = false
) : Parcelable, Comparable<LightModeBean> {
    //当前编辑的，是否默认选中
    var isCurrEdit = false

    var isSelected = false

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one side without the
     * other scrambles every field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readParcelable(ModeActionUtil.ModeActionBean::class.java.classLoader),
        parcel.readInt(),
        parcel.readByte() != 0.toByte()
    )

    /**
     * Computed once on first read and then cached. modeName must not be null at that point or the
     * !! throws. A name starting with FFFF yields NAME_NOT_CONFIG, which SaveModeAdapter checks
     * for.
     */
    val cnName by lazy {
        LogUtils.v("modeName $modeName")
        when {
            modeName!!.startsWith("FFFF") -> "未定义"
            modeName.startsWith("全部灯") -> "全部灯"
            else -> EnCoderUtils.hex2Str(modeName)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(modeId)
        parcel.writeString(modeName)
        parcel.writeInt(modeSta)
        parcel.writeParcelable(content, flags)
        parcel.writeInt(resId)
        parcel.writeByte(if (isOpen) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun compareTo(other: LightModeBean): Int {
        return if (other.modeId < this.modeId) 1 else if (other.modeId == this.modeId) 0 else -1
    }

    companion object CREATOR : Parcelable.Creator<LightModeBean> {
        override fun createFromParcel(parcel: Parcel): LightModeBean {
            return LightModeBean(parcel)
        }

        override fun newArray(size: Int): Array<LightModeBean?> {
            return arrayOfNulls(size)
        }
    }
}
