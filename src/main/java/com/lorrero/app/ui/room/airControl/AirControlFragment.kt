/*
 * Drives an air-conditioner control screen: it shows the device's switch, mode, wind speed and
 * temperature, and turns taps, drags and dialog picks into calls on the handler returned by
 * requireAttrHandler(). Device state arrives through onBindDeviceStatusFinish and
 * onAfterAttrChanged, which both go to pendingBindData. That method picks the closed or open look
 * from the switch value, then refreshes the mode, speed and temperature widgets. Mode values "1"
 * to "4" and speed values "1" to "5" are mapped to drawables, colors and labels by parallel when
 * blocks, which must be kept in step. Every view is looked up again through requireView(), so
 * these methods must only run while the fragment's view exists.
 */
package com.lorrero.app.ui.room.airControl

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.calterix.base.dev.handler.airControl.AirControlProvider
import cn.calterix.base.widget.CircleSeekBar
import com.lorrero.app.R
import com.lorrero.app.ui.room.airControl.dialog.AirModel
import com.lorrero.app.ui.room.airControl.dialog.AirModelControlDialog
import com.lorrero.app.ui.room.airControl.dialog.WindSpeed
import com.lorrero.app.ui.room.airControl.dialog.WindSpeedControlDialog
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

/**
 * 空调面板
 */
class AirControlFragment:BaseAirControlFragment() {
    /**
     * Layout inflated for this fragment; every view ID used below must exist in it, because each
     * lookup result is used directly with no null check.
     */
    override fun getLayoutId(): Int = R.layout.fragment_air_control
    override fun initView(view: View) {
        super.initView(view)
        // The title is set here and again in onResume, so it is refreshed on every resume, not
        // only when the view is built.
        requireView().findViewById<TextView>(R.id.tvTitle).text = commonlyUsedDevice.name
        // ivState starts selected; its background is later replaced by updateStateImage for an
        // open unit or by showCloseUI for a closed one.
        requireView().findViewById<ImageView>(R.id.ivState).isSelected = true
    }

