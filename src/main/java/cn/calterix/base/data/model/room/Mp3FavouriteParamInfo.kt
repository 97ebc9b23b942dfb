/*
 * Carries a favourite-track setting whose JSON keys are mapped through SerializedName. The
 * three-argument constructor fills in the track name.
 */
package cn.calterix.base.data.model.room

import cn.calterix.base.utils.hexStrToStr
import com.google.gson.annotations.SerializedName

data class Mp3FavouriteParamInfo(
    @SerializedName("SetType")
    var setType: Int? = null,

    @SerializedName("TrackId")
    var trackId: Int? = null
) {
    /**
     * Declared outside the primary constructor, so it is left out of equals, hashCode, copy and
     * the generated toString.
     */
    @SerializedName("TrackName")
    var trackName: String? = null

    // The track name arrives hex-encoded
    constructor(setType: Int?, trackId: Int?, name: String?) : this(setType, trackId) {
        // A null name leaves trackName null instead of calling hexStrToStr.
        name?.let {
            this.trackName = it.hexStrToStr()
        }
    }
}
