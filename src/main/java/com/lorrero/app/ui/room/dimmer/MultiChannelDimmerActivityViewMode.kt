/*
 * Empty DevVm subclass; the activity uses its inherited queryDeviceAttr.
 */
package com.lorrero.app.ui.room.dimmer

import cn.calterix.base.data.vm.device.DevVm

class MultiChannelDimmerActivityViewMode : DevVm() {

}
