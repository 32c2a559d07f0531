/*
 * Opens Guava's protected set and setException so the sink's owner can complete it; both return
 * false once the future is done, and pendingToString shows the sink's tag.
 */
package futures

import com.google.common.util.concurrent.AbstractFuture

/** The future that its sink's owner completes; it names itself by the sink's tag. */
class CompleterFuture<T>(private val sink: ResultSink<T>) : AbstractFuture<T>() {
    public override fun set(value: T?): Boolean = super.set(value)

    public override fun setException(throwable: Throwable): Boolean = super.setException(throwable)

    override fun pendingToString(): String = "tag=[${sink.tag}]"
}
