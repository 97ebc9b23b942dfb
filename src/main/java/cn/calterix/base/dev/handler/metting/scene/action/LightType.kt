/*
 * Enum of four constants with no fields or methods.
 */
package cn.calterix.base.dev.handler.metting.scene.action

enum class LightType {
    a,
    b,
    c,
    d
}
