/*
 * Holds one service proxy per backend API, each built by ServiceCreator, so callers such as view
 * models reach remote calls through these properties. The gateway service is the exception: it is
 * not stored, and gets its own client aimed at a given ip and port rather than the shared one used
 * by the other properties.
 */
package cn.calterix.base.data.repository

import cn.calterix.base.data.api.AlarmService
import cn.calterix.base.data.api.BedV3Service
import cn.calterix.base.data.api.BluetoothService
import cn.calterix.base.data.api.BookService
import cn.calterix.base.data.api.CookbookService
import cn.calterix.base.data.api.CookbookServiceV2
import cn.calterix.base.data.api.DeviceService
import cn.calterix.base.data.api.EzService
import cn.calterix.base.data.api.GatewayService
import cn.calterix.base.data.api.HomeService
import cn.calterix.base.data.api.IFlyService
import cn.calterix.base.data.api.IRRmtCtlService
import cn.calterix.base.data.api.MsgService
import cn.calterix.base.data.api.RoomService
import cn.calterix.base.data.api.SafeService
import cn.calterix.base.data.api.SceneService
import cn.calterix.base.data.api.TokenService
import cn.calterix.base.data.api.UserService
import cn.calterix.base.data.http.ServiceCreator

object AliRepository {

    /**
     * Nothing is cached here. Each call asks ServiceCreator for a client bound to this ip and port
     * and creates a new proxy from it, so a caller that needs the gateway repeatedly should keep
     * the returned value.
     */
    fun gatewayService(ip: String, port: Int) =
        ServiceCreator.obtainGatewayRetrofit(ip, port).create(GatewayService::class.java)

    /**
     * Each val below is created once, when AliRepository is first initialized, and every caller
     * then shares that same instance.
     */
    val tokenService = ServiceCreator.create(TokenService::class.java)

    val userService = ServiceCreator.create(UserService::class.java)

    val safeService = ServiceCreator.create(SafeService::class.java)

    val msgService = ServiceCreator.create(MsgService::class.java)

    val roomService = ServiceCreator.create(RoomService::class.java)

    val homeService = ServiceCreator.create(HomeService::class.java)

    val sceneService = ServiceCreator.create(SceneService::class.java)

    val btService = ServiceCreator.create(BluetoothService::class.java)

    val deviceService = ServiceCreator.create(DeviceService::class.java)

    val cookbookService = ServiceCreator.create(CookbookService::class.java)

    val cookbookServiceV2 = ServiceCreator.create(CookbookServiceV2::class.java)

    val iRRmtCtlService = ServiceCreator.create(IRRmtCtlService::class.java)

    val ezService = ServiceCreator.create(EzService::class.java)

    val iFlyService = ServiceCreator.create(IFlyService::class.java)

    val bookCaseService = ServiceCreator.create(BookService::class.java)

    val alarmService = ServiceCreator.create(AlarmService::class.java)

    val bedV3Service = ServiceCreator.create(BedV3Service::class.java)


}
