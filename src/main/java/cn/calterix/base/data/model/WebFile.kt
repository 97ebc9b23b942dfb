package cn.calterix.base.data.model

import java.io.Serializable

/**
 * A file attached to a scene; SceneWrapInfo is Serializable, so this is too.
 */
data class WebFile(
    val url: String? = null
) : Serializable
