/*
 * Any implementing type supplies one string name for a simple selection.
 */
package cn.calterix.base.data.model

interface SimpleSelection {
    fun getSimpleSelectName(): String
}
