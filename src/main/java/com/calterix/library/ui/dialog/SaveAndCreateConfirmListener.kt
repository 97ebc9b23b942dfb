/*
 * Debounced confirm handler for a save-and-create form. It closes the dialog and reports the name
 * and description text, plus the item selected on the room wheel when a room list is available.
 * The rooms list is fixed at construction, while the editors and the wheel are read through Ref
 * holders at click time.
 */
package com.calterix.library.ui.dialog

import android.view.View
import android.widget.Checkable
import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog
import com.calterix.library.etx.getLastClickTime
import com.calterix.library.etx.setLastClickTime
import com.zyyoona7.wheel.WheelView
import kotlin.jvm.internal.Ref

class SaveAndCreateConfirmListener(private val clickView: View,
                                   private val interval: Long,
                                   private val dialog: MaterialDialog,
                                   private val rooms: List<*>?,
                                   private val block: (String,
                                                       String,
                                                       Any?)->Unit,
                                   private val editName: Ref.ObjectRef<EditText>,
                                   private val editDesc: Ref.ObjectRef<EditText>,
                                   private val wlRoom: Ref.ObjectRef<out WheelView<*>>) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentClickTime= System.currentTimeMillis()
        // Ignore repeated clicks within the interval; checkable views always pass.
        if (currentClickTime- clickView.getLastClickTime()>interval||clickView is Checkable){
            clickView.setLastClickTime(currentClickTime)
              dialog.dismiss()
              // The selected room is passed only when there are rooms to pick from.
              if (rooms != null && rooms.size > 0) {
                  // With a rooms list of size 3, the wheel's selected item data becomes the third
                  // argument. With a null or empty list the wheel is not read at all and null is
                  // passed instead.
                  block(editName.element.getText().toString(),editDesc.element.getText().toString(),wlRoom.element.getSelectedItemData())
              } else {
                  block(editName.element.getText().toString(),editDesc.element.getText().toString(),null)
              }
        }
    }
}
