package cn.calterix.base.data.model.strongbox

/*保险箱设置指纹*/
data class SwTimeSetControl(val DoorType:Int,
                            val ActionType:Int,//动作类型  1 ->录入 2 ->修改 3 -> 删除
                            val TimeParam:Int,//默认0 -> 0、180秒  1-> 3min  2->5min 3->10min
                 )
