/*
 * Serves as a base for coroutines built on kotlinx's AbstractCoroutine. The two true flags make it
 * a child of the parent context's job and mark it active from the start.
 */
package coroutines;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.AbstractCoroutine;

/**
 * A coroutine that is its own completion and the scope its block runs in, as kotlinx's
 * AbstractCoroutine does the work.
 */
public class BaseCoroutine extends AbstractCoroutine<Object> {

    public BaseCoroutine(CoroutineContext parentContext) {
        super(parentContext, true, true);
    }
}
