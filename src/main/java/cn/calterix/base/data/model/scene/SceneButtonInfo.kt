package cn.calterix.base.data.model.scene

/** A scene button of the home, with the scene it runs. */
data class SceneButtonInfo(
    val id: String = "",
    val name: String? = null,
    val roomId: String? = null,
    val sceneVo: SceneWrapInfo? = null
)
