/*
 * Holds the state for releasing an owner once unused: a lock object, a released flag, a user count
 * and the pending release job. The class itself changes none of them.
 */
package app.camera.core

import kotlinx.coroutines.Job

/** Releases its owner once no one uses it: [useCount] users, and the release task pending, if any. */
class DeferredCloser(val owner: Any) {
    val lock = Any()
    var released = false
    var useCount = 0
    var pendingTask: Job? = null
}
