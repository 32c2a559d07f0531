/*
 * Gives coroutine contexts a Java-facing type. of wraps a context only when it lacks that type, so
 * an ExecutionContext is never wrapped twice.
 */
package contexts;

import kotlin.coroutines.CoroutineContext;

/** A coroutine context, as Kotlin's CoroutineContext does the work. */
public interface ExecutionContext extends CoroutineContext {

    /** The context itself when it is an ExecutionContext, else one that hands every call on to it. */
    static ExecutionContext of(CoroutineContext context) {
        return context instanceof ExecutionContext ? (ExecutionContext) context : new ContextView(context);
    }
}
