/*
 * Closes the wrapped AutoCloseable on release; each call to release calls close again.
 */
package app.camera.resource

/** A resource that is closed when released. */
class ReleasableResource(private val resource: AutoCloseable) {
    fun release() {
        resource.close()
    }
}
