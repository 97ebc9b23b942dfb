/*
 * Wraps a list of BookTagItem entries, under bookTagVos, as one request body.
 */
package cn.calterix.base.data.model.bookcase

data class BatchTagEditBody(
    val bookTagVos: List<BookTagItem>


)
