// Stand-in for the cloud backend (test scope only): the in-memory data every route reads and writes.
package stubs.server

/**
 * All state of the stand-in server. Routes run one at a time (the server locks on the store).
 * Records are plain maps, serialised by Gson with the field names the app's models read.
 * A test may seed it directly, e.g. StubServer.store.addDevice(...), or [reset] it.
 */
class Store {
    init {
        reset()
    }

    @Synchronized
    fun reset() {
    }
}
