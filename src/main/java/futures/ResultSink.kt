/*
 * Plain mutable holder: all three fields start null until the sink's owner sets them.
 */
package futures

/** What completes a future: the future itself, the one that tells of its cancellation, and its tag. */
class ResultSink<T> {
    var cancellationFuture: SettableResult? = null
    var future: CompleterFuture<T>? = null
    var tag: Any? = null
}
