/*
 * Gives each cabinet edition its own set of key strings for switches, one-key controls, status
 * prefixes and leak alarm events. All raw strings live in the private Attrs object, and each
 * public edition object re-exports only the keys that edition uses. A caller picks an edition
 * object and sees just its keys, while a few keys, such as the leak alarm statuses, sit at the top
 * level. Being const vals, the re-exported names are compile-time constants that carry the same
 * strings as Attrs.
 */
package cn.calterix.base.dev.attrs

/**橱柜属性 */
object DevCabinetAttrs {
    /** 一键全控 */
    const val ONE_KEY_CTRL_ALL = Attrs.ONE_KEY_CTRL_ALL
    /** 漏水 */
    const val KEY_LEAK_WATER = Attrs.KEY_LEAK_WATER_SENSOR_ALARM_STATUS
    /** 漏燃气 */
    const val KEY_LEAK_GAS = Attrs.KEY_LEAK_GAS_SENSOR_ALARM_STATUS
    /** 燃气阀开关 */
    const val KEY_GAS_SWITCHER = "CBGasValveSw"
    /** 水阀开关 */
    const val KEY_WATER_SWITCHER = "CBWaterValveSw"
    /** Pro版 */
    object Elite  {
        /**
         * Elite is the only edition that exports KEY_STERILIZE. It uses the capital-S
         * KEY_SHADOWLESS_LIGHT rather than the prefix form.
         */
        const val ONE_KEY_CTRL_SHADOWLESS_LIGHT = Attrs.ONE_KEY_CTRL_SHADOWLESS_LIGHT
        const val KEY_SHADOWLESS_LIGHT = Attrs.KEY_SHADOWLESS_LIGHT
        const val KEY_COLLECT_SMOKE = Attrs.KEY_COLLECT_SMOKE
        const val KEY_AROMATHERAPY = Attrs.KEY_AROMATHERAPY
        const val KEY_CLEAN_WALL = Attrs.KEY_CLEAN_WALL
        const val ONE_KEY_CTRL_LIFT_BASKET = Attrs.ONE_KEY_CTRL_LIFT_BASKET
        const val ONE_KEY_CTRL_LEFT_CUPBOARD = Attrs.ONE_KEY_CTRL_LEFT_CUPBOARD
        const val ONE_KEY_CTRL_CUPBOARD_DOOR = Attrs.ONE_KEY_CTRL_CUPBOARD_DOOR
        /**
         * Prefix keys are not complete keys: a numeric suffix is appended, one per basket or door,
         * as the comments in Attrs show.
         */
        const val KEY_LIFT_BASKET_STATUS_PREFIX = Attrs.KEY_LIFT_BASKET_STATUS_PREFIX
        const val KEY_CUPBOARD_DOOR_STATUS_PREFIX = Attrs.KEY_CUPBOARD_DOOR_STATUS_PREFIX
        const val KEY_DRY_GROUND = Attrs.KEY_DRY_GROUND
        const val KEY_STERILIZE = Attrs.KEY_STERILIZE
        const val EVENT_LEAK_WATER_ALARM = Attrs.EVENT_LEAK_WATER_ALARM
        const val EVENT_LEAK_GAS_ALARM = Attrs.EVENT_LEAK_GAS_ALARM
    }
    /** Lite版 */
    object Lite {
        /**
         * Compared with Elite, Lite drops the one-key lift basket, left cupboard and door controls
         * and the door status prefix. It adds the alarm and online status keys of the leak
         * sensors.
         */
        const val ONE_KEY_CTRL_SHADOWLESS_LIGHT = Attrs.ONE_KEY_CTRL_SHADOWLESS_LIGHT
        const val KEY_SHADOWLESS_LIGHT = Attrs.KEY_SHADOWLESS_LIGHT
        const val KEY_COLLECT_SMOKE = Attrs.KEY_COLLECT_SMOKE
        const val KEY_AROMATHERAPY = Attrs.KEY_AROMATHERAPY
        const val KEY_CLEAN_WALL = Attrs.KEY_CLEAN_WALL
        const val KEY_LIFT_BASKET_STATUS_PREFIX = Attrs.KEY_LIFT_BASKET_STATUS_PREFIX //abcd_bool_CBLiftBasketSta1~2
        /** 烘干地面 */
        const val KEY_DRY_GROUND = Attrs.KEY_DRY_GROUND
        /**
         * Events use their own keys, apart from the alarm status keys below, so a leak event and a
         * leak state never share a name.
         */
        const val EVENT_LEAK_WATER_ALARM = Attrs.EVENT_LEAK_WATER_ALARM
        const val EVENT_LEAK_GAS_ALARM = Attrs.EVENT_LEAK_GAS_ALARM
        /**
         * These two hold the same strings as the top-level KEY_LEAK_WATER and KEY_LEAK_GAS, so
         * either name reads the same attribute.
         */
        const val KEY_LEAK_WATER_SENSOR_ALARM_STATUS = Attrs.KEY_LEAK_WATER_SENSOR_ALARM_STATUS
        const val KEY_LEAK_GAS_SENSOR_ALARM_STATUS = Attrs.KEY_LEAK_GAS_SENSOR_ALARM_STATUS
        const val KEY_LEAK_WATER_SENSOR_ONLINE_STATUS = Attrs.KEY_LEAK_WATER_SENSOR_ONLINE_STATUS //漏水传感器在线状态
        const val KEY_LEAK_GAS_SENSOR_ONLINE_STATUS = Attrs.KEY_LEAK_GAS_SENSOR_ONLINE_STATUS //漏气传感器在线状态
    }
    /** 高配版 */
    object PremiumVersionA {
        /**
         * This edition and ExtremeVersion export KEY_SHADOWLESS_LIGHT_PREFIX, not the
         * KEY_SHADOWLESS_LIGHT used by Elite and Lite.
         */
        const val ONE_KEY_CTRL_ALL = Attrs.ONE_KEY_CTRL_ALL
        const val ONE_KEY_CTRL_LIFT_BASKET = Attrs.ONE_KEY_CTRL_LIFT_BASKET
        const val ONE_KEY_CTRL_LIGHT = Attrs.ONE_KEY_CTRL_LIGHT
        const val KEY_SHADOWLESS_LIGHT_PREFIX = Attrs.KEY_SHADOWLESS_LIGHT_PREFIX
        const val ONE_KEY_CTRL_SHADOWLESS_LIGHT = Attrs.ONE_KEY_CTRL_SHADOWLESS_LIGHT
        const val KEY_OUTLINE_LIGHT = Attrs.KEY_OUTLINE_LIGHT
        const val KEY_COLLECT_SMOKE = Attrs.KEY_COLLECT_SMOKE
        const val KEY_AROMATHERAPY = Attrs.KEY_AROMATHERAPY
        const val KEY_CLEAN_WALL = Attrs.KEY_CLEAN_WALL
        const val ONE_KEY_CTRL_LEFT_CUPBOARD = Attrs.ONE_KEY_CTRL_LEFT_CUPBOARD
        const val ONE_KEY_CTRL_CUPBOARD_DOOR = Attrs.ONE_KEY_CTRL_CUPBOARD_DOOR
        /**
         * KEY_FLOOR_CABINET_HEATER and KEY_DRY_GROUND hold the same string, so they name one
         * attribute under two names.
         */
        const val KEY_FLOOR_CABINET_HEATER = Attrs.KEY_FLOOR_CABINET_HEATER
        const val KEY_LIFT_BASKET_STATUS_PREFIX = Attrs.KEY_LIFT_BASKET_STATUS_PREFIX
        const val KEY_CUPBOARD_DOOR_STATUS_PREFIX = Attrs.KEY_CUPBOARD_DOOR_STATUS_PREFIX
        const val KEY_DRY_GROUND = Attrs.KEY_DRY_GROUND
        const val EVENT_LEAK_WATER_ALARM = Attrs.EVENT_LEAK_WATER_ALARM
        const val EVENT_LEAK_GAS_ALARM = Attrs.EVENT_LEAK_GAS_ALARM
    }

