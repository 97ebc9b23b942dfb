package cn.calterix.base.dev.handler.strongbox.gateway.message

//--------gateway response data----------
data class GatewayResponse(
    var devName:String = "",
    var gw_ip:String = "",
    var productKey:String = "",
    var user_port: Int = -1
): BaseResponse()
