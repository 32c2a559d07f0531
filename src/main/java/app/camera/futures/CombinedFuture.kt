package app.camera.futures

import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor

/**
 * The futures' values in order, once all are done, handed on through [executor]. With
 * allMustSucceed a failure fails the whole; without it a failed future gives null.
 */
class CombinedFuture<V>(
    futures: List<ListenableFuture<out V>>,
    allMustSucceed: Boolean,
    executor: Executor,
) : ListenableFuture<List<V?>> by Futures.transform(
    if (allMustSucceed) Futures.allAsList(futures) else Futures.successfulAsList(futures),
    { it },
    executor,
)
