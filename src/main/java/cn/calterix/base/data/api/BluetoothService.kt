/*
 * Declares Retrofit posts to caller-supplied URLs that send BaseCmd-wrapped commands and read
 * BaseCmd replies: a login, and left and right open commands; the two open commands also carry a
 * token query parameter.
 */
package cn.calterix.base.data.api

import cn.calterix.base.data.model.room.udp.BaseCmd
import cn.calterix.base.data.model.room.wealth.LeftParam
import cn.calterix.base.data.model.room.wealth.LoginParam
import cn.calterix.base.data.model.room.wealth.LoginUdpBean
import cn.calterix.base.data.model.room.wealth.OperateBean
import cn.calterix.base.data.model.room.wealth.RightParam
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface BluetoothService {
    //UDP登陆
    @POST()
    suspend fun loginUdp(@Url url: String, @Body loginParam: BaseCmd<LoginParam>): BaseCmd<LoginUdpBean>

    //开锁
    @POST()
    suspend fun openLeft(@Url url: String, @Body leftOpenParam: BaseCmd<LeftParam>, @Query("token") token: String): BaseCmd<OperateBean>

    @POST()
    suspend fun openRight(@Url url: String, @Body rightParam: BaseCmd<RightParam>, @Query("token") token: String): BaseCmd<OperateBean>
}