    override fun initListener(view: View) {
        super.initListener(view)
        //开关
        requireView().findViewById<ImageView>(R.id.ivSwitch).onClick {
            // Only the command is sent here; the switch icon's selected state is changed by
            // onUpdateSwitchAttr, not by this tap. With a null handler the tap does nothing.
            requireAttrHandler()?.changeSwitch()
        }
        //点击弹出dialog修改空调模式
        requireView().findViewById<ImageView>(R.id.ivCold).onClick {
            showAirModelControlDialog()
        }
        //点击弹出dialog修改风速
        requireView().findViewById<ImageView>(R.id.ivWindSpeed).onClick {
            showWindSpeedControlDialog()
        }
        //温度-
        requireView().findViewById<ImageView>(R.id.ivJian).onClick {
            // No local display change here; the shown number follows onUpdateTemperAttr once a new
            // value is reported.
            requireAttrHandler()?.temperJian()
        }
        //温度+
        requireView().findViewById<ImageView>(R.id.ivJia).onClick {
            requireAttrHandler()?.temperJia()
        }
        //温度旋转控制器
        requireView().findViewById<CircleSeekBar>(R.id.circleSeekBar).onSeekBarChange = object :CircleSeekBar.OnSeekBarChange{
            override fun onStartDrag(process: Float) {
            }

            // While dragging, only the on-screen number changes; nothing is sent until the drag
            // stops.
            override fun onDraging(process: Float) {
                requireView().findViewById<TextView>(R.id.tvTemperature).text =
                    (16f + process * 16f).toInt().toString()
            }

            // Sends a single value when the drag ends, using the same formula as onDraging so the
            // sent number equals the last one shown.
            override fun onStopDrag(process: Float) {
                val temper = (16f + process * 16f).toInt()
                requireAttrHandler()?.changedTemper(temper.toString())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<TextView>(R.id.tvTitle).text = commonlyUsedDevice.name
        // The status bar is set dark on every resume; pendingBindData switches it to light only
        // when it binds a closed unit.
        QMUIStatusBarHelper.setStatusBarDarkMode(requireActivity())
    }


    /**
     * 显示风速控制dialog
     */
    private fun showWindSpeedControlDialog(){
        // A closed unit opens no dialog. A null handler compares as not true, so the dialog still
        // opens, and the later null-safe call then drops the choice.
        if (requireAttrHandler()?.isAirControlClose == true) return
        // The dialog is preselected from getCurrWindSpeed(); only the raw speedValue is sent, and
        // the speed widgets are left for onUpdateWindSpeedAttr to update.
        WindSpeedControlDialog.open(getCurrWindSpeed(),childFragmentManager){
            _, speedValue ->
            requireAttrHandler()?.changeWindSpeed(speedValue)
        }
    }

    /**
     * 显示空调模式控制dialog
     */
    private fun showAirModelControlDialog(){
        if (requireAttrHandler()?.isAirControlClose == true) return
        // Unlike the speed dialog, the chosen mode is drawn at once: background, state image, mode
        // button, label and arrows change before changeMode is sent to the device.
        AirModelControlDialog.open(childFragmentManager, getCurrAirMode()){
            airModel, modeValue ->
            updateUI(airModel)
            // onUpdateModeAttr calls updateUI too, so the background and state image are set twice
            // from the same choice.
            onUpdateModeAttr(modeValue)
            updateArrowByMode(airModel)
            requireAttrHandler()?.changeMode(modeValue)
        }
    }

    /**
     * 获取当前空调模式
     */
    private fun getCurrAirMode(): AirModel {
        // Reads the mode from the handler, not from a provider. A null handler or a null currMode
        // gives makeCold; a null attribute value becomes "" and also ends in makeCold through
        // else.
        val currMode = requireAttrHandler()?.currMode ?: return AirModel.makeCold
        val modeAttrValue = currMode.deviceAttrValue ?: ""
        // "1" cold, "2" wet, "3" wind, "4" hot: the same table is used by onUpdateModeAttr,
        // getModeText and setModeDisable.
        return when(modeAttrValue){
            "1"->{
                AirModel.makeCold
            }
            "2"->{
                AirModel.clearWet
            }
            "3"->{
                AirModel.makeWind
            }
            "4"->{
                AirModel.makeHot
            }
            else -> AirModel.makeCold
        }
    }

    /**
     * 获取当前风速
     */
    private fun getCurrWindSpeed(): WindSpeed {
        // A null handler or speed gives speed3, and so do "4" and any unknown value.
        val currWindSpeed = requireAttrHandler()?.currWinSpeed ?: return WindSpeed.speed3
        val windSpeedValue = currWindSpeed.deviceAttrValue ?: ""
        // Values map to speed entries out of numeric order, e.g. "1" gives speed7 and "5" gives
        // speed4. The same table appears in onUpdateWindSpeedAttr, getSpeedText and
        // setWindSpenDisable.
        return when(windSpeedValue){
            "1" -> WindSpeed.speed7
            "2" -> WindSpeed.speed5
            "3" -> WindSpeed.speed6
            "4" -> WindSpeed.speed3
            "5" -> WindSpeed.speed4
            else -> WindSpeed.speed3
        }
    }

    /**
     * 更新自然状态ui
     */
    private fun updateUI(airModel: AirModel){
        // Both helpers use when as an expression with no else, so each must cover every AirModel
        // case.
        updateContentBackground(airModel)
        updateStateImage(airModel)
    }
    /**
     * 根据制热/制冷/抽湿/制风更新状态图和温度颜色
     */
    private fun updateStateImage(airModel: AirModel){
        // Each branch colors both temperature texts as a side effect and yields the state
        // drawable, which is applied after the when.
        val resId = when(airModel){
            AirModel.makeCold ->{
                requireView().findViewById<TextView>(R.id.tvTemperature).setTextColor(resources.getColor(R.color.air_cold))
                requireView().findViewById<TextView>(R.id.tvTemperatureUnit).setTextColor(resources.getColor(R.color.air_cold))
                R.drawable.ic_model_make_cold_state
            }
            AirModel.makeHot ->{
                requireView().findViewById<TextView>(R.id.tvTemperature).setTextColor(resources.getColor(R.color.air_hot))
                requireView().findViewById<TextView>(R.id.tvTemperatureUnit).setTextColor(resources.getColor(R.color.air_hot))
                R.drawable.ic_model_make_hot_state
            }
            AirModel.clearWet ->{
                requireView().findViewById<TextView>(R.id.tvTemperature).setTextColor(resources.getColor(R.color.air_wey))
                requireView().findViewById<TextView>(R.id.tvTemperatureUnit).setTextColor(resources.getColor(R.color.air_wey))
                R.drawable.ic_model_clear_wet_state
            }
            AirModel.makeWind ->{
                requireView().findViewById<TextView>(R.id.tvTemperature).setTextColor(resources.getColor(R.color.air_wind))
                requireView().findViewById<TextView>(R.id.tvTemperatureUnit).setTextColor(resources.getColor(R.color.air_wind))
                R.drawable.ic_model_make_wind_state
            }
        }
        // The state icon goes into the background slot, the same slot showCloseUI uses for its
        // closed icon, so the two overwrite each other.
        requireView().findViewById<ImageView>(R.id.ivState).setBackgroundResource(resId)
    }

    /**
     * 根据制热/制冷/抽湿/制风更新背景图
     */
    private fun updateContentBackground(airModel: AirModel){
        val resId = when(airModel){
            AirModel.makeCold-> R.drawable.bg_make_cold
            AirModel.makeHot-> R.drawable.bg_make_hot
            AirModel.clearWet-> R.drawable.bg_clear_way
            AirModel.makeWind-> R.drawable.bg_make_wind
        }
        requireView().findViewById<ConstraintLayout>(R.id.content).setBackgroundResource(resId)
    }

    /**
     * 开关状态改变
     */
     fun onUpdateSwitchAttr(value: String) {
        // Only the exact string "1" selects the icon; "0", "" or any other value unselects it.
        val flag = value == "1"
        requireView().findViewById<ImageView>(R.id.ivSwitch).isSelected = flag
    }

    /**
     * 温度变化
     */
     fun onUpdateTemperAttr(value: String) {
        requireView().findViewById<TextView>(R.id.tvTemperature).text = value
        // Inverts the drag formula as process = (value − 16) / 16, so "24" gives 0.5. "0" and "16"
        // give 0 and "32" gives 1 without any arithmetic.
        val process = when(value){
            "0" -> 0f
            "32" -> 1f
            "16" -> 0f
            else -> (value.toFloat() - 16f) / 16f
        }
        requireView().findViewById<CircleSeekBar>(R.id.circleSeekBar).setCurrProcess(process)
    }

    /**
     * 模式变化（切换模、湿、风、热）
     */
     fun onUpdateModeAttr(value: String) {
        // Starts at cold, so an empty or unknown value shows cold, matching the else branch of
        // getModeText.
        var  airModel = AirModel.makeCold
        var resId = R.drawable.selector_make_cold
        when(value){
            "1" -> {
                resId = R.drawable.selector_make_cold
                airModel = AirModel.makeCold
            }
            "2" -> {
                resId = R.drawable.selector_clear_wet
                airModel = AirModel.clearWet
            }
            "3" -> {
                resId = R.drawable.selector_make_wind
                airModel = AirModel.makeWind
            }
            "4" -> {
                resId = R.drawable.selector_make_hot
                airModel = AirModel.makeHot
            }
        }
        val text = getModeText(value)
        requireView().findViewById<ImageView>(R.id.ivCold).setBackgroundResource(resId)
        // Re-selects and re-enables the mode widgets, undoing setModeDisable, which the closed
        // state applies.
        requireView().findViewById<ImageView>(R.id.ivCold).isSelected = true
        requireView().findViewById<TextView>(R.id.tvMode).isEnabled = true
        requireView().findViewById<TextView>(R.id.tvMode).text = getString(R.string.model_make_select,getString(text))
        // Any call to this method also recolors the background, state image and temperature text.
        updateUI(airModel)
    }

    /**
     * 获取当前模式text
     */
    private fun getModeText(modeValue:String):Int{
        return when(modeValue){
            "1" -> R.string.ari_model_make_cold
            "2" -> R.string.ari_model_clear_wet
            "3" -> R.string.ari_model_make_wind
            "4" -> R.string.ari_model_make_hot
            else -> R.string.ari_model_make_cold
        }
    }

    /**
     * 风速变化
     */
     fun onUpdateWindSpeedAttr(value: String) {
        // Starts from speed_3, so "4", "" and unknown values keep it; only "1", "2", "3" and "5"
        // replace it, matching getSpeedText.
        var resId = R.drawable.selector_wind_speed_3
        when(value){
            "1" ->{
                resId = R.drawable.selector_wind_speed_7
            }
            "2" ->{
                resId = R.drawable.selector_wind_speed_5
            }
            "3" ->{
                resId = R.drawable.selector_wind_speed_6
            }
            "5" ->{
                resId = R.drawable.selector_wind_speed_4
            }
        }
        // The label is filled from the same value table as the icon, so "4" and unknown values
        // both read as wind_speed_3.
        val text = getSpeedText(value)
        requireView().findViewById<ImageView>(R.id.ivWindSpeed).setBackgroundResource(resId)
        requireView().findViewById<ImageView>(R.id.ivWindSpeed).isSelected = true
        requireView().findViewById<TextView>(R.id.tvWindSpeed).isEnabled = true
        requireView().findViewById<TextView>(R.id.tvWindSpeed).text = getString(R.string.wind_speed,getString(text))
    }

    /**
     * 获取当前风速模式text
     */
    private fun getSpeedText(windSpeedValue:String):Int{
        return when(windSpeedValue){
            "1" ->{
                R.string.wind_speed_7
            }
            "2" ->{
                R.string.wind_speed_5
            }
            "3" ->{
                R.string.wind_speed_6
            }
            "4" ->{
                R.string.wind_speed_3
            }
            "5" ->{
                R.string.wind_speed_4
            }
            else -> {
                R.string.wind_speed_3
            }
        }
    }

    /**
     * 属性改变完成之后更新UI
     */
     fun onAfterAttrChanged(attrProvider: AirControlProvider) {
        // Attribute changes and the first status bind go through the same refresh.
        pendingBindData(attrProvider)
    }

    /**
     * 绑定设备状态完成
     */
     fun onBindDeviceStatusFinish(attrProvider: AirControlProvider) {
        pendingBindData(attrProvider)
    }

    /**
     * 处理数据
     */
    private fun pendingBindData(attrProvider: AirControlProvider){
        // A missing switch attribute becomes "" and counts as on, because only the exact value "0"
        // takes the closed branch.
        val switchAttr = attrProvider.obtainSwitchAttr()?.deviceAttrValue ?: ""
        if (switchAttr == "0") {
            // Closed order: hide the temperature controls, replace the mode and speed icons with
            // disabled ones, then use a light status bar.
            showCloseUI()
            setModeDisable(attrProvider)
            setWindSpenDisable(attrProvider)
            QMUIStatusBarHelper.setStatusBarLightMode(requireActivity())
        } else {
            // Arrows and the first recolor use the handler's mode through getCurrAirMode.
            // onUpdateModeAttr then recolors again from the provider's mode, so the provider's
            // value decides the final background.
            showOpenUI(getCurrAirMode())
            updateUI(getCurrAirMode())
            onUpdateModeAttr(attrProvider.obtainModeAttr()?.deviceAttrValue ?: "")
            onUpdateWindSpeedAttr(attrProvider.obtainWindSpeedAttr()?.deviceAttrValue ?: "")
            QMUIStatusBarHelper.setStatusBarDarkMode(requireActivity())
        }
        //设置模式和风速
        val mode = attrProvider.obtainModeAttr()?.deviceAttrValue  ?: ""
        val wind = attrProvider.obtainWindSpeedAttr()?.deviceAttrValue ?: ""
        requireView().findViewById<TextView>(R.id.tvModeAndSpeed).text = getString(
            getModeText(mode)) + " | " + getString(getSpeedText(wind)
        )
        // The temperature is applied only when the attribute exists, and in the closed state too,
        // so the disabled seek bar still tracks the reported value.
        attrProvider.obtainTemperAttr()?.let {
            onUpdateTemperAttr(it.deviceAttrValue)
        }
    }

    /**
     * 显示打开状态的ui
     */
    private fun showOpenUI(airModel: AirModel){
        // Reverses each visual change made by showCloseUI: controls shown, offline texts hidden,
        // mode arrows and font_reverse tints.
        showTemperControl()
        requireView().findViewById<TextView>(R.id.tvOffline).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvOfflineTip).visibility = View.GONE
        updateArrowByMode(airModel)
        //button
        requireView().findViewById<QMUIAlphaImageButton>(R.id.btnBackFix).imageTintList = ColorStateList.valueOf(resources.getColor(R.color.font_reverse))
        requireView().findViewById<ImageView>(R.id.ivMenuRefresh).imageTintList = ColorStateList.valueOf(resources.getColor(R.color.font_reverse))
        requireView().findViewById<ImageView>(R.id.ivMore2).imageTintList = ColorStateList.valueOf(resources.getColor(R.color.font_reverse))
        //title
        requireView().findViewById<TextView>(R.id.tvTitle).setTextColor(resources.getColor(R.color.font_reverse))
        //closed
        requireView().findViewById<TextView>(R.id.tvSwitch).setText(R.string.closed)
    }

    /**
     * 根据自然模式修改箭头图标
     */
    private fun updateArrowByMode(airModel: AirModel){
        val resId = when(airModel){
            AirModel.makeCold -> R.drawable.ic_arrow_cold
            AirModel.clearWet -> R.drawable.ic_arrow_wet
            AirModel.makeWind -> R.drawable.ic_arrow_wind
            AirModel.makeHot -> R.drawable.ic_arrow_hot
        }
        // Both arrows take the same drawable, so the speed arrow follows the current mode's color.
        requireView().findViewById<ImageView>(R.id.ivModeMore).setBackgroundResource(resId)
        requireView().findViewById<ImageView>(R.id.ivSpeedMore).setBackgroundResource(resId)
    }

    /**
     * 显示关闭状态的ui
     */
    private fun showCloseUI(){
        // The state icon and content background are set here directly, not through updateUI, so
        // the open branch of pendingBindData must call updateUI to restore them.
        hideTemperControl()
        requireView().findViewById<ImageView>(R.id.ivState).setBackgroundResource(R.drawable.ic_slice_27)
        requireView().findViewById<ConstraintLayout>(R.id.content).setBackgroundResource(R.drawable.bg_close)
        requireView().findViewById<TextView>(R.id.tvOffline).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvOfflineTip).visibility = View.VISIBLE
        //arrow
        requireView().findViewById<ImageView>(R.id.ivModeMore).setBackgroundResource(R.drawable.ic_mode_more_unactive)
        requireView().findViewById<ImageView>(R.id.ivSpeedMore).setBackgroundResource(R.drawable.ic_mode_more_unactive)
        //button
        requireView().findViewById<QMUIAlphaImageButton>(R.id.btnBackFix).imageTintList = ColorStateList.valueOf(resources.getColor(R.color.black))
        requireView().findViewById<ImageView>(R.id.ivMenuRefresh).imageTintList = ColorStateList.valueOf(resources.getColor(R.color.black))
        requireView().findViewById<ImageView>(R.id.ivMore2).imageTintList = ColorStateList.valueOf(resources.getColor(R.color.black))
        //title
        requireView().findViewById<TextView>(R.id.tvTitle).setTextColor(resources.getColor(R.color.black))
        //open
        requireView().findViewById<TextView>(R.id.tvSwitch).setText(R.string.opened)
    }

