/*
 * Declares the string lists for close, open, projection, talk, temperature and custom actions. It
 * also covers loading the scene cache and weather by area id, and checking, running or deleting
 * scenes.
 */
package cn.calterix.base.dev.handler.metting.scene

interface SceneHandler {

    fun getItemCloseRoomActionList():List<String>

    fun getItemOpenRoomActionList():List<String>

    fun getItemProjectionActionList():List<String>

    fun getItemTalkActionList():List<String>

    fun getItemTemperActionList():List<String>

    fun getItemCustomActionList():List<String>

    fun loadSceneCache()

    fun loadWeather(areaId: String)

    fun hasCustomScene():Boolean

    fun executeCustomizeScene()

    fun executeScene(sceneId:String)

    fun deleteCustomScene()
}
