/*
 * Holds one recipe record whose fields are all nullable, mutable strings, and adapts it to
 * CookBookDataInfo so callers get a non-null name and image URL. It implements Serializable, so it
 * can go through Java serialization.
 */
package cn.calterix.base.data.vm.cookbook.entity

import java.io.Serializable

/**
 * Equality, hashCode and copy, generated for the data class, cover every constructor property.
 */
data class CookbookDetail(var classificationParentTypeName: String?,
                          var classificationType: String?,
                          var classificationTypeName: String?,
                          var classificationTypePid: String?,
                          var completionTime: String?,
                          var content: String?,
                          var createBy: String?,
                          var createTime: String?,
                          var degreeOfDifficulty: String?,
                          var enterpriseId: String?,
                          var files: String?,
                          var id: String?,
                          var isDisable: String?,
                          var isShow: String?,
                          var isShowStr: String?,
                          var keywordIndex: String?,
                          var localImage: String?,
                          var mainIngredient: String?,
                          var mainIngredientList: String?,
                          var menuDescription: String?,
                          var menuName: String?,
                          var menuPic: String?,
                          var menuTips: String?,
                          var minorIngredient: String?,
                          var minorIngredientList: String?,
                          var practiceSteps: String?,
                          var practiceStepsList: String?,
                          var sortNum: String?,
                          var updateBy: String?,
                          var updateTime: String?) : Serializable,CookBookDataInfo {
    // A null menuName yields an empty string instead of null.
    override fun getNameStr(): String {
        return menuName ?: ""
    }

    override fun getImgUrl(): String {
        // The Elvis chain tries localImage, then menuPic, then an empty string. For example, a
        // null localImage and a menuPic of "a.jpg" give "a.jpg". A non-null but empty localImage
        // is still returned, because only null falls through.
        return localImage ?: menuPic ?: ""
    }
}
