/*
 * Signals a stop through a one-shot deferred: stop completes it, later stop calls do nothing, and
 * awaitStopped returns at once once a stop has happened.
 */
package app.camera.repeat

import kotlinx.coroutines.CompletableDeferred

/** Repeats frames to a surface until it is stopped. */
class SurfaceRepeater {
    private val stopped = CompletableDeferred<Unit>()

    fun stop() {
        stopped.complete(Unit)
    }

    suspend fun awaitStopped() {
        stopped.await()
    }
}
