/*
 * Pairs a floor count with a list of strings, both defaulting to zero or empty; the count is
 * stored separately from the list size.
 */
package cn.calterix.base.data.model.room

data class FloorBean(
    val foolCount: Int = 0,
    val foolList: List<String> = ArrayList()
)
