/*
 * Binds Kotlin methods to native functions in the YuiCareBCGclusterVitalSignsHandler library. The
 * shown caller runs Init, insetUser and threadStart, then polls getUserHashMap and
 * getUserVitalSigns, and calls Destory at the end.
 */
package cn.calterix.mobile.ndk.cluster

class YuiCareBCGclusterVitalSignsHandler {

    init {
        // Runs on each construction, but the library links only once per process; if it is
        // missing, this throws UnsatisfiedLinkError.
        System.loadLibrary("YuiCareBCGclusterVitalSignsHandler")
    }

    //外部函数的原型声明
    external fun Init():Boolean   //初始化
    external fun Destory() //释放资源，退出线程

    external fun threadStart() //启动循环处理的线程,外部对象实际会陷入　线程对象函数

    external fun getErrorInfor(macAddress:String,channel:Int):String
    external fun getUserHashMap():Unit
    external fun getUserVitalSigns(macAddress:String, channel:Int , vitalsignsContent:IntArray ):Boolean  //应当获取哈希表内最新的人员生命体征参数
    external fun getInsetUsersNumber():Int

    external fun enableOnlineVisitCloud():Unit

    external fun setVisitTimeInterval(PeriodSeconds:Int):Unit
    external fun tempBreakOnlineVisitCloud():Unit

    external fun printHashMap():Unit
    external fun printfSingleUserInfor(macAddress:String,channel:Int):Unit

    external fun findUser(macAddress:String,channel:Int):Boolean
    external fun insetUser(macAddress:String,channel:Int , key:String ,port:Int):Unit
    external fun eraseUser(macAddress:String,channel:Int):Unit


}
