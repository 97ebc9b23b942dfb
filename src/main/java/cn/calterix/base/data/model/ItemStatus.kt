/*
 * Contract for a labelled entry whose selection can be read and changed.
 */
package cn.calterix.base.data.model

interface ItemStatus {
    var text: String
    var isSelected: Boolean
}
