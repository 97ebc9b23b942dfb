/*
 * Holds one parameter's metadata and value; only visible can change after creation, and it
 * defaults to true.
 */
package com.calterix.library.model

data class InputParam(
    val custom: Boolean,
    val dataSpecs: DataSpecs,
    val dataSpecsList: List<DataSpec>,
    val dataType: String,
    val direction: String,
    val identifier: String,
    val name: String,
    val paraOrder: Int,
    val value: String,
    var visible: Boolean = true
)
