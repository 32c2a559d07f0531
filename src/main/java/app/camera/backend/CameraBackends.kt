/*
 * Groups camera backends by id; each backend holds the coroutine scopes its devices and background
 * work run in, and release closes the resource it was built with.
 */
package app.camera.backend

import kotlinx.coroutines.CoroutineScope

/** The camera backends, by id. */
class CameraBackends(val backends: Map<String, CameraBackend>)

/** A camera backend: the scope of its devices, its background scope and what it releases. */
class CameraBackend(val devices: Devices, val threading: Threading, private val resource: AutoCloseable) {
    fun release() {
        resource.close()
    }

    class Devices(val scope: CoroutineScope)

    class Threading(val backgroundScope: CoroutineScope)
}
