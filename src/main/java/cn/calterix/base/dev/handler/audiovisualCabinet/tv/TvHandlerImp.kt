/*
 * Controls the TV part of an audiovisual cabinet. It supplies an attribute provider and registers
 * a trigger and state pair for each TV attribute on the view. It then turns user actions into
 * attribute writes (setDeviceAttr) or service calls (invokeDeviceService), each observed on the
 * view. Most toggles change the cached attribute value right away and call refreshDeviceAttr, so
 * the view shows the new value before the backend replies. Most TV controls do nothing unless the
 * cached TV-mode attribute reads "1". Switching TV mode or show mode also sets the other mode's
 * cached value to "0".
 */
package cn.calterix.base.dev.handler.audiovisualCabinet.tv

import androidx.lifecycle.LiveData
import cn.calterix.base.R
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.ChangeDevBean
import cn.calterix.base.data.model.room.DeviceDetailBean
import cn.calterix.base.data.src.Resource
import cn.calterix.base.dev.handler.audiovisualCabinet.AudiovisualCabinetHandler
import cn.calterix.base.dev.handler.audiovisualCabinet.tv.attrTrigger.state.AutoTrackState
import cn.calterix.base.dev.handler.audiovisualCabinet.tv.attrTrigger.state.BookCabInBakLtBrightnessState
import cn.calterix.base.dev.handler.audiovisualCabinet.tv.attrTrigger.state.BracketLocationAttrState
import cn.calterix.base.dev.handler.audiovisualCabinet.tv.attrTrigger.state.ShowModeSwState
import cn.calterix.base.dev.handler.audiovisualCabinet.tv.attrTrigger.state.TvLightState
import cn.calterix.base.dev.handler.audiovisualCabinet.tv.attrTrigger.state.TvModeState
import cn.calterix.base.dev.handler.audiovisualCabinet.tv.attrTrigger.state.TvSwitchState
import cn.calterix.base.dev.handler.audiovisualCabinet.tv.attrTrigger.trigger.AutoTrackTrigger
import cn.calterix.base.dev.handler.audiovisualCabinet.tv.attrTrigger.trigger.BookCabInBakLtBrightnessTrigger
import cn.calterix.base.dev.handler.audiovisualCabinet.tv.attrTrigger.trigger.BracketLocationAttrTrigger
import cn.calterix.base.dev.handler.audiovisualCabinet.tv.attrTrigger.trigger.ShowModeSwTrigger
import cn.calterix.base.dev.handler.audiovisualCabinet.tv.attrTrigger.trigger.TvLightTrigger
import cn.calterix.base.dev.handler.audiovisualCabinet.tv.attrTrigger.trigger.TvModeTrigger
import cn.calterix.base.dev.handler.audiovisualCabinet.tv.attrTrigger.trigger.TvSwitchTrigger
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.dev.handler.tvStand.base.trigger.AttrTriggerManager

/**
 * mainHandler is kept as a property because it is also registered as the online-change listener
 * when the triggers are set up.
 */
class TvHandlerImp(val mainHandler: AudiovisualCabinetHandler, view: TvView, device: CommonlyUsedDevice): BaseAttrHandler<TvView, TvAttrProvider>(view,device), TvHandler {

    /**
     * Starts false and is changed only by onLoadDeviceStateFinish.
     */
    private var isDeviceOnline=false

    override fun createAttrProvider(device: CommonlyUsedDevice): TvAttrProvider {
        return TvAttrProviderImp(device)
    }

    override fun setupAttrTrigger(triggerManager: AttrTriggerManager<TvAttrProvider>) {
        // Registration happens inside executeOnView because every state object is built with the
        // view passed in as it.
        executeOnView {
            // DeviceAttrBeanItem，展示模式控制
            triggerManager.addTrigger(ShowModeSwTrigger(attrProvider), ShowModeSwState(it,attrProvider))
            // DeviceAttrBeanItem，书柜内吧灯亮度
            triggerManager.addTrigger(BookCabInBakLtBrightnessTrigger(attrProvider), BookCabInBakLtBrightnessState(it,attrProvider))
            // DeviceAttrBeanItem，电视模式控制
            triggerManager.addTrigger(TvModeTrigger(attrProvider), TvModeState(it,attrProvider))
            // DeviceAttrBeanItem，电视弹出收起控制
            triggerManager.addTrigger(TvSwitchTrigger(attrProvider), TvSwitchState(it,attrProvider))
            // DeviceAttrBeanItem，电视柜内环境灯亮度
            triggerManager.addTrigger(TvLightTrigger(attrProvider), TvLightState(it,attrProvider))

            //云台吊杆位置
            triggerManager.addTrigger(BracketLocationAttrTrigger(attrProvider),BracketLocationAttrState(it,attrProvider))
            //自动追踪开关
            triggerManager.addTrigger(AutoTrackTrigger(attrProvider),AutoTrackState(it,attrProvider))

            //设备在线状态
            triggerManager.addOnlineChanged(mainHandler)

        }
    }

