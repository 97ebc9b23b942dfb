/*
 * Generic holder of records, total and rows, defaulting to zeros and an empty list.
 */
package cn.calterix.base.data.model.wrap

class ListInfo<T> {
    var records = 0
    var total = 0
    var rows : List<T> = ArrayList()
}
