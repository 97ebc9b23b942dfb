/*
 * Data class whose only field, action, is mutable, so its hashCode changes when reassigned.
 */
package cn.calterix.base.data.model.strongbox

data class SwitchBean(
    var action:Int,

    )
