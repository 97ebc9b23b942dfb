/*
 * Gives a list of Track entries its own type by subclassing ArrayList.
 */
package com.calterix.library.model

import java.util.ArrayList

class TrackList : ArrayList<Track>()
