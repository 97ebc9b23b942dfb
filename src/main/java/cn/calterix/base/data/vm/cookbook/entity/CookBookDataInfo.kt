/*
 * Contract exposing an image URL and display name as non-null strings.
 */
package cn.calterix.base.data.vm.cookbook.entity

interface CookBookDataInfo {

    fun getImgUrl(): String

    fun getNameStr(): String
}
