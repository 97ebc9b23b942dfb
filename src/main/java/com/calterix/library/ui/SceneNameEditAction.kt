/*
 * Applies an edited scene name and detail to the activity's title and detail views; an empty title
 * only shows a toast and leaves both views unchanged.
 */
package com.calterix.library.ui

import android.text.TextUtils
import android.widget.TextView
import com.calterix.library.R
import com.calterix.library.model.Room

class SceneNameEditAction(private val activity: SenceDetailActivity):((String, String, Room?) -> Unit?)
{
    override fun invoke(title: String, detail: String, room: Room?)
    {
        if (TextUtils.isEmpty(title))
        {
            activity.toast("场景名不能为空");return
        }
        activity.findViewById<TextView>(R.id.tv_title).text = title
        activity.findViewById<TextView>(R.id.tv_detail).text = detail
    }
}
