/*
 * Adapts any Kotlin CoroutineContext to the ExecutionContext interface by forwarding each call
 * unchanged.
 */
package contexts;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/** An ExecutionContext that hands every call on to a Kotlin CoroutineContext. */
final class ContextView implements ExecutionContext {
    private final CoroutineContext context;

    ContextView(CoroutineContext context) {
        this.context = context;
    }

    @Override
    public <E extends Element> E get(Key<E> key) {
        // Gives null when no element has that key.
        return context.get(key);
    }

    @Override
    public <R> R fold(R initial, Function2<? super R, ? super Element, ? extends R> operation) {
        return context.fold(initial, operation);
    }

    @Override
    public CoroutineContext plus(CoroutineContext other) {
        // plus and minusKey return plain CoroutineContexts that are not wrapped again, so a caller
        // that needs an ExecutionContext passes the result through ExecutionContext.of.
        return context.plus(other);
    }

    @Override
    public CoroutineContext minusKey(Key<?> key) {
        return context.minusKey(key);
    }

    @Override
    public String toString() {
        return context.toString();
    }
}
