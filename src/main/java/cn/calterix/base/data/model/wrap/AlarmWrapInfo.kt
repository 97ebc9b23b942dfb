/*
 * Generic wrapper of total, records and rows, all required at construction.
 */
package cn.calterix.base.data.model.wrap

class AlarmWrapInfo<T>(
    var total:Int,
    var records:Int,
    var rows:List<T>
)
