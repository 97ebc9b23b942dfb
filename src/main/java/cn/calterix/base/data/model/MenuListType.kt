/*
 * Wraps a nullable list of LevelType entries; an absent list stays null, not empty.
 */
package cn.calterix.base.data.model

data class MenuListType(
  val menuTypeList:List<LevelType>?
)
