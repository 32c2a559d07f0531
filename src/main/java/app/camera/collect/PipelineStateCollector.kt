/*
 * Collects a flow's values into a target chosen by kind: with kind 2 each value becomes the
 * PipelineController's last-seen state, and any other kind throws on the first emitted value, not
 * at construction.
 */
package app.camera.collect

import app.camera.pipe.PipelineController
import kotlinx.coroutines.flow.FlowCollector

/** The kind picks what a collected value does: 2 makes it the pipeline's state. */
class PipelineStateCollector(private val kind: Int, private val target: Any) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            2 -> (target as PipelineController).state = value
            else -> throw IllegalArgumentException("Unknown kind $kind")
        }
    }
}
