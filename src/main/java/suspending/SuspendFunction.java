/*
 * invoke takes the receiver first and the continuation last, the same order as Block2's arguments.
 */
package suspending;

import kotlin.coroutines.Continuation;

/**
 * The caller's suspend function, as Kotlin compiles it: it returns its value or
 * COROUTINE_SUSPENDED, and is called again with its continuation when that resumes.
 */
public interface SuspendFunction {
    Object invoke(Object receiver, Continuation continuation);
}
