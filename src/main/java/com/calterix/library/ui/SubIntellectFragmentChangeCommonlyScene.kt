/*
 * Sends the item's sceneButtonId, not its id, to HttpService changeCommonlyScene and returns the
 * response without inspecting it.
 */
package com.calterix.library.ui

import com.calterix.library.HttpService
import com.calterix.library.model.Response
import com.calterix.library.model.Scence

suspend fun SubIntellectFragment.changeCommonlyScene(item: Scence): Response<Any> {
    return HttpService.instance().changeCommonlyScene(item.sceneButtonId)
}
