/*
 * Duplicate-check reply: isExists is true only when isRepeat is exactly "Y", so null gives false.
 */
package cn.calterix.base.data.model.scene

import java.io.Serializable

data class CheckSceneAudioCommandExistsResult(
    val isRepeat: String? = null,
    val message: String? = null
) : Serializable {

    val isExists: Boolean
        get() = isRepeat == "Y"

}
