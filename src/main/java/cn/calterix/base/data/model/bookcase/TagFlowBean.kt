package cn.calterix.base.data.model.bookcase

/**
 * 用于标签列表展示
 */
data class TagFlowBean constructor(
    val key: String,
    var value: Any,
    var isSelected: Boolean = false
)
