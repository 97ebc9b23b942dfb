/*
 * Callbacks the scene handler uses to show or clear the custom scene and to deliver weather.
 */
package cn.calterix.base.dev.handler.metting.scene

import cn.calterix.base.data.model.metting.WeatherBean
import cn.calterix.base.dev.handler.tvStand.base.BaseView

interface SceneView : BaseView{

    fun showEmptyCustomizeScene()

    fun showCustomizeScene(sceneName: String)

    fun showDeleteCustomizeScene()

    fun onUpdateWeather(weatherBean: WeatherBean)


}
