package cn.calterix.base.data.model.irrc

data class PressKeyBean(
    val conoff: String,
    val cmode: String,
    val ctemp: String,
    val cwind: String,
    val cwinddir: String
) {
    // Kept out of the primary constructor, so it takes no part in equals, hashCode, toString or copy
    var irdata = ""

    /**
     * Sets irdata after the primary constructor runs, so beans differing only in irdata still
     * compare equal.
     */
    constructor(
        conoff: String,
        cmode: String,
        ctemp: String,
        cwind: String,
        cwinddir: String,
        irdata: String
    ) : this(conoff, cmode, ctemp, cwind, cwinddir) {
        this.irdata = irdata
    }
}
