/*
 * Holds a flat record of text values; every property is a mutable String with a default, so an
 * instance can be built with no arguments and filled in later.
 */
package cn.calterix.base.data.model.room

/**
 * As a data class, equals, hashCode and copy cover all twenty-one properties, so changing any
 * field changes its hash.
 */
data class ServiceParamII(

	var createBy: String = "",
	var createTime: String = "",
	var custom: String = "",
	var dataSpecs: String = "",
	var dataSpecsList: String = "",
	var dataType: String = "",
	var deviceServiceId: String = "",
	var direction: String = "",
	var enterpriseId: String = "",
	var homeId: String = "",
	var id: String = "",
	var identifier: String = "",
	var isDisable: String = "",
	var isEdit: String = "",
	var name: String = "",
	var paraOrder: String = "",
	var sortNum: String = "",
	var updateBy: String = "",
	var updateTime: String = "",
	var userId: String = "",
	var value: String = ""
)
