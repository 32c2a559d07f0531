/*
 * Serves as the operation of a CoroutineContext fold, adding each element to the accumulated
 * context and rewrapping the sum as an ExecutionContext so each step hands on that type. Any kind
 * but 7 throws when invoked.
 */
package coroutines;

import contexts.ExecutionContext;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/** The kind picks the combination: 7 adds a context element to the context folded so far. */
public final class CombineLambda implements Function2<Object, Object, Object> {

    public final int kind;

    public CombineLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object accumulated, Object element) {
        switch (kind) {
            case 7:
                // Kotlin's plus: the element replaces one of its key, the interceptor stays last.
                return ExecutionContext.of(((CoroutineContext) accumulated).plus((CoroutineContext) element));
            default:
                throw new IllegalArgumentException("Unknown kind " + kind);
        }
    }
}
