/*
 * Pairs a model string with a uuid list that may be null.
 */
package cn.calterix.base.data.model.room

data class TmResult(
    val model: String,
    val uuids: List<String>?
)
