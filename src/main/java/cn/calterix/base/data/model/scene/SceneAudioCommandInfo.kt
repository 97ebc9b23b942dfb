/*
 * Serializable record linking a named audio command to a scene and a home. Gson maps each property
 * to the JSON key of the same name.
 */
package cn.calterix.base.data.model.scene

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SceneAudioCommandInfo(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("sceneId")
    var sceneId: String? = null,
    @SerializedName("homeId")
    var homeId: String? = null,
    @SerializedName("name")
    var name: String? = null
) : Serializable
