/*
 * A list of DeviceAttrBeanItem entries that can be passed whole in an Android Parcel. The
 * overridden list members only call ArrayList and add no behaviour. writeToParcel writes the list,
 * and the Creator behind CREATOR reads it back into a fresh instance. Each element uses its own
 * writeToParcel and Creator for its fields.
 */
package cn.calterix.base.data.model.room

import android.os.Parcel
import android.os.Parcelable

class DeviceAttrBean : ArrayList<DeviceAttrBeanItem>, Parcelable {
    override fun contains(element: DeviceAttrBeanItem): Boolean {
        return super.contains(element)
    }

    constructor() : super() {}

    override val size: Int
        get() = super.size

    override fun indexOf(element: DeviceAttrBeanItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: DeviceAttrBeanItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: DeviceAttrBeanItem): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): DeviceAttrBeanItem {
        return super.removeAt(index)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The elements go into the parcel as a list; createFromParcel must read exactly that list.
        dest.writeList(this)
    }

    class Creator : Parcelable.Creator<DeviceAttrBean> {
        override fun createFromParcel(parcel: Parcel): DeviceAttrBean {
            // Consumes the list from writeToParcel into a new list.
            val bean = DeviceAttrBean()
            // The item class loader lets readList find DeviceAttrBeanItem's CREATOR when it
            // rebuilds each element.
            parcel.readList(bean, DeviceAttrBeanItem::class.java.classLoader)
            return bean
        }

        override fun newArray(size: Int): Array<DeviceAttrBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeviceAttrBean> = Creator()
    }

}
