/*
 * Activity that only hands the activity_upload_voice layout to BaseAct's layout hook.
 */
package com.lorrero.app.ui.room.alarmHost

import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct

class UploadVoiceActivity : BaseAct() {

    override fun getLayoutId(): Int {
        return R.layout.activity_upload_voice
    }
}
