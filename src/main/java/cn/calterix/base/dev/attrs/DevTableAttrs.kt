package cn.calterix.base.dev.attrs

/**餐桌相关属性定义*/
object DevTableAttrs {
    /**岛台计数器*/
    object IslandCounter {
        /**灶具个数*/
        const val COOKER_COUNT = 4
        /**灶具功率级别最小值*/
        const val MIN_COOKER_POWER_LEVEL = 1
        /**灶具功率级别最大值*/
        const val MAX_COOKER_POWER_LEVEL = 5
        /**灶具默认等待功率级别*/
        const val AWAIT_COOKER_POWER_LEVEL = 0
        /**岛台计数器 开关属性项名称*/
        object Switcher {
            /**灶具开关(内部属性项名称前缀,cookerSw_*,*:1序号)*/
            const val COOKER_PREFIX = "cookerSw"//=_number,number:1-4
            /**菜式回提醒开关*/
            const val STORE = "receiveModeSw"
            /**加热食物区域开关*/
            const val HEAT_FOOD_HAND = "foodAreaHeatSw"

            /**左手获温开关*/
            const val LEFT_WARM = "leftHandWarmSw"
            /**右手获温开关*/
            const val RIGHT_WARM_HAND = "rightHandWarmSw"
            /**清洁模式开关*/
            const val CLEAN = "cleaningModeSw"
            /**转盘开关*/
            const val LAZY_SUSAN = "turnplateSw"
            /**童锁状态*/
            const val LOCK = "isLock"


        }
        /**灶具能俩项*/
        object Attribute {
            /**灶具功率档位值(内部属性项名称前缀,cookerGear_*,*:1序号)*/
            const val COOKER_POWER_LEVEL_PREFIX = "cookerGear"////=_number,number:1-4
        }
        /**灶具功率档位命令*/
        object Service {
            /**增加灶具功率档位值命令(内部属性项名称前缀,CookerGearAdd_*,*:1序号)*/
            const val INCREASE_COOKER_POWER_LEVEL_PREFIX = "CookerGearAdd"
            /**降低灶具功率档位值命令(内部属性项名称前缀,CookerGearReduce_*,*:1序号)*/
            const val DECREASE_COOKER_POWER_LEVEL_PREFIX = "CookerGearReduce" //=_number,number:1-4
        }
    }
    /**AI灶面板类*/
    object AITable {
        /**灶具个数*/
        const val COOKER_COUNT = 8
        /**灶具功率级别最小值*/
        const val MIN_COOKER_POWER_LEVEL = 1
        /**灶具功率级别最大值*/
        const val MAX_COOKER_POWER_LEVEL = 5
        /**灶具默认等待功率级别*/
        const val AWAIT_COOKER_POWER_LEVEL = 0
        /**AI灶面板 开关属性项名称*/
        object Switcher {
            /**灶具开关(内部属性项名称前缀,cookerSw_*,*:1序号,1-8)*/
            const val COOKER_PREFIX = "cookerSw"
            /**菜式回提醒开关*/
            const val STORE = "receiveModeSw"
            /**加热食物区域开关*/
            const val HEAT_FOOD = "foodAreaHeatSw"

            /**获温开关*/
            const val WARM_HAND = "handWarmSw"

            /**清洁模式开关*/
            const val CLEAN = "cleaningModeSw"
            /**转盘*/
            const val LAZY_SUSAN = "turnplateSw"

            /**童锁状态*/
            const val LOCK = "isLock"
        }
        /**灶具功率档位命令*/
        object Service {
            /**增加灶具功率档位值命令(内部属性项名称前缀,CookerGearAdd_*,*:1序号,1-8)*/
            const val INCREASE_COOKER_POWER_LEVEL_PREFIX = "CookerGearAdd"
            /**降低灶具功率档位值命令(内部属性项名称前缀,CookerGearReduce_*,*:1序号,1-8)*/
            const val DECREASE_COOKER_POWER_LEVEL_PREFIX = "CookerGearReduce"
        }
        /**灶具能俩项*/
        object Attribute {
            /**灶具功率档位值(内部属性项名称前缀,cookerGear_*,*:1序号,1-8)*/
            const val COOKER_POWER_LEVEL_PREFIX = "cookerGear"
        }
    }
}
