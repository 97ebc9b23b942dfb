/*
 * Request body for finding recipes by several ingredients: it takes both tokens from Const.Token
 * at construction time and copies the given ingredient IDs into menuIdList.
 */
package cn.calterix.base.data.model.recipes

import cn.calterix.base.global.Const

/**
 * 根据食材（多个）查找菜谱
 */
class FindIngredientRequest(
    ingredientIdList: List<String>
) {
    /**
     * 来源
     */
    val originCode: String = "calterixApp"
    val accessToken: String = Const.Token.accessToken
    val token: String = Const.Token.loginToken
    /**
     * 食材ID（多个）
     */
    val menuIdList: MutableList<String> = mutableListOf<String>()

    init {
        menuIdList.addAll(ingredientIdList)
    }
}
