/*
 * A typed list of DataTypeBeanItem.
 */
package cn.calterix.base.data.model.room

class DataTypeBean: ArrayList<DataTypeBeanItem>(){
    /**
     * Avoids a JVM signature clash with the inherited remove(int).
     */
    @JvmName("removeIndex")
    fun remove(i: Int): DataTypeBeanItem = removeAt(i)
}
