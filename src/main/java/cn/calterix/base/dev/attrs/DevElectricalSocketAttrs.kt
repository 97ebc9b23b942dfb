package cn.calterix.base.dev.attrs

/**插座盒相关属性定义*/
object DevElectricalSocketAttrs {
    /**开关*/
    const val KEY_SWITCH = "Switch"
    /**插座盒回路属性key*/
    object DataKey {
        /**电压*/
        const val VOLTAGE = "voltageValue"

        /**电流*/
        const val ELECTRIC_CURRENT = "electricValue"

        /**漏电*/
        const val LEAK_ELECTRICITY = "leakElectricity"

        /**温度*/
        const val TEMPERATURE = "temperatureValue"

        /**总用电量*/
        const val ELECTRICITY_QUANTITY = "totaleleQuantity"

        /**当日用电量*/
        const val DAILY_ELECTRICITY_QUANTITY = "dailyeleQuantity"

        /**功率*/
        const val POWER_RATE = "powerValue"
}
    /**相关事件定义*/
    object Event {
        /**插座盒漏电预警*/
        const val LEAK_ELECTRICITY_ALERT = "leakageAlert"
        /**插座盒高温预警*/
        const val HIGH_TEMPERATURE_ALERT = "overTemperAlert"
        /**插座盒过压预警*/
        const val OVER_VOLTAGE_ALERT = "overVoltageAlert"
        /**插座盒低压预警*/
        const val LOW_VOLTAGE_ALERT = "underVoltageAlert"
        /**插座盒过流预警*/
        const val OVER_CURRENT_ALERT = "overCurrentAlert"
        /**插座盒过载预警*/
        const val OVERLOAD_ALERT = "overLoadAlert"
    }

    /**电气数据项定义*/
    enum class ElectricalDataType(val text: String, val unit: String) {
        /**电压*/
        VOLTAGE("电压", "V"),
        /**电流*/
        ELECTRIC_CURRENT("电流", "A"),
        /**功率*/
        POWER_RATE("功率", "w"),
        /**电量*/
        ELECTRICITY_QUANTITY("电量", "kW·h"),
        /**温度*/
        TEMPERATURE("温度", "℃")
    }
}
