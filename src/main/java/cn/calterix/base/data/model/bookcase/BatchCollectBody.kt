/*
 * Holds one entry of the collects list that BatchCollectRequest sends; both fields are mutable
 * text.
 */
package cn.calterix.base.data.model.bookcase

data class BatchCollectBody(

    var isCollect: String,

    var deviceBookId: String

)
