/*
 * Plugs into a job's completion as a (Throwable?) -> Unit handler, which gets null on a normal end
 * or else the failure or cancellation cause. The secondary constructor fixes kind 1, with the sink
 * first and the deferred second.
 */
package concurrency

import futures.ResultSink
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.ExperimentalCoroutinesApi
import tasks.DeferredTask

/**
 * Runs when a job ends; the kind picks what it does. 0: the task [first] has ended, so the
 * deferred [second] that depends on it is cancelled, with the task's failure as the cause; a
 * deferred that has already completed stays as it is. 1: the sink's future [first] ends as the
 * deferred [second] did: with its value, its failure, or cancelled.
 */
class CompletionCallback(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
) : (Throwable?) -> Unit {

    constructor(sink: ResultSink<*>, job: DeferredTask) : this(1, sink, job)

    @OptIn(ExperimentalCoroutinesApi::class)
    override fun invoke(cause: Throwable?) {
        when (kind) {
            0 -> (second as DeferredTask).cancel(CancellationException("Task ended", cause))
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val future = (first as ResultSink<Any?>).future!!
                // A CancellationException cause cancels the future without interrupting, and any
                // other cause fails it with that exception. getCompleted throws
                // IllegalStateException unless the deferred has completed, so this must run after
                // it ends.
                when (cause) {
                    null -> future.set((second as DeferredTask).getCompleted())
                    is CancellationException -> future.cancel(false)
                    else -> future.setException(cause)
                }
            }
            else -> throw IllegalArgumentException("Unknown kind $kind")
        }
    }
}
