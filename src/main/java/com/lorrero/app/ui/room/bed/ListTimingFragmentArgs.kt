/*
 * Wraps the single required TimingItem argument for navigation: toBundle stores it under "item",
 * and fromBundle reads it back and rejects a bundle that lacks it or holds null.
 */
package com.lorrero.app.ui.room.bed

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavArgs

import java.io.Serializable

data class ListTimingFragmentArgs(
  val item: TimingItem
) : NavArgs {
  @SuppressLint("RestrictedApi")
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is tried before Serializable, so a type implementing both is stored as
    // Parcelable.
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

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ListTimingFragmentArgs {
      // Sets the class loader so the stored TimingItem can be unparceled with this app's classes.
      bundle.classLoader = ListTimingFragmentArgs::class.java.classLoader
      val __item : TimingItem?
      if (bundle.containsKey("item")) {
        if (Parcelable::class.java.isAssignableFrom(TimingItem::class.java) ||
            Serializable::class.java.isAssignableFrom(TimingItem::class.java)) {
          __item = bundle.get("item") as TimingItem?
        } else {
          throw UnsupportedOperationException(TimingItem::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A present key holding null is rejected just like a missing key, but with its own
        // message.
        if (__item == null) {
          throw IllegalArgumentException("Argument \"item\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"item\" is missing and does not have an android:defaultValue")
      }
      return ListTimingFragmentArgs(__item)
    }
  }
}
