package com.lorrero.app.ui.my

import androidx.fragment.app.Fragment

object PhotoUtils {

    /** The headless fragment getPhotoFragment() adds to pick photos for the avatar. */
    class PhotoFragment : Fragment()
}
