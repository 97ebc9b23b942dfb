/*
 * Lambda that unwraps the TimeMode payload from a time response.
 */
package com.lorrero.app.ui.room.bed

import com.calterix.library.model.Response

private val TimeModeExtractor = { it: Response<TimeMode> ->
    it.data
}
