/*
 * Immutable record pairing an item's id, image and name with its user's icon and name.
 */
package cn.calterix.base.data.model

data class MenuStar(
  val id:String,
  val imageUrl:String,
  val name:String,
  val userIcon:String,
  val userName:String
)
