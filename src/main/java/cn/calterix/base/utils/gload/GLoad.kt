/*
 * Holds the placeholder parameter attached to one view through its tag.
 */
package cn.calterix.base.utils.gload

class GLoad {
    var param: PlaceholderParameter? = null
}
