/*
 * Floor data record: every field defaults to empty or zero, and homeId, name and num stay mutable.
 */
package com.calterix.library.model

data class Floor(
    val enterpriseId: String = "",
    var homeId: String = "",
    val homeName: String = "",
    val id: String = "",
    val isDisable: String = "",
    var name: String = "",
    var num: Int = 0,
    val sortNum: Int = 0
)
