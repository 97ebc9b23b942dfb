/*
 * Holds one food-stuff record as plain mutable data: classification, descriptive text, audit
 * fields, display flags and sort order. Every property is nullable and a String except
 * fitFoodStuff, so even flags and sortNum stay text.
 */
package cn.calterix.base.data.vm.cookbook.entity

/**
 * As a data class, equals, hashCode and copy cover all 29 properties. Because they are var,
 * changing one after storing the object in a hash set or map key alters its hash.
 */
data class Stuff(
	var classificationParentTypeName: String?,
	var classificationType: String?,
	var classificationTypeName: String?,
	var classificationTypePid: String?,
	var content: String?,
	var createBy: String?,
	var createTime: String?,
	var enterpriseId: String?,
	var files: String?,
	var fitFoodStuff: List<Any>?,
	var fitFoodStuffVoList: String?,
	var fitPeople: String?,
	var foodStuffAlias: String?,
	var foodStuffEffect: String?,
	var foodStuffName: String?,
	var foodStuffNutritionalValue: String?,
	var foodStuffNutritionalValueVoList: String?,
	var icoUrl: String?,
	var id: String?,
	var isDisable: String?,
	var isShow: String?,
	var isShowStr: String?,
	var localImage: String?,
	var sortNum: String?,
	var tabooFoodSttuff: String?,
	var tabooFoodSttuffVoList: String?,
	var tabooPeople: String?,
	var updateBy: String?,
	var updateTime: String?
)
