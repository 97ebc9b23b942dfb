package cn.calterix.base.data.vm.cookbook.entity

import com.google.gson.annotations.SerializedName

/**
 * 菜谱详情
 */
data class CookbookDetailInfo(
    //完成时间
    @SerializedName("completionTime")
    var completionTime: String? = null,
    //菜谱描述
    @SerializedName("desc")
    var desc: String? = null,
    //难度
    @SerializedName("difficulty")
    var difficulty: String? = null,
    //菜谱id
    @SerializedName("id")
    var id: String? = null,
    //菜谱图片
    @SerializedName("imageUrl")
    var imageUrl: String? = null,
    /**
     * 主料
     */
    @SerializedName("mainMenuAndFoodIngredientList")
    var mainMenuAndFoodIngredientList: List<Ingredient>? = null,

    /**
     * 制作步骤
     */
    @SerializedName("menuProductionStepList")
    var menuProductionStepList: List<PracticeStep>? = null,

    //菜谱类型id
    @SerializedName("menuTypeId")
    var menuTypeId: String? = null,
    //菜谱类型名称
    @SerializedName("menuTypeName")
    var menuTypeName: String? = null,

    //辅料
    @SerializedName("minorMenuAndFoodIngredientList")
    var minorMenuAndFoodIngredientList: List<Ingredient>? = null,
    //菜谱名称
    @SerializedName("name")
    var name: String? = null,
    var isSign:Boolean = false
)
