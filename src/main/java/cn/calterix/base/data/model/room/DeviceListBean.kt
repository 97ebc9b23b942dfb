/*
 * Typed ArrayList of DeviceBeanItem whose overrides only delegate to ArrayList. Lookups and
 * removal compare items with data-class equality, so matching uses field values.
 */
package cn.calterix.base.data.model.room

class DeviceListBean : ArrayList<DeviceBeanItem>(){
    override fun contains(element: DeviceBeanItem): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() = super.size

    override fun indexOf(element: DeviceBeanItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: DeviceBeanItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: DeviceBeanItem): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): DeviceBeanItem {
        return super.removeAt(index)
    }
}
