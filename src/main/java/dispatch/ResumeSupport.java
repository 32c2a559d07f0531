package dispatch;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

/** kotlinx's cancellable resume, for Java callers. */
public final class ResumeSupport {
    private ResumeSupport() {
    }

    /** Resumes c with result (a value, or a failed kotlin.Result) through its dispatcher. */
    public static void resumeCancellable(Object result, Continuation continuation) {
        DispatchedContinuationKt.resumeCancellableWith(continuation, result);
    }
}