    override fun onLoadDeviceStateFinish(deviceDetail: DeviceDetailBean) {
        super.onLoadDeviceStateFinish(deviceDetail)
        val status = deviceDetail.status

        // Statuses are compared with the string resources, and the literal "unactive" also counts
        // as online. Any other status leaves the previous value unchanged.
        if (status==context.getString(R.string.offline_en)){
            isDeviceOnline=false

        } else if(status=="unactive" || status==context.getString(R.string.online_en)) {
            isDeviceOnline=true
        }

    }

    // Action 改变展示模式
    override fun changeShowModeSw() {
        // 将当前展示模式取反，发送给后台，监听请求结果

        val deviceAttrBeanItem = attrProvider.obtainShowModeSw()
        deviceAttrBeanItem?.let {
            val deviceAttrValue = it.deviceAttrValue
            // Any value other than "0", including null, becomes "0". For example, "1" becomes "0"
            // and "0" becomes "1".
            val  newValue = if (deviceAttrValue=="0") "1" else "0"
            // The cache is updated before the request result is known, so a failed request leaves
            // the cached value flipped.
            it.deviceAttrValue=newValue

            val liveData:LiveData<out Resource<ChangeDevBean>> = setDeviceAttr("ShowModeSw",newValue)
            executeOnView {
                commonObserver(it, liveData)
            }
        }
//        改变模式的时候也需要改变电视模式开关，设置为0
        val tvModeSwitch = attrProvider.obtainTvModeSwitch()
        // Only the cached TV-mode value is reset here. No TvModeSw request is sent, so the backend
        // keeps its own value.
        tvModeSwitch?.let {
            it.deviceAttrValue="0"
        }

        // The refresh runs even when the show-mode item is null, so the TV-mode reset still
        // reaches the view.
        refreshDeviceAttr()


    }

    // Action 改变书柜内吧灯亮度
    override fun changeBookCabInBakLtBrightness(attrValue: String) {
        val liveData:LiveData<out Resource<ChangeDevBean>> = setDeviceAttr("BookCabInBakLtBrightness",attrValue)
        executeOnView {
            commonObserver(it, liveData)
        }

    }

    // Action 需要切换电视模式
    override fun changeTvModeSwitch() {
        val deviceAttrBeanItem = attrProvider.obtainTvModeSwitch()
        deviceAttrBeanItem?.let {
            val deviceAttrValue = it.deviceAttrValue
            // Uses the same toggle rule as show mode: "0" becomes "1", and anything else becomes
            // "0".
            val  newValue = if (deviceAttrValue=="0") "1" else "0"
            it.deviceAttrValue=newValue

            // Unlike the bookcase brightness call, this path has no TV-mode guard, so it can both
            // enter and leave TV mode.
            val liveData:LiveData<out Resource<ChangeDevBean>> = setDeviceAttr("TvModeSw",newValue)
            executeOnView {
                commonObserver(it, liveData)
             }

        }
//        改变模式的时候也需要改变展示模式，设置为0
        val showModeSwitch = attrProvider.obtainShowModeSw()
        // Mirrors changeShowModeSw: only the cached show-mode value is zeroed, and no request is
        // sent for it.
        showModeSwitch?.let {
            it.deviceAttrValue="0"
        }
        refreshDeviceAttr()

    }

    // Action 改变电视开关
    override fun changeTvSwitch() {
        if (!isTvMode()) return
        val tvSWBeanItem = attrProvider.obtainTvSwitch()

        tvSWBeanItem?.let {
            val deviceAttrValue = it.deviceAttrValue
            val newValue = if (deviceAttrValue=="0") "1" else "0"
            it.deviceAttrValue=newValue

            // Here the view is refreshed before the request is sent. changeShowModeSw and
            // changeTvModeSwitch send first and refresh afterwards.
            refreshDeviceAttr()

            val liveData:LiveData<out Resource<ChangeDevBean>> = setDeviceAttr("TvSw",newValue)
            executeOnView {
                commonObserver(it, liveData)
            }
        }

    }

    // Action 改变电视开关
    override fun changeTvSwitch(isOpen: Boolean) {
        if (!isTvMode()) return

        val tvSWBeanItem = attrProvider.obtainTvSwitch()
        tvSWBeanItem?.let {
            val deviceAttrValue = it.deviceAttrValue
            // An explicit target that already matches the cache returns early, with no refresh and
            // no request. For example, isOpen true with "1" does nothing, while isOpen true with
            // "0" sends "1".
            if (isOpen ) if (deviceAttrValue=="1") return
            if ( !isOpen ) if (deviceAttrValue=="0") return
            val newValue = if (isOpen) "1" else "0"
            it.deviceAttrValue=newValue

            refreshDeviceAttr()

            val liveData = setDeviceAttr("TvSw",newValue)
            executeOnView {
                commonObserver(it, liveData)
            }
        }

    }


