/*
 * Mutable holder for a business type's fields, built from a description alone or from a
 * description and a value; every other field starts null, false or zero until assigned.
 */
package cn.calterix.base.data.model

class BusinessType(desc: String) {
  var desc: String? = desc
  /**
   * Starts empty rather than null, so the one-argument constructor still leaves a non-null value.
   */
  var value: String? = ""
  var addAmount: Any? = null
  var angle: Any? = null
  var childList: Any? = null
  var children: Any? = null
  var code: String? = null
  var color: Any? = null
  var colorValue: Any? = null
  var createBy: String? = null
  var createTime: String? = null
  var discription: String? = null
  var enterpriseId: Any? = null
  var id: String? = null
  var isDefault: Any? = null
  var isDisable: String? = null
  var isExpanded: Boolean = false
  var isIsLeaf: Boolean = false
  var level: Int = 0
  var name: String? = null
  var parentCode: Any? = null
  var parentId: String? = null
  var point: Any? = null
  var position: Any? = null
  var sortNum: Int = 0
  var specList: Any? = null
  var updateBy: String? = null
  var updateTime: String? = null
  var url: Any? = null
  /**
   * Returns an empty string when desc has been set to null, so callers always get a non-null name.
   */
  fun getRequireName(): String = desc ?: ""

  constructor(desc: String, value: String) : this(desc) {
    this.value = value
  }
}
