/*
 * Groups two integer values, GridIndex and InditcateTime, into one immutable value object.
 */
package cn.calterix.base.data.model.bookcase

data class BookCaseParams(

    val GridIndex:Int,
    val InditcateTime:Int

)
