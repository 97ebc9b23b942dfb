package cn.calterix.base.dev.handler.strongbox.gateway.message

open class MessageContent<T> {

    var method: String = ""
    var type: String = ""
    var dev_id: String = ""
    var dev_category: String = ""
    var token: String = ""
    var sn: String = ""
    var timestamp: Long = 0L

    var data: T? = null

    /**
     * Null data counts as failure. Data that is not a BaseResponse counts as success.
     */
    fun isOk(): Boolean {
        data?.let {
            if (it is BaseResponse) {
                return it == resultOk
            }
            return true
        }
        return false
    }
}
