/*
 * Holds one foodstuff record with every field nullable and mutable, and exposes it to cookbook
 * code through CookBookDataInfo as a non-null name and image URL.
 */
package cn.calterix.base.data.vm.cookbook.entity

/**
 * Data-class equality and hashCode cover every constructor property, so records sharing an id but
 * differing in updateTime are unequal, and changing any var after storing the object in a hash set
 * breaks lookup.
 */
data class FoodstuffDetail(
        var classificationParentTypeName: String?,
        var classificationType: String?,
        var classificationTypeName: String?,
        var classificationTypePid: String?,
        var content: String?,
        var createBy: String?,
        var createTime: String?,
        var enterpriseId: String?,
        var files: String?,
        var fitFoodStuff: List<Any>?,
        var fitFoodStuffVoList: String?,
        var fitPeople: String?,
        var foodStuffAlias: String?,
        var foodStuffEffect: String?,
        var foodStuffName: String?,
        var foodStuffNutritionalValue: String?,
        var foodStuffNutritionalValueVoList: String?,
        var icoUrl: String?,
        var id: String?,
        var isDisable: String?,
        var isShow: String?,
        var isShowStr: String?,
        var localImage: String?,
        var sortNum: String?,
        var tabooFoodSttuff: List<Any>?,
        var tabooFoodSttuffVoList: String?,
        var tabooPeople: String?,
        var updateBy: String?,
        var updateTime: String?
) :CookBookDataInfo
{
        // The display name is the foodstuff's own name, and a null name yields an empty string,
        // never null.
        override fun getNameStr(): String {
                return foodStuffName ?: ""
        }

        // Only icoUrl is used and localImage is ignored, so a record with icoUrl null and a
        // localImage set still returns "".
        override fun getImgUrl(): String {
                return icoUrl ?: ""
        }
}
