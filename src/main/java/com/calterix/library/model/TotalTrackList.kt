/*
 * Pairs one device attribute name with its value, both kept as strings.
 */
package com.calterix.library.model

data class TotalTrackList(
    val deviceAttrName: String,
    val deviceAttrValue: String
)
