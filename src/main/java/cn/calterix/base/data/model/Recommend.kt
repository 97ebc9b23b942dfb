/*
 * Minimal immutable record pairing a recommendation's name with its image string.
 */
package cn.calterix.base.data.model

data class Recommend(
  val name:String,
  val img:String
)
