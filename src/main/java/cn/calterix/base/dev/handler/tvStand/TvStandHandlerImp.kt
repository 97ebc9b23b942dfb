/*
 * Controls a TV stand device in two ways: it pairs an attribute provider with trigger and state
 * objects, and it sends named device service calls and attribute writes. The base class gets its
 * provider from createAttrProvider and its trigger manager through setupAttrTrigger. Each
 * registered state object receives both the view and that same attrProvider. Each command method
 * sends one call, or a start and stop pair, and hands the returned data to an observer on the
 * view. Left and right turns use "{action:1}" to start and "{action:0}" to stop.
 */
package cn.calterix.base.dev.handler.tvStand

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.dev.handler.tvStand.base.trigger.AttrTriggerManager
import cn.calterix.base.dev.handler.tvStand.attrTrigger.state.AutoTrackSwAttrState
import cn.calterix.base.dev.handler.tvStand.attrTrigger.state.BracketLocationAttrState
import cn.calterix.base.dev.handler.tvStand.attrTrigger.state.BracketRunStaAttrState
import cn.calterix.base.dev.handler.tvStand.attrTrigger.trigger.AutoTrackSwAttrTrigger
import cn.calterix.base.dev.handler.tvStand.attrTrigger.trigger.BracketLocationAttrTrigger
import cn.calterix.base.dev.handler.tvStand.attrTrigger.trigger.BracketRunStaAttrTrigger

class TvStandHandlerImp(view: TvStandView, device: CommonlyUsedDevice) :
    BaseAttrHandler<TvStandView, TvStandAttrProvider>(view, device), TvStandHandler {

    override fun createAttrProvider(device: CommonlyUsedDevice): TvStandAttrProvider {
        return TvStandAttrProviderImp(device)
    }

    /**
     * Three pairs are registered: auto track switch, bracket location and bracket run state, each
     * trigger and state built on the same attrProvider. Registration sits inside executeOnView
     * because every state object is constructed with the view.
     */
    override fun setupAttrTrigger(attrTriggerManager: AttrTriggerManager<TvStandAttrProvider>) {
        executeOnView { view ->
            //自动追踪开关
            attrTriggerManager.addTrigger(
                AutoTrackSwAttrTrigger(attrProvider),
                AutoTrackSwAttrState(view, attrProvider)
            )
            //支架位置
            attrTriggerManager.addTrigger(
                BracketLocationAttrTrigger(attrProvider),
                BracketLocationAttrState(view, attrProvider)
            )
            //支架运行状态
            attrTriggerManager.addTrigger(
                BracketRunStaAttrTrigger(attrProvider),
                BracketRunStaAttrState(view, attrProvider)
            )
        }
    }

    /**
     * Returns true only when the bracket location attribute exists and its value is exactly "0". A
     * missing attribute yields null, which does not equal "0", so the result is false.
     */
    override fun isRecycle(): Boolean {
        return attrProvider.obtainBracketLocationAttr()?.deviceAttrValue == "0"
    }

    /**
     * Sends OneKeyRegain with an empty parameter object and reports through commonObserver with
     * its default third argument, unlike the start and stop turn methods, which pass false.
     */
    override fun performRecycle() {
        invokeDeviceService("OneKeyRegain", "{}").let({ data ->
            executeOnView { view ->
                commonObserver(view, data)
            }
        })
    }

    /**
     * This call alone sends no stop; performStopTurnLeft sends the same LeftTurnCtrl service with
     * action 0.
     */
    override fun performStartTurnLeft() {
        invokeDeviceService("LeftTurnCtrl", "{action:1}").let({ data ->
            executeOnView { view ->
                commonObserver(view, data, false)
            }
        })
    }

    override fun performStopTurnLeft() {
        invokeDeviceService("LeftTurnCtrl", "{action:0}").let({ data ->
            executeOnView { view ->
                commonObserver(view, data, false)
            }
        })
    }

    override fun performStartTurnRight() {
        invokeDeviceService("RightTurnCtrl", "{action:1}").let({ data ->
            executeOnView { view ->
                commonObserver(view, data, false)
            }
        })
    }

    override fun performStopTurnRight() {
        invokeDeviceService("RightTurnCtrl", "{action:0}").let({ data ->
            executeOnView { view ->
                commonObserver(view, data, false)
            }
        })
    }

    /**
     * Sends the start command, then sends the matching stop from the block handed to
     * customizeSuccessObserver. The start result goes only to customizeSuccessObserver, while the
     * stop result goes through commonObserver with its default third argument.
     */
    override fun performRightClick() {
        invokeDeviceService("RightTurnCtrl", "{action:1}").let({ data ->
            executeOnView { view ->
                // Once turning has started, send the stop command
                customizeSuccessObserver(view, data) {
                    invokeDeviceService("RightTurnCtrl", "{action:0}").let({ data2 ->
                        commonObserver(view, data2)
                    })
                }
            }
        })
    }

    override fun performLeftClick() {
        invokeDeviceService("LeftTurnCtrl", "{action:1}").let({ data ->
            executeOnView { view ->
                // Once turning has started, send the stop command
                customizeSuccessObserver(view, data) {
                    invokeDeviceService("LeftTurnCtrl", "{action:0}").let({ data2 ->
                        commonObserver(view, data2)
                    })
                }
            }
        })
    }

    /**
     * Both calibration methods send an empty "{}" parameter object and report through
     * commonObserver with its default third argument.
     */
    override fun performOutLevelCalibrate() {
        invokeDeviceService("OutLevelCalibrat", "{}").let({ data ->
            executeOnView { view ->
                commonObserver(view, data)
            }
        })
    }

    override fun performInnerLevelCalibrate() {
        invokeDeviceService("InnerLevelCalibrat", "{}").let({ data ->
            executeOnView { view ->
                commonObserver(view, data)
            }
        })
    }

    /**
     * Flips AutoTrackSw based on the provider's attribute: a value of "0" sends "1", and any other
     * value, such as "1", sends "0". If the provider returns no attribute, nothing is sent and the
     * view is not touched.
     */
    override fun switchAutoTrackSw() {
        attrProvider.obtainAutoTrackSwStaAttr()?.let({ attr ->
            setDeviceAttr("AutoTrackSw", if ("0" == attr.deviceAttrValue) "1" else "0").let({ data ->
                executeOnView { view ->
                    commonObserver(view, data)
                }
            })
        })
    }

    /**
     * Unlike switchAutoTrackSw, this writes "0" without reading the current attribute, so it sends
     * even when the provider has none, and it reports with false as the third argument.
     */
    override fun cancelAutoTrackSw() {
        setDeviceAttr("AutoTrackSw", "0").let({ data ->
            executeOnView { view ->
                commonObserver(view, data, false)
            }
        })
    }
}
