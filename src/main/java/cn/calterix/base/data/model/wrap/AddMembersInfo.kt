/*
 * Mutable holder of mobile, sex and birthday strings, plus a list of nested home entries that
 * starts empty rather than null.
 */
package cn.calterix.base.data.model.wrap

/**
 * Desc:邀请家人参数
 */
class AddMembersInfo {
   var mobile:String?=null
   var sex:String?=null
   var birthdayData:String?=null
   var homesUserBindList:MutableList<HomeInfo> = ArrayList()

   class HomeInfo(){
       var homeId:String?=null
       var mobile:String?=null
       var relation:String?=null
   }
}
