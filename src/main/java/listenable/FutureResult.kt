package listenable

import com.google.common.util.concurrent.ListenableFuture

/** A future that takes listeners, as Guava's ListenableFuture. */
typealias FutureResult<T> = ListenableFuture<T>
