/*
 * Collects results in arrival order in a synchronized list, so accept can be called from several
 * threads.
 */
package app.camera.output

import java.util.Collections

/** Keeps the results handed to it, in order. */
class ResultSink {
    val results: MutableList<Any?> = Collections.synchronizedList(ArrayList())

    fun accept(result: Any?) {
        results.add(result)
    }
}
