package cn.calterix.base.data.vm.device

/**
 * 所有灯控制的属性体
 */
class AllLightParam(val Switch: Int = 1,
                    val Brightness: Int = 100,
                    val RGBColor: TreeColor = TreeColor())
