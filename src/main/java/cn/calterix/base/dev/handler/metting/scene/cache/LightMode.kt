/*
 * Immutable integer settings for one light, identified by its index.
 */
package cn.calterix.base.dev.handler.metting.scene.cache

data class LightMode(
    val index: Int,
    val brightness: Int,
    val colorTemper: Int
)
