/*
 * Launches every task as its own child coroutine of the given scope, so the tasks run concurrently
 * and are cancelled with that scope. Calling startIn twice launches each task twice.
 */
package app.camera.repeat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Starts each repeating task as a child of a scope. */
class RepeatManager(private val tasks: List<suspend () -> Unit>) {
    fun startIn(scope: CoroutineScope) {
        for (task in tasks) {
            scope.launch { task() }
        }
    }
}
