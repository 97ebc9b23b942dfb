/*
 * Serializable MP3 player record with an optional favourite flag.
 */
package cn.calterix.base.data.model.room

import java.io.Serializable

/**
 * MP3播放器信息
 */
data class Mp3Info(
    val id: String,
    val name: String? = null,
    val player: String? = null,
    val favourite: Int? = null,
) : Serializable{
    /**
     * Null or any value other than 1 is false.
     */
    fun isFavourite() = favourite != null && favourite == 1
}