    /**
     * 隐藏温度控
     */
    private fun hideTemperControl(){
        requireView().findViewById<ImageView>(R.id.ivJia).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.ivJian).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvTemperature).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvTemperatureUnit).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvModeAndSpeed).visibility = View.GONE

        requireView().findViewById<TextView>(R.id.tvMinTemper).visibility = View.GONE

        requireView().findViewById<TextView>(R.id.tvMaxTemper).visibility = View.GONE

        // The seek bar stays visible but is disabled, while the other temperature widgets are
        // hidden.
        requireView().findViewById<CircleSeekBar>(R.id.circleSeekBar).enable = false

    }

    /**
     * 显示温度控
     */
    private fun showTemperControl(){
        requireView().findViewById<ImageView>(R.id.ivJia).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.ivJian).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvTemperature).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvTemperatureUnit).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvModeAndSpeed).visibility = View.VISIBLE

        requireView().findViewById<TextView>(R.id.tvMinTemper).visibility = View.VISIBLE

        requireView().findViewById<TextView>(R.id.tvMaxTemper).visibility = View.VISIBLE

        // Re-enabling here lets drags reach onStopDrag and send temperatures again.
        requireView().findViewById<CircleSeekBar>(R.id.circleSeekBar).enable = true
    }

    /**
     * 模式禁用
     */
    private fun setModeDisable(attrProvider: AirControlProvider){
        // Picks the disabled icon with the same mode table; empty or unknown values fall back to
        // cold.
        val resId = when(attrProvider.obtainModeAttr()?.deviceAttrValue ?: ""){
            "1" ->{
                R.drawable.ic_disable_make_cold
            }
            "2" ->{
                R.drawable.ic_disable_clear_wet
            }
            "3" ->{
                R.drawable.ic_disable_make_wind
            }
            "4" ->{
                R.drawable.ic_disable_make_hot
            }
            else -> R.drawable.ic_disable_make_cold
        }
        // The mode label stays disabled until onUpdateModeAttr enables it again.
        requireView().findViewById<TextView>(R.id.tvMode).isEnabled = false
        requireView().findViewById<ImageView>(R.id.ivCold).setBackgroundResource(resId)
    }

    /**
     * 风速禁用
     */
    private fun setWindSpenDisable(attrProvider: AirControlProvider){
        // "4", "" and unknown values fall to speed_3 through else, matching the open-state icon
        // table.
        val resId =  when(attrProvider.obtainWindSpeedAttr()?.deviceAttrValue ?: ""){
            "1" ->{
                R.drawable.ic_disable_wind_speed_7
            }
            "2" ->{
                R.drawable.ic_disable_wind_speed_5
            }
            "3" ->{
                R.drawable.ic_disable_wind_speed_6
            }
            "5" ->{
                R.drawable.ic_disable_wind_speed_4
            }
            else -> R.drawable.ic_disable_wind_speed_3
        }
        requireView().findViewById<TextView>(R.id.tvWindSpeed).isEnabled = false
        requireView().findViewById<ImageView>(R.id.ivWindSpeed).setBackgroundResource(resId)
    }
}
