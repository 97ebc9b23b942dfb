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
     * Null data counts as failure. A BaseResponse counts as success when its result is "ok"; other
     * data counts as success.
     */
    fun isOk(): Boolean {
        data?.let {
            if (it is BaseResponse) {
                return it.result == resultOk
            }
            return true
        }
        return false
    }
}
