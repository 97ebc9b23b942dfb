/*
 * Holds exactly one non-null TmResult, with data-class value equality.
 */
package cn.calterix.base.data.model.room

data class TmAuth(
    val result: TmResult
)
