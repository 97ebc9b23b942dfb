/*
 * Declares a LifecycleObserver with no annotated callbacks, so registering it triggers nothing.
 */
package com.lorrero.app.ui.room

import androidx.lifecycle.LifecycleObserver

internal class EnergyBoxLifecycleObserver : LifecycleObserver
