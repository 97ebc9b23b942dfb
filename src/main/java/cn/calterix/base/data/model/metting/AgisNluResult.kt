/*
 * Groups a domain, an intent and a query string with the list of Slot values that belong to them.
 */
package cn.calterix.base.data.model.metting

data class AgisNluResult(
    val domain: String,
    val intent: String,
    val query: String,
    val slots: List<Slot>
)
