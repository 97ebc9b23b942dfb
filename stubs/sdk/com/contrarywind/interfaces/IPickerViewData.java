// Stand-in for Android-PickerView (com.contrarywind.interfaces), which no Maven registry serves.
package com.contrarywind.interfaces;

/** An option that tells a picker the text to show for it. */
public interface IPickerViewData {
    String getPickerViewText();
}
