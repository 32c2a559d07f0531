/*
 * Holds a shared ExecutionContext for Kotlin's empty context, made once by wrapping
 * EmptyCoroutineContext in a ContextView.
 */
package contexts;

import kotlin.coroutines.EmptyCoroutineContext;

/** The context with no elements. */
public final class EmptyContext {
    private EmptyContext() {
    }

    public static final ExecutionContext instance = ExecutionContext.of(EmptyCoroutineContext.INSTANCE);
}
