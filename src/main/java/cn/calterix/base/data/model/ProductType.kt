/*
 * Immutable record of a product category's name, remarks, target and list of type strings.
 */
package cn.calterix.base.data.model

data class ProductType(
  val name:String,
  val remarks:String,
  val target:String,
  val type:List<String>
)
