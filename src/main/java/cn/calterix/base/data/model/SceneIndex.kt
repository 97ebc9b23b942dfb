/*
 * Holds the list of Index entries for the order scene buttons.
 */
package cn.calterix.base.data.model

data class SceneIndex(
    val orderSceneButtonList: List<Index>
)
