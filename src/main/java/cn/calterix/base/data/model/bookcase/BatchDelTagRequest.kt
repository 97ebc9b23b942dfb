package cn.calterix.base.data.model.bookcase

/** Batch delete tags */
data class BatchDelTagRequest(
    val ids: List<String>
)
