/*
 * Base view model for device screens that holds the current device and enums giving wire values
 * for switch, level, cycle, online and boolean states.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.ui.SimpleVM

open class BaseDeviceVm : SimpleVM() {

	var dev: CommonlyUsedDevice? = null

	/**
	 * 通用开关
	 */
	enum class OP(val value: Int) {
		CLOSE(0), OPEN(1)
	}

	enum class Level(val value: Int) {
		/**
		 * Levels rise from LOW at 1 to HIGH at 3.
		 */
		HIGH(3), MIDDLE(2), LOW(1)
	}

	enum class Cycle(val value: Int) {
		OUT(0), IN(1)
	}

	enum class OnlineStatus(val value: String) {
		ONLINE("online"), OFFLINE("offline")
	}

	enum class BooleanValue(val value: Int) {
		FALSE(0), TRUE(1);
	}

}
