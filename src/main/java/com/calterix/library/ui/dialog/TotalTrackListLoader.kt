/*
 * Requests one device attribute by key, then on the main dispatcher dismisses the loading dialog
 * and, on success, parses the attribute value JSON into a TrackList. That list is shown in a
 * bottom sheet, and the chosen Track is passed to block. The loading dialog must be set in its Ref
 * before load runs.
 */
package com.calterix.library.ui.dialog

import androidx.fragment.app.FragmentActivity

import com.calterix.library.HttpService
import com.calterix.library.etx.commonMap
import com.calterix.library.etx.toRequestBody
import com.calterix.library.model.Response
import com.calterix.library.model.TotalTrackList
import com.calterix.library.model.Track
import com.calterix.library.model.TrackList
import com.blankj.utilcode.util.GsonUtils

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TotalTrackListLoader(
    private val id: String,
    private val loadingDialog: Ref.ObjectRef<LoadingDialog?>,
    private val key: String,
    private val activity: FragmentActivity,
    private val index: Int,
    private val block: (Track) -> Unit
) {

    suspend fun load() {
        try {
            val data = Ref.ObjectRef<Response<TotalTrackList>>()
            data.element = HttpService.instance().oneDeviceAttr(id, commonMap().apply {
                put("key", key)
            }.toRequestBody())

            /** 切换到主线程 */
            withContext(Dispatchers.Main.immediate) {
                loadingDialog.element!!.dismiss()
                if (data.element!!.isOk) {
                    val trackList = GsonUtils.fromJson(
                        data.element!!.data.deviceAttrValue,
                        TrackList::class.java
                    )
                    // Each picked entity is cast to Track before it reaches block.
                    BottomSheetDialogs.deviceAttrEnum(activity, data.element!!.data.deviceAttrName, trackList, index) { entity, _ -> block(entity as Track) }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // This dismiss runs in the caller's context. It also runs when the exception came
            // after the dismiss inside withContext.
            loadingDialog.element!!.dismiss()
        }
    }
}
