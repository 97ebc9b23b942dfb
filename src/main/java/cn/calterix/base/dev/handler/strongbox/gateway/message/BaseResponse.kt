/*
 * Mutable result and err_desc fields shared by the gateway response classes that extend this open
 * class.
 */
package cn.calterix.base.dev.handler.strongbox.gateway.message

open class BaseResponse {
    var result: String = ""
    var err_desc: String = ""
}
