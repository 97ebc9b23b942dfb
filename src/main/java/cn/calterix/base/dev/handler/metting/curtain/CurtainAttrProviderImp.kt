/*
 * Caches the curtain's current open state attribute. The lookup by key is lazy, and the cache is
 * dropped whenever new attribute data is parsed.
 */
package cn.calterix.base.dev.handler.metting.curtain

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.provider.BaseProvider

class CurtainAttrProviderImp(device: CommonlyUsedDevice) : BaseProvider(device),CurtainAttrProvider{
    private var curOpenSt: DeviceAttrBeanItem?=null


    override fun parse(deviceAttrBean: DeviceAttrBean) {
        super.parse(deviceAttrBean)
        // Clearing after the base parse makes the next obtainCurOpenSt look up the new item
        // instead of returning one from the previous data.
        curOpenSt=null
    }

    override fun obtainCurOpenSt(): DeviceAttrBeanItem? {
        // A null lookup result is not kept, so a missing key is looked up again on every call.
        if (curOpenSt==null){
            curOpenSt=getAttrByKey(ATTR_KEY_CurOpenSt)
        }
        return curOpenSt
    }
}

private const val ATTR_KEY_CurOpenSt = "CurOpenSt"//当前开合状态

const val SERVICE_CurControl = "curtainCtrl"

//0关1开
