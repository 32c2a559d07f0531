package futures

import com.google.common.util.concurrent.AbstractFuture

/** A future that its owner completes, as Guava's AbstractFuture does the work. */
class SettableResult : AbstractFuture<Any?>()
