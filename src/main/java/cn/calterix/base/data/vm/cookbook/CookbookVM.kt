/*
 * Exposes the cookbook service's calls for types, menus, foodstuffs, articles and favouriting to
 * the UI as LiveData. Each method passes its string arguments to one call on
 * repository.cookbookService inside a simpleEmit block and returns the LiveData that simpleEmit
 * yields, typed as a Resource of that call's result. The methods keep no state of their own and
 * need no call order.
 */
package cn.calterix.base.data.vm.cookbook

import androidx.lifecycle.LiveData
import cn.calterix.base.data.src.Resource
import cn.calterix.base.data.vm.cookbook.entity.CookbookDetail
import cn.calterix.base.data.vm.cookbook.entity.CookbookDetailInfo
import cn.calterix.base.data.vm.cookbook.entity.CookbookList
import cn.calterix.base.data.vm.cookbook.entity.CookbookSubTypeList
import cn.calterix.base.data.vm.cookbook.entity.CookbookType
import cn.calterix.base.data.vm.cookbook.entity.FoodstuffDetail
import cn.calterix.base.data.vm.cookbook.entity.FoodstuffList
import cn.calterix.base.ui.SimpleVM

class CookbookVM : SimpleVM() {
    
    fun getCookbookType(): LiveData<out Resource<List<CookbookType>>> = simpleEmit { repository.cookbookService.getClassificationType() }
    
    fun getCookbookSubType(id: String): LiveData<out Resource<CookbookSubTypeList>> =
        simpleEmit { repository.cookbookService.getClassificationForPid(id) }
    
    /**
     * Page and size travel as strings; size is "20" when the caller leaves it out.
     */
    fun getCookbookList(
        type: String,
        name: String,
        page: String,
        size: String = "20",
    ): LiveData<out Resource<CookbookList>> =
        simpleEmit {
            // the fourth service parameter keeps its default
            repository.cookbookService.getMenuList(type, name, page, size = size)
        }
    
    fun getCookbookDetail(id: String): LiveData<out Resource<CookbookDetail>> =
        simpleEmit { repository.cookbookService.getMenuDetails(id) }
    
    /**
     * No page size is passed here; only type, name and page reach the service.
     */
    fun getFoodstuffList(
        type: String,
        name: String,
        page: String,
    ): LiveData<out Resource<FoodstuffList>> =
        simpleEmit { repository.cookbookService.getFoodstuffList(type, name, page) }
    
    /**
     * The ingredient string goes to the service unchanged, and the reply comes back as a raw
     * String rather than a parsed entity.
     */
    fun getCookbookFromStuffList(stuff: String): LiveData<out Resource<String>> =
        simpleEmit { repository.cookbookService.getMenuForFoodstuffList(stuff) }
    
    fun getFoodstuffDetail(id: String): LiveData<out Resource<FoodstuffDetail>> =
        simpleEmit { repository.cookbookService.getFoodstuffDetails(id) }

    fun getArticlesList(
        type: String,
        name: String,
        page: String,
    ): LiveData<out Resource<String>> =
        simpleEmit { repository.cookbookService.getArticlesList(type, page, name) }
    
    fun getArticlesDetail(id: String): LiveData<out Resource<String>> =
        simpleEmit { repository.cookbookService.getArticlesDetails(id) }
    
    fun getCookbookDetailInfo(id: String): LiveData<out Resource<CookbookDetailInfo>> =
        simpleEmit { repository.cookbookService.getMenuInfo(id) }
    
    fun collectionMenu(
        menuId: String,
        userId: String,
    ): LiveData<out Resource<String>> =
        simpleEmit { repository.cookbookService.collectionMenu(menuId, userId) }
        
}
