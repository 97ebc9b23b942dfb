package cn.calterix.base.data.model

/**
 * 数组属性
 */
data class ArrayAttr(
    val windAttrKeys: Array<String> = arrayOf("WindDirection")
)
