package cn.calterix.base.data.model.bookcase

/**
 * 提交给服务器的标签类
 */
data class UpdateTagBody constructor(
    val name: String,
    val homeId: String,
    val remark: String = ""
)
