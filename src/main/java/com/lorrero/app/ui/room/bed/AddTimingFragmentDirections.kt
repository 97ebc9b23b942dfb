/*
 * Builds the navigation action that carries one TimingItem to the add_to_list destination. The
 * companion factory wraps the item in a private NavDirections, and its Bundle stores the item
 * under the key "item".
 */
package com.lorrero.app.ui.room.bed

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lorrero.app.R
import java.io.Serializable

class AddTimingFragmentDirections private constructor() {
  private data class AddToList(
    public val item: TimingItem
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.add_to_list

    public override fun getArguments(): Bundle {
        val result = Bundle()
        // Parcelable is checked first, so a type implementing both is stored as Parcelable; a type
        // implementing neither throws only when the arguments are read.
        if (Parcelable::class.java.isAssignableFrom(TimingItem::class.java)) {
          result.putParcelable("item", this.item as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(TimingItem::class.java)) {
          result.putSerializable("item", this.item as Serializable)
        } else {
          throw UnsupportedOperationException(TimingItem::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }
  }

  public companion object {
    public fun addToList(item: TimingItem): NavDirections = AddToList(item)
  }
}
