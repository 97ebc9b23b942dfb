/*
 * Bookcase attribute provider that passes its device to BaseProvider and adds no parsing of its
 * own. The file also declares the service identifier strings for the RFID location query and for
 * RFID scan control.
 */
package cn.calterix.base.dev.handler.bookcase

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.dev.handler.tvStand.base.provider.BaseProvider

class BookCaseAttrProviderImp constructor(device: CommonlyUsedDevice) :
    BaseProvider(device),
    BookCaseAttrProvider{
    /**
     * Overrides parse only to call the BaseProvider version, so parsing behaves exactly as in the
     * base class.
     */
    override fun parse(deviceAttrBean: DeviceAttrBean) {
        super.parse(deviceAttrBean)
    }
}

//rfid定位
const val SERVICE_IDENTIFIER_QUERY_RFID_LOCATION="RFIDSearchInditcate"
//rfid扫描控制
const val SERVICE_IDENTIFIER_RFID_SCAN_CTRL = "RFIDScanCtrl"
