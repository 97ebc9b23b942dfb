/*
 * Holds a device type's id, name and icon, parcelable through kotlinx.parcelize.
 */
package cn.calterix.base.data.model.irrc

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class DeviceType(
    val deviceTypeId: Int,
    val deviceName: String,
    val icon: String
) : Parcelable
