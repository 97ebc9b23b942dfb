/*
 * Holds a brand's id and bn together and can be passed between Android components as a Parcelable.
 */
package cn.calterix.base.data.model.irrc

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class RmtCtlBrand(
    val id: String,
    val bn: String
) : Parcelable