    /** 极致版 */
    object ExtremeVersion {
        /**
         * Exports every key name of PremiumVersionA with the same value, plus
         * KEY_LIFT_CUPBOARD_STATUS_PREFIX.
         */
        const val ONE_KEY_CTRL_ALL = Attrs.ONE_KEY_CTRL_ALL
        const val ONE_KEY_CTRL_LIFT_BASKET = Attrs.ONE_KEY_CTRL_LIFT_BASKET
        const val ONE_KEY_CTRL_LIGHT = Attrs.ONE_KEY_CTRL_LIGHT
        const val KEY_SHADOWLESS_LIGHT_PREFIX = Attrs.KEY_SHADOWLESS_LIGHT_PREFIX
        const val ONE_KEY_CTRL_SHADOWLESS_LIGHT = Attrs.ONE_KEY_CTRL_SHADOWLESS_LIGHT
        const val KEY_OUTLINE_LIGHT = Attrs.KEY_OUTLINE_LIGHT
        const val KEY_COLLECT_SMOKE = Attrs.KEY_COLLECT_SMOKE
        const val KEY_AROMATHERAPY = Attrs.KEY_AROMATHERAPY
        const val KEY_CLEAN_WALL = Attrs.KEY_CLEAN_WALL
        const val ONE_KEY_CTRL_LEFT_CUPBOARD = Attrs.ONE_KEY_CTRL_LEFT_CUPBOARD
        const val ONE_KEY_CTRL_CUPBOARD_DOOR = Attrs.ONE_KEY_CTRL_CUPBOARD_DOOR
        const val KEY_FLOOR_CABINET_HEATER = Attrs.KEY_FLOOR_CABINET_HEATER
        const val KEY_LIFT_BASKET_STATUS_PREFIX = Attrs.KEY_LIFT_BASKET_STATUS_PREFIX
        const val KEY_CUPBOARD_DOOR_STATUS_PREFIX = Attrs.KEY_CUPBOARD_DOOR_STATUS_PREFIX
        const val KEY_DRY_GROUND = Attrs.KEY_DRY_GROUND
        const val EVENT_LEAK_WATER_ALARM = Attrs.EVENT_LEAK_WATER_ALARM
        const val EVENT_LEAK_GAS_ALARM = Attrs.EVENT_LEAK_GAS_ALARM
        /**
         * No other edition exports the lift cupboard status prefix.
         */
        const val KEY_LIFT_CUPBOARD_STATUS_PREFIX = Attrs.KEY_LIFT_CUPBOARD_STATUS_PREFIX
    }

