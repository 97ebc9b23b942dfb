/*
 * Forwards cookbook requests to AliRepository.cookbookServiceV2. Each method wraps one service
 * call in a lambda and hands it, with the lifecycle owner and the callback, to a helper inherited
 * from BasicViewModel. The class keeps no fields of its own, so its methods share no state and
 * need no call order.
 */
package cn.calterix.base.data.model

import androidx.lifecycle.LifecycleOwner
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.ext.BasicViewModel
import cn.calterix.base.ext.dataResponse
import cn.calterix.base.ext.response

class CookViewModel : BasicViewModel() {
    fun getRecipesUserInfo(
        owner: LifecycleOwner, homeId: String,
        callback: (CookHome) -> Unit
    ) {
        // Read calls go through dataResponse, whose callbacks take plain payloads such as
        // CookHome, while the write calls below use response and receive the whole Response
        // wrapper.
        dataResponse(owner, callback) {
            AliRepository.cookbookServiceV2.getRecipesUserInfo(homeId)
        }
    }
    fun getMenuList(owner: LifecycleOwner, callback: (MenuListType) -> Unit){
        dataResponse(owner,callback){
            AliRepository.cookbookServiceV2.getMenutypesInfo()
        }
    }

    fun getCollectionMenuInfo(
        homeId: String,
        owner: LifecycleOwner,
        callback: (List<MenuStar>) -> Unit
    ) {
        dataResponse(owner, callback) {
            AliRepository.cookbookServiceV2.getCollectionMenuInfo(homeId)
        }
    }
    fun cookSearch(owner: LifecycleOwner,keywords:String,menuType: String, page:Int,rows:Int,callback: (CookList) -> Unit){
        dataResponse(owner,callback){
            AliRepository.cookbookServiceV2.cookSearch(keywords,menuType,page,rows)
        }
    }

    fun saveAlterMenu(owner: LifecycleOwner, item: CookData, callback: (Response<String>) -> Unit) {
        response(owner, callback) {
            AliRepository.cookbookServiceV2.saveAlterMenu(
                item.id, item.name, item.imageUrl
            )
        }
    }

    /**
     * Deletion sends only alterId, not the id that saveAlterMenu sends.
     */
    fun delAlterMenu(owner: LifecycleOwner, item: CookData, callback: (Response<Any?>) -> Unit) {
        response(owner, callback) {
            AliRepository.cookbookServiceV2.delAlterMenu(
                item.alterId
            )
        }
    }
}
