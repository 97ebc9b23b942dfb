package com.calterix.library.model

import com.blankj.utilcode.util.ConvertUtils
import com.zyyoona7.wheel.IWheelEntity

/**
 * IWheelEntity supplies the text a wheel shows for each track.
 */
data class Track(
        val TrackTime: Int,
        val trackName: String,
        val trackNum: Int,
        val trackSinger: String
): IWheelEntity {

    // trackName holds the hex-encoded UTF-8 bytes of the name
    override fun getWheelText(): String {
        return String(ConvertUtils.hexString2Bytes(trackName), Charsets.UTF_8)
    }
}
