/*
 * Lets Kotlin code suspend on a Guava future instead of blocking a thread. The future's failure is
 * rethrown, and cancelling the waiting coroutine cancels the future.
 */
package app.camera.session

import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.guava.await

object FutureAwait {
    /** Suspends until the future is done and gives its value, as kotlinx-coroutines-guava does. */
    suspend fun <T> await(future: ListenableFuture<T>): T = future.await()
}
