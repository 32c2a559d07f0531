/*
 * The aliases give kotlinx's job types local names without making new types, so Task, TaskSupport
 * and Job can be used interchangeably. Timeouts forwards to kotlinx's withTimeoutOrNull, which
 * returns null at once for a non-positive limit.
 */
package tasks

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job

/** A coroutine's job, as kotlinx's Job. */
typealias Task = Job

/** A job that takes completion callbacks: any kotlinx Job, since JobSupport is internal API. */
typealias TaskSupport = Job

/** A job with a value, as kotlinx's Deferred. */
typealias DeferredTask = Deferred<Any?>

object Timeouts {
    /** The block's value, or null when it outlasts [timeMillis]. */
    suspend fun <T> withTimeoutOrNull(timeMillis: Long, block: suspend CoroutineScope.() -> T): T? =
        kotlinx.coroutines.withTimeoutOrNull(timeMillis, block)
}
