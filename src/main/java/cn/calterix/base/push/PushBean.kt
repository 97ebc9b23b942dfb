/*
 * Outer envelope of a push's custom JSON. type selects the route and params carries a second JSON
 * string.
 */
package cn.calterix.base.push

data class PushBean(//推送自定义数据
    val conent: String = "",
    val params: String = "",
    val type: String = ""
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PushBean

        if (conent != other.conent) return false
        if (params != other.params) return false
        if (type != other.type) return false

        return true
    }

    /**
     * Only conent and params feed the hash. Beans differing solely in type collide, which still
     * holds the rule that equal beans hash equally.
     */
    override fun hashCode(): Int {
        var result = conent.hashCode()
        result = 31 * result + params.hashCode()
        return result
    }
}
