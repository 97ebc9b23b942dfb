/*
 * A dialog for choosing an automatic or manual scene before creating one. Each choice resets
 * SceneManager, passing false for manual, then opens SceneCreateAct and closes the dialog. Cancel
 * only closes the dialog.
 */
package com.lorrero.app.ui.scene

import android.content.Intent
import android.view.View
import android.widget.TextView
import cn.calterix.base.ui.BaseDialogFg
import cn.calterix.base.utils.setClick
import com.lorrero.app.R

class SceneCreateTypeFg : BaseDialogFg() {
    override fun initViewListener(view: View) {
        super.initViewListener(view)
        requireView().findViewById<TextView>(R.id.tvAuto).setClick {
            // reset runs before SceneCreateAct starts, so the activity sees the reset state.
            SceneManager.reset()
            startActivity(Intent(requireActivity(), SceneCreateAct::class.java))
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvManual).setClick {
            SceneManager.reset(false)
            startActivity(Intent(requireActivity(), SceneCreateAct::class.java))
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvCancel).setClick {
            dismiss()
        }
    }

    override fun getRootId(): Int = R.layout.fg_select_scene_type
}
