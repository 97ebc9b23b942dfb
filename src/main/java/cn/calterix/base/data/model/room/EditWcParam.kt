/*
 * Bundles an id, a scene and service parameters; the timestamp defaults to the construction time
 * in epoch milliseconds, as a string.
 */
package cn.calterix.base.data.model.room

data class EditWcParam(
    var id: String = "",
    var sceneVo: EditSceneVo = EditSceneVo(),
    var serviceParamList: List<ServiceParamII> = emptyList(),
    var timestamp: String = System.currentTimeMillis().toString(),
)
