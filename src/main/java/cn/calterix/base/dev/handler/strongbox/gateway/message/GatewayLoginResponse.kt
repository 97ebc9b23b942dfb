/*
 * Login reply carrying session_key and token; inherited result and err_desc fields fall outside
 * the data-class equals, toString and copy.
 */
package cn.calterix.base.dev.handler.strongbox.gateway.message

data class GatewayLoginResponse(
    val session_key:String,
    val token: String
): BaseResponse()
