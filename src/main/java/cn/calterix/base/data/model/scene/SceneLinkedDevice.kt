package cn.calterix.base.data.model.scene

import java.io.Serializable

/** A device that a recommended scene's trigger, condition or action uses. */
data class SceneLinkedDevice(
    val id: String? = null,
    val name: String? = null,
    val roomName: String? = null
) : Serializable
