/*
 * Serves as a base for context elements that are also ExecutionContexts; Kotlin's
 * AbstractCoroutineContextElement supplies get, fold, plus and minusKey by key.
 */
package contexts;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

/** One element of a coroutine context, found under its key. */
public abstract class ContextElement extends AbstractCoroutineContextElement implements ExecutionContext {

    protected ContextElement(CoroutineContext.Key<?> key) {
        super(key);
    }
}
