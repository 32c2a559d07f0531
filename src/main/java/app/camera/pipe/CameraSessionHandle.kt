/*
 * Types a session's shutdown signal as Deferred so holders can await it; the object behind it is a
 * CompletableDeferred that starts incomplete.
 */
package app.camera.pipe

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

/** A camera session; [shutdownSignal] completes when it shuts down. */
class CameraSessionHandle {
    val shutdownSignal: Deferred<Unit> = CompletableDeferred()
}