    /**
     * Private, so outside code reaches these strings only through the edition objects or the
     * top-level constants.
     */
    private object Attrs {
        const val ONE_KEY_CTRL_ALL = "oneKeyAllSw"
        //烘干地面
        const val KEY_DRY_GROUND = "CBheaterSw"
        //例子的属性 abcd_bool_CBsterilizeSw1或直接 a1kXdRUSfoX_bool_CBsterilizeSw1  1是对应这个属性页的第一个场景
        const val KEY_STERILIZE = "CBsterilizeSw"
        //收集烟雾
        const val KEY_COLLECT_SMOKE = "CBsmokeCollectSw"
        const val ONE_KEY_CTRL_LIFT_BASKET = "oneKeyLifterUpSw"
        const val ONE_KEY_CTRL_LIGHT = "oneKeyLightSw"
        const val ONE_KEY_CTRL_SHADOWLESS_LIGHT = "oneKeyShadowlessSw"
        const val KEY_AROMATHERAPY = "CBAromaSw"
        const val ONE_KEY_CTRL_LEFT_CUPBOARD = "oneKeyCabinetSw"
        const val ONE_KEY_CTRL_CUPBOARD_DOOR = "oneKeyDoorSw"
        //清洁灶台
        const val KEY_CLEAN_WALL = "CBwallCleanSw"
        const val KEY_LEAK_WATER_SENSOR_ALARM_STATUS = "WaterLeachState"
        const val KEY_LEAK_GAS_SENSOR_ALARM_STATUS = "GasSensorState"
        //底柜明装灯
        const val KEY_OUTLINE_LIGHT = "CBProfileLtSw"
        /**
         * Differs from the next constant only in the case of one letter. Key strings compare
         * case-sensitively, so the two address different attributes, and merging them would change
         * the key one group of editions uses.
         */
        const val KEY_SHADOWLESS_LIGHT_PREFIX = "CBshadowlessSw"
        const val KEY_SHADOWLESS_LIGHT = "CBShadowlessSw"
        //abcd_bool_CBLiftBasketSta1~3
        const val KEY_LIFT_BASKET_STATUS_PREFIX = "CBLiftBasketSta"
        const val KEY_LIFT_CUPBOARD_STATUS_PREFIX = "CBLiftCabinetSta"
        const val KEY_CUPBOARD_DOOR_STATUS_PREFIX = "CBUpDoorSta"
        const val KEY_FLOOR_CABINET_HEATER = "CBheaterSw"
        //油烟机灯
        const val KEY_HOOD_LIGHT = "HoodLightSw"

        const val EVENT_LEAK_WATER_ALARM = "CBleakAlarm"
        const val EVENT_LEAK_GAS_ALARM = "CBgasAlarm"

        /**
         * These are separate from the alarm state keys, so presence and alarm are read from
         * different attributes.
         */
        const val KEY_LEAK_WATER_SENSOR_ONLINE_STATUS = "YDEWDTOnlineSt"
        const val KEY_LEAK_GAS_SENSOR_ONLINE_STATUS = "gasOnlineSt"
    }
}
