package cn.calterix.base.data.model.bookcase

/** Batch collect request */
data class BatchCollectRequest(
    val collects: List<BatchCollectBody>


)
