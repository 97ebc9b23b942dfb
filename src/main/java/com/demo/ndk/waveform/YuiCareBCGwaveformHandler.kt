/*
 * Wraps a native library by loading it on construction and creating a native object whose Long
 * handle is kept in objectID. Each method forwards its call to the matching external function with
 * that handle, which stays -1 until Init stores the value from PREInit.
 */
package com.demo.ndk.waveform

class YuiCareBCGwaveformHandler {
    private var objectID: Long = -1

    init {
        // This runs on every construction; loading a library the JVM has already loaded again does
        // nothing.
        System.loadLibrary("YuiCareBCGwaveformHandler")
    }

    fun Init(): Boolean {
        objectID = PREInit()
        return true
    }

    fun setUserInform(charArray1: CharArray?, nInt1: Int, charArray2: CharArray?, nInt2: Int) {
        PREsetUserInform(charArray1, nInt1, charArray2, nInt2, objectID)
    }

    fun lanuchSocket() {
        PRElanuchSocket(objectID)
    }

    fun getUserInform(uWaveX: ShortArray?, uWaveY: ShortArray?): Boolean {
        return PREgetUserInform(uWaveX, uWaveY, objectID)
    }

    fun getIsRefreshRate6secCase(): Boolean {
        return PREgetIsRefreshRate6secCase(objectID)
    }

    fun getErrorInfor(): CharArray {
        return PREgetErrorInfor(objectID)
    }

    fun Destroy() {
        PREDestroy(objectID)
    }

    external fun PREInit(): Long
    /**
     * setUserInform passes its arguments in the same order, so its first array arrives as
     * macAddress and its second as email.
     */
    external fun PREsetUserInform(
        macAddress: CharArray?,
        fVersion: Int,
        email: CharArray?,
        sensorAddress: Int,
        objectID: Long
    )

    external fun PRElanuchSocket(objectID: Long)
    external fun PREgetUserInform(
        uWaveX: ShortArray?, uWaveY: ShortArray?, objectID: Long
    ): Boolean

    external fun PREgetIsRefreshRate6secCase(objectID: Long): Boolean
    external fun PREgetErrorInfor(objectID: Long): CharArray
    external fun PREDestroy(objectID: Long)
}
