// Stand-in for the cloud backend (test scope only).
package stubs.server.routes

import okhttp3.mockwebserver.MockResponse
import stubs.server.Call
import stubs.server.Routes

object DeviceRoutes : Routes {
    override fun handle(call: Call): MockResponse? = null
}
