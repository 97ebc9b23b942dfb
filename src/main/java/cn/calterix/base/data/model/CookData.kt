/*
 * Describes one entry whose alterId and selection flag stay mutable, starting unselected.
 */
package cn.calterix.base.data.model

data class CookData(
    val id: String,
    val imageUrl: String,
    val name: String,
    var alterId: String,
    var isSelected: Boolean = false,
    val menuId: String? = null,
    val tags: List<String>? = null
)
