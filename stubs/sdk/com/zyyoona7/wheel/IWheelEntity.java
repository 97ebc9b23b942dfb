// Stand-in for the WheelView / WheelPicker library (com.zyyoona7.wheel), which no Maven registry serves.
package com.zyyoona7.wheel;

/** An item that tells a wheel the text to show for it. */
public interface IWheelEntity {
    String getWheelText();
}
