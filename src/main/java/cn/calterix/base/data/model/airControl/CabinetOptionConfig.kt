/*
 * Holds CabinetOptionConfigItem entries as an ArrayList subclass.
 */
package cn.calterix.base.data.model.airControl

class CabinetOptionConfig :ArrayList<CabinetOptionConfigItem>(){
    override val size: Int
        get() = super.size

    /**
     * Removes and returns the item at index i via removeAt.
     */
    fun remove_2(i:Int):CabinetOptionConfigItem{
        return removeAt(i)
    }
}
