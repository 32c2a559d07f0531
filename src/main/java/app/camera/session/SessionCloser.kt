/*
 * Holds a one-shot signal that whoever closes the session completes and others await.
 */
package app.camera.session

import kotlinx.coroutines.CompletableDeferred

/** Closes a session; [closedSignal] completes once it is closed. */
class SessionCloser {
    val closedSignal = CompletableDeferred<Unit>()
}