    // Action 改变电视环境灯亮度
    override fun changeTvLight(brightness: Int) {
        if (!isTvMode()) return
        // The request goes out before the cache is touched. The brightness is sent as decimal
        // text, for example 60 becomes "60", with no range check in this method.
        val liveData = setDeviceAttr("TvCabInBakLtBrightness",brightness.toString())
        val deviceAttr =attrProvider.obtainTvEnvLight()
        // When there is no environment-light item, only the refresh and the request take effect.
        deviceAttr?.deviceAttrValue=brightness.toString()
        refreshDeviceAttr()
        executeOnView {
            commonObserver(it, liveData)
        }

    }

    // Action 云台电视向左点动：开始转动成功后发送停止
    override fun performLeftClick() {
        if (!isTvMode()) return
        // Action 1 starts the turn and action 0 stops it.
        val liveData = invokeDeviceService("LeftTurnCtrl","{action:1}")
        executeOnView { view ->
            customizeSuccessObserver(view, liveData){
                val stopLiveData = invokeDeviceService("LeftTurnCtrl","{action:0}")
                commonObserver(view, stopLiveData)
            }
        }

    }
    // Action 云台电视向右点动：开始转动成功后发送停止
    override fun performRightClick() {
        if (!isTvMode()) return

        // Same single-step pattern as performLeftClick, using the right-turn service.
        val liveData = invokeDeviceService("RightTurnCtrl","{action:1}")
        executeOnView { view ->
            customizeSuccessObserver(view, liveData){
                val stopLiveData = invokeDeviceService("RightTurnCtrl","{action:0}")
                commonObserver(view, stopLiveData)
            }

        }

    }
    // Action 云台电视向左转 开始
    override fun performStartTurnLeft() {
        if (!isTvMode()) return

        val liveData = invokeDeviceService("LeftTurnCtrl","{action:1}")
        executeOnView {
            // The press-and-hold start and stop calls pass false as the third argument to
            // commonObserver, while the one-shot actions use its default.
            commonObserver(it, liveData, false)

        }

    }
    // Action 云台电视向左转 停止
    override fun performStopTurnLeft() {
        if (!isTvMode()) return

        // The stop is sent whatever the start request returned. Pairing start with stop is left to
        // the caller.
        val liveData = invokeDeviceService("LeftTurnCtrl","{action:0}")
        executeOnView {
            commonObserver(it, liveData, false)

        }

    }
    // Action 云台电视向右转 开始
    override fun performStartTurnRight() {
        if (!isTvMode()) return

        val liveData = invokeDeviceService("RightTurnCtrl","{action:1}")
        executeOnView {
            commonObserver(it, liveData, false)
        }

    }
    // Action 云台右转 停止
    override fun performStopTurnRight() {
        if (!isTvMode()) return

        val liveData = invokeDeviceService("RightTurnCtrl","{action:0}")
        executeOnView {
            commonObserver(it, liveData, false)
        }
    }
    // 是否是电视模式
    override fun isTvMode():Boolean{
        val bean = attrProvider.obtainTvModeSwitch()
        // A missing item, or any value other than "1", counts as not TV mode. With no attribute
        // loaded, every guarded action returns at once.
        return bean?.deviceAttrValue == "1"

    }
    // 是否是休闲模式
    override fun isLeisureMode():Boolean{
        val bean = attrProvider.obtainShowModeSw()
        // Same rule as isTvMode: only an exact "1" counts.
        return bean?.deviceAttrValue == "1"
    }
    // 改变自动追踪开关
    override fun changeAutoTrackSwitch(){
        if (!isTvMode()) return

        val autoTrackBeanItem = attrProvider.obtainAutoTrack()

        autoTrackBeanItem?.let {
            val deviceAttrValue = it.deviceAttrValue
            val newValue = if (deviceAttrValue=="0") "1" else "0"
            it.deviceAttrValue=newValue
            // The refresh comes before the AutoTrackSw request, as in changeTvSwitch.
            refreshDeviceAttr()

            val liveData = setDeviceAttr("AutoTrackSw",newValue)
            executeOnView {
                commonObserver(it, liveData)
            }
        }
    }
    // 吊杆收回
    override fun performRecycleBracket(){
        if (!isTvMode()) return
        val bracketLocationAttr = attrProvider.obtainBracketLocationAttr()
        bracketLocationAttr?.let {
            // The return inside the let lambda is a non-local return, so a location of "0" ends
            // the whole method without calling OneKeyRegain. A missing location item does not
            // block the call.
            if (it.deviceAttrValue=="0") return
        }

        // The service is called with an empty object and the cached bracket location is left
        // unchanged, so no refresh follows.
        val liveData = invokeDeviceService("OneKeyRegain","{}")
        executeOnView {
            commonObserver(it, liveData)
        }
    }

}
