// Stand-in for the debug-log helper `d` that MoreAct and DeviceMoreAct import from package
// `unnamed`; its source is in no library served here. It writes the message to the debug log.
package unnamed

import android.util.Log

fun d(message: String) {
    Log.d("unnamed", message)
}
