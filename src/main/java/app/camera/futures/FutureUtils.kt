/*
 * Wraps Guava's nonCancellationPropagating, so a caller can cancel its own view of a future
 * without cancelling the shared underlying one.
 */
package app.camera.futures

import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

object FutureUtils {
    /** A future of the same value whose cancellation leaves the given future running. */
    fun <V> nonCancellable(future: ListenableFuture<V>): ListenableFuture<V> =
        Futures.nonCancellationPropagating(future)
}
