/*
 * Holds one cookbook classification record in mutable, nullable fields, all strings but the
 * integer sortNum; nameStr reads back the classification name.
 */
package cn.calterix.base.data.vm.cookbook.entity

data class CookbookType(
    var attributionId: String?,
    var children: String?,
    var classificationName: String?,
    var classificationType: String?,
    var classificationTypeCalterixYun: String?,
    var classificationTypePortal: String?,
    var createBy: String?,
    var createTime: String?,
    var enterpriseId: String?,
    var expanded: String?,
    var id: String?,
    var isDisable: String?,
    var isLeaf: String?,
    var isOperate: String?,
    var isShow: String?,
    var keywordIndex: String?,
    var level: String?,
    var localImage: String?,
    var parentCode: String?,
    var parentId: String?,
    var pid: String?,
    var remark: String?,
    var sortNum: Int?,
    var updateBy: String?,
    var updateTime: String?
){
    /**
     * Computed on each read from classificationName, so it tracks later changes and stays out of
     * equals, hashCode, copy and toString.
     */
    val nameStr:String?
    get() = classificationName
}
