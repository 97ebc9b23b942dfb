/*
 * A named item whose selection can be toggled, exposed through ItemStatus.
 */
package cn.calterix.base.data.model

data class Item(var bselect: Boolean, var id: String, var name: String) : ItemStatus {
    /**
     * text and isSelected store nothing themselves; they read and write name and bselect, so both
     * views stay in step.
     */
    override var text: String
        set(value) {
            name = value
        }
        get() {
            return name
        }
    override var isSelected: Boolean
        set(value) {
            bselect = value
        }
        get() {
            return bselect
        }


}
