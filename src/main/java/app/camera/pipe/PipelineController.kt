/*
 * Holds a pipeline's state flow and, in a volatile field, the last state stored into it, so a
 * write on one thread is seen by readers on others.
 */
package app.camera.pipe

import kotlinx.coroutines.flow.Flow

/** A camera pipeline: the states it goes through, and the last one seen. */
class PipelineController(val states: Flow<Any?>) {
    @Volatile
    var state: Any? = null
}
