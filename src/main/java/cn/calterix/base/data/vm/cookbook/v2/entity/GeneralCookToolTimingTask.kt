/*
 * General timing task entry with a name, a duration that defaults to 0 and an icon.
 */
package cn.calterix.base.data.vm.cookbook.v2.entity

data class GeneralCookToolTimingTask(
    var name: String?,
    var duration: Long = 0,
    /**
     * 设备图标
     */
    var icon: String?
)
