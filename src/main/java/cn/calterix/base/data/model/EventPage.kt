/*
 * Generic wrapper that carries one page of results in its rows list.
 */
package cn.calterix.base.data.model

data class EventPage<T>(val rows: List<T>)
