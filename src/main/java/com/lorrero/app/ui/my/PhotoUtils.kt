package com.lorrero.app.ui.my

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

object PhotoUtils {

    /** The headless fragment getPhotoFragment() adds to pick photos for the avatar. */
    class PhotoFragment : Fragment()
}

fun FragmentManager.getPhotoFragment(): PhotoUtils.PhotoFragment {
    var f = findFragmentByTag("photoFragmen") as? PhotoUtils.PhotoFragment
    if (f == null) {
        f = PhotoUtils.PhotoFragment()
        beginTransaction().add(f, "photoFragmen").commitAllowingStateLoss()
        // Runs the add now, so a later call finds the tag instead of adding a second fragment.
        executePendingTransactions()
    }
    return f
}
