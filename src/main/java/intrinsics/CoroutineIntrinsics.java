/*
 * createCoroutineUnintercepted only builds the coroutine, which starts when it is resumed. It runs
 * on the resuming thread unless the continuation is first passed through intercepted, which hands
 * its resumption to the context's dispatcher.
 */
package intrinsics;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

/** Kotlin's coroutine intrinsics, for Java callers. */
public final class CoroutineIntrinsics {
    private CoroutineIntrinsics() {
    }

    /** A coroutine that runs block on receiver when resumed, and then resumes completion. */
    public static Continuation createCoroutineUnintercepted(Function2 block, Object receiver, Continuation completion) {
        return IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion);
    }

    /** The continuation as its context's dispatcher resumes it. */
    public static Continuation intercepted(Continuation continuation) {
        return IntrinsicsKt.intercepted(continuation);
    }
}
