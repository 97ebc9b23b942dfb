/*
 * Aggregates a background image, nullable lists and one required user.
 */
package cn.calterix.base.data.model

data class CookHome(
    val bgImg: String,
    val menuStars: List<MenuStar>?,
    val menuTypeList: List<LevelType>?,
    val relevanceUser: List<UserInfo>?,
    val user: UserInfo
)
