/*
 * Mutable ArrayList of TabDataBeanItem that also carries one shared constant, INDEX_ALL, set to
 * zero.
 */
package cn.calterix.base.data.model.room

class TabDataBean : ArrayList<TabDataBeanItem>() {

    companion object {
        const val INDEX_ALL = 0
    }

}
