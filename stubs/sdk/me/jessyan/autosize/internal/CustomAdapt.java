// Stand-in for AndroidAutoSize (me.jessyan.autosize), which no Maven registry serves.
package me.jessyan.autosize.internal;

/** A screen that states its own design size: the width (or height) in dp it was drawn for. */
public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
