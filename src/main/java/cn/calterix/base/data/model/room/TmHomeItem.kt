/*
 * Plain data holder for one home's ids, owner, account and address.
 */
package cn.calterix.base.data.model.room

data class TmHomeItem(
    val homeId: String,
    val name: String,
    val ownUserId: String,
    val taobaoOpenId: String,
    val taobaoNickname: String,
    val wholeAddress: String
)
