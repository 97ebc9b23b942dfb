/*
 * Device record that can be passed between Android components inside a Bundle or Intent.
 */
package cn.calterix.base.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the parcel code from the constructor fields; only id and name can be
 * reassigned.
 */
@Parcelize
data class VirtualDevice(
     var id:String,
    var name:String,
     val deviceId:String,
     val deviceName:String,
     val productKey:String,
     val productName:String,
     val homeId:String,
     val roomId:String,
     val status:Boolean
):Parcelable
